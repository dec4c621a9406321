package com.fentalix.file.rw;

import android.content.Context;

import com.fentalix.enums.SavedFileLocationStatus;
import com.fentalix.util.CustomToast;

import java.io.File;

public class XMLFileRename {

	/**
	 * Rename the file in the application storage
	 * @param ctx :: context
	 * @param activityName :: activity name used as directory
	 * @param fileName :: old file name
	 * @param newFileName :: new file name
	 * @return :: returns true if renamed else return false
	 */
	public static boolean renameFile(Context ctx, String activityName,String fileName, String newFileName, SavedFileLocationStatus savedFileLocationStatus) 
	{
		try 
		{
			
			String path = XMLFileUtil.getExternalStorageDirectoryPath(savedFileLocationStatus,activityName);
			File saveFilePath = new File(path);
			// A missing folder shows a toast and returns false. A missing source file in an
			// existing folder returns false without a toast.
			if (saveFilePath.exists())
			{
				File orgfile = new File(saveFilePath, fileName);
				File renamefile = new File(saveFilePath, newFileName);
				 if (orgfile.exists()) 
				 {
					 // The result of renameTo is returned. An existing file with the new
					 // name is not checked first.
					 return orgfile.renameTo(renamefile);
				 }
			}
			else
			{
				CustomToast.showToastMessage(ctx, "File does not exist to perform rename operation");
				return false;
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			CustomToast.showToastMessage(ctx, e.getMessage());
		}
		return false;
	}
}
