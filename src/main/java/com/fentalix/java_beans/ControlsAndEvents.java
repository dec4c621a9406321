package com.fentalix.java_beans;

import java.util.ArrayList;

/**
 * Controls, control events, formulas and child controls of a project, as Downloads.formsControls
 * reads them. A list that was never set stays null.
 */
public class ControlsAndEvents {

	private ArrayList<ControlBean> controlBeans;
	private ArrayList<ControlBeanEvent> controlBeansEvents;
	private ArrayList<FormulaBean> formulaBean;
	private ArrayList<ChieldControlBean> childcontrolBean;

	public ArrayList<ControlBean> getControlBeans() {
		return controlBeans;
	}

	public void setControlBeans(ArrayList<ControlBean> controlBeans) {
		this.controlBeans = controlBeans;
	}

	public ArrayList<ControlBeanEvent> getControlBeansEvents() {
		return controlBeansEvents;
	}

	public void setControlBeansEvents(ArrayList<ControlBeanEvent> controlBeansEvents) {
		this.controlBeansEvents = controlBeansEvents;
	}

	public ArrayList<FormulaBean> getFormulaBean() {
		return formulaBean;
	}

	public void setFormulaBean(ArrayList<FormulaBean> formulaBean) {
		this.formulaBean = formulaBean;
	}

	public void setChildcontrolBean(ArrayList<ChieldControlBean> childcontrolBean) {
		this.childcontrolBean = childcontrolBean;
	}
}
