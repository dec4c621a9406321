package com.fentalix.file.rw;

import android.content.Context;

import com.fentalix.enums.SavedFileLocationStatus;
import com.fentalix.util.CustomToast;

import java.io.File;

public class XMLFileDelete {
	
	/**
	 * Delete the selected file from the application storage
	 * @param activityName :: activity name used as directory
	 * @param fileName :: XML file name which has to be deleted
	 * @return :: returns true if deleted else return false
	 */
	public static boolean deleteFileFromInternalStorage(Context ctx,String activityName,String fileName, SavedFileLocationStatus savedFileLocationStatus) {
		try 
		{
			String path = XMLFileUtil.getExternalStorageDirectoryPath(savedFileLocationStatus,activityName);
			File saveFilePath = new File(path);
			// The folder is created if it is missing, so the call then reports a missing file
			// instead of failing on the path.
			if (!saveFilePath.exists())
				saveFilePath.mkdirs();

			File file = new File(saveFilePath, fileName);
			if (file.exists()) 
			{
				// The result of delete() is returned. A true return means the file
				// was removed.
				return file.delete();
			}
			else
			{
				CustomToast.showToastMessage(ctx, "File does not exist to perform delete operation");
				return false;
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			CustomToast.showToastMessage(ctx, e.getMessage());
		}
		// Reached only after an exception.
		return false;
	}
}
