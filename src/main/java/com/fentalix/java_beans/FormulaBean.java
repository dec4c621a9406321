/*
 * Carries one formula rule as a Serializable bean: the form and formula ids, the control it
 * applies to, the formula text and type, the action and message used on failure, and a category.
 * All members are plain get/set pairs with no validation, and toString prints every field.
 */
package com.fentalix.java_beans;

import java.io.Serializable;

public class FormulaBean implements Serializable {

	/**
	 * Both ids are 0 until set.
	 */
	private int form_ID,formulaID;

    private String controlID,formula,formulaType,failAction,failMsg,category;

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getFailAction() {
		return failAction;
	}

	public void setFailAction(String failAction) {
		this.failAction = failAction;
	}

	public String getFailMsg() {
		return failMsg;
	}

	public void setFailMsg(String failMsg) {
		this.failMsg = failMsg;
	}

	public int getForm_ID() {
		return form_ID;
	}

	public void setForm_ID(int form_ID) {
		this.form_ID = form_ID;
	}

	public int getFormulaID() {
		return formulaID;
	}

	public void setFormulaID(int formulaID) {
		this.formulaID = formulaID;
	}

	public String getControlID() {
		return controlID;
	}

	public void setControlID(String controlID) {
		this.controlID = controlID;
	}

	public String getFormula() {
		return formula;
	}

	public void setFormula(String formula) {
		this.formula = formula;
	}

	public String getFormulaType() {
		return formulaType;
	}

	public void setFormulaType(String formulaType) {
		this.formulaType = formulaType;
	}

	/**
	 * String fields are wrapped in single quotes, so an unset value shows as 'null'.
	 */
	@Override
	public String toString() {
		return "FormulaBean{" +
				"form_ID=" + form_ID +
				", formulaID=" + formulaID +
				", controlID='" + controlID + '\'' +
				", formula='" + formula + '\'' +
				", formulaType='" + formulaType + '\'' +
				", failAction='" + failAction + '\'' +
				", failMsg='" + failMsg + '\'' +
				", category='" + category + '\'' +
				'}';
	}
}
