/*
 * Covers two input controls of the "Site visit" form. A barcode button asks an external scanner
 * app for a code with startActivityForResult, and falls back to a dialog offering a store search
 * when no app handles that request. An RFID button reads tags from the RFIDWithUHF reader. In both
 * cases the value lands in the EditText stored under the button's SECONDARY_VIEW tag.
 */
package com.fentalix.com.mobi.uicontrol;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.Button;
import android.widget.EditText;

import com.fentalix.DvvnlVTS.R;
import com.fentalix.datadesignstudio.MainActivity;
import com.fentalix.support.AppServer;
import com.fentalix.support.ControlsForm;
import com.rscja.deviceapi.RFIDWithUHF;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/** The BARCODE control (scanner app) and the RFID control (UHF reader) of the "Site visit" form. */
@RunWith(RobolectricTestRunner.class)
public class ScanControlsTest {
    private MainActivity form;

    @Before
    public void openSiteVisit() throws Exception {
        AppServer.startOn();
        form = ControlsForm.open("Site visit");
    }

    /**
     * TAGS_IN_FIELD is static, so without this a tag added by one test would stay in the field for
     * later tests in the same JVM.
     */
    @After
    public void emptyField() {
        RFIDWithUHF.TAGS_IN_FIELD.clear();
    }

    @Test
    public void theScannerAppsCodeFillsTheField() {
        Button scan = form.findViewById(5017);
        scan.performClick();
        ShadowActivity.IntentForResult asked = shadowOf(form).getNextStartedActivityForResult();
        assertEquals("com.google.zxing.client.android.SCAN", asked.intent.getAction());
        // Handing the form a RESULT_OK answer with a SCAN_RESULT extra is what fills the field.
        shadowOf(form).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "MTR-0042"));
        assertEquals("MTR-0042", ((EditText) scan.getTag(R.id.SECONDARY_VIEW)).getText().toString());
    }

    @Test
    public void withNoScannerAppItOffersTheStoreSearch() {
        // With activity checking on, starting an intent that no activity resolves fails. The SCAN
        // request therefore has no handler, while the store search intent registered below does.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pname:com.google.zxing.client.android"));
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.android.vending";
        store.activityInfo.name = "Store";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(market, store);

        form.findViewById(5017).performClick();
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started;
        // Started intents are drained up to the ACTION_VIEW one, and the loop checks that none of
        // them is the SCAN request.
        do {
            started = shadowOf(form).getNextStartedActivity();
            assertNotEquals("com.google.zxing.client.android.SCAN", started.getAction());
        } while (!Intent.ACTION_VIEW.equals(started.getAction()));
        assertEquals(market.getData(), started.getData());
    }

    @Test
    public void anRfidScanFillsTheTagAndClearEmptiesIt() {
        RFIDWithUHF.TAGS_IN_FIELD.add("3000E28011606000020A1B2C3D4E");
        Button scan = form.findViewById(5018);
        // The RFID button is enabled only once the reader is ready, so the test waits for it
        // before the click.
        AppServer.waitFor(scan::isEnabled);
        scan.performClick();
        EditText tags = (EditText) scan.getTag(R.id.SECONDARY_VIEW);
        // The field holds the tag that was read, without its first four characters.
        assertEquals("E28011606000020A1B2C3D4E", tags.getText().toString());
        ((android.view.View) scan.getParent()).findViewById(R.id.clear_button).performClick();
        assertEquals("", tags.getText().toString());
    }
}
