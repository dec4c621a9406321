/*
 * Serializable holder for one record of form and control ids, survey counts, pole ids and a
 * transaction id, read and written only through accessors. Several accessors have names that
 * differ from their fields, so trace a value by its accessor.
 */
package com.fentalix.hdropdowncontrol;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape, and adding or
 * renaming members changes the serialized form.
 */
public class HdropDownBean implements Serializable {

    private int FORM_ID;
    private int CONTROL_ID;
    /**
     * Set through setNumberOfSurveyCompeleted and read through getNumberOfSurveyCompleted; int
     * fields stay 0 and String fields stay null until they are set.
     */
    private int NUMBER_OF_SURVEY_COMPLETED;
    /**
     * Exposed as getNumberOfSurveyChildCount and setNumberOfSurveyChildCount.
     */
    private int CHILDCOUNTCONTROL;
    private String PARENT_POLE_ID;
    private String TOPPARENT;
    private String CURRENT_POLE_ID;// current Pole ID


    private String TRANSACTION_ID;


    public int getFormId() {
        return FORM_ID;
    }

    public void setFormId(int formId) {
        this.FORM_ID = formId;
    }

    public int getControlId() {
        return CONTROL_ID;
    }

    public void setControlId(int controlId) {
        this.CONTROL_ID = controlId;
    }

    public int getNumberOfSurveyCompleted() {
        return NUMBER_OF_SURVEY_COMPLETED;
    }

    public void setNumberOfSurveyCompeleted(int numberOfSurveyCompleted) {
        this.NUMBER_OF_SURVEY_COMPLETED = numberOfSurveyCompleted;
    }

    public int getNumberOfSurveyChildCount() {
        return CHILDCOUNTCONTROL;
    }

    public void setNumberOfSurveyChildCount(int numberOfSurveyChildCount) {
        this.CHILDCOUNTCONTROL = numberOfSurveyChildCount;
    }

    public String getParentPoleID() {
        return PARENT_POLE_ID;
    }

    public void setParentPoleID(String parentPoleID) {
        this.PARENT_POLE_ID = parentPoleID;
    }

    public String getCurrentPoleID() {
        return CURRENT_POLE_ID;
    }

    public void setCurrentPoleID(String currentPoleID) {
        this.CURRENT_POLE_ID = currentPoleID;
    }

    public void setTransactionID(String transactionID) {
        this.TRANSACTION_ID = transactionID;
    }

    public String getTransactionID() {
        return TRANSACTION_ID;
    }


    public void setTOPPARENT(String TOPPARENT) {
        this.TOPPARENT = TOPPARENT;
    }

    public String getTOPPARENT() {
        return TOPPARENT;
    }
}
