/*
 * Runs the sync actions that SurveyTypes starts from its menu: the schedule download, upload of
 * unsynced surveys, and download of sent survey files. They run in the order a user would need. An
 * outbox survey first blocks the schedule download. The upload then sends it to the server, and a
 * survey for an unknown form stays behind. The saved survey is then downloaded back as an editable
 * file, and finally the schedule loads into the pole table. One server folder and one login are
 * shared across these steps, so each step relies on the files and server state the previous one
 * left.
 */
package com.fentalix.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.AsyncTask;
import android.view.Menu;

import com.fentalix.DvvnlVTS.R;
import com.fentalix.database.SqliteDB;
import com.fentalix.datadesignstudio.SurveyTypes;
import com.fentalix.enums.SavedFileLocationStatus;
import com.fentalix.file.rw.XMLFileReader;
import com.fentalix.file.rw.XMLFileWriter;
import com.fentalix.support.AppServer;
import com.fentalix.support.LoggedIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

/** The sync actions that SurveyTypes takes off its menu, each run as its menu case starts it. */
@RunWith(RobolectricTestRunner.class)
public class SyncActionsTest {
    /**
     * A survey for form 17 with unique id "U-OFF-1" and two control values; the unknown-form case
     * is made by swapping the form's ID attribute to 99.
     */
    private static final String SURVEY = "<FORM USERID=\"user1\" ID=\"17\" COMPANY_ID=\"12\" EventControlID=\"1704\" ROLE_ID=\"3\">"
            + "<DATA DATE=\"17-Dec-2026 10:00:00\"><UNIQUEID VALUE=\"U-OFF-1\"/><LATITUDE VALUE=\"0.00\"/><LONGITUDE VALUE=\"0.00\"/>"
            + "<CONTROL ID=\"1702\" VALUE=\"LKO107-0001\"/><CONTROL ID=\"1703\" VALUE=\"2\"/></DATA></FORM>";
    private Path state;

    @Before
    public void server() throws Exception {
        state = AppServer.startOn();
    }

    @Test
    public void offMenuActionsUploadDownloadAndRefreshTheSchedule() throws Exception {
        SurveyTypes menu = LoggedIn.toMenu("user1", "pass123");
        Menu options = new RoboMenu(menu);
        menu.onCreateOptionsMenu(options);
        // For this user the menu leaves out these four admin items and shows logout.
        for (int id : new int[]{R.id.action_download_survey_data_xml_files, R.id.action_download_surveyor_and_division_code,
                R.id.action_truncate_survey_schedule, R.id.action_upload_asyncdata}) {
            assertNull(options.findItem(id));
        }
        assertTrue(options.findItem(R.id.action_logout) != null);

        // a survey left unsynced in the user's Outbox blocks the schedule download
        XMLFileWriter.saveFile(menu, SURVEY, "user1", "33KV to 11KV", "U-OFF-1",
                SavedFileLocationStatus.SAVE_AND_EDIT_OFFLINE, SavedFileLocationStatus.SAVE_AND_EDIT_OFFLINE, false);
        // With a survey still in the offline outbox, the download refuses to start.
        run(new DownloadScheduleExecuter(menu), "user1");
        assertTrue(ShadowToast.showedToast("You have to sync your all data before downloading."));

        List<File> unsynced = XMLFileReader.getXMLFiles("user1", SavedFileLocationStatus.SAVE_AND_EDIT_OFFLINE);
        UploadUnsyncData upload = new UploadUnsyncData(menu, "user1");
        upload.execute(unsynced);
        AppServer.waitFor(() -> upload.getStatus() == AsyncTask.Status.FINISHED);
        // Counts only files the server accepted: one here, and the outbox is empty afterwards.
        assertEquals("Uploded Files : 1", ShadowToast.getTextOfLatestToast());
        assertTrue(XMLFileReader.getXMLFiles("user1", SavedFileLocationStatus.SAVE_AND_EDIT_OFFLINE).isEmpty());
        assertTrue(new String(Files.readAllBytes(state.resolve("state.json")), StandardCharsets.UTF_8).contains("U-OFF-1"));

        // a survey the server refuses (a form it does not know) stays in the Outbox and is not counted
        XMLFileWriter.saveFile(menu, SURVEY.replace("ID=\"17\"", "ID=\"99\""), "user1", "33KV to 11KV", "U-OFF-2",
                SavedFileLocationStatus.SAVE_AND_EDIT_OFFLINE, SavedFileLocationStatus.SAVE_AND_EDIT_OFFLINE, false);
        List<File> refused = XMLFileReader.getXMLFiles("user1", SavedFileLocationStatus.SAVE_AND_EDIT_OFFLINE);
        UploadUnsyncData retry = new UploadUnsyncData(menu, "user1");
        retry.execute(refused);
        AppServer.waitFor(() -> retry.getStatus() == AsyncTask.Status.FINISHED);
        // The refused file stays and is not counted; it is deleted so the later downloads do not
        // see an unsynced survey.
        assertEquals("Uploded Files : 0", ShadowToast.getTextOfLatestToast());
        assertTrue(refused.get(0).delete());

        // the saved survey comes back from the server as an editable file
        for (File f : XMLFileReader.getXMLFiles("user1", SavedFileLocationStatus.SAVE_AND_EDIT_ONLINE)) {
            assertTrue(f.delete());
        }
        run(new DownloadSurveyXmlFiles(menu), "user1");
        assertEquals("The total number of file downloaded are 1", ShadowToast.getTextOfLatestToast());
        List<File> sent = XMLFileReader.getXMLFiles("user1", SavedFileLocationStatus.SAVE_AND_EDIT_ONLINE);
        assertEquals(1, sent.size());
        assertTrue(XMLFileReader.xmlFromFile(sent.get(0)).contains("LKO107-0001"));

        // with nothing left to sync the schedule downloads into the pole table
        run(new DownloadScheduleExecuter(menu), "user1");
        // showedToast is used because the schedule download shows more than one toast.
        assertTrue(ShadowToast.showedToast("Your user and division code is LKO-107 and counter is :12 downloaded successfully"));
        assertTrue(ShadowToast.showedToast("The survey schedule has been successfully downloaded"));
        // One pending survey for form 17 now sits in the table for user1.
        assertEquals(1, new SqliteDB(menu).getPendingSurveyStatus("user1", "17"));
    }

    /**
     * Each task is executed once and then waited on until FINISHED; callers pass a new instance
     * every time.
     */
    private static void run(AsyncTask<String, ?, ?> task, String user) throws InterruptedException {
        task.execute(user);
        AppServer.waitFor(() -> task.getStatus() == AsyncTask.Status.FINISHED);
    }
}
