package com.fentalix.menu;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.fentalix.callback_interface.MyCallBack;
import com.fentalix.database.SharedPrefClass;
import com.fentalix.database.SqliteDB;
import com.fentalix.datadesignstudio.SurveyTypes;
import com.fentalix.enums.SavedFileLocationStatus;
import com.fentalix.file.rw.XMLDeleteDir;
import com.fentalix.file.rw.XMLFileReader;
import com.fentalix.util.CustomToast;
import com.fentalix.ws.network.error.CheckNetworkConnection;

/**
 * 	this class is used to download the user and division code, the survey schedule lookup data and the dropdown schedule
 * 	from server. Before downloading it calls deleteTableAndOtherCradientials() which deletes the details
 * 	of the previous user from phone memory, database and preferences.
 *
 */
public class DownloadScheduleExecuter extends AsyncTask<String, Integer, Void>
{
	Context context;
	
	public DownloadScheduleExecuter(Context context)
	{
		this.context = context;
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		// display progress dialog .
		((Activity)context).showDialog(1);
	}

	@Override
	protected void onProgressUpdate(Integer... values)
	{
		super.onProgressUpdate(values);
		SurveyTypes.pDialog.setProgress(values[0]);
	}

	@Override
	protected Void doInBackground(String... params)
	{
		// CHECK NETWORK CONNECTION
		if (CheckNetworkConnection.isConnectingToInternet(context))
		{
			// download only when no offline saved files are left to sync
			if (XMLFileReader.getXMLFiles(params[0], SavedFileLocationStatus.SAVE_AND_EDIT_OFFLINE).isEmpty())
			{ 
				
				// Old data is cleared before anything is downloaded, so the three downloads fill
				// empty tables and preferences. Progress then goes 33, 50, 100.
				deleteTableAndOtherCradientials(); // to delete the details of the previous user
				DownloadSyncedData downloadSyncedData = new DownloadSyncedData();
				String userDetails = downloadSyncedData.DownloadUserAndDivisionCode(context, params[0]);
				publishProgress(33);
				CustomToast.showToastMessage(context, userDetails);
				String values = downloadSyncedData.DownloadSurveyScheduleLookupTableData(context, params[0]);
				CustomToast.showToastMessage(context, values);
				publishProgress(50);
				String hdropDawnResponse = downloadSyncedData.DownloadHDropDownSchedule(context, params[0]);
				CustomToast.showToastMessage(context, hdropDawnResponse);
				publishProgress(100);
			}
			else
			{
				CustomToast.showToastMessage(context, "You have to sync your all data before downloading.");
			}
			
		}
		else
		{
			CustomToast.showToastMessage(context, "Please check your internet connection");
		}
		
		return null;
	}

	@Override
	protected void onPostExecute(Void result)
	{
		super.onPostExecute(result);
		((Activity)context).dismissDialog(1);
		//to start a callback class 
		registerCallBackClass((SurveyTypes)context);
		
	}
	/**
	 * Notifies the callback once the download has finished.
	 */
	public void registerCallBackClass(MyCallBack callBack)
	{
		callBack.methodToCallBack();
	}
	
	/**
	 * this method is used to delete the previous user details.
	 */
	public void deleteTableAndOtherCradientials()
	{
		SharedPrefClass sharedPrefClass = new SharedPrefClass(context);
		// to delete the directory of existing user id which is store in phone memory 
		XMLDeleteDir.deleteDirectory(sharedPrefClass.getUserID());
		// to delete the database table for existing user id. 
		SqliteDB sqliteDB = new SqliteDB(context); 
		sqliteDB.dropTableIfExist();
		
		sharedPrefClass.clearHDropDownScheduleUserWiseHashMap();  
		sharedPrefClass.clearLastPoleCounterForLTLineSurvey();
		sharedPrefClass.clearUserAndDivisionCode();
		sharedPrefClass.clearSurveyInitiateID(); 
		
		
	}
}
