package com.fentalix.enums;

/**
 * Where a survey file is saved (Outbox for offline, Sent for online; see XMLFileUtil) and the
 * edit mode a form is opened in.
 */
public enum SavedFileLocationStatus {
	SAVE_AND_EDIT_OFFLINE,
	SAVE_AND_EDIT_ONLINE,
	SAVE_DATA_ON_ACTUAL_STATE,
	DISABLE_EDITING
}
