/*
 * Robolectric tests that open the dynamic forms from the menu after a login as user1 and drive
 * them by control id. They type text, pick spinner rows, click radios and checkboxes, attach a
 * file and save. Each setUp starts the server with its state kept in stateDir, and state reads
 * back what the server stored, so the tests check both the screen and what reached the server.
 * Work done in the background is awaited with waitFor. Work posted to the main thread runs only
 * when idle drains the main looper, so most actions are followed by one or the other. Several
 * dialogs can be shown at once, so titled finds a dialog by its title.
 */
package com.fentalix.datadesignstudio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.fentalix.DvvnlVTS.R;
import com.fentalix.database.AESHelper;
import com.fentalix.files.structure.DirectoryStructure;
import com.fentalix.java_beans.FormBean;
import com.fentalix.support.AppServer;
import com.fentalix.support.ControlsForm;
import com.fentalix.support.LoggedIn;
import server.SoapServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import static com.fentalix.support.AppServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The dynamic form: form 501 "Site visit" (two panels, cascading dropdowns, radio show/hide, a formula,
 * a save button that prints and opens form 503 for large orders) and form 503 "Materials" (asks for verification,
 * an offline dropdown), opened from the form menu after logging in as user1, against the server replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Directory of the server's state.json, assigned afresh by each setUp.
     */
    private Path stateDir;

    @Before
    public void setUp() throws Exception {
        stateDir = AppServer.startOn();
        // Reports external storage as mounted, so attach can write its file there.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** Fill in, compute, attach and save online; the server stores the survey and the file, a second tap is refused. */
    @Test
    public void fillAndSaveOnline() throws Exception {
        MainActivity form = open("Site visit");
        fillFirstPanel(form);
        // Searches checkbox group 5007 for the box labelled Gloves. Only that box gets ticked.
        ControlsForm.find(form.findViewById(5007), CheckBox.class, "Gloves").performClick();
        form.findViewById(R.id.next).performClick();
        ((EditText) form.findViewById(5012)).setText("12");
        EditText rate = form.findViewById(5013);
        // Focus moves into the rate field and then back to the quantity, and the looper is
        // drained, so the formula runs: 12 × 2.5 gives "30.0" in control 5014.
        rate.requestFocus();
        rate.setText("2.5");
        form.findViewById(5012).requestFocus();
        idle();
        assertEquals("30.0", ((TextView) form.findViewById(5014)).getText().toString());
        File doc = attach(form, "permit.txt");

        Button save = form.findViewById(5021);
        // The second tap must be refused. The first produces the Save Data dialog, and the second
        // produces a VALIDATION ERROR dialog saying the entry already exists.
        save.performClick();
        save.performClick();
        // Waits for the later of the two dialogs, so Save Data is already shown by then.
        waitFor(() -> titled("VALIDATION ERROR") != null);
        AlertDialog saved = titled("Save Data");
        assertTrue(shadowOf(saved).getMessage().toString().startsWith("RESULT: 1"));
        assertEquals("Close", saved.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        assertEquals("Print", saved.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertTrue(shadowOf(titled("VALIDATION ERROR")).getMessage().toString().contains("Already exists"));

        // Waits until the uploaded file is recorded, then expects exactly one stored submission.
        waitFor(() -> state().getAsJsonArray("files").size() > 0);
        JsonArray subs = state().getAsJsonArray("submissions");
        assertEquals(1, subs.size());
        JsonObject values = subs.get(0).getAsJsonObject().getAsJsonObject("VALUES");
        assertEquals("Asha Verma", values.get("5002").getAsString());
        assertEquals("1", values.get("5004").getAsString());
        assertEquals("11", values.get("5005").getAsString());
        assertEquals("Repair", values.get("5006").getAsString());
        assertEquals("Gloves", values.get("5007").getAsString()); // only the ticked box
        assertEquals("30.0", values.get("5014").getAsString());
        assertEquals(doc.getName(), values.get("5016").getAsString());
        JsonObject file = state().getAsJsonArray("files").get(0).getAsJsonObject();
        assertEquals("5016", file.get("CONTROL_ID").getAsString());
        // The file is linked to its survey by an equal UNIQUEID.
        assertEquals(subs.get(0).getAsJsonObject().get("UNIQUEID").getAsString(), file.get("UNIQUEID").getAsString());

        // the save button's event (quantity over 10) opens form 503 with the amount as its visit amount
        Intent next;
        // Several intents may have been started; the loop discards them until it reaches the one
        // carrying SELECTED_FROM.
        do {
            next = shadowOf(form).getNextStartedActivity();
        } while (!next.hasExtra("SELECTED_FROM"));
        assertEquals(503, ((FormBean) next.getSerializableExtra("SELECTED_FROM")).getFormId());
        // The parameter is written as control id, colon, value: control 5212 of form 503 receives
        // the computed 30.0.
        assertEquals("5212:30.0", next.getStringExtra("PARAMETERS_FOR_FORM"));
        // The first form finishes once it has opened form 503.
        assertTrue(form.isFinishing());
        MainActivity materials = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals("30.0", ((TextView) materials.findViewById(5212)).getText().toString());

        // form 503, with its cross-tab grid, saves too
        materials.findViewById(5208).performClick();
        idle();
        titled("Verification Dialog").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        titled("Data Review").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The second stored submission is the one from form 503.
        waitFor(() -> state().getAsJsonArray("submissions").size() == 2);
        assertEquals("503", state().getAsJsonArray("submissions").get(1).getAsJsonObject().get("FORM_ID").getAsString());
    }

    /** A form served as asking for verification (ISVERIFIED 3): verify, review, save, then a new entry. */
    @Test
    public void verifiedFormIsReviewedThenStartsANewEntry() throws Exception {
        // Copies the default seed data into a new directory with no overrides, so the edit below
        // leaves the default data untouched.
        Path data = SoapServer.dataWith(SoapServer.defaultDataDir(), java.util.Collections.emptyMap());
        Path forms = data.resolve("forms.json");
        // replaceFirst changes only the first form served with ISVERIFIED "N"; the test expects
        // that form to be Site visit.
        Files.write(forms, new String(Files.readAllBytes(forms), StandardCharsets.UTF_8)
                .replaceFirst("\"ISVERIFIED\": \"N\"", "\"ISVERIFIED\": \"3\"").getBytes(StandardCharsets.UTF_8));
        // setUp runs again while soap.data points at the edited copy, restarting the server on it.
        // The property is cleared at once so it does not reach later tests.
        System.setProperty("soap.data", data.toString());
        setUp();
        System.clearProperty("soap.data");
        MainActivity form = open("Site visit");
        fillFirstPanel(form);
        ControlsForm.find(form.findViewById(5007), CheckBox.class, "Helmet").performClick();
        form.findViewById(R.id.next).performClick();
        ((EditText) form.findViewById(5012)).setText("4");
        form.findViewById(5021).performClick();
        idle();
        AlertDialog verify = titled("Verification Dialog");
        assertEquals("Do you want to save this data.", shadowOf(verify).getMessage().toString());
        verify.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        String review = shadowOf(titled("Data Review")).getMessage().toString();
        // The review lists only the controls of the panel on screen, here the second panel with
        // its quantity of 4.
        assertTrue(review, review.startsWith("Location : Not Required\nQuantity :-  4\n")); // the panel shown
        // Nothing reaches the server until the review is accepted.
        assertEquals(0, state().getAsJsonArray("submissions").size());
        titled("Data Review").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> titled("Save Data") != null);
        JsonObject values = state().getAsJsonArray("submissions").get(0).getAsJsonObject().getAsJsonObject("VALUES");
        assertEquals("Asha Verma", values.get("5002").getAsString());
        assertEquals("Helmet", values.get("5007").getAsString()); // no comma after the only ticked box

        // After a verified save, the Save Data dialog's negative button reads New Entry instead of
        // Close.
        Button newEntry = titled("Save Data").getButton(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("New Entry", newEntry.getText().toString());
        newEntry.performClick();
        idle();
        // New Entry keeps the form open, empties the name, and leaves the state spinner holding
        // three rows again.
        assertFalse(form.isFinishing());
        assertEquals("", ((EditText) form.findViewById(5002)).getText().toString());
        assertEquals(3, ((Spinner) form.findViewById(5004)).getCount());
    }

    /** With no network the survey goes encrypted into the outbox with its attachments' mapping. */
    @Test
    public void withoutNetworkSavesToOutbox() throws Exception {
        MainActivity form = open("Site visit");
        fillFirstPanel(form);
        form.findViewById(R.id.next).performClick();
        File doc = attach(form, "meter.txt");
        // Clearing the active network info makes the save take the offline path.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);

        form.findViewById(5021).performClick();
        waitFor(() -> titled("Save Data") != null);
        assertEquals(form.getString(R.string.alert_dialog_msg_save_data_offline), shadowOf(titled("Save Data")).getMessage().toString());
        // Nothing is sent to the server.
        assertEquals(0, state().getAsJsonArray("submissions").size());

        File[] outbox = new File(DirectoryStructure.ROOT_DIR_LOCATION, "Survey/outbox").listFiles();
        assertEquals(1, outbox.length);
        // The outbox file name starts with the ids 188, 501 and 5021 used elsewhere for the
        // project, the form and its save control.
        assertTrue(outbox[0].getName().startsWith("188_501_5021_"));
        String stored = new String(Files.readAllBytes(outbox[0].toPath()), StandardCharsets.UTF_8);
        // The stored text is encrypted, so the typed name must not appear in it.
        assertFalse(stored.contains("Asha"));
        // Decrypting it gives the survey XML, with one CONTROL element per value.
        String xml = AESHelper.decrypt("YOUR_AES_KEY_16B", stored);
        assertTrue(xml, xml.contains("<CONTROL ID=\"5002\" VALUE=\"Asha Verma\"/>"));
        // The regular expression pulls out the UNIQUEID value, and (?s) lets .* cross line breaks.
        // The attachments' mapping file is named after that id.
        String uid = xml.replaceAll("(?s).*<UNIQUEID VALUE=\"([^\"]+)\".*", "$1");
        File mapping = new File(DirectoryStructure.ROOT_DIR_LOCATION, "Survey/uploads/" + uid + ".json");
        assertTrue(new String(Files.readAllBytes(mapping.toPath()), StandardCharsets.UTF_8).contains(doc.getName()));
    }

    /** Page load, dropdown change, radio click, check change and text change run their actions. */
    @Test
    public void eventsFillShowAndHide() throws Exception {
        MainActivity form = open("Site visit");
        // page load: GETDATA for the state list and the notice of the user's role (3)
        Spinner state = form.findViewById(5004);
        // The state list arrives from the server in the background, so the test waits for its
        // three rows.
        waitFor(() -> state.getCount() == 3);
        assertEquals("Wear the safety kit on site", ((TextView) form.findViewById(5010)).getText().toString());
        // dropdown change: the districts the server filters by the state sent
        Spinner district = form.findViewById(5005);
        // Selecting row 2 sends that state to the server, which answers with its two districts.
        state.setSelection(2);
        waitFor(() -> district.getCount() == 2);
        assertEquals("Patna", district.getSelectedItem().toString()); // a single row is chosen at once
        // radio click: Repair shows the notes, New hides them
        View notes = form.findViewById(R.id.container).findViewWithTag("layout5003");
        radio(form, "New");
        assertEquals(View.GONE, notes.getVisibility());
        radio(form, "Repair");
                assertEquals(View.VISIBLE, notes.getVisibility());
        // check change: ticking the safety kit hides the notice
        ((CheckBox) form.findViewById(R.id.container).findViewWithTag(5007)).performClick();
        idle();
        assertEquals(View.GONE, form.findViewById(R.id.container).findViewWithTag("layout5010").getVisibility());

        // page load GETOFFLINEDATA (form 503): the rows of the offline table synced at login, by name
        MainActivity materials = open("Materials");
        Spinner items = materials.findViewById(5211);
        // Waits until more than row 0 is present. The first synced row is at position 1 and the
        // last at the end of the list.
        waitFor(() -> items.getCount() > 1);
        assertEquals("Cross arm", items.getItemAtPosition(1).toString());
        assertEquals("Stay wire", items.getItemAtPosition(items.getCount() - 1).toString());
    }

    /** Next validates the panel shown (the code's own messages) and moves on; Prev goes back. */
    @Test
    public void nextValidatesThePanelAndPrevGoesBack() throws Exception {
        MainActivity form = open("Site visit");
        View quantity = form.findViewById(R.id.container).findViewWithTag("layout5012");
        // Only the first panel is visible at the start, and Prev is disabled on it.
        assertEquals(View.GONE, quantity.getVisibility());
        assertFalse(form.findViewById(R.id.prev).isEnabled());

        // Next with an empty name sets that field's error and stays on the panel.
        form.findViewById(R.id.next).performClick();
        EditText name = form.findViewById(5002);
        assertEquals("Name is Mandatory", name.getError().toString());
        assertEquals(View.GONE, quantity.getVisibility());
        // a text against the control's expression is refused when the focus leaves, with its message
        name.requestFocus();
        name.setText("Asha 1");
        form.findViewById(5003).requestFocus();
        idle();
        AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Letters only", shadowOf(refused).getMessage().toString());
        refused.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        name.setText("Asha Verma");
        form.findViewById(R.id.next).performClick();
        // An unselected dropdown is reported by a toast, not by a field error.
        assertEquals("Please select State", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, quantity.getVisibility());

        Spinner state = form.findViewById(5004);
        waitFor(() -> state.getCount() == 3);
        state.setSelection(1);
        // Lets the selection listener run before Next is tapped.
        idle();
        form.findViewById(R.id.next).performClick();
        assertEquals(View.VISIBLE, quantity.getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.container).findViewWithTag("layout5002").getVisibility());
        // On the last panel Next is disabled.
        assertFalse(form.findViewById(R.id.next).isEnabled());

        form.findViewById(R.id.prev).performClick();
        assertEquals(View.GONE, quantity.getVisibility());
        assertEquals(View.VISIBLE, form.findViewById(R.id.container).findViewWithTag("layout5002").getVisibility());
        // Moving between panels sends nothing to the server.
        assertEquals(0, state().getAsJsonArray("submissions").size());
    }

    // ---- helpers

    private static MainActivity open(String caption) throws InterruptedException {
        // Every call logs in afresh and taps the menu button with the caption. The intent it
        // started is built into a MainActivity with full setup, and the looper is drained so
        // posted work is done before returning.
        SurveyTypes menu = LoggedIn.toMenu("user1", "pass123");
        // Searches the menu's view tree for a Button with that caption. A null result fails the
        // assertion with the caption as its message.
        View button = ControlsForm.find(menu.getWindow().getDecorView(), Button.class, caption);
        assertNotNull(caption, button);
        button.performClick();
        Intent next = shadowOf(menu).getNextStartedActivity();
        MainActivity form = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        idle();
        return form;
    }

    /** Name, Uttar Pradesh / Lucknow and a repair visit. */
    private static void fillFirstPanel(MainActivity form) throws InterruptedException {
        ((EditText) form.findViewById(5002)).setText("Asha Verma");
        // The districts depend on the chosen state, so their three rows are awaited only after the
        // state is set.
        Spinner state = form.findViewById(5004);
        waitFor(() -> state.getCount() == 3);
        state.setSelection(1);
        Spinner district = form.findViewById(5005);
        waitFor(() -> district.getCount() == 3);
        district.setSelection(1);
        idle();
        radio(form, "Repair");
    }

    /**
     * Clicks each child of group 5006 whose text equals text; every child is cast to RadioButton.
     * It then drains the looper so the click's events run.
     */
    private static void radio(MainActivity form, String text) {
        ViewGroup group = form.findViewById(5006);
        for (int i = 0; i < group.getChildCount(); i++) {
            if (text.contentEquals(((RadioButton) group.getChildAt(i)).getText())) {
                group.getChildAt(i).performClick();
            }
        }
        idle();
    }

    /** Taps the Document control and answers its picker with a new file on external storage. */
    private static File attach(MainActivity form, String name) throws Exception {
        // Writes a small file at the root of external storage to serve as the picked document.
        File file = new File(Environment.getExternalStorageDirectory(), name);
        Files.write(file.toPath(), "site document".getBytes(StandardCharsets.UTF_8));
        form.findViewById(5016).performClick();
        Intent pick;
        // Skips other intents started for a result until the ACTION_GET_CONTENT picker.
        do {
            pick = shadowOf(form).getNextStartedActivityForResult().intent;
        } while (!Intent.ACTION_GET_CONTENT.equals(pick.getAction()));
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Answers the picker with a file URI to the new file, delivered as a successful result.
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        idle();
        return file;
    }

    /** What the server has stored (its state file). */
    private JsonObject state() {
        // There may be no state.json before the server stores anything, so empty submissions and
        // files arrays are returned then.
        Path p = stateDir.resolve("state.json");
        try {
            return JsonParser.parseString(Files.exists(p) ? new String(Files.readAllBytes(p), StandardCharsets.UTF_8)
                    : "{\"submissions\":[],\"files\":[]}").getAsJsonObject();
        } catch (java.io.IOException e) {
            // Rethrown as unchecked, so callers, including the waitFor conditions, need not
            // declare it.
            throw new java.io.UncheckedIOException(e);
        }
    }

    /**
     * Returns the first shown AlertDialog whose title equals the given text, or null.
     * String.valueOf turns a missing title into "null", which does not match.
     */
    private static AlertDialog titled(String title) {
        for (android.app.Dialog d : ShadowAlertDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && title.contentEquals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    private static void idle() {
        // Runs everything posted to the main looper, such as listener callbacks and results
        // delivered to the UI thread.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
