/*
 * Sends a batch of saved survey files to the server in a background task while a progress dialog
 * shows on the calling screen. Building the task stops BackgroundDataSenderService, onPreExecute
 * shows dialog 0, doInBackground uploads the files one by one and reports progress, and
 * onPostExecute dismisses the dialog and shows a toast. errorMessage is the state these steps
 * share: it is set only by a caught exception and decides which toast appears. The context is cast
 * to Activity throughout, so it must be one.
 */
package com.fentalix.menu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.fentalix.backgroundservice.BackgroundDataSenderService;
import com.fentalix.datadesignstudio.Downloads;
import com.fentalix.datadesignstudio.SurveyTypes;
import com.fentalix.file.rw.XMLFileReader;
import com.fentalix.file.rw.XMLFileWriter;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.ksoap2.transport.HttpResponseException;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Uploads each file's XML, then writes each accepted one again through XMLFileWriter. The result
 * is the number of accepted files, otherwise the error text.
 */
public class UploadUnsyncData extends
		AsyncTask<List<File>, String, String> {

	private Context context;
	private String errorMessage;
	public void stopMyService(Context context) {
		context.stopService(new Intent(context, BackgroundDataSenderService.class));
	}
	private String userLoginID;
	public  UploadUnsyncData(Context context, String userLoginID) {
		this.context = context;
		this.userLoginID = userLoginID;
		// The sender service is stopped as soon as the task is built, before it runs.
		stopMyService(context);
	}

	@Override
	protected void onPreExecute() {
		((Activity) context).showDialog(0);
	}

	@Override
	protected void onProgressUpdate(String... values) {
		super.onProgressUpdate(values);
		// the dialog that showDialog(0) made on the calling SurveyTypes
		SurveyTypes.pDialog.setProgress(Integer.parseInt(values[0]));
	}

	@Override
	protected String doInBackground(List<File>... params) {


		String response = null;
		try {

			List<File> selectedFilesForUpload = params[0];
			Downloads downloads = new Downloads((Activity)context);
			int size = selectedFilesForUpload.size();
			int uploaded = 0;
			for (File selectedFile : selectedFilesForUpload) {

				String xmlContent = XMLFileReader.xmlFromFile(selectedFile);

				Map<String, String> uploadResponseStatus =downloads.uploadSurvey(xmlContent, "");
				// Each key is removed and read at once; a missing key prints as "null" and then
				// fails both checks below.
				String responseString = "RESULT: "+uploadResponseStatus.remove("RESULT")+"\n"+"MESSAGE: "+uploadResponseStatus.remove("RESULTMESSAGE");
				// Only an accepted survey (Success or Already_Exist) leaves the outbox.
				if(responseString.startsWith("RESULT: Success") || responseString.startsWith("RESULT: Already_Exist")) {
					String fileName = selectedFile.getName();
					XMLFileWriter.saveFileInBackground(
							(Activity) context,
							xmlContent,
							userLoginID,
							fileName,
							fileName
					);
					// Publishes the share of accepted files so far, as a percentage.
					uploaded++;
					// Integer share of accepted files, e.g. 1 of 4 gives 25; rejected files add
					// nothing, so the bar can end below 100.
					publishProgress(""+(100*uploaded/size));
				}
			}
			response = ""+uploaded;
		}catch(HttpResponseException hre){
			hre.printStackTrace();
			errorMessage = "Desired response is not coming from server.";

		}catch(IOException ie){
			ie.printStackTrace();
			errorMessage = "Faild to connect with server. Network is unreachable";
		}catch(XmlPullParserException xpe){
			xpe.printStackTrace();
			errorMessage = "Error occured while parsing response.";
		}catch(Exception e){
			e.printStackTrace();
			errorMessage = "Response error! Try after some time.";
		}
		// An exception stops the loop at that file; files accepted before it stay written, but
		// only the error text is returned.
		return errorMessage==null?response:errorMessage;
	}
	@Override
	protected void onPostExecute(String unused) {
		((Activity) context).dismissDialog(0);

		// With no error, the result string is the accepted count.
		if(errorMessage==null)
			Toast.makeText((Activity)context, "Uploded Files : "+unused.toString(), Toast.LENGTH_LONG).show();
		else
			Toast.makeText((Activity)context, errorMessage, Toast.LENGTH_SHORT).show();

	}

}
