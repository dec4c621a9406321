/*
 * Carries the settings of one child control as a Serializable bean: its own and its parent's id
 * and name, its type and data type with their ids, and display settings such as caption, width,
 * alignment and visibility. ControlBean keeps a list of these in its childControl field, and its
 * toString prints each entry through this class's toString. Every field stays null or zero until
 * its setter runs.
 */
package com.fentalix.java_beans;

import java.io.Serializable;

public class ChieldControlBean implements Serializable{



    /**
     * Ids and type ids are plain ints, so an unset value reads as 0 rather than null.
     */
    private int controlId;
    private int parentControlId;
    private String controlName;
    private String parentControlName;
    private int controlTypeId;
    private String controlType;
    private String dataType;
    private int dataTypeId;

    /**
     * The mandatory and visibility flags and the width are held as strings, so callers compare or
     * parse them as text; no setter here checks the value it is given.
     */
    private String caption;
    private String mandatory;
    private String textAlignment;
    private String valuePosition;
    private String width;
    private String defaultValue;
    private String isVisible;
    private int rowNumber;

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getMandatory() {
        return mandatory;
    }

    public void setMandatory(String mandatory) {
        this.mandatory = mandatory;
    }

    public String getValuePosition() {
        return valuePosition;
    }

    public void setValuePosition(String valuePosition) {
        this.valuePosition = valuePosition;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public int getRowNumber() {
        return rowNumber;
    }

    public void setRowNumber(int rowNumber) {
        this.rowNumber = rowNumber;
    }

    public void setTextAlignment(String textAlignment) {
        this.textAlignment = textAlignment;
    }
    public String getIsVisible() {
        return isVisible;
    }


    public void setIsVisible(String isVisible) {
        this.isVisible = isVisible;
    }

    public void setDataTypeId(int dataTypeId) {
        this.dataTypeId = dataTypeId;
    }




    public int getControlId() {
        return controlId;
    }

    public void setControlId(int controlId) {
        this.controlId = controlId;
    }

    /**
     * parentControlId, parentControlName, controlTypeId and dataTypeId can be set but have no
     * getter here; toString is where they are read.
     */
    public void setParentControlId(int parentControlId) {
        this.parentControlId = parentControlId;
    }

    public String getControlName() {
        return controlName;
    }

    public void setControlName(String controlName) {
        this.controlName = controlName;
    }
    public void setParentControlName(String parentControlName) {
        this.parentControlName = parentControlName;
    }
    public void setControlTypeId(int controlTypeId) {
        this.controlTypeId = controlTypeId;
    }

    public String getControlType() {
        return controlType;
    }

    public void setControlType(String controlType) {
        this.controlType = controlType;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }
    /**
     * Prints the ids, names, types, caption and width, but leaves out mandatory, alignment, value
     * position, default value, visibility and row number, so a log line does not show those
     * settings.
     */
    @Override
    public String toString() {
        return "ChieldControlBean{" +
                "controlId=" + controlId +
                ", parentControlId=" + parentControlId +
                ", controlName='" + controlName + '\'' +
                ", parentControlName='" + parentControlName + '\'' +
                ", controlTypeId=" + controlTypeId +
                ", controlType='" + controlType + '\'' +
                ", dataType='" + dataType + '\'' +
                ", dataTypeId=" + dataTypeId +
                ", width=" + width +
                ", caption=" + caption +
                '}';
    }



}
