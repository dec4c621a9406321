package com.fentalix.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * A toast that may be asked for from any thread: off the main thread it is posted to the main
 * looper.
 */
public class CustomToast {

	public static void showToastMessage(final Context context, final String message) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(context, message, Toast.LENGTH_LONG).show();
		} else {
			new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, message, Toast.LENGTH_LONG).show());
		}
	}
}
