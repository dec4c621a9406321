/*
 * Carries the state of one checkable control for validation: the CompoundButton and its text, a
 * checked flag, the control id, a position kept as a String, the control's ControlBeanEvent list
 * and the owning MainActivity.
 */
package com.fentalix.java_beans;

import android.widget.CompoundButton;

import com.fentalix.datadesignstudio.MainActivity;

import java.util.ArrayList;

public class ValidationBean {
	String position;

	CompoundButton button;
	String buttonText;
	/**
	 * Set only through setCheck; nothing here reads the button's own checked state, so callers
	 * keep the two in step.
	 */
	boolean check;
	int controlId;
	ArrayList<ControlBeanEvent> beanEventArrayList;
	MainActivity context;

	public void setButtonText(String buttonText) {
		this.buttonText = buttonText;
	}

	public MainActivity getContext() {
		return context;
	}

	public void setContext(MainActivity context) {
		this.context = context;
	}

	public ArrayList<ControlBeanEvent> getBeanEventArrayList() {
		return beanEventArrayList;
	}

	public void setBeanEventArrayList(ArrayList<ControlBeanEvent> beanEventArrayList) {
		this.beanEventArrayList = beanEventArrayList;
	}

	public int getControlId() {
		return controlId;
	}

	public void setControlId(int controlId) {
		this.controlId = controlId;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public void setButton(CompoundButton button) {
		this.button = button;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}
}
