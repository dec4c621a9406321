package com.fentalix.callback_interface;

/**
 * Called back when a background task has finished.
 */
public interface MyCallBack {
	void methodToCallBack();
}
