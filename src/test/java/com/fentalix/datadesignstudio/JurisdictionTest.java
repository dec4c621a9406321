/*
 * Logs in, places the device at given coordinates and opens the Jurisdiction form, whose controls
 * are filled from the server's polygon lookup. The inside case checks the filled labels, the call
 * buttons' numbers and the map screen showing the polygon. The outside case checks the "Not in
 * jurisdiction" dialog and the fallback number. The helpers find controls by id, or by their row's
 * tag made of caption and id.
 */
package com.fentalix.datadesignstudio;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentalix.DvvnlVTS.R;
import com.fentalix.com.mobi.uicontrol.LabelControl;
import com.fentalix.java_beans.Polygons;
import com.fentalix.support.AppServer;
import com.fentalix.support.LoggedIn;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static com.fentalix.support.AppServer.waitFor;
import static com.fentalix.support.MapsLocationSupport.fix;
import static com.fentalix.support.MapsLocationSupport.locationService;
import static com.fentalix.support.MapsLocationSupport.openForm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Form 375: the device's fix is looked up in the server's polygons (GetContainingPolygonWithUserA). */
@RunWith(RobolectricTestRunner.class)
public class JurisdictionTest {

    @Before
    public void setUp() throws Exception {
        AppServer.start();
    }

    @Test
    public void insideAPolygonItsBeatFillsInItsButtonsDialAndTheLocationButtonShowsIt() {
        MainActivity form = jurisdictionAt(26.85, 80.95);
        // The labels fill once the lookup answers, so the beat label is awaited before the station
        // and officer labels are read.
        waitFor(() -> text(form, 2708).equals("Beat 4"));
        assertEquals("Hazratganj", text(form, 2709));
        assertEquals("SI Meena", text(form, 2710));
        // a police station label made while the polygon is known keeps its station
        LabelControl station = (LabelControl) form.saControlBean.get(2709);
        // Creating the label's controls again must keep the station name and not reset it.
        station.createControls(form, station, new LinearLayout(form), 1);
        assertEquals("Hazratganj", station.getControlValue());

        assertEquals("tel:9844444444", dial(form, "call sho", 2715).getDataString());
        assertEquals("tel:9833333333", dial(form, "Call beat officer", 2712).getDataString());
        assertEquals("tel://100", dial(form, "Call100", 2714).getDataString());

        button(form, "Show my location", 2713).performClick();
        Intent show = shadowOf(form).getNextStartedActivity();
        assertEquals(UserLocation.class.getName(), show.getComponent().getClassName());
        // The map screen receives the fix, a polygon flag and the polygon, here with four points.
        assertEquals(26.85, show.getDoubleExtra("lati", 0), 0);
        assertEquals(80.95, show.getDoubleExtra("longi", 0), 0);
        assertTrue(show.getBooleanExtra("polygon", false));
        assertEquals(4, ((Polygons) show.getParcelableExtra("poly")).getLatLngArrayList().size());

        UserLocation screen = Robolectric.buildActivity(UserLocation.class, show).setup().get();
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.user_location_map)).getMapAsync(m -> map[0] = m);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, map[0].getPolygons().size());
        assertEquals(26.85, map[0].getMarkers().get(0).getPosition().latitude, 0);
    }

    @Test
    public void outsideEveryPolygonTheCodeSaysNotInJurisdictionAndTheOfficerButtonDials100() {
        MainActivity form = jurisdictionAt(28.61, 77.21);
        // Outside every polygon the lookup answers with a dialog and leaves the beat label as "-".
        waitFor(() -> notInJurisdiction(ShadowAlertDialog.getLatestAlertDialog()));
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("-", text(form, 2708));

        button(form, "Show my location", 2713).performClick();
        // Show my location then raises a new dialog instead of opening the map screen.
        assertNotSame(first, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(notInJurisdiction(ShadowAlertDialog.getLatestAlertDialog()));
        assertEquals("tel://100", dial(form, "Call beat officer", 2712).getDataString());
    }

    /** Logs in, lets the GPS report a fix and opens the Jurisdiction form. */
    private static MainActivity jurisdictionAt(double lat, double lng) {
        SurveyTypes menu = LoggedIn.toMenu("user1", "pass123");
        // The location service is set up and the fix is given before the form opens, so the form's
        // lookup uses these coordinates.
        locationService();
        fix(lat, lng);
        return openForm(menu, "Jurisdiction");
    }

    private static boolean notInJurisdiction(AlertDialog dialog) {
        // String.valueOf keeps a null title from failing: it becomes "null", which never matches.
        return dialog != null && dialog.isShowing() && "Not in jurisdiction".equals(String.valueOf(shadowOf(dialog).getTitle()));
    }

    private static String text(MainActivity form, int id) {
        return ((TextView) form.findViewById(id)).getText().toString();
    }

    /** The call button the form adds for a control (its row is tagged caption + id). */
    private static View button(MainActivity form, String caption, int id) {
        // The caption and id are run together, so "Call100" and 2714 give the tag "Call1002714",
        // and the button inside that row carries the id.
        return form.getWindow().getDecorView().findViewWithTag(caption + id).findViewById(id);
    }

    /**
     * Clicks the button and returns the intent it started, failing on any action other than
     * ACTION_CALL.
     */
    private static Intent dial(MainActivity form, String caption, int id) {
        button(form, caption, id).performClick();
        Intent call = shadowOf(form).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        return call;
    }
}
