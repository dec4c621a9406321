/*
 * Tracks each touch that lands on a row with a GestureDetector while a listener is set. A
 * completed single tap makes onInterceptTouchEvent report a click and consume the event. A long
 * press is reported from the detector's own callback, which looks up the row itself. The listener
 * and detector are fixed at construction, and the other touch callbacks do nothing.
 */
package com.fentalix.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns a tap or a long press on a RecyclerView row into onItemClick / onLongClick with the
 * row's view and adapter position.
 */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

	public interface OnItemClickListener {
		void onItemClick(View view, int position);

		void onLongClick(View view, int position);
	}

	private OnItemClickListener mListener;
	private GestureDetector mGestureDetector;

	public RecyclerItemClickListener(Context context, final RecyclerView recyclerView, OnItemClickListener listener) {
		mListener = listener;
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// Returning true is the signal onInterceptTouchEvent waits for: only the event
				// that ends a single tap makes onTouchEvent return true.
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
				if (child != null && mListener != null) {
					// getChildAdapterPosition gives RecyclerView.NO_POSITION (-1) when the row has
					// no current adapter position, so the listener may see -1.
					mListener.onLongClick(child, recyclerView.getChildAdapterPosition(child));
				}
			}
		});
	}

	@Override
	public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
		View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
		// Because of the short-circuit order, the detector only sees events over a row while a
		// listener is set. Returning true takes the tap event away from the RecyclerView.
		if (child != null && mListener != null && mGestureDetector.onTouchEvent(e)) {
			mListener.onItemClick(child, recyclerView.getChildAdapterPosition(child));
			return true;
		}
		return false;
	}

	@Override
	public void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {
	}

	@Override
	public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
	}
}
