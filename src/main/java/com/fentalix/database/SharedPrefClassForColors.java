/*
 * Reads the app-wide colour scheme from the private "AppColors" preferences, one int per key, with
 * a fixed default in each getter. Nothing here writes these keys, so stored colours only take
 * effect if they were saved as ints under exactly these names. Every getter reads the preferences
 * again, so a changed value shows on the next call.
 */
package com.fentalix.database;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

/**
 * The app's own colours, used where a project's colours (ProjectBean) are not available. Each
 * colour is read from the "AppColors" preferences, with a default when none is stored.
 */
public class SharedPrefClassForColors {

	private SharedPreferences sharedPrefColors;

	public SharedPrefClassForColors(Context cnt) {
		// getSharedPreferences returns the same shared instance for a given name within the
		// process, so several of these objects see the same values.
		sharedPrefColors = cnt.getSharedPreferences("AppColors", Activity.MODE_PRIVATE);
	}

	public int getAppActionBarBackgroundColor() {
		// A six-digit colour parses as fully opaque, so "#1565C0" becomes 0xFF1565C0. getInt
		// throws ClassCastException if the key holds a non-int value.
		return sharedPrefColors.getInt("APP_ACTION_BAR_BACKGROUND_COLOR", Color.parseColor("#1565C0"));
	}

	public int getAppBackgroundColor() {
		return sharedPrefColors.getInt("APP_BACKGROUND_COLOR", Color.parseColor("#FFFFFF"));
	}

	public int getButtonBackgroundSelectedColor() {
		// By default, selected is the darker shade and unselected the lighter one.
		return sharedPrefColors.getInt("BUTTON_BACKGROUND_SELECTED_COLOR", Color.parseColor("#0D47A1"));
	}

	public int getButtonBackgroundUnselectedColor() {
		return sharedPrefColors.getInt("BUTTON_BACKGROUND_UNSELECTED_COLOR", Color.parseColor("#1E88E5"));
	}

	public int getButtonStorkeColor() {
		// The key is spelled BUTTON_STROKE_COLOR even though the method name differs. Its default
		// equals the selected default, so an untouched scheme strokes buttons in the selected
		// colour.
		return sharedPrefColors.getInt("BUTTON_STROKE_COLOR", Color.parseColor("#0D47A1"));
	}

	public int getButtonTextColor() {
		return sharedPrefColors.getInt("BUTTON_TEXT_COLOR", Color.parseColor("#FFFFFF"));
	}

	public int getControlBackgroundColor() {
		return sharedPrefColors.getInt("CONTROL_BACKGROUND_COLOR", Color.parseColor("#FFFFFF"));
	}

	public int getControlBackgroundStorkeColor() {
		return sharedPrefColors.getInt("CONTROL_BACKGROUND_STROKE_COLOR", Color.parseColor("#BDBDBD"));
	}

	public int getEditTextViewTextColor() {
		return sharedPrefColors.getInt("EDIT_TEXT_VIEW_TEXT_COLOR", Color.parseColor("#212121"));
	}

	public int getEditTextViewTextHintColor() {
		// The hint default is lighter than the text default, so a hint stands out from typed text.
		return sharedPrefColors.getInt("EDIT_TEXT_VIEW_TEXT_HINT_COLOR", Color.parseColor("#757575"));
	}

	public int getFormHeadingColor() {
		return sharedPrefColors.getInt("FORM_HEADING_COLOR", Color.parseColor("#1565C0"));
	}

	public int getLabelTextColor() {
		return sharedPrefColors.getInt("LABEL_TEXT_COLOR", Color.parseColor("#212121"));
	}
}
