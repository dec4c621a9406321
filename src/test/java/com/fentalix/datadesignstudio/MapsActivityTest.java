/*
 * Robolectric tests of MapsActivity as opened from the Visit report form. Before each test a local
 * server and an in-process MQTT broker on a free port are started. A test MqttClient acts as a
 * vehicle and publishes positions on "vehicles/<id>". markerAt polls the map until a marker tagged
 * with that id stands at the published point. Every screen built through open is kept in screens
 * so that tearDown can destroy the ones still alive, before it disconnects the vehicle and stops
 * the broker.
 */
package com.fentalix.datadesignstudio;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.design.widget.BottomSheetDialog;
import android.widget.TextView;

import com.fentalix.DvvnlVTS.R;
import com.fentalix.support.AppServer;
import com.fentalix.support.LoggedIn;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import io.moquette.broker.Server;
import server.MqttBroker;
import server.SoapServer;

import static com.fentalix.support.AppServer.waitFor;
import static com.fentalix.support.MapsLocationSupport.fix;
import static com.fentalix.support.MapsLocationSupport.locationService;
import static com.fentalix.support.MapsLocationSupport.openForm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MapsActivityTest {
    /**
     * A new broker per test, stopped in tearDown.
     */
    private Server broker;
    /**
     * Created by the first vehicleAt call and reused for every later publish in the same test.
     */
    private MqttClient vehicle;
    private final List<ActivityController<MapsActivity>> screens = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        AppServer.start();
        // Port 0 lets the broker take a free port. The app reads the broker address from the
        // mqtt.broker property.
        broker = MqttBroker.start(0);
        System.setProperty("mqtt.broker", "tcp://127.0.0.1:" + broker.getPort());
    }

    @After
    public void tearDown() throws Exception {
        // Clears the data directory set by mapOpenedToAct so later tests use the default seed.
        System.clearProperty("soap.data");
        for (ActivityController<MapsActivity> screen : screens) {
            // Skips screens the test has already destroyed itself, so destroy does not run twice.
            if (!screen.get().isDestroyed()) {
                screen.pause().stop().destroy();
            }
        }
        // Stays null in tests that never publish a position.
        if (vehicle != null) {
            vehicle.disconnect();
        }
        broker.stopServer();
    }

    @Test
    public void mapPickReturnsTheTappedIdToTheFormWhoseEventsThenRun() {
        locationService();
        MainActivity form = openMapForm("Visit report");
        TextView driver = form.findViewById(5111);
        form.findViewById(5108).performClick();
        // The map control starts the map for a result, with its own id 5108 as the request code.
        ShadowActivity.IntentForResult request = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(5108, request.requestCode);

        MapsActivity maps = open(request.intent).get();
        // Drains the looper so the map's markers and polygon are drawn before they are counted.
        shadowOf(Looper.getMainLooper()).idle();
        GoogleMap map = maps.mMap;
        assertEquals(2, map.getMarkers().size());
        assertEquals(1, map.getPolygons().size());
        Marker van = map.getMarkers().get(0);
        assertEquals("Van UP32 AB 1234", van.getTitle());
        // the seed's vehicles have a live topic: the second click on a marker opens its dialog, whose first button picks it
        map.clickMarker(van);
        map.clickMarker(van);
        // After the two clicks only the dialog is open; the map is not finishing yet.
        assertFalse(maps.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOne).performClick();
        assertTrue(maps.isFinishing());
        // Hands the map's result code and intent to the form as its answer to the same request.
        shadowOf(form).receiveResult(request.intent, shadowOf(maps).getResultCode(), shadowOf(maps).getResultIntent());
        // The picked id runs the form's events, which fill driver control 5111 in the background.
        waitFor(() -> driver.getText().toString().equals("Mohan Lal"));

        form.findViewById(5108).performClick();
        request = shadowOf(form).getNextStartedActivityForResult();
        maps = open(request.intent).get();
        shadowOf(Looper.getMainLooper()).idle();
        // Clicking the polygon picks its id at once, with no dialog.
        maps.mMap.clickPolygon(maps.mMap.getPolygons().get(0));
        assertTrue(maps.isFinishing());
        shadowOf(form).receiveResult(request.intent, shadowOf(maps).getResultCode(), shadowOf(maps).getResultIntent());
        waitFor(() -> driver.getText().toString().equals("Ramesh Yadav"));
    }

    @Test
    public void vehicleMarkerButtonsShowItsRecordWithCallAndDrawTheRouteToIt() throws Exception {
        // Restarts the server with a SHOW_SELECT "M" grid, so the marker's buttons act on the
        // vehicle instead of returning it.
        mapOpenedToAct();
        locationService();
        MapsActivity maps = openFleetMap().get();
        Marker truck = vehicleAt(maps, 2, 26.87, 80.99, true);
        // before the first fix neither the info window nor the record button has a location to send
        maps.mMap.clickInfoWindow(truck);
        assertEquals("Current Location not available, ", ShadowToast.getTextOfLatestToast());
        maps.mMap.clickMarker(truck);
        maps.mMap.clickMarker(truck);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOne).performClick();
        assertEquals("Current Location not available, ", ShadowToast.getTextOfLatestToast());
        // Supplies the fix 26.85, 80.95, which becomes the route's first point.
        fix(26.85, 80.95);

        maps.mMap.clickMarker(truck);
        maps.mMap.clickMarker(truck);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOne).performClick();
        // The record arrives from the server in the background and is shown in a bottom sheet.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof BottomSheetDialog);
        Dialog sheet = ShadowDialog.getLatestDialog();
        String record = ((TextView) sheet.findViewById(R.id.vNo)).getText().toString();
        assertTrue(record, record.contains("VEHICLE NO = UP32CD5678") && record.contains("NAME = Suresh Kumar")
                && record.contains("MOBILE NO - 9822222222"));
        sheet.findViewById(R.id.callBtn).performClick();
        // The call is started from the application context, so it is read from the application's
        // shadow.
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:9822222222", call.getDataString());

        maps.mMap.clickMarker(truck);
        // The dialog's second button draws a route from the fix to the vehicle as a single
        // polyline.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnTwo).performClick();
        waitFor(() -> maps.mMap.getPolylines().size() == 1);
        List<LatLng> route = maps.mMap.getPolylines().get(0).getPoints();
        // assertAt accepts points within 1e-5 degrees.
        assertAt(route.get(0), 26.85, 80.95);
        assertAt(route.get(route.size() - 1), 26.87, 80.99);
    }

    @Test
    public void liveTrackingMovesTheVehicleOnEachPositionAndLeavingDisconnects() throws Exception {
        locationService();
        ActivityController<MapsActivity> screen = openFleetMap();
        MapsActivity maps = screen.get();
        Marker truck = vehicleAt(maps, 2, 26.87, 80.99, true);
        int markers = maps.mMap.getMarkers().size();
        // A second, unretained position for the same vehicle moves the existing marker: the same
        // Marker object is returned and the marker count is unchanged.
        assertSame(truck, vehicleAt(maps, 2, 26.88, 81.0, false));
        assertEquals(markers, maps.mMap.getMarkers().size());
        // The two connected clients are the map and the test vehicle.
        assertEquals(2, broker.listConnectedClients().size());

        // Leaving and destroying the screen disconnects the map's client, leaving only the vehicle
        // connected.
        maps.onBackPressed();
        screen.pause().stop().destroy();
        waitFor(() -> broker.listConnectedClients().size() == 1);

        // opened again, the new screen gets the kept position, then the next one
        MapsActivity again = open(maps.getIntent()).get();
        waitFor(() -> broker.listConnectedClients().size() == 2);
        // The new screen first gets the retained 26.87, 80.99, not the unretained 26.88, 81.0 sent
        // later. The next published point then moves the marker.
        markerAt(again, 2, 26.87, 80.99);
        vehicleAt(again, 2, 26.89, 81.01, true);
    }

    @Test
    public void aMapWithoutExtrasOrWithoutLocationPermissionClosesCleanly() {
        locationService();
        // Runs first with an intent that has no extras, then with the form's map intent while fine
        // location is denied. Both screens must go through the whole lifecycle without an
        // exception.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        open(new Intent(RuntimeEnvironment.getApplication(), MapsActivity.class)).pause().stop().destroy();
        MainActivity form = openMapForm("Visit report");
        form.findViewById(5108).performClick();
        open(shadowOf(form).getNextStartedActivity()).pause().stop().destroy();
    }

    private ActivityController<MapsActivity> open(Intent intent) {
        // Keeps the controller so tearDown can destroy the screen if the test does not.
        ActivityController<MapsActivity> screen = Robolectric.buildActivity(MapsActivity.class, intent).setup();
        screens.add(screen);
        return screen;
    }

    private static JsonElement json(Path data, String file) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(data.resolve(file)), StandardCharsets.UTF_8));
    }

    /**
     * Returns a deep copy of the first element whose key matches, so editing it leaves the element
     * in the list unchanged. If nothing matches, it throws an AssertionError naming the value.
     */
    private static JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement e : list) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) {
                return e.getAsJsonObject().deepCopy();
            }
        }
        throw new AssertionError(value);
    }

    private static void assertAt(LatLng point, double lat, double lng) {
        assertEquals(lat, point.latitude, 1e-5);
        assertEquals(lng, point.longitude, 1e-5);
    }

    /** Opens a form from user1's menu and waits for its page load's rows (background tasks). */
    private static MainActivity openMapForm(String caption) {
        MainActivity form = openForm(LoggedIn.toMenu("user1", "pass123"), caption);
        // The page load runs on AsyncTask's pool. Waiting until no task is active and the queue is
        // empty, and then draining the looper, lets their results reach the form.
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        waitFor(() -> tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        return form;
    }

    /**
     * Restarts the server on a copy of the seed whose map's marker click also fills a record grid with SHOW_SELECT "M"
     * (so the map is opened to act, not to pick).
     */
    private static void mapOpenedToAct() throws IOException {
        // Works on a copy of the seed so the default data is not changed.
        Path data = SoapServer.dataWith(SoapServer.defaultDataDir(), Collections.emptyMap());
        JsonArray controls = json(data, "controls.json").getAsJsonArray();
        // Control 5102 is copied as a new grid 5112 that shows its record with SHOW_SELECT "M".
        JsonObject grid = find(controls, "CONTROL_ID", "5102");
        grid.addProperty("CONTROL_ID", "5112");
        grid.addProperty("Control_Name", "c5112");
        grid.addProperty("SHOW_SELECT", "M");
        controls.add(grid);
        JsonArray events = json(data, "events.json").getAsJsonArray();
        // Copies the map event of control 5111 so that it fires for the new grid 5112 as well.
        JsonObject event = find(events, "NAME", "e5111_5108");
        event.addProperty("CONTROL_ID", "5112");
        event.addProperty("CONTROL_TYPE", "GRID");
        event.addProperty("NAME", "e5112_5108");
        events.add(event);
        // Both edited lists are written back before the server restarts on this directory.
        for (String[] f : new String[][]{{"controls.json", controls.toString()}, {"events.json", events.toString()}}) {
            Files.write(data.resolve(f[0]), f[1].getBytes(StandardCharsets.UTF_8));
        }
        System.setProperty("soap.data", data.toString());
        AppServer.start();
    }

    /** Opens Visit report from the menu, taps its map and waits until the map listens on its vehicles' topic. */
    private ActivityController<MapsActivity> openFleetMap() {
        MainActivity form = openMapForm("Visit report");
        form.findViewById(5108).performClick();
        Intent intent = shadowOf(form).getNextStartedActivity();
        ActivityController<MapsActivity> screen = open(intent);
        // Waits both for the map's client to reach the broker and for the app's connected flag.
        waitFor(() -> broker.listConnectedClients().size() == 1 && com.fentalix.AWS.MQTT_PublishLocation.isConnected);
        return screen;
    }

    /** The vehicle publishes its position on the topic; returns its marker once the map shows it there. */
    private Marker vehicleAt(MapsActivity maps, int id, double lat, double lng, boolean retained) throws Exception {
        if (vehicle == null) {
            // Connects once, with the id of the first call in its client name; later calls reuse
            // this client.
            vehicle = new MqttClient("tcp://127.0.0.1:" + broker.getPort(), "vehicle-" + id, new MemoryPersistence());
            vehicle.connect();
        }
        // The message holds the fields a position carries. Only the id, latitude and longitude
        // change between calls.
        String json = "{\"VEHICLE_ID\":" + id + ",\"TYPE_OF_VEHICLE\":\"Truck\",\"ENGINE_STATUS\":\"ON\",\"LATITUDE\":" + lat
                + ",\"LONGITUDE\":" + lng + ",\"SPEED\":32.5,\"DEVICE_IND_TIME\":\"2026-12-17 12:00:00\",\"DIRECTION\":90}";
        // QoS 1: the broker keeps a retained message only from QoS 1 on
        vehicle.publish("vehicles/" + id, json.getBytes(StandardCharsets.UTF_8), 1, retained);
        return markerAt(maps, id, lat, lng);
    }

    /** Waits until the map shows the vehicle's marker at the position; returns the marker. */
    private static Marker markerAt(MapsActivity maps, int id, double lat, double lng) {
        // A one-element array lets the polling lambda hand the marker out.
        Marker[] found = new Marker[1];
        waitFor(() -> {
            for (Marker m : maps.mMap.getMarkers()) {
                // Matches a marker whose tag is the vehicle id as an Integer and whose latitude
                // and longitude equal the published values exactly.
                if (Integer.valueOf(id).equals(m.getTag()) && m.getPosition().latitude == lat && m.getPosition().longitude == lng) {
                    found[0] = m;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }
}
