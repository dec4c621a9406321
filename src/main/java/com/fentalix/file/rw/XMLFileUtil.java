package com.fentalix.file.rw;

import android.os.Environment;

import com.fentalix.enums.SavedFileLocationStatus;

import java.io.File;

public class XMLFileUtil {

	/**
	 * This method returns the path to save the Activity XML file.
	 * @param savedFileLocationStatus :: selects the Outbox or Sent folder
	 * @param activityName :: activity name used as directory
	 * @return
	 */
	public static String getExternalStorageDirectoryPath(SavedFileLocationStatus savedFileLocationStatus, String activityName)
	{
		// A null status throws NullPointerException. For example, activity "Survey" saved offline
		// gives <external storage>/DataDesignStudio/Survey/Outbox.
		if (savedFileLocationStatus.equals(SavedFileLocationStatus.SAVE_AND_EDIT_OFFLINE)) 
		{
			return Environment.getExternalStorageDirectory().toString() + File.separator + "DataDesignStudio" + File.separator + activityName + File.separator + "Outbox";
		}
		else if(savedFileLocationStatus.equals(SavedFileLocationStatus.SAVE_AND_EDIT_ONLINE))
		{
			return Environment.getExternalStorageDirectory().toString() + File.separator + "DataDesignStudio" + File.separator + activityName + File.separator + "Sent";
		}
		// Any other status returns the root DataDesignStudio folder with a trailing separator, and
		// activityName is ignored.
		return Environment.getExternalStorageDirectory().toString() + File.separator + "DataDesignStudio" + File.separator;
	}
}
