/*
 * Holds one project's settings (identifiers, login mode, menu layout and a set of theme colors)
 * and carries them between Android components as a Parcelable. Colors are kept as the strings they
 * were set with and are parsed by Color.parseColor on every getter call, so a malformed color
 * surfaces only when it is read; only getGridBackgroundColor catches that and falls back to white.
 * writeToParcel and the Parcel constructor must list the fields in the same order, because a
 * Parcel is read back purely by position. When the menu image value holds several images,
 * setMenuImageUrl also saves each of them through ImageManager.
 */
package com.fentalix.java_beans;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.fentalix.database.SharedPrefClass;
import com.fentalix.datadesignstudio.ImageManager;

import java.io.InputStream;

public class ProjectBean implements Parcelable {
    private String projectId;
    private String applicationName;
    /**
     * Defaults to an empty string rather than null, so getLoginMode returns "" until a value is
     * set.
     */
    private String loginMode = "";
    private String logoPath = "";
    private String latLongReq;
    private String appBgColor;
    private String formHeadingColor;
    private String btnTextColor;
    private String btnStrokeColor;
    private String btnBgUnselStateColor;
    private String btnBgSelStateColor;
    private String cntlBgColor;
    private String cntlBgStrokeColor;
    private String textboxTextColor;
    private String textboxTextHintColor;
    private String labelTextColor;
    private String actBarBgColor;
    private String subMenuColor;
    private String licenseEndDate;
    private String senderId;
    private String senderKey;
    private String gridBackgroundColor;
    private String isImageOnMenuPage;
    /**
     * Starts as "", so getMenuUrl returns "" before any setter call or Parcel read.
     */
    private String menuImageUrl = "";
    private String menuColumn;
    private String subMenu;
    private String version;
    private String projectCategory;
    private String companyId;
    /**
     * Travels through the Parcel as a single byte, 1 for true and 0 for false.
     */
    private boolean isDownloded;
    private String role = "";
    private int defaultFormId;
    /**
     * Never written to or read from the Parcel, so a rebuilt instance holds null here. It is used
     * only by toString.
     */
    InputStream inputStream = null;
    /**
     * Defaults to "1" for beans built with the no-arg constructor. The Parcel constructor
     * overwrites it with whatever was written.
     */
    private String menuDesign="1";


    /**
     * Leaves every color string null until its setter runs.
     */
    public ProjectBean() {
    }

    public int getDefaultFormId() {
        return defaultFormId;
    }

    public void setDefaultFormId(int defaultFormId) {
        this.defaultFormId = defaultFormId;
    }

    public boolean isDownloded() {
        return isDownloded;
    }

    public void setIsDownloded(boolean isDownloded) {
        this.isDownloded = isDownloded;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getApplicationName() {
        return applicationName;
    }

    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    public String getLoginMode() {
        return loginMode;
    }

    public void setLoginMode(String loginMode) {
        this.loginMode = loginMode;
    }

    /**
     * Parses on each call. "#RRGGBB" or "#AARRGGBB" (and the color names Color knows) become an
     * ARGB int, so "#FF0000" gives 0xFFFF0000. An unknown string throws IllegalArgumentException,
     * which this getter does not catch. The other color getters follow the same pattern.
     */
    public int getAppBgColor() {
        return Color.parseColor(appBgColor);
    }

    public void setAppBgColor(String appBgColor) {
        this.appBgColor = appBgColor;
    }

    public void setLatLongReq(String latLongReq) {
        this.latLongReq = latLongReq;
    }

    public int getFormHeadingColor() {
        return Color.parseColor(formHeadingColor);
    }

    public void setFormHeadingColor(String formHeadingColor) {
        this.formHeadingColor = formHeadingColor;
    }

    public String getMenudesign() {
        return menuDesign;
    }

    public void setMenudesign(String menuDesign) {
        this.menuDesign = menuDesign;
    }

    public int getBtnTextColor() {
        return Color.parseColor(btnTextColor);
    }

    public void setBtnTextColor(String btnTextColor) {
        this.btnTextColor = btnTextColor;
    }

    public int getBtnStrokeColor() {
        return Color.parseColor(btnStrokeColor);
    }

    public void setBtnStrokeColor(String btnStrokeColor) {
        this.btnStrokeColor = btnStrokeColor;
    }

    public int getBtnBgUnselStateColor() {
        return Color.parseColor(btnBgUnselStateColor);
    }

    public void setBtnBgUnselStateColor(String btnBgUnselStateColor) {
        this.btnBgUnselStateColor = btnBgUnselStateColor;
    }

    public int getCntlBgColor() {
        return Color.parseColor(cntlBgColor);
    }

    public void setCntlBgColor(String cntlBgColor) {
        this.cntlBgColor = cntlBgColor;
    }

    public int getBtnBgSelStateColor() {
        return Color.parseColor(btnBgSelStateColor);
    }

    public void setBtnBgSelStateColor(String btnBgSelStateColor) {
        this.btnBgSelStateColor = btnBgSelStateColor;
    }

    public int getCntlBgStrokeColor() {
        return Color.parseColor(cntlBgStrokeColor);
    }

    public void setCntlBgStrokeColor(String cntlBgStrokeColor) {
        this.cntlBgStrokeColor = cntlBgStrokeColor;
    }

    public int getTextboxTextColor() {
        return Color.parseColor(textboxTextColor);
    }

    public void setTextboxTextColor(String textboxTextColor) {
        this.textboxTextColor = textboxTextColor;
    }

    public int getTextboxTextHintColor() {
        return Color.parseColor(textboxTextHintColor);
    }

    public void setTextboxTextHintColor(String textboxTextHintColor) {
        this.textboxTextHintColor = textboxTextHintColor;
    }

    public int getLabelTextColor() {
        return Color.parseColor(labelTextColor);
    }

    public void setLabelTextColor(String labelTextColor) {
        this.labelTextColor = labelTextColor;
    }

    public int getActBarBgColor() {
        return Color.parseColor(actBarBgColor);
    }

    public void setActBarBgColor(String actBarBgColor) {
        this.actBarBgColor = actBarBgColor;
    }

    public void setLicenseEndDate(String licenseEndDate) {
        this.licenseEndDate = licenseEndDate;
    }

    public int getSubMenuColor() {
        return Color.parseColor(subMenuColor);
    }

    public void setSubMenuColor(String subMenuColor) {
        this.subMenuColor = subMenuColor;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public void setSenderKey(String senderKey) {
        this.senderKey = senderKey;
    }

    /**
     * Catches any failure, including a null or malformed string, logs it and returns opaque white,
     * since "#ffffff" parses to 0xFFFFFFFF.
     */
    public int getGridBackgroundColor() {
        try {
            return Color.parseColor(gridBackgroundColor);
        } catch (Exception e) {
            Log.i("color exception", e.toString());
            return Color.parseColor("#ffffff");
        }

    }

    public void setGridBackgroundColor(String gridBackgroundColor) {
        this.gridBackgroundColor = gridBackgroundColor;
    }

    public void setIsImageOnMenuPage(String isImageOnMenuPage) {
        this.isImageOnMenuPage = isImageOnMenuPage;
    }

    public String getMenuUrl() {
        return menuImageUrl;
    }


    /**
     * When the value holds a comma, the text before the first "=" is a shared prefix and the text
     * up to the next "=" is a comma list. Each entry is saved as prefix=entry, so "p=a,b" saves
     * "p=a" and "p=b". A comma value with no "=" makes menu_image_arr[1] throw
     * ArrayIndexOutOfBoundsException, and a null value fails at contains.
     */
    public void setMenuImageUrl(String menu_image_url, SharedPrefClass sharedPrefClass) {
        if (menu_image_url.contains(",")) {
            //save each listed image under the shared "<prefix>=" part
            String menu_image = menu_image_url;
            String[] menu_image_arr = menu_image.split("=");
            String[] menu_image_sub_arr = menu_image_arr[1].split(",");
            for (int i = 0; i < menu_image_sub_arr.length; i++) {
                ImageManager.saveIuvImage(menu_image_arr[0] + "=" + menu_image_sub_arr[i], sharedPrefClass);
            }

        }
        // Stored unchanged whether or not images were saved, so getMenuUrl returns the original
        // comma list.
        menuImageUrl = menu_image_url;
    }

    public String getMenuColumn() {
        return menuColumn;
    }

    public void setMenuColumn(String menuColumn) {
        this.menuColumn = menuColumn;
    }

    public String getSubMenu() {
        return subMenu;
    }

    public void setSubMenu(String subMenu) {
        this.subMenu = subMenu;
    }

    public void setLogoPath(String logoPath) {
        this.logoPath = logoPath;
        // Prints the path to standard output. Both parts of the message show the same value, since
        // the field has just been assigned.
        System.out.println("logo path: " + this.logoPath + " : " + logoPath);

    }

    public void setProjectCategory(String projectCategory) {
        this.projectCategory = projectCategory;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Android uses this to rebuild ProjectBean instances and arrays from a Parcel.
     */
    public static final Creator<ProjectBean> CREATOR = new Creator<ProjectBean>() {
        @Override
        public ProjectBean createFromParcel(Parcel in) {
            return new ProjectBean(in);
        }

        @Override
        public ProjectBean[] newArray(int size) {
            return new ProjectBean[size];
        }
    };

    /**
     * Reads each value in exactly the order writeToParcel wrote it. Inserting or moving a field on
     * one side only shifts every later read onto the wrong value.
     */
    protected ProjectBean(Parcel in) {
        projectId = in.readString();
        applicationName = in.readString();
        loginMode = in.readString();
        logoPath = in.readString();
        latLongReq = in.readString();
        appBgColor = in.readString();
        formHeadingColor = in.readString();
        btnTextColor = in.readString();
        btnStrokeColor = in.readString();
        btnBgUnselStateColor = in.readString();
        btnBgSelStateColor = in.readString();
        cntlBgColor = in.readString();
        cntlBgStrokeColor = in.readString();
        textboxTextColor = in.readString();
        textboxTextHintColor = in.readString();
        labelTextColor = in.readString();
        actBarBgColor = in.readString();
        subMenuColor = in.readString();
        licenseEndDate = in.readString();
        senderId = in.readString();
        senderKey = in.readString();
        gridBackgroundColor = in.readString();
        isImageOnMenuPage = in.readString();
        menuImageUrl = in.readString();
        menuColumn = in.readString();
        subMenu = in.readString();
        projectCategory = in.readString();
        companyId = in.readString();
        // Any non-zero byte reads back as true.
        isDownloded = in.readByte() != 0;
        // defaultFormId, menuDesign, version and role follow the boolean, matching their write
        // order.
        defaultFormId = in.readInt();
        menuDesign = in.readString();
        version = in.readString();
        role = in.readString();
    }

    @Override
    public String toString() {
        // Leaves out defaultFormId, version and role, and prints inputStream, which never crosses
        // the Parcel.
        return "ProjectBean{" +
                "projectId='" + projectId + '\'' +
                ", applicationName='" + applicationName + '\'' +
                ", loginMode='" + loginMode + '\'' +
                ", logoPath='" + logoPath + '\'' +
                ", latLongReq='" + latLongReq + '\'' +
                ", appBgColor='" + appBgColor + '\'' +
                ", formHeadingColor='" + formHeadingColor + '\'' +
                ", btnTextColor='" + btnTextColor + '\'' +
                ", btnStrokeColor='" + btnStrokeColor + '\'' +
                ", btnBgUnselStateColor='" + btnBgUnselStateColor + '\'' +
                ", btnBgSelStateColor='" + btnBgSelStateColor + '\'' +
                ", cntlBgColor='" + cntlBgColor + '\'' +
                ", cntlBgStrokeColor='" + cntlBgStrokeColor + '\'' +
                ", textboxTextColor='" + textboxTextColor + '\'' +
                ", textboxTextHintColor='" + textboxTextHintColor + '\'' +
                ", labelTextColor='" + labelTextColor + '\'' +
                ", actBarBgColor='" + actBarBgColor + '\'' +
                ", subMenuColor='" + subMenuColor + '\'' +
                ", licenseEndDate='" + licenseEndDate + '\'' +
                ", senderId='" + senderId + '\'' +
                ", senderKey='" + senderKey + '\'' +
                ", gridBackgroundColor='" + gridBackgroundColor + '\'' +
                ", isImageOnMenuPage='" + isImageOnMenuPage + '\'' +
                ", menuImageUrl='" + menuImageUrl + '\'' +
                ", menuColumn='" + menuColumn + '\'' +
                ", subMenu='" + subMenu + '\'' +
                ", projectCategory='" + projectCategory + '\'' +
                ", companyId='" + companyId + '\'' +
                ", isDownloded=" + isDownloded +
                ", inputStream=" + inputStream +
                ", menuDesign=" + menuDesign +
                '}';
    }

    @Override
    public int describeContents() {
        // Zero declares that the Parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order defines the layout that the Parcel constructor reads, so a new field
        // must go at the same position in both methods.
        dest.writeString(projectId);
        dest.writeString(applicationName);
        dest.writeString(loginMode);
        dest.writeString(logoPath);
        dest.writeString(latLongReq);
        dest.writeString(appBgColor);
        dest.writeString(formHeadingColor);
        dest.writeString(btnTextColor);
        dest.writeString(btnStrokeColor);
        dest.writeString(btnBgUnselStateColor);
        dest.writeString(btnBgSelStateColor);
        dest.writeString(cntlBgColor);
        dest.writeString(cntlBgStrokeColor);
        dest.writeString(textboxTextColor);
        dest.writeString(textboxTextHintColor);
        dest.writeString(labelTextColor);
        dest.writeString(actBarBgColor);
        dest.writeString(subMenuColor);
        dest.writeString(licenseEndDate);
        dest.writeString(senderId);
        dest.writeString(senderKey);
        dest.writeString(gridBackgroundColor);
        dest.writeString(isImageOnMenuPage);
        dest.writeString(menuImageUrl);
        dest.writeString(menuColumn);
        dest.writeString(subMenu);
        dest.writeString(projectCategory);
        dest.writeString(companyId);
        dest.writeByte((byte) (isDownloded ? 1 : 0));
        dest.writeInt(defaultFormId);
        dest.writeString(menuDesign);
        dest.writeString(version);
        dest.writeString(role);
    }


}
