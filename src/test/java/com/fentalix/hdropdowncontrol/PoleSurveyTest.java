/*
 * Exercises the pole survey forms against a fresh local server for each test. A test logs in, runs
 * the schedule download as the menu does, and opens forms by clicking menu captions. It then reads
 * the parent-pole spinner and the generated pole id. Saving a form writes to the server's
 * state.json, and saved() polls that file. A later download then returns the saved pole, so the
 * next generated id moves on. Numeric view ids are the form's control ids.
 */
package com.fentalix.hdropdowncontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.fentalix.datadesignstudio.MainActivity;
import com.fentalix.datadesignstudio.SurveyTypes;
import com.fentalix.menu.DownloadScheduleExecuter;
import com.fentalix.support.AppServer;
import com.fentalix.support.LoggedIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;

/** The pole survey's parent-pole list, filled by the schedule download, and its pole-id box. */
@RunWith(RobolectricTestRunner.class)
public class PoleSurveyTest {

    /**
     * Folder of the server started in server(); saved() reads state.json from it.
     */
    private Path state;

    @Before
    public void server() throws Exception {
        state = AppServer.startOn();
    }

    @Test
    public void scheduleFillsParentPolesAndEditBoxMakesNextId() throws Exception {
        SurveyTypes menu = LoggedIn.toMenu("user1", "pass123");
        download(menu);

        // With one parent pole downloaded, the spinner holds only "LKO107", and the first id below
        // it is "LKO107-0001".
        MainActivity form = open(menu, "33KV to 11KV");
        Spinner parents = form.findViewById(1701);
        assertEquals("LKO107", parents.getItemAtPosition(0));
        assertEquals(1, parents.getCount());
        EditText poleId = form.findViewById(1702);
        assertEquals("LKO107-0001", poleId.getText().toString());
        // The id box stays read-only until the editable checkbox is ticked.
        assertFalse(poleId.isEnabled());

        CheckBox edit = form.getWindow().getDecorView().findViewWithTag("editable_checkbox");
        edit.performClick();
        assertTrue(poleId.isEnabled());
        // Confirming the edit dialog appends a suffix, turning "LKO107-0001" into
        // "LKO107-0001-E1".
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("LKO107-0001-E1", poleId.getText().toString());

        ((EditText) form.findViewById(1703)).setText("7");
        form.findViewById(1704).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A count of 7 is refused with a toast and nothing is saved, which the check below
        // confirms.
        assertEquals("The number of outgoing should be 0 to 4 ", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(1703)).setText("3"); // up to 6 outgoing lines save
        form.findViewById(1704).performClick();
        String saved = saved("LKO107-0001-E1");
        // The saved record must hold the accepted 3 and not the refused 7.
        assertTrue(saved.contains("\"1703\": \"3\"") && !saved.contains("\"1703\": \"7\""));

        // the schedule downloaded again holds the saved pole, so the next id moves on
        download(menu);
        // Counts within the parent: the saved pole is the first, so the next id is 0002.
        assertEquals("LKO107-0002", ((EditText) open(menu, "33KV to 11KV").findViewById(1702)).getText().toString());

        // an LT line under the saved pole, then the next one counts it
        EditText child = ltLineUnder(menu, "LKO107-0001-E1");
        // LT lines get their own "D" counter under the parent code: D001, then D002 once D001 is
        // saved and downloaded again.
        assertEquals("LKO107-D001", child.getText().toString());
        child.getRootView().findViewById(1904).performClick();
        saved("LKO107-D001");
        download(menu);
        assertEquals("LKO107-D002", ltLineUnder(menu, "LKO107-0001-E1").getText().toString());
    }

    /** Opens "LT line", picks the parent pole and returns the pole-id box. */
    private static EditText ltLineUnder(SurveyTypes menu, String pole) {
        MainActivity form = open(menu, "LT line");
        Spinner parents = form.findViewById(1901);
        // If no item matches, the spinner keeps its default selection.
        for (int i = 0; i < parents.getCount(); i++) {
            if (pole.equals(parents.getItemAtPosition(i))) {
                parents.setSelection(i);
            }
        }
        // Lets the selection listener run, which fills the pole-id box from the chosen parent.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) form.findViewById(1903)).setText("1");
        return form.findViewById(1902);
    }

    /** Waits for the server to hold a saved pole id and returns its state. */
    private String saved(String poleId) {
        // Gives the whole file once it contains the id; a missing or unreadable file and a file
        // without the id both give null, meaning not saved yet.
        return AppServer.waitFor(() -> {
            try {
                String json = new String(Files.readAllBytes(state.resolve("state.json")), StandardCharsets.UTF_8);
                return json.contains(poleId) ? json : null;
            } catch (IOException e) {
                return null;
            }
        });
    }

    /** The menu's schedule download, as its item runs it. */
    private static void download(SurveyTypes menu) {
        // An AsyncTask can execute only once, so each download needs a new instance.
        DownloadScheduleExecuter download = new DownloadScheduleExecuter(menu);
        download.execute("user1");
        AppServer.waitFor(() -> download.getStatus() == AsyncTask.Status.FINISHED);
        // Runs the posted main-thread work, such as toasts and form updates, after the background
        // part finishes.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void formOpensBeforeAnyScheduleIsDownloaded() {
        MainActivity form = open(LoggedIn.toMenu("user1", "pass123"), "33KV to 11KV");
        assertFalse(form.isFinishing());
        // With no schedule, the form still opens, and the id box shows the two placeholder texts
        // joined with no separator.
        assertEquals("SCHEDULE NOT AVAILABLEINVALID-EX", ((EditText) form.findViewById(1702)).getText().toString());
    }

    private static MainActivity open(SurveyTypes menu, String caption) {
        ArrayList<View> found = new ArrayList<>();
        // Finds views whose text contains the caption, ignoring case, and clicks the first one.
        menu.getWindow().getDecorView().findViewsWithText(found, caption, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        // Takes the intent the menu started and builds the form from it.
        Intent next = shadowOf(menu).getNextStartedActivity();
        MainActivity form = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return form;
    }
}
