/*
 * Abstract Serializable base for one form control, holding the metadata that describes it: form
 * and control ids, name, caption, type, data type, default value, mandatory flag, validation rule
 * and message, panel and layout settings, and links to child or associated controls. Concrete
 * subclasses must implement the four abstract methods; readControlValue receives the activity, a
 * parent ViewGroup and a ControlBean and returns a String. Setters store the given objects
 * directly, so lists passed to setChildControl or setChieldControlIds stay shared with the caller.
 * A few string fields start from fixed defaults, and the rest stay null until set.
 */
package com.fentalix.java_beans;

import android.view.ViewGroup;

import com.fentalix.datadesignstudio.MainActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public abstract class ControlBean implements Serializable{


    /**
     * The form id is stored in form_Id but exposed as the formId property, and toString labels it
     * formId in the same way.
     */
    public int getFormId() {
        return form_Id;
    }
    public void setFormId(int formId) {
        this.form_Id = formId;
    }
    public int getControlId() {
        return controlId;
    }
    public void setControlId(int controlId) {
        this.controlId = controlId;
    }

    /**
     * These fields start as non-null values: an empty default and an empty value, and "N" for both
     * the mandatory flag and requiredRemarks, so reading them before any setter runs does not give
     * null.
     */
    private String controlDefaultValues = "";

    private String mendatoryControl = "N";
    private String value = "";
    private String requiredRemarks = "N";

    public String getPanelName() {
        return panelName;
    }

    public void setPanelName(String panelName) {
        this.panelName = panelName;
    }

    private  String panelName;
    public int getPanelNo() {
        return panelNo;
    }

    public void setPanelNo(int panelNo) {
        this.panelNo = panelNo;
    }

    private  int panelNo=0;

    public String getAreaColor() {
        return areaColor;
    }

    public void setAreaColor(String areaColor) {
        this.areaColor = areaColor;
    }

    /**
     * areaColor and columnDesign are free-form strings that are stored without any checks and stay
     * null until set.
     */
    private  String areaColor;
    public String getColumnDesign() {
        return columnDesign;
    }

    public void setColumnDesign(String columnDesign) {
        this.columnDesign = columnDesign;
    }


    private String columnDesign;
    public String getValidate() {
        return validate;
    }

    public void setValidate(String validate) {
        this.validate = validate;
    }
    public String getValidateExp() {
        return validateExp;
    }

    public void setValidateExp(String validateExp) {
        this.validateExp = validateExp;
    }

    public String getValidationMsg() {
        return validationMsg;
    }

    public void setValidationMsg(String validationMsg) {
        this.validationMsg = validationMsg;
    }
    public void setOnlineMode(String onlineMode) {
        this.onlineMode = onlineMode;
    }
    /**
     * validate, validateExp and validationMsg are stored as given, with no checking here; toString
     * prints the message under the label validateMsg.
     */
    private String validate;
    private String validateExp;
    private String validationMsg;

    public String getFormType() {
        return FormType;
    }

    public void setFormType(String formType) {
        FormType = formType;
    }
    /**
     * FormType is a capitalised field behind lower-case accessors, so the bean property seen
     * through getFormType and setFormType is formType.
     */
    private String FormType;


    public String getControlName() {
        return controlName;
    }

    public void setControlName(String controlName) {
        this.controlName = controlName;
    }

    private String controlName;

    public String getGridOrientation() {
        return gridOrientation;
    }

    public void setGridOrientation(String gridOrientation) {
        this.gridOrientation = gridOrientation;
    }

    /**
     * Defaults to "VERTICAL"; any other string passed to the setter is kept as it is.
     */
    private String gridOrientation= "VERTICAL";

    public ArrayList<ChieldControlBean> getChildControl() {
        return childControl;
    }

    public void setChildControl(ArrayList<ChieldControlBean> childControl) {
        this.childControl = childControl;
    }

    /**
     * Stays null until setChildControl runs; getChildControl returns this same list object, so
     * changes made through it show up here and in toString.
     */
    private ArrayList<ChieldControlBean> childControl;


    public String getShowSelect() {
        return showSelect;
    }

    public void setShowSelect(String showSelect) {
        this.showSelect = showSelect;
    }

    private String showSelect;


    /**
     * parentControlId and
     * requiredRemarks have no setter. They change only through deserialization or reflection and
     * otherwise keep their initial values.
     */
    private  int NAVIGATE_FORM_ID = 0;

    public int getNAVIGATE_FORM_ID() {
        return NAVIGATE_FORM_ID;
    }

    public void setNAVIGATE_FORM_ID(int NAVIGATE_FORM_ID) {
        this.NAVIGATE_FORM_ID = NAVIGATE_FORM_ID;
    }

    public String getIMAGE_URL() {
        return IMAGE_URL;
    }

    public void setIMAGE_URL(String IMAGE_URL) {
        this.IMAGE_URL = IMAGE_URL;
    }

    private String IMAGE_URL;


    public void setOfflineAdapterMapping(ArrayList<LinkedHashMap<String, String>> offlineAdapterMapping) {
        this.offlineAdapterMapping = offlineAdapterMapping;
    }

    /**
     * Marked transient, so Java serialization of a ControlBean skips this mapping and a
     * deserialised copy holds null here.
     */
    private transient ArrayList<LinkedHashMap<String, String>> offlineAdapterMapping;
    public int getParentControlId() {
        return parentControlId;
    }



    /**
     * Stores the caller's list directly; getChieldControlIds returns it unchanged, and it stays
     * null until set.
     */
    public void setChieldControlIds(List<Integer> chieldControlIds) {
        this.chieldControlIds = chieldControlIds;
    }
    private String onlineMode;

    public List<Integer> getChieldControlIds() {
        return chieldControlIds;
    }
    public String getRequiredRemarks() {
        return requiredRemarks;
    }
    /**
     * maxLength is a plain int, so callers see 0 when it was never set.
     */
    public int getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    private int maxLength;
    private int form_Id;



    private int controlId;
    private int controlSequence;

    private String controlCaption;
    public String getControlCaption() {
        return controlCaption;
    }

    public void setControlCaption(String controlCaption) {
        this.controlCaption = controlCaption;
    }

    public String getControlDataType() {
        return controlDataType;
    }

    public void setControlDataType(String controlDataType) {
        this.controlDataType = controlDataType;
    }

    private String controlDataType;

    public String getControlDefaultValues() {
        return controlDefaultValues;
    }

    public void setControlDefaultValues(String controlDefaultValues) {
        this.controlDefaultValues = controlDefaultValues;
    }

    public String getMendatoryControl() {
        return mendatoryControl;
    }

    public void setMendatoryControl(String mendatoryControl) {
        this.mendatoryControl = mendatoryControl;
    }


    public String getLevelTagName() {
        return levelTagName;
    }

    public void setLevelTagName(String levelTagName) {
        this.levelTagName = levelTagName;
    }

    private String levelTagName;
    public String getControlTagName() {
        return controlTagName;
    }

    public void setControlTagName(String controlTagName) {
        this.controlTagName = controlTagName;
    }
    private String controlTagName;
    private String controlType;

    /**
     * The save flag is read through getToBeSaved but written through setTO_BE_SAVED, so code that
     * pairs accessors by property name sees two different names for this one field.
     */
    private String TO_BE_SAVED ;

    /**
     * ASSOCIATED_CONTROL and CHILD_COUNT_CONTROL are exposed as associatedControl and
     * childCountControl and both default to 0.
     */
    private int ASSOCIATED_CONTROL;

    private int CHILD_COUNT_CONTROL;

    public String getControlType() {
        return controlType;
    }

    public void setControlType(String controlType) {
        this.controlType = controlType;
    }

    private String REFRENCE_CONTROLS_ID;
    private String controlEvent;



    public int getAssociatedControl() {
        return ASSOCIATED_CONTROL;
    }

    public int getChildCountControl() {
        return CHILD_COUNT_CONTROL;
    }

    public void setAssociatedControl(int associatedControl) {
        ASSOCIATED_CONTROL = associatedControl;
    }

    public void setChildCountControl(int childCountControl) {
        CHILD_COUNT_CONTROL = childCountControl;
    }


    public String getVisibility() {
        return visibility;
    }

    public void setVisibility(String visibility) {
        this.visibility = visibility;
    }

    private int parentControlId;

    private String visibility;



    public String getToBeSaved() {
        return TO_BE_SAVED;
    }
    public void setTO_BE_SAVED(String tO_BE_SAVED) {
        TO_BE_SAVED = tO_BE_SAVED;
    }

    private String controlTag;
    private String dropDownControlTagName;
    private List<Integer> chieldControlIds;



    /**
     * Builds a single-line dump of most fields. childControl is printed through
     * ArrayList.toString, which calls ChieldControlBean.toString on each entry, so a control with
     * many children gives a long line. offlineAdapterMapping, onlineMode, the panel fields,
     * areaColor, visibility, the save flag and FormType do not appear.
     */
    @Override
    public String toString() {
        return "ControlBean{" +
                "formId=" + form_Id +
                ", controlId=" + controlId +
                ", controlSequence=" + controlSequence +
                ", maxLength=" + maxLength +
                ", controlCaption='" + controlCaption + '\'' +
                ", controlType='" + controlType + '\'' +
                ", controlDataType='" + controlDataType + '\'' +
                ", controlDefaultValues='" + controlDefaultValues + '\'' +
                ", mendatoryControl='" + mendatoryControl + '\'' +
                ", levelTagName='" + levelTagName + '\'' +
                ", controlTagName='" + controlTagName + '\'' +
                ", value='" + value + '\'' +
                ", requiredRemarks='" + requiredRemarks + '\'' +
                ", ASSOCIATED_CONTROL=" + ASSOCIATED_CONTROL +
                ", CHILD_COUNT_CONTROL=" + CHILD_COUNT_CONTROL +
                ", REFRENCE_CONTROLS_ID='" + REFRENCE_CONTROLS_ID + '\'' +
                ", controlEvent='" + controlEvent + '\'' +
                ", parentControlId=" + parentControlId +
                ", controlTag='" + controlTag + '\'' +
                ", dropDownControlTagName='" + dropDownControlTagName + '\'' +
                ", showSelect='" + showSelect + '\'' +
                ", controlName='" + controlName + '\'' +
                ", NAVIGATE_FORM_ID=" + NAVIGATE_FORM_ID +
                ", IMAGE_URL='" + IMAGE_URL + '\'' +
                ", childControl=" + childControl +
                ", chieldControlIds=" + this.chieldControlIds +
                ", gridOrientation=" + gridOrientation +
                ", validate=" + validate +
                ", validateExp=" + validateExp +
                ", validateMsg=" + validationMsg+
                ", columnDesign=" + columnDesign +
                '}';
    }

    /**
     * Each subclass supplies this; callers pass the activity, the parent ViewGroup and a
     * ControlBean and get the value back as a String.
     */
    public abstract String readControlValue(final MainActivity mainActivity, final ViewGroup parentView, final ControlBean controlBean);

    /**
     * Unlike readControlValue, this takes no views, so an implementation answers from state it
     * already holds.
     */
    public abstract String getControlValue();

    public abstract void viewVisible();

    public abstract void viewInvisible();
}
