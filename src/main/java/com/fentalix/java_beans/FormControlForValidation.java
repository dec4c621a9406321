package com.fentalix.java_beans;

import android.view.View;

/**
 * A form field kept for validation: its caption, its type ("Spinner", ...) and its view.
 */
public class FormControlForValidation {

	private String caption;
	private String type;
	private View view;

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setView(View view) {
		this.view = view;
	}
}
