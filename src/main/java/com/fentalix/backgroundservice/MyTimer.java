/*
 * Drives the periodic offline upload with a single 30-minute CountDownTimer that ticks once a
 * minute and restarts itself when it finishes. On a tick with network access and no upload in
 * progress, it starts a worker thread that walks the survey root directory. For each address
 * folder, the worker decrypts each outbox file, parses it into a survey bean, loads its attachment
 * mapping from the uploads folder, sends the survey, and deletes the file when the result is 1 or
 * 2. It also re-sends the attachments listed in each json file under uploads, then stops
 * BackgroundDataSenderService. The static isTimerRunning and isDataSentToServer flags are the
 * state shared with that service and across ticks.
 */
package com.fentalix.backgroundservice;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;

import com.google.gson.Gson;
import com.fentalix.database.AESHelper;
import com.fentalix.database.SharedPrefClass;
import com.fentalix.file.rw.XMLFileWriter;
import com.fentalix.files.Operations.FileWebDownloadUploadOperation;
import com.fentalix.files.structure.DirectoryStructure;
import com.fentalix.java_beans.FileCounter;
import com.fentalix.java_beans.SurveyDataBean;
import com.fentalix.java_beans.UploadMapping;
import com.fentalix.ws.network.error.CheckNetworkConnection;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class MyTimer extends CountDownTimer {

	private static MyTimer timerScheduler;
	/**
	 * Set on each tick and cleared by BackgroundDataSenderService.onDestroy; the service reads it
	 * to decide whether to start the timer.
	 */
	public static boolean isTimerRunning=false;
	/**
	 * True while an UploadThread runs; ticks in that window only log and start nothing.
	 */
	private static boolean isDataSentToServer=false;
	private final Context mContext;

	private MyTimer(Context context, long millisInFuture,
			long countDownInterval) {
		super(millisInFuture, countDownInterval);
		// Kept for the life of the singleton; the service passes the application context.
		mContext = context;
		isDataSentToServer=false;
	}

	@Override
	public void onFinish() {

		// Restarting here turns the one-shot countdown into an endless cycle of one-minute ticks
		// that only cancel ends.
		this.start();
	}

	@Override
	public void onTick(long millisUntilFinished) {
		isTimerRunning=true;
		if (!isDataSentToServer) {
			// Without network this tick does nothing, and the next tick a minute later checks
			// again.
			if (CheckNetworkConnection.isConnectingToInternet(mContext)) {
				System.out.println("Timer starting for sending data to server");
				UploadThread uploadThread = new UploadThread();
				uploadThread.start();
			}
		} else
			System.out.println("Sending data to server is under process ...");
	}

	public static MyTimer getSingletonInstance(Context context) {
		// Created on the first call only, so the context from that call is the one kept:
		// 1000*60*30 = 1,800,000 ms per countdown, ticking every 60,000 ms.
		if (timerScheduler == null) {
			timerScheduler = new MyTimer(context, 1000 * 60 * 30,
					1000 * 60);
			System.out.println("timerSchedulerWithSingletonInstance created ");
		}
		System.out
				.println("timerSchedulerWithSingletonInstance allready created... ");
		return timerScheduler;
	}

	public void stopMyService(Context context) {
		Intent backgroundServiceIntent = new Intent(context,
				BackgroundDataSenderService.class);
		System.out.println("stopping service ");
		// If the service is running, its onDestroy then cancels this timer and clears
		// isTimerRunning.
		context.stopService(backgroundServiceIntent);

	}

	private class UploadThread extends Thread {
		@Override
		public void run() {
			// Raised before the work and cleared in finally, so a failed walk still lets a later
			// tick try again.
			isDataSentToServer = true;
			try {
				synchronized (this) {
					uploadOfflineFilesNew();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				isDataSentToServer = false;
			}
		}
	}

	@SuppressWarnings("Duplicates")
	private boolean uploadOfflineFilesNew() throws Exception {
		String basePath = DirectoryStructure.ROOT_DIR_LOCATION;
		File surveyOutboxFolder = new File(basePath);
		File[] alladdressUniqueIDFalder;
		FileCounter offLineDataUpload = FileCounter
				.getFileCounterObject(mContext);
		SharedPrefClass sharedPrefClass = new SharedPrefClass(mContext);
		// Both the registered token and the OTP mobile number go with every survey and attachment
		// upload, as owner id and mobile number.
		String ownerId = sharedPrefClass.getRegisteredToken();
		String mobileNo = sharedPrefClass.getOTPRegisteredMobile();

		offLineDataUpload.getOffLineUploadMap();
		HashMap<String, String> uniqueIdMapForUpdateUpload = new HashMap<String, String>();

		// Checking and uploading all the data files under outbox
		// folder
		if (surveyOutboxFolder.isDirectory()) {
			File[] addressUniqueIDFalder = surveyOutboxFolder.listFiles();
			if (addressUniqueIDFalder != null) {
				for (File addressUniqueID : addressUniqueIDFalder) {
					// Each directory under the root stands for one address id, and its name is
					// passed as that id to both upload calls.
					if (addressUniqueID.isDirectory()) {
						alladdressUniqueIDFalder = addressUniqueID
								.listFiles();
						for (File alladdressUniqueIDFalder1 : alladdressUniqueIDFalder) {
							// Only a child whose name matches the outbox constant, ignoring case,
							// is read as a folder of survey files.
							if (alladdressUniqueIDFalder1
									.getName()
									.equalsIgnoreCase(
											DirectoryStructure.PROJECT_DIRECTORIES.outbox
													.toString())) {
								// here all the xml file will
								// present...(so read
								// xmlfiless only)
								File listOfFile[] = alladdressUniqueIDFalder1
										.listFiles();
								for (File listOfFile1 : listOfFile) {

									if (listOfFile1.exists()
											&& !listOfFile1
													.isDirectory()) {
										try {
											// read and decrypt the stored survey
											FileInputStream fileInputStream = new FileInputStream(
													listOfFile1);
											// Stored surveys are encrypted text; the decrypted XML
											// string is both parsed here and sent as is.
											String surveyXMLData = AESHelper.decrypt("YOUR_AES_KEY_16B",
													AESHelper.convertStreamToString(fileInputStream));
											SurveyDataBean surveyDataBean = XMLFileWriter.stringToSurveyDataBean(surveyXMLData);

											int formId = surveyDataBean
													.getFormId();
											String surveyId = String
													.valueOf(formId);

											String outputDirPathForGet = addressUniqueID
													.getPath();
											String uploadsFolderName = DirectoryStructure.PROJECT_DIRECTORIES.uploads
													.toString();
											// The mapping is looked up as <address
											// folder>/<uploads folder>/<survey unique id>.json.
											File root = new File(
													outputDirPathForGet,
													uploadsFolderName);
											File uploadMappingFile;
											uploadMappingFile = new File(
													root,
													surveyDataBean
															.getUnique_id()
															+ ".json");

											// A missing mapping file means the survey has no
											// attachments, so an empty set is sent instead of
											// skipping the survey.
											HashSet<UploadMapping> uploadFiles_Set = null;
											try (FileReader fileReader = new FileReader(
														uploadMappingFile);
												BufferedReader bufferedReader = new BufferedReader(
														fileReader)) {
												List<UploadMapping> uploadFiles_List = Arrays
														.asList(new Gson()
																.fromJson(
																		bufferedReader,
																		UploadMapping[].class));
												uploadFiles_Set = new HashSet<UploadMapping>(
														uploadFiles_List);
											} catch (FileNotFoundException e) {
												// no upload mapping for this survey
												uploadFiles_Set = new HashSet<UploadMapping>();
											}

											Map<String, Object> result= FileWebDownloadUploadOperation.uploadSurveyNew(
															surveyXMLData, "",
															surveyDataBean
																	.getUnique_id(),
															addressUniqueID
																	.getName(),
															uploadFiles_Set,
															true,
															surveyId,
															mobileNo,
															ownerId);
											// A RESULT of "1" or "2" counts as accepted, and only
											// then is the local file deleted; any other value
											// keeps it for the next cycle, and a null RESULT
											// throws and is caught below, also keeping it.
											if (result.get("RESULT")
													.toString()
													.equalsIgnoreCase(
															"1")
													|| result
															.get("RESULT")
															.toString()
															.equalsIgnoreCase(
																	"2")) {
												uniqueIdMapForUpdateUpload.put(
														String.valueOf(surveyDataBean.getFileCounterOnDevice()),
														surveyDataBean
																.getUnique_id());
												listOfFile1.delete();
											}
										} catch (Exception e) {
											// One failing file is logged and skipped, so the rest
											// of the outbox is still processed.
											e.printStackTrace();
										}
									}
								}
							}

							// Checking for uploads folder for each
							// unique id folder, if unsent files are
							// there then it will be dealt with.
							if (alladdressUniqueIDFalder1
									.getName()
									.equalsIgnoreCase(
											DirectoryStructure.PROJECT_DIRECTORIES.uploads
													.toString())) {

								File listFile[] = alladdressUniqueIDFalder1
										.listFiles();
								for (File listFile1 : listFile) {
									// Splitting on literal dots turns "U9.json" into id U9 and
									// format json; a name such as "U9.v2.json" yields format v2
									// and is skipped.
									String[] nameParts = listFile1
											.getName()
											.split("\\.");
									String uniqueIdFileName = nameParts.length > 0 ? nameParts[0] : "";
									String nameFormat = nameParts.length > 1 ? nameParts[1] : "";
									if (nameFormat.equalsIgnoreCase("json")) {
										try (FileReader fileReader = new FileReader(
													listFile1);
											BufferedReader bufferedReader = new BufferedReader(
													fileReader)) {
											HashSet<UploadMapping> uploadFiles_Set = null;
											List<UploadMapping> uploadFiles_List = Arrays
													.asList(new Gson()
															.fromJson(
																	bufferedReader,
																	UploadMapping[].class));
											uploadFiles_Set = new HashSet<UploadMapping>(
													uploadFiles_List);
											// Sends the attachments from each mapping under its
											// file's base name as unique id, whether or not the
											// outbox still holds that survey.
											FileWebDownloadUploadOperation.uploadFile(
													uploadFiles_Set,
													uniqueIdFileName,
													addressUniqueID
															.getName(),
													mobileNo, ownerId);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}
							}
						}
					}
				}
			}
		}
		// Reached after the whole walk even when single files failed.
		stopMyService(mContext);
		return true;
	}

}
