/*
 * Holds one form submission: who filled it in, which form and company, where and when, and the
 * entered values keyed by integer control ID in a SparseArray. Grid data is stored per position:
 * one map per grid in textGrid, a list of row maps in textCSGrid, and a child count in
 * childBean_size. Each grid setter creates its SparseArray on first use, and the matching getter
 * expects that setter to have run first.
 */
package com.fentalix.java_beans;

import android.util.SparseArray;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Set;

public class SurveyDataBean implements Serializable {
    private String userid;
    private int formId;
    private String companyID;
    private String latitude;
    private String longitude;
    private String createdDate;
    private SparseArray<String> controlIdAndValues;
    private SparseArray<LinkedHashMap<String, String>> textGrid;
    private SparseArray<ArrayList<LinkedHashMap<String, String>>> textCSGrid;
    private SparseArray<Integer> childBean_size;
    private LinkedHashMap<String,String> mapGrid;
    private String unique_id;
    private int fileCounterOnDevice;
    private String otpRegisteredMobileNumber;
    private Set<UploadMapping> uploadMapping;
    /**
     * Starts as "" rather than null, so getEventControlID never returns null unless null is set.
     */
    private String eventControlID = "";
    private  volatile String aadhaarNo = "";
    private  String roleId;

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public Set<UploadMapping> getUploadMapping() {
        return uploadMapping;
    }

    public void setUploadMapping(Set<UploadMapping> uploadMapping) {
        this.uploadMapping = uploadMapping;
    }

    public String getUnique_id() {
        return unique_id;
    }

    public void setUnique_id(String unique_id) {
        this.unique_id = unique_id;
    }

    public String getEventControlID() {
        return eventControlID;
    }

    public void setEventControlID(String eventControlID) {
        this.eventControlID = eventControlID;
    }

    public String getCompanyID() {
        return companyID;
    }

    public void setCompanyID(String companyID) {
        this.companyID = companyID;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getOtpRegisteredMobileNumber() {
        return otpRegisteredMobileNumber;
    }

    public void setOtpRegisteredMobileNumber(String otpRegisteredMobileNumber) {
        this.otpRegisteredMobileNumber = otpRegisteredMobileNumber;
    }

    public int getFormId() {
        return formId;
    }

    public void setFormId(int formId) {
        this.formId = formId;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public SparseArray<String> getControlIdAndValues() {
        return controlIdAndValues;
    }

    public void setControlIdAndValues(SparseArray<String> controlIdAndValues) {
        this.controlIdAndValues = controlIdAndValues;
    }

    public LinkedHashMap<String, String> getMapGrid() {
        return mapGrid;
    }

    /**
     * Throws NullPointerException if setTextGrid has never been called, because textGrid is still
     * null. A position that was never set returns null.
     */
    public LinkedHashMap<String, String> getTextGrid(int position) {
        return textGrid.get(position);
    }

    public void setTextGrid(LinkedHashMap<String, String> textGrid, int num) {
        if (this.textGrid == null)
            this.textGrid = new SparseArray<>();


        // append is tuned for keys above all existing ones but still stores any key, and a
        // repeated num replaces the earlier map.
        this.textGrid.append(num, textGrid);
    }

    public void setTextCSGrid(ArrayList<LinkedHashMap<String, String>> textCSGrid, int num) {
        if (this.textCSGrid == null)
            this.textCSGrid = new SparseArray<>();


        // Same lazy creation and keying as setTextGrid, but each position holds a list of row maps
        // instead of a single map.
        this.textCSGrid.append(num, textCSGrid);
    }

    public ArrayList<LinkedHashMap<String, String>> getCSTextGrid(int position) {
        return textCSGrid.get(position);
    }

    /**
     * SparseArray.get returns null for an unset position, and unboxing that null into int throws
     * NullPointerException. The same happens when setChildBean_size was never called and the array
     * itself is null.
     */
    public int getChildBean_size(int position) {
        return childBean_size.get(position);
    }

    public void setChildBean_size(int childBean_size, int num) {
        if (this.childBean_size == null)
            this.childBean_size = new SparseArray<>();

        this.childBean_size.append(num, childBean_size);
    }

    public int getFileCounterOnDevice() {
        return fileCounterOnDevice;
    }

    public void setFileCounterOnDevice(int fileCounterOnDevice) {
        this.fileCounterOnDevice = fileCounterOnDevice;
    }

    @Override
    public String toString() {
        // Prints only the scalar fields and controlIdAndValues. Grid data, upload mappings, roleId
        // and the file counter are left out.
        return "SurveyDataBean{" +
                "userid='" + userid + '\'' +
                ", formId=" + formId +
                ", companyID='" + companyID + '\'' +
                ", latitude='" + latitude + '\'' +
                ", longitude='" + longitude + '\'' +
                ", createdDate='" + createdDate + '\'' +
                ", controlIdAndValues=" + controlIdAndValues +
                ", unique_id='" + unique_id + '\'' +
                ", eventControlID='" + eventControlID + '\'' +
                '}';
    }
}
