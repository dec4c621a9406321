/*
 * Covers the list of saved submissions that a survey form opens from its offline-data menu. Before
 * each test a site-visit form is saved to the outbox, and a copy of that file is placed in the
 * sent folder, so the list has one offline row and one sent row. The tests click rows to open
 * details, delete and edit checked rows, and check toasts for a missing file and for a multiple
 * edit. started() waits for each activity the app starts, and text() flattens the view tree into
 * strings for comparison.
 */
package com.fentalix.menu;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fentalix.DvvnlVTS.R;
import com.fentalix.datadesignstudio.MainActivity;
import com.fentalix.files.offline.ShowOfflineFileDetails;
import com.fentalix.files.structure.DirectoryStructure;
import com.fentalix.support.AppServer;
import com.fentalix.support.OutboxSaved;
import com.fentalix.support.RegistrationFlow;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PendingFileListTest {

    /**
     * Saved site-visit form; its menu opens the list.
     */
    private MainActivity form;
    private File saved;
    private File sent;

    @Before
    public void saveOneOffline() throws Exception {
        AppServer.start();
        form = OutboxSaved.siteVisit("Ravi", false);
        // Takes the single file the save just put in the outbox.
        saved = OutboxSaved.outbox().listFiles()[0];
        // a submission the server has taken is kept under sent
        sent = new File(DirectoryStructure.getSentFolder("Survey", DirectoryStructure.PROJECT_DIRECTORIES.sent), "188_501_5021_010126090000.xml");
        // The copy has the same content, so the sent row and the offline row differ only by
        // location.
        Files.copy(saved.toPath(), sent.toPath());
    }

    @Test
    public void listsOpensDeletesAndEditsSavedSubmissions() throws Exception {
        // Row titles swap the form number for its name and drop the extension: for example
        // "188_501_5021_010126090000.xml" becomes "188_SiteVisit_5021_010126090000".
        String name = saved.getName().replace("501", "SiteVisit").replace(".xml", "");
        // a submission of another form (375) is not listed here
        Files.copy(saved.toPath(), new File(OutboxSaved.outbox(), "188_375_3751_010126090000.xml").toPath());
        ListView rows = openList().findViewById(R.id.listView1);
        // Two rows: the outbox file and the sent copy; the file of form 375 is left out.
        assertEquals(2, rows.getCount());
        assertEquals(name + "_Offline|", text(rows.getChildAt(0)));
        assertEquals("188_SiteVisit_5021_010126090000_SENT|", text(rows.getChildAt(1)));

        PendingFileList list = (PendingFileList) rows.getContext();
        shadowOf(rows).performItemClick(0);
        ShowOfflineFileDetails details = Robolectric.buildActivity(ShowOfflineFileDetails.class,
                started(ShowOfflineFileDetails.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        String page = text(details.findViewById(R.id.container));
        // Details show label and value pairs, which text() joins with "|".
        assertTrue(page, page.contains("Name|Ravi|") && page.contains("State|1|"));

        // Opens the list again, since the item click moved on to the details screen.
        list = openList();
        rows = list.findViewById(R.id.listView1);
        rows.setItemChecked(1, true);
        list.findViewById(R.id.action_menu_delete).performClick();
        // Deleting the checked sent row removes only that file and leaves the outbox file in
        // place.
        assertFalse(sent.exists());
        assertTrue(saved.exists());
        assertEquals(1, rows.getCount());

        rows.setItemChecked(0, true);
        list.findViewById(R.id.action_menu_edit).performClick();
        // Edit reopens the form filled from the saved file, and control 5002 holds the name.
        MainActivity again = Robolectric.buildActivity(MainActivity.class, started(MainActivity.class)).setup().get();
        assertEquals("Ravi", ((EditText) again.findViewById(5002)).getText().toString());
    }

    @Test
    public void aRowWhoseFileIsGoneIsReportedAndEditTakesOneFile() throws Exception {
        ListView rows = openList().findViewById(R.id.listView1);
        PendingFileList list = (PendingFileList) rows.getContext();
        // The file is deleted after the list is built, so the row still exists but its file does
        // not.
        assertTrue(saved.delete());
        shadowOf(rows).performItemClick(0);
        assertEquals("File Details Are not availabe, Either File Uploded or removed", ShadowToast.getTextOfLatestToast());

        rows.setItemChecked(0, true);
        rows.setItemChecked(1, true);
        list.findViewById(R.id.action_menu_edit).performClick();
        // With two rows checked, edit is refused.
        assertEquals("You can not edit more then one file on the same time", ShadowToast.getTextOfLatestToast());
    }

    private PendingFileList openList() throws InterruptedException {
        // Clicking the form's menu item starts the list activity, which started() then waits for.
        shadowOf(form).clickMenuItem(R.id.offline_data);
        return Robolectric.buildActivity(PendingFileList.class, started(PendingFileList.class)).setup().get();
    }

    /** The next activity of this type that the app starts (waiting for background work). */
    private static Intent started(Class<?> type) {
        // Uses the application context to see activities started from any screen.
        return RegistrationFlow.started(RuntimeEnvironment.getApplication(), type);
    }

    /** The texts under a view, each followed by "|". */
    private static String text(View view) {
        // Depth-first: a TextView adds its own text, then any children are added in order; other
        // views add nothing themselves.
        String all = view instanceof TextView ? ((TextView) view).getText() + "|" : "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all += text(((ViewGroup) view).getChildAt(i));
        }
        return all;
    }
}
