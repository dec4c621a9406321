package com.fentalix.util;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Widths in pixels of menu buttons laid out in columns across the screen.
 */
public class ScreenDensity {

	/**
	 * Width of one of two columns.
	 */
	public static int getDeviceMeasuredWidth(Activity activity) {
		return getDeviceCol(activity, 2);
	}

	/**
	 * Width of one of the given number of columns.
	 */
	public static int getDeviceCol(Activity activity, int columns) {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		return displayMetrics.widthPixels / columns;
	}
}
