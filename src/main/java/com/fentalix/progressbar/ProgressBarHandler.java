/*
 * Adds one large indeterminate spinner to the activity's root content view when constructed, and
 * afterwards only toggles its visibility.
 */
package com.fentalix.progressbar;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * An indeterminate progress spinner over the middle of an activity's content, shown and hidden
 * on the UI thread.
 */
public class ProgressBarHandler {

	private ProgressBar mProgressBar;

	public ProgressBarHandler(Context context) {
		// The context must be an Activity, or this cast fails.
		ViewGroup content = (ViewGroup) ((Activity) context).findViewById(android.R.id.content);
		mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleLarge);
		mProgressBar.setIndeterminate(true);
		// Centre gravity in FrameLayout params places the spinner in the middle of the content
		// view.
		content.addView(mProgressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		// It starts hidden, so callers show it explicitly.
		hideProgressBar();
	}

	public void showProgressBar() {
		mProgressBar.setVisibility(View.VISIBLE);
	}

	public void hideProgressBar() {
		mProgressBar.setVisibility(View.GONE);
	}
}
