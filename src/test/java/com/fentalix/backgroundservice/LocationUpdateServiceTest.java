/*
 * Checks that locations reported by the platform reach the service's observers and its
 * getLocation. Without location permission, the service only shows a toast and keeps no location.
 * A survey saved from a GPS form carries the latest latitude and longitude to the in-process
 * server. Submissions are read back from the state.json in the directory that AppServer.startOn
 * returns.
 */
package com.fentalix.backgroundservice;

import android.location.Location;
import android.widget.EditText;
import android.widget.TextView;

import com.fentalix.datadesignstudio.MainActivity;
import com.fentalix.datadesignstudio.SurveyTypes;
import com.fentalix.support.AppServer;
import com.fentalix.support.LoggedIn;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import static com.fentalix.support.AppServer.waitFor;
import static com.fentalix.support.MapsLocationSupport.fix;
import static com.fentalix.support.MapsLocationSupport.locationService;
import static com.fentalix.support.MapsLocationSupport.openForm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class LocationUpdateServiceTest {
    private Path state;

    @Before
    public void setUp() throws Exception {
        // Each test starts the server on new state and keeps its directory for submission().
        state = AppServer.startOn();
    }

    @Test
    public void eachFixOfThePlatformReachesTheObserversAndGetLocation() {
        LocationUpdateService service = locationService();
        List<Location> seen = new ArrayList<>();
        // The observer is handed each Location as its argument, so seen holds them in arrival
        // order.
        service.getObservedLocation().addObserver((o, arg) -> seen.add((Location) arg));

        fix(26.85, 80.95);
        assertEquals(26.85, seen.get(0).getLatitude(), 0);
        assertEquals(26.85, service.getLocation().getLatitude(), 0);
        fix(26.86, 80.96);
        // The second location gives a second observer call, so updates are passed on each time and
        // not only once.
        assertEquals(2, seen.size());
        assertEquals(26.86, seen.get(1).getLatitude(), 0);
        assertEquals(80.96, service.getLocation().getLongitude(), 0);
    }

    @Test
    public void withoutLocationPermissionNoFixIsAskedFor() {
        // The service is built directly here instead of through locationService(), so no
        // permission is in place and the service stops at the toast, whose text is matched
        // exactly.
        LocationUpdateService service = Robolectric.buildService(LocationUpdateService.class).create().startCommand(0, 1).get();
        assertEquals("Permission not grunteed", ShadowToast.getTextOfLatestToast());
        fix(26.85, 80.95);
        // A location sent after the refusal never reaches the service, so getLocation stays null.
        assertNull(service.getLocation());
    }

    @Test
    public void aGpsFormsSurveyCarriesTheFix() throws Exception {
        SurveyTypes menu = LoggedIn.toMenu("user1", "pass123");
        locationService();
        fix(26.85, 80.95);
        MainActivity form = openForm(menu, "Jurisdiction");
        // Control 2708 is filled in asynchronously; waiting for its value keeps the typing below
        // from racing the form's load.
        waitFor(() -> ((TextView) form.findViewById(2708)).getText().toString().equals("Beat 4"));
        ((EditText) form.findViewById(2711)).setText("Street light out");
        form.findViewById(2716).performClick();
        // A one-element array lets the polling lambda hand its result out, since captured locals
        // must be effectively final.
        JsonObject[] survey = new JsonObject[1];
        waitFor(() -> (survey[0] = submission("375")) != null);
        assertEquals("26.85", survey[0].get("LATITUDE").getAsString());
        assertEquals("80.95", survey[0].get("LONGITUDE").getAsString());
    }

    /**
     * Returns null while state.json is missing, has no submissions, has none for formId, or cannot
     * be read or parsed, so waitFor keeps polling, including while the server is still writing the
     * file.
     */
    private JsonObject submission(String formId) {
        try {
            Path file = state.resolve("state.json");
            if (!Files.exists(file)) {
                return null;
            }
            JsonObject st = JsonParser.parseString(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)).getAsJsonObject();
            if (st.has("submissions")) {
                for (JsonElement e : st.getAsJsonArray("submissions")) {
                    if (e.getAsJsonObject().get("FORM_ID").getAsString().equals(formId)) {
                        return e.getAsJsonObject();
                    }
                }
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }
}
