/*
 * Drives the list and grid controls of server-backed forms through Robolectric. Each test starts
 * AppServer, sometimes seeded with a given number of visits, and opens a form by title with
 * ControlsForm.open. It then clicks views found by numeric id or by tag. Results are read from the
 * view tree, from the intents the form starts, or from the state.json file under the path that
 * startOn returns. AppServer.waitFor covers work that finishes after a click, such as rows
 * arriving from the server.
 */
package com.fentalix.com.mobi.uicontrol;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fentalix.DvvnlVTS.R;
import com.fentalix.datadesignstudio.FullScreenImageActivity;
import com.fentalix.datadesignstudio.MainActivity;
import com.fentalix.java_beans.FormBean;
import com.fentalix.support.AppServer;
import com.fentalix.support.ControlsForm;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The grid and list controls of the "Visit report" (502) and "Materials" (503) forms. */
@RunWith(RobolectricTestRunner.class)
public class GridControlsTest {

    /**
     * With 120 seeded visits the grid splits into a first page of 100 rows and a last page of 20.
     * The test walks Next, Prev and Next, then reloads through view 5110 to check that the reload
     * goes back to the first page and does not keep the last one.
     */
    @Test
    public void aGridOfMoreThan100RowsIsPaged() throws Exception {
        AppServer.startOn(ControlsForm.visits(120));
        MainActivity form = ControlsForm.open("Visit report");
        form.findViewById(5110).performClick();
        ViewGroup grid = form.findViewById(5102);
        ViewGroup rows = grid.findViewById(R.id.linear_layout_in_HScroll_View);
        // The rows container fills only after the server answers, so the count is read once it is
        // non-zero.
        AppServer.waitFor(() -> rows.getChildCount() > 0);
        assertEquals(100, rows.getChildCount());
        Button next = grid.findViewById(R.id.btnNext);
        Button prev = grid.findViewById(R.id.btnPrev);
        assertEquals(View.VISIBLE, next.getVisibility());
        next.performClick();
        // Prev becoming visible shows that the second page has been drawn; 120 - 100 = 20 rows
        // remain on it, and Next hides because no page follows.
        AppServer.waitFor(() -> prev.getVisibility() == View.VISIBLE);
        assertEquals(20, rows.getChildCount());
        assertEquals(View.GONE, next.getVisibility());
        prev.performClick();
        AppServer.waitFor(() -> next.getVisibility() == View.VISIBLE);
        assertEquals(100, rows.getChildCount());
        next.performClick();
        AppServer.waitFor(() -> rows.getChildCount() == 20);
        form.findViewById(5110).performClick(); // shown again from the last page: back on the first, with no Prev
        AppServer.waitFor(() -> rows.getChildCount() == 100);
        assertEquals(View.GONE, prev.getVisibility());
    }

    /**
     * Each Add click copies the two entry fields into a new grid row, so two clicks give rows 0
     * and 1 in the order they were entered.
     */
    @Test
    public void theAddButtonPutsTheFieldsIntoANewGridTextRow() throws Exception {
        AppServer.startOn();
        MainActivity form = ControlsForm.open("Materials");
        ((EditText) form.findViewById(5209)).setText("Meter");
        ((EditText) form.findViewById(5210)).setText("2");
        form.findViewById(5202).performClick();
        ((EditText) form.findViewById(5209)).setText("Cable");
        ((EditText) form.findViewById(5210)).setText("5");
        form.findViewById(5202).performClick();
        // Cell tags join the grid id 5201, the column number, "grid" and the zero-based row index,
        // so "52012grid1" is the second column of the second row.
        View grid = form.getWindow().getDecorView().findViewWithTag("layout5201");
        assertEquals("Meter", ((EditText) grid.findViewWithTag("52011grid0")).getText().toString());
        assertEquals("2", ((EditText) grid.findViewWithTag("52012grid0")).getText().toString());
        assertEquals("Cable", ((EditText) grid.findViewWithTag("52011grid1")).getText().toString());
        assertEquals("5", ((EditText) grid.findViewWithTag("52012grid1")).getText().toString());
    }

    @Test
    public void theCrossTabGridShowsTheServersCellsTotalsAColumnAndSavesItsRows() throws Exception {
        Path state = AppServer.startOn();
        MainActivity form = ControlsForm.open("Materials");
        View grid = form.getWindow().getDecorView().findViewWithTag("layout5203");
        // The cross-tab cells are built after the server answers, so the first editable cell is
        // awaited before the other cells are looked up by tag.
        EditText meter = AppServer.waitFor(() -> grid.findViewWithTag("52031#2#1"));
        // Row captions sit in the left fixed pane and column captions sit in the scrolling pane.
        assertNotNull(ControlsForm.find(grid.findViewById(R.id.linear_layout_in_HScroll_View_Left), TextView.class, "Meter"));
        assertNotNull(ControlsForm.find(grid.findViewById(R.id.linear_layout_in_HScroll_View), TextView.class, "Opening"));
        EditText cable = grid.findViewWithTag("52031#3#1");
        EditText meterClosing = grid.findViewWithTag("52032#2#2");
        // Each value is typed after its cell takes focus, and focus moves back to the first cell
        // at the end, so the last edited cell has lost focus before the total is read.
        meter.requestFocus();
        meter.setText("10");
        cable.requestFocus();
        cable.setText("5");
        meterClosing.requestFocus();
        meterClosing.setText("4");
        meter.requestFocus();
        // The total cell sums the first column over the two item rows: 10 + 5 = 15, shown as
        // "15.0". The 4 typed into the second column is not part of it.
        assertEquals("15.0", ((TextView) grid.findViewWithTag("52031#4#1")).getText().toString());

        form.findViewById(5208).performClick();
        // Submitting raises two confirmation dialogs in turn. The main looper is idled before each
        // one so it is showing, and its positive button is clicked to go on.
        for (String dialog : new String[]{"Verification Dialog", "Data Review"}) {
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(dialog, shadowOf(shown).getTitle().toString());
            shown.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        // Polls the saved server state for the first submission's rows of grid 5203. It yields
        // null while the file cannot be read or holds no submission yet.
        String rows = AppServer.waitFor(() -> {
            try {
                JsonArray subs = JsonParser.parseString(new String(Files.readAllBytes(state.resolve("state.json")), StandardCharsets.UTF_8))
                        .getAsJsonObject().getAsJsonArray("submissions");
                return subs == null || subs.size() == 0 ? null : subs.get(0).getAsJsonObject().getAsJsonObject("GRIDS").get("5203").toString();
            } catch (IOException e) {
                return null;
            }
        });
        // Each item row is saved with its ITEM and STORE keys and one value per column id. The
        // cable's untouched second-column cell is saved as "0".
        assertEquals("[{\"ITEM\":\"I1\",\"STORE\":\"Main store\",\"52031\":\"10\",\"52032\":\"4\"},"
                + "{\"ITEM\":\"I2\",\"STORE\":\"Main store\",\"52031\":\"5\",\"52032\":\"0\"}]", rows);
    }

    @Test
    public void theCallButtonDialsItsNumberOnlyWithThePermission() throws Exception {
        AppServer.startOn();
        MainActivity form = ControlsForm.open("Materials");
        // Draining here means the lookups below see only what the call button starts.
        while (shadowOf(form).getNextStartedActivity() != null) {
            // the permission request of the form's start
        }
        form.findViewById(5206).performClick();
        // Without CALL_PHONE the click starts nothing. After the grant, the same click starts an
        // ACTION_CALL intent with the control's number.
        assertNull(shadowOf(form).getNextStartedActivity());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        form.findViewById(5206).performClick();
        Intent call = shadowOf(form).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:05222000000"), call.getData());
    }

    @Test
    public void theMenuIconOpensItsForm() throws Exception {
        AppServer.startOn();
        MainActivity form = ControlsForm.open("Materials");
        while (shadowOf(form).getNextStartedActivity() != null) {
            // the permission request of the form's start
        }
        // The menu icon starts the form whose bean, passed in the SELECTED_FROM extra, has id 501,
        // and it finishes the current form.
        form.getWindow().getDecorView().findViewWithTag("layout5204").findViewById(R.id.menu_icon_imageView1).performClick();
        Intent next = shadowOf(form).getNextStartedActivity();
        assertEquals(501, ((FormBean) next.getSerializableExtra("SELECTED_FROM")).getFormId());
        assertTrue(form.isFinishing());
    }

    @Test
    public void theHyperlinkOpensItsAddress() throws Exception {
        AppServer.startOn();
        MainActivity form = ControlsForm.open("Site visit");
        form.getWindow().getDecorView().findViewWithTag("lbl_5019").performClick();
        Intent view = shadowOf(form).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The address is the running server's base joined with /files/guide.pdf.
        assertEquals(Uri.parse(AppServer.get().base() + "/files/guide.pdf"), view.getData());
    }

    @Test
    public void aGalleryPhotoOpensFullScreen() throws Exception {
        AppServer.startOn();
        MainActivity form = ControlsForm.open("Visit report");
        ListView gallery = form.findViewById(5106);
        // Child 1 is the second photo in the list, so the full-screen activity receives the URL of
        // site2.png in its urlImage extra.
        gallery.getChildAt(1).findViewById(R.id.pic).performClick();
        Intent full = shadowOf(form).getNextStartedActivity();
        assertEquals(FullScreenImageActivity.class.getName(), full.getComponent().getClassName());
        assertEquals(AppServer.get().base() + "/files?name=site2.png", full.getStringExtra("urlImage"));
    }
}
