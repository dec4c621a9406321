package com.fentalix.file.rw;

import android.os.Environment;

import java.io.File;

public class XMLDeleteDir {

	/**
	 * Deletes the survey directory of the given user id (DataDesignStudio/<userId> on external
	 * storage, see XMLFileUtil) with all that it holds. Returns true when it no longer exists.
	 */
	public static boolean deleteDirectory(String userId) {
		File userDirectory = new File(Environment.getExternalStorageDirectory().toString() + File.separator + "DataDesignStudio" + File.separator + userId);
		return deleteRecursively(userDirectory);
	}

	private static boolean deleteRecursively(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteRecursively(child);
			}
		}
		return file.delete() || !file.exists();
	}
}
