/*
 * Runs the same offline survey upload as MyTimer, but as a Firebase JobDispatcher job. onStartJob
 * hands the work to a background thread and returns true to mark the job as still running, and
 * that thread calls jobFinished when the directory walk completes. The walk decrypts each file in
 * each address folder's outbox, parses it, attaches the matching json mapping from the uploads
 * folder, sends it, and deletes it when the server result is 1 or 2. It then re-sends the
 * attachments from every json mapping in the uploads folders. onStopJob only reports the stop and
 * asks for no retry.
 */
package com.fentalix.backgroundservice;

import android.content.Context;
import android.widget.Toast;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;
import com.google.gson.Gson;
import com.fentalix.database.AESHelper;
import com.fentalix.database.SharedPrefClass;
import com.fentalix.file.rw.XMLFileWriter;
import com.fentalix.files.Operations.FileWebDownloadUploadOperation;
import com.fentalix.files.structure.DirectoryStructure;
import com.fentalix.java_beans.FileCounter;
import com.fentalix.java_beans.SurveyDataBean;
import com.fentalix.java_beans.UploadMapping;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class UploadJobService extends JobService {

    @Override
    public boolean onStartJob(final JobParameters job) {
        // The try covers only creating and starting the thread; failures inside the upload are
        // caught in the thread itself.
        try {
            UploadThread uploadThread = new UploadThread(getApplicationContext(), job);
            uploadThread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Work continues on a background thread.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters job) {
        // Called by the dispatcher when it stops the job before jobFinished; it logs and shows a
        // toast with the current time.
        System.out.println("Uploading File Service running - finished");
        // Returning false tells the dispatcher not to reschedule the interrupted run.
        Toast.makeText(getApplicationContext(), "JobService task Finished " + new Date(), Toast.LENGTH_SHORT).show();
        // Should this job be retried?
        return false;
    }

    /**
     * Carries the context and job parameters into the worker, because jobFinished must receive the
     * same JobParameters that onStartJob got.
     */
    private class UploadThread extends Thread {
        Context context;
        JobParameters jobParameters;

        public UploadThread(Context context, JobParameters jobParameters) {
            this.context = context;
            this.jobParameters = jobParameters;
        }

        @Override
        public void run() {
            try {
                synchronized (this) {
                    uploadOfflineFilesNew(context, jobParameters);
                }
            } catch (Exception e) {
                // An exception that escapes the walk is printed here, and in that case the
                // jobFinished call at the end of the walk is not reached.
                e.printStackTrace();
            }
        }
    }

    @SuppressWarnings("Duplicates")
    private boolean uploadOfflineFilesNew(Context context, JobParameters job) throws Exception {
        System.out.println("Uploading File Service running");
        // The root holds one folder per address id; each may hold an outbox of encrypted survey
        // files and an uploads folder of json attachment mappings.
        String basePath = DirectoryStructure.ROOT_DIR_LOCATION;
        File surveyOutboxFolder = new File(basePath);
        File[] alladdressUniqueIDFalder;
        FileCounter offLineDataUpload = FileCounter
                .getFileCounterObject(context);
        offLineDataUpload.getOffLineUploadMap();
        HashMap<String, String> uniqueIdMapForUpdateUpload = new HashMap<String, String>();
        SharedPrefClass sharedPrefClass = new SharedPrefClass(context);
        // Both values come from shared preferences and go with every survey and attachment upload
        // as mobile number and owner id.
        String mobileNo = sharedPrefClass.getOTPRegisteredMobile();
        String ownerId = sharedPrefClass.getRegisteredToken();


        // Checking and uploading all the data files under outbox
        // folder
        if (surveyOutboxFolder.isDirectory()) {
            File[] addressUniqueIDFalder = surveyOutboxFolder.listFiles();
            // listFiles gives null when the root can't be listed; the walk is then skipped and the
            // job still finishes below.
            if (addressUniqueIDFalder != null) {
                for (File addressUniqueID : addressUniqueIDFalder) {
                    if (addressUniqueID.isDirectory()) {
                        alladdressUniqueIDFalder = addressUniqueID
                                .listFiles();
                        // Children are matched by name against the outbox and uploads constants,
                        // ignoring case, so other folders are passed over.
                        for (File alladdressUniqueIDFalder1 : alladdressUniqueIDFalder) {
                            if (alladdressUniqueIDFalder1
                                    .getName()
                                    .equalsIgnoreCase(
                                            DirectoryStructure.PROJECT_DIRECTORIES.outbox
                                                    .toString())) {
                                // here all the xml file will present...(so read xmlfiless only)
                                File listOfFile[] = alladdressUniqueIDFalder1
                                        .listFiles();
                                for (File listOfFile1 : listOfFile) {

                                    // Nested directories inside the outbox are ignored; only
                                    // regular files are taken as surveys.
                                    if (listOfFile1.exists()
                                            && !listOfFile1
                                            .isDirectory()) {
                                        try {
                                            // read and decrypt the stored survey
                                            FileInputStream fileInputStream = new FileInputStream(
                                                    listOfFile1);
                                            // The decrypted text is the survey XML, used both to
                                            // build the bean and as the body sent to the server.
                                            String surveyXMLData = AESHelper.decrypt("YOUR_AES_KEY_16B",
                                                    AESHelper.convertStreamToString(fileInputStream));

                                            SurveyDataBean surveyDataBean = XMLFileWriter.stringToSurveyDataBean(surveyXMLData);

                                            int formId = surveyDataBean.getFormId();
                                            // The form id is sent as a string, so form 12 becomes
                                            // "12".
                                            String surveyId = String.valueOf(formId);

                                            // Declared before the try so that the finally can
                                            // close it whether the mapping parses or not.
                                            FileReader fileReader = null;
                                            String outputDirPathForGet = addressUniqueID.getPath();
                                            String uploadsFolderName = DirectoryStructure.PROJECT_DIRECTORIES.uploads.toString();
                                            File root = new File(
                                                    outputDirPathForGet,
                                                    uploadsFolderName);
                                            File uploadMappingFile;
                                            // The mapping path is <address folder>/<uploads
                                            // folder>/<survey unique id>.json, which ties each
                                            // survey to its attachment list.
                                            uploadMappingFile = new File(
                                                    root,
                                                    surveyDataBean
                                                            .getUnique_id()
                                                            + ".json");

                                            // Stays empty when no mapping file exists, so the
                                            // survey is sent without attachments; a malformed
                                            // mapping instead throws past this catch and skips the
                                            // survey.
                                            HashSet<UploadMapping> uploadFiles_Set = null;
                                            try {
                                                fileReader = new FileReader(
                                                        uploadMappingFile);
                                                BufferedReader bufferedReader = new BufferedReader(
                                                        fileReader);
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
                                            } finally {
                                                // Closing the underlying reader releases the file
                                                // handle that the BufferedReader reads through.
                                                if (fileReader != null) {
                                                    fileReader.close();
                                                }
                                            }


                                            Map<String, Object> result = FileWebDownloadUploadOperation.uploadSurveyNew(surveyXMLData, "", surveyDataBean.getUnique_id(),
                                                    addressUniqueID.getName(), uploadFiles_Set, true, surveyId, mobileNo, ownerId);
                                            // A RESULT of "1" or "2" counts as accepted; any other
                                            // value keeps the file for a later run, and a null
                                            // RESULT throws and is caught below.
                                            if (result.get("RESULT").toString().equalsIgnoreCase("1")
                                                    || result.get("RESULT").toString().equalsIgnoreCase("2")) {
                                                uniqueIdMapForUpdateUpload.put(
                                                        String.valueOf(surveyDataBean.getFileCounterOnDevice()),
                                                        surveyDataBean.getUnique_id());
                                                // The file is deleted only after acceptance, so an
                                                // unsent survey is found again on the next run.
                                                listOfFile1.delete();
                                            }
                                        } catch (Exception e) {
                                            // One failing survey is logged and skipped, so the
                                            // rest of the outbox is still processed.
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
                                    // format json; "U9.v2.json" yields format v2 and is skipped.
                                    String[] nameParts = listFile1
                                            .getName()
                                            .split("\\.");
                                    String uniqueIdFileName = nameParts.length > 0 ? nameParts[0] : "";
                                    String nameFormat = nameParts.length > 1 ? nameParts[1] : "";
                                    // Only json mappings are handled here; attachment files stored
                                    // beside them are reached through the mappings.
                                    if (nameFormat.equalsIgnoreCase("json")) {
                                        // Declared outside the try so that the finally can close
                                        // it after a failed read or upload.
                                        FileReader fileReader = null;
                                        try {
                                            fileReader = new FileReader(
                                                    listFile1);
                                            BufferedReader bufferedReader = new BufferedReader(
                                                    fileReader);
                                            HashSet<UploadMapping> uploadFiles_Set = null;
                                            List<UploadMapping> uploadFiles_List = Arrays
                                                    .asList(new Gson()
                                                            .fromJson(
                                                                    bufferedReader,
                                                                    UploadMapping[].class));
                                            uploadFiles_Set = new HashSet<UploadMapping>(
                                                    uploadFiles_List);
                                            // Sends the attachments from this mapping under the
                                            // file's base name as unique id, whether or not the
                                            // outbox still holds that survey.
                                            FileWebDownloadUploadOperation.uploadFile(
                                                    uploadFiles_Set,
                                                    uniqueIdFileName,
                                                    addressUniqueID
                                                            .getName(), mobileNo, ownerId);
                                        } catch (Exception e) {
                                            // A bad mapping or a failed upload is logged and the
                                            // loop moves on to the next file.
                                            e.printStackTrace();
                                        } finally {
                                            if (fileReader != null) {
                                                // A failure while closing is logged on its own, so
                                                // it can't stop the loop over the remaining
                                                // mappings.
                                                try {
                                                    fileReader.close();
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
            }
        }
        // needsReschedule false marks this run as done whatever single files did, so surveys that
        // failed wait for the next run instead of a retry.
        jobFinished(job, false);
        return true;
    }
}
