/*
 * Shows a Google map of polygons and markers drawn by MapControl and returns the one the user
 * picks to the calling activity through setResult, as a polygon id or a marker id. Intent extras
 * choose the mode. A non-empty TOPIC starts an MQTT subscription whose messages reach plotData and
 * move vehicle markers, and marker clicks can then download related record data or draw a driving
 * route. The device's own position arrives two ways: a bound LocationUpdateService, whose
 * connection object fills loc and markerDb, and a broadcast receiver that calls refreshMap.
 * Handlers that touch mMap depend on onMapReady having run.
 */
package com.fentalix.datadesignstudio;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.fentalix.AWS.MQTT_PublishLocation;
import com.fentalix.DvvnlVTS.R;
import com.fentalix.backgroundservice.LocationUpdateService;
import com.fentalix.com.mobi.uicontrol.MapControl;

import dmax.dialog.SpotsDialog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MapsActivity extends FragmentActivity implements OnMapReadyCallback {


    /**
     * Null until onMapReady assigns it; LocationServiceConnection and refreshMap both draw on it
     * directly.
     */
    GoogleMap mMap;
    /**
     * Markers by integer key: 0 for the service-driven own-location marker, topic ids for
     * vehicles. LocationServiceConnection may create this map before subscribeTopic does.
     */
    Map<Integer, Marker> markerDb;
    private HashMap<Integer, JSONObject> subscribeTopicData;
    MQTT_PublishLocation publishLocation;
    LocationUpdateService locationUpdateService;
    /**
     * Id of the marker clicked once in picker mode; a second click on the same id returns that
     * marker as the result.
     */
    String firstClick = "";
    /**
     * Kept across ParserTask runs; each run replaces its points with the newest route.
     */
    PolylineOptions lineOptions = null;
    /**
     * Chooses the first dialog button's action: false returns the marker id, true downloads
     * related data for the marker.
     */
    private boolean startActivity;
    /**
     * An empty string means no MQTT subscription, and click handlers behave as a plain picker.
     */
    private String topic = "";
    /**
     * Written by the location observer in LocationServiceConnection and read by click handlers;
     * volatile makes the latest write visible to any thread.
     */
    volatile Location loc = null;
    /**
     * Broadcast-driven current-location marker, separate from the one stored under key 0 in
     * markerDb.
     */
    private Marker marker;
    /**
     * Request template whose empty LOCATION and YValue attributes are filled per click before
     * DownloadRelationalData sends it.
     */
    private String onMarkerClickEventXml = "";
    private String formId = "";
    /**
     * Both helpers only keep the reference here and use the activity later, in callbacks.
     */
    private BroadcastReceiver receiver = new LocationReceiver(this);
    private MapWrapperLayout mapWrapperLayout;
    private ServiceConnection locationConnection = new LocationServiceConnection(this);
    private Dialog mDialog;
    /**
     * When true, marker clicks open the two-button action dialog instead of the info window.
     */
    boolean pathOptionDisplay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);
        mDialog = new Dialog(this);

        // From Intent data ////////////////
        Bundle bundle = getIntent().getExtras();
        // getExtras returns null for an intent without extras; the first getBoolean then throws,
        // and every field keeps its declared default.
        try {
            startActivity = bundle.getBoolean("startActivity", false);
            topic = bundle.getString("TOPIC", "");
            onMarkerClickEventXml = bundle.getString("xml", "");
            formId = bundle.getString("formId", "");
            pathOptionDisplay = bundle.getBoolean("showPathOption", false);
        }catch (NullPointerException e){
            e.printStackTrace();
        }

        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapWrapperLayout = (MapWrapperLayout)findViewById(R.id.map_relative_layout);
        // onMapReady runs later, so mMap is still null when the service binding below starts.
        mapFragment.getMapAsync(this);

        boundLocationService();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The action string must match the one the broadcaster sends; onStop unregisters this
        // receiver.
        registerReceiver(receiver, new IntentFilter("locationBroadcaste"));
    }

    @Override
    protected void onStop() {
        super.onStop();

        // unregisterReceiver throws for a receiver that is not registered; that is caught and
        // logged.
        try {
            if (receiver != null)
                unregisterReceiver(receiver);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        setUpMap();
    }


    private void setUpMap(){

        // Draws the selectable shapes before any click listener is attached.
        MapControl.placePolygonOnMap(mMap);
        MapControl.placeMarkersOnMap(mMap);

        MapsActivity instance = this;

        mMap.setOnPolygonClickListener(polygon -> {
            // XOR with 0xffffff flips the RGB bits and keeps alpha. For example, 0xFF00FF00
            // becomes 0xFFFF00FF, a visible change before the activity finishes.
            polygon.setStrokeColor(polygon.getStrokeColor() ^ 0xffffff);

            Intent it = new Intent();
            it.putExtra("polygonId", polygon.getId());
            // The polygon's map-generated id goes back to the caller with RESULT_OK.
            instance.setResult(RESULT_OK, it);
            instance.finish();

        });

        // In picker mode, a first click shows the info window and a second click on the same
        // marker returns it. In path-option mode, the dialog listener is installed at once.
        if (!pathOptionDisplay) {
            mMap.setOnMarkerClickListener(marker -> {

                String markerID;

                if(!instance.topic.equals("")){
                    // Swaps in the dialog listener; returning true consumes this click, so the
                    // dialog opens from the next click.
                    instance.markderClickOnSubscribedData();
                    return true;
                }

                // The own-location marker can't be picked, and consuming the click also suppresses
                // its info window.
                if (marker.getTitle().equals("Current Location")){
                    return true;
                }

                if (instance.firstClick.equals(marker.getId())) {

                    // Prefers the tag set when the marker was created, such as a vehicle's topic
                    // id, and falls back to the map-generated id.
                    markerID = marker.getTag() != null ? marker.getTag().toString() : marker.getId();

                    Intent it = new Intent();
                    it.putExtra("markerId", markerID);
                    instance.setResult(RESULT_OK, it);
                    instance.finish();
                } else {
                    instance.firstClick = marker.getId();
                    if (instance.pathOptionDisplay) {
                        instance.markderClickOnSubscribedData();
                    } else {
                        marker.showInfoWindow();
                    }
                }

                return true;

            });
        }else {
            markderClickOnSubscribedData();
        }

        // Without a topic, an info-window click returns the marker like a second click. With a
        // topic, it downloads the marker's related data.
        mMap.setOnInfoWindowClickListener(marker -> {

            if (instance.topic.equals("")){

                if(instance.pathOptionDisplay){
                    instance.markderClickOnSubscribedData();
                    return;
                }

                if (marker.getTitle().equals("Current Location")){
                    return;
                }

                String markerID = marker.getTag() != null ? marker.getTag().toString() : marker.getId();

                Intent it = new Intent();
                it.putExtra("markerId", markerID);
                instance.setResult(RESULT_OK, it);
                instance.finish();

            }else {

                if (marker.getTitle().equals("Current Location")){
                    return;
                }
                // The request needs the device position; without it the user is told and nothing
                // is sent.
                if (instance.loc == null) {
                    Toast.makeText(instance, "Current Location not available, ", Toast.LENGTH_SHORT).show();
                    return;
                }

                // For example, loc 12.5,77.25 and tag 7 turn LOCATION="" into
                // LOCATION="12.5:77.25" and YValue="" into YValue="7". Templates without these
                // exact empty attributes are sent unchanged.
                String PARAM_DOWNLOAD_XML = instance.onMarkerClickEventXml.replace("LOCATION=\"\"",
                        "LOCATION=\""+instance.loc.getLatitude()+":"+instance.loc.getLongitude()+"\"")
                        .replace("YValue=\"\"", "YValue=\""+marker.getTag()+"\"");

                // Parameters are the filled request and the form id, read in that order by
                // doInBackground.
                instance.new DownloadRelationalData().execute(PARAM_DOWNLOAD_XML, instance.formId);

            }
        });




        // If neither location permission is granted, the method stops here, so the my-location
        // layer, the map controls and the topic subscription are all skipped.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        mMap.setMyLocationEnabled(true);
        mMap.getUiSettings().setMyLocationButtonEnabled(true);
        mMap.getUiSettings().setCompassEnabled(true);
        mMap.getUiSettings().setRotateGesturesEnabled(true);
        mMap.getUiSettings().setMapToolbarEnabled(true);

        // Subscribing after the map exists lets incoming vehicle data be drawn on mMap at once.
        subscribeTopic(topic);

    }

    /**
     * Splits a "lat,lng" string; for example "12.5,77.25" gives LatLng(12.5, 77.25). The first
     * call creates the marker and later calls only move it. Input without a comma throws
     * ArrayIndexOutOfBoundsException, and a non-numeric part throws NumberFormatException.
     */
    final void refreshMap(String latLngStr){

        String[] latLng;
        MarkerOptions markerOptions;
        latLng = latLngStr.split(",");
        markerOptions = new MarkerOptions();
        LatLng ll = new LatLng(Double.parseDouble(latLng[0]), Double.parseDouble(latLng[1]));

        BitmapDescriptor personIconDrw = BitmapDescriptorFactory.fromBitmap(
                MapControl.getBitmapFromVectorDrawable(MapsActivity.this,
                        R.drawable.ic_my_location_24dp));

        if (marker ==null){
            markerOptions.icon(personIconDrw);
            markerOptions.position(ll);
            markerOptions.title("Current Location");
            marker = mMap.addMarker(markerOptions);
        }else {
            marker.setPosition(ll);
        }
    }

    @Override
    public void onBackPressed() {
        Intent it = new Intent();
        // Dropping the stored markers before finishing leaves later location or MQTT updates with
        // nothing to move.
        markerDb.clear();
        // RESULT_CANCELED with an empty intent tells the caller nothing was picked.
        setResult(RESULT_CANCELED, it);
        finish();
    }


    private void boundLocationService(){

        Intent intent = new Intent(this, LocationUpdateService.class);
        // BIND_AUTO_CREATE creates the service if it isn't running; LocationServiceConnection then
        // receives the binder and fills locationUpdateService.
        bindService(intent, locationConnection, BIND_AUTO_CREATE);

    }



    /**
     * Entry point for incoming vehicle data: it posts the update to the UI thread, where map
     * objects must be changed, so it can be called from any thread.
     */
    public void plotData(int topid, JSONObject jsonObject){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                placeSubscribedDataOnMap(topid, jsonObject);
            }
        });
    }

    /**
     * Moves or creates the marker for one vehicle. For example, topid 3 with LATITUDE 12.5,
     * LONGITUDE 77.25 and DIRECTION 90 places marker 3 there, rotated 90 degrees. A missing or
     * mistyped key throws JSONException, which is logged before the marker is touched.
     */
    public void placeSubscribedDataOnMap(int topid, JSONObject jsonObject){


        int deviceId;
        double latitude, longitude, deviceSpeed;
        String vehicleType;
        String vehicleState;
        String deviceIndTime;
        float direction;
        String snippet;

        try {
            // markerDb must already exist; subscribeTopic or LocationServiceConnection creates it.
            Marker singleMarker = markerDb.get(topid);
            vehicleType = jsonObject.getString("TYPE_OF_VEHICLE");
            deviceId = topid;
            vehicleState= jsonObject.getString("ENGINE_STATUS");
            latitude = jsonObject.getDouble("LATITUDE");
            longitude = jsonObject.getDouble("LONGITUDE");
            deviceSpeed =jsonObject.getDouble("SPEED");
            deviceIndTime= jsonObject.getString("DEVICE_IND_TIME");
            direction= (float)(jsonObject.getDouble("DIRECTION"));

            snippet = "V ID  = "+ deviceId +"vType = " + vehicleType + ", eStatus = " + vehicleState + ", lat = " + latitude +
                    ", lng = " + longitude + ", deviceSpeed = " + deviceSpeed + ", deviceIndTime = " +
                    deviceIndTime + ", direction = " + direction;

                LatLng latLng = new LatLng(latitude, longitude);
                // The first message for an id creates and records its marker. Later ones update
                // the same marker in place, so each topic id keeps one marker.
                if (singleMarker == null) {
                    singleMarker = mMap.addMarker(new MarkerOptions()
                            .position(latLng)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_car_running))
                            .rotation(direction)
                            .title("Vechiel Spot")
                            .snippet("Vechiel Type = " + deviceId));
                    singleMarker.setTag(topid);
                    markerDb.put(topid, singleMarker);
                } else {
                    singleMarker.setPosition(latLng);
                    singleMarker.setRotation(direction);
                    singleMarker.setTag(topid);
                }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces any marker-click listener with one that opens mDialog for the clicked marker. The
     * first button returns the marker or downloads its data, and the second draws a route from loc
     * to the marker.
     */
    private void  markderClickOnSubscribedData(){

        mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(final Marker marker) {
                Toast.makeText(MapsActivity.this, "Marker position   Clicked", Toast.LENGTH_SHORT).show();
                // Setting the layout on each click inflates fresh buttons, so their listeners
                // capture only the marker just clicked.
                mDialog.setContentView(R.layout.custom_infowindow);
                final Button btnTwo = (Button) mDialog.findViewById(R.id.btnTwo);
                final Button btnOne=(Button)mDialog.findViewById(R.id.btnOne);
                btnOne.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        String markerID;

                        // startActivity false means picker behaviour and returns the marker id.
                        // True means filling the request template and downloading related data, as
                        // the info-window handler does.
                        if (!startActivity){
                            if (!marker.getTitle().equals("Current Location")){
                                markerID = marker.getTag() != null ? marker.getTag().toString() : marker.getId();
                                Intent it = new Intent();
                                it.putExtra("markerId", markerID);
                                setResult(RESULT_OK, it);
                                finish();
                            }
                        } else if (!marker.getTitle().equals("Current Location")){
                            if (loc == null) {
                                Toast.makeText(MapsActivity.this, "Current Location not available, ", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            String PARAM_DOWNLOAD_XML = onMarkerClickEventXml.replace("LOCATION=\"\"",
                                    "LOCATION=\""+loc.getLatitude()+":"+loc.getLongitude()+"\"")
                                    .replace("YValue=\"\"", "YValue=\""+marker.getTag()+"\"");

                            new DownloadRelationalData().execute(PARAM_DOWNLOAD_XML, formId);
                        }

                        if(mDialog.isShowing()){
                            mDialog.dismiss();
                        }
                    }
                });
                btnTwo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(loc == null){
                            Toast.makeText(MapsActivity.this, "Current Location not available, ", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        LatLng origin = new LatLng(loc.getLatitude(), loc.getLongitude());

                        // Route runs from the device's last known position to the clicked marker.
                        String url = getDirectionsUrl(origin, marker.getPosition());

                        DownloadTask downloadTask = new DownloadTask();

                        // Start downloading json data from Google Directions API
                        downloadTask.execute(url);

                        if(mDialog.isShowing()){
                            mDialog.dismiss();
                        }
                    }
                });

                mDialog.show();

                // Returning false also lets the map do its default click handling, centering on
                // the marker and showing its info window.
                return false;
            }
        });
    }
    /**
     * Builds a driving-directions request. For example, origin (1.5,2.5) and destination (3.0,4.0)
     * give "<base>json?origin=1.5,2.5&destination=3.0,4.0&sensor=false&mode=driving&key=...". The
     * base defaults to the Google Directions endpoint unless the system property directions.url is
     * set.
     */
    private String getDirectionsUrl(LatLng origin, LatLng dest) {


        String str_origin = "origin=" + origin.latitude + "," + origin.longitude;
        String str_dest = "destination=" + dest.latitude + "," + dest.longitude;
        String mode = "mode=driving";
        String key = "key=YOUR_GOOGLE_MAPS_API_KEY";
        String parameters = str_origin + "&" + str_dest + "&sensor=false&" + mode + "&" + key;

        String output = "json";
        String url = System.getProperty("directions.url", "https://maps.googleapis.com/maps/api/directions/") + output + "?" + parameters;

        return url;
    }
    /**
     * Reads the whole response body into one string on the calling thread, so it must run off the
     * UI thread, as DownloadTask does. Exceptions thrown while connecting or reading are logged
     * rather than rethrown.
     */
    private String downloadUrl(String strUrl) throws IOException {
        String data = "";
        InputStream iStream = null;
        HttpURLConnection urlConnection = null;
        try{
            URL url = new URL(strUrl);

            // Creating an http connection to communicate with url
            urlConnection = (HttpURLConnection) url.openConnection();

            // Connecting to url
            urlConnection.connect();

            // Reading data from url
            iStream = urlConnection.getInputStream();

            BufferedReader br = new BufferedReader(new InputStreamReader(iStream));

            StringBuffer sb = new StringBuffer();

            String line = "";
            // Lines are joined without separators, which JSON parsing does not need.
            while( ( line = br.readLine()) != null){
                sb.append(line);
            }

            data = sb.toString();

            br.close();

        }catch(Exception e){
            Log.d("Exception",e.toString());
        }finally{
            iStream.close();
            urlConnection.disconnect();
        }

        return data;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The MQTT connection is opened only for a non-empty topic, once subscribeTopic ran.
        if(!topic.equals("") && publishLocation != null) {
            publishLocation.disconnect();
        }
        // Either map may be null if the service never connected or no topic was given, hence the
        // checks.
        if (markerDb != null){
            markerDb.clear();
        }
        if (subscribeTopicData != null){
            subscribeTopicData.clear();
        }

        mMap.clear();
        Runtime.getRuntime().gc();
        Log.d("MapsActivity", "Activity => Distroyed");
    }

    /**
     * Fetches the Directions JSON in the background while a spinner shows, then hands the text to
     * ParserTask. An AsyncTask runs only once, so each route request creates a new task.
     */
    private class DownloadTask extends AsyncTask<String, Void, String> {

        final AlertDialog alertDialog = new SpotsDialog(MapsActivity.this,R.style.Custom);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            try {
                alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                        Color.TRANSPARENT));
                alertDialog.show();
            } catch (Exception e){
                e.printStackTrace();
            }

        }

        // Downloading data in non-ui thread
        @Override
        protected String doInBackground(String... url) {

            String data = "";

            try{
                // Fetching the data from web service
                data = downloadUrl(url[0]);
            }catch(Exception e){
                Log.d("Background Task",e.toString());
            }
            // An empty result makes ParserTask's JSONObject constructor throw, so it returns null
            // and the snackbar "Unable to Draw Path Line" appears.
            return data;
        }

        // Executes in UI thread, after the execution of
        // doInBackground()
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            ParserTask parserTask = new ParserTask();

            // Invokes the thread for parsing the JSON data
            parserTask.execute(result);
            // Closes the action dialog if the user left it open while the route loaded.
            if(mDialog.isShowing()){
                mDialog.cancel();
            }

            try {
                alertDialog.dismiss();
            } catch (Exception e){
            }


        }
    }

    /** A class to parse the Google Directions response in JSON format */
    private class ParserTask extends AsyncTask<String, Integer, List<List<HashMap<String,String>>> >{

        // Parsing the data in non-ui thread
        @Override
        protected List<List<HashMap<String, String>>> doInBackground(String... jsonData) {

            // DirectionsJSONParser gives one list per route, each a list of point maps with "lat"
            // and "lng" string values. Any parsing error leaves routes null.
            JSONObject jObject;
            List<List<HashMap<String, String>>> routes = null;

            try{
                jObject = new JSONObject(jsonData[0]);
                DirectionsJSONParser parser = new DirectionsJSONParser();

                // Starts parsing data
                routes = parser.parse(jObject);
            }catch(Exception e){
                e.printStackTrace();
            }
            return routes;
        }

        // Executes in UI thread, after the parsing process
        @Override
        protected void onPostExecute(List<List<HashMap<String, String>>> result) {
            ArrayList<LatLng> points;
            MarkerOptions markerOptions = new MarkerOptions();

            if(result != null) {

                for (int i = 0; i < result.size(); i++) {
                    points = new ArrayList<LatLng>();

                    // Each route clears the previous points, so with several routes only the last
                    // one's points are drawn. With routes of 40 and 35 points, 35 remain.
                    if (lineOptions == null) {
                        lineOptions = new PolylineOptions();
                    }

                    // Fetching i-th route
                    List<HashMap<String, String>> path = result.get(i);

                    // Fetching all the points in i-th route
                    for (int j = 0; j < path.size(); j++) {
                        HashMap<String, String> point = path.get(j);

                        double lat = Double.parseDouble(point.get("lat"));
                        double lng = Double.parseDouble(point.get("lng"));
                        LatLng position = new LatLng(lat, lng);

                        points.add(position);
                    }

                    // Adding all the points in the route to LineOptions
                    if(lineOptions.getPoints().size() > 0){
                        // Emptying the earlier points first keeps each drawn polyline to a single
                        // route.
                        lineOptions.getPoints().clear();
                    }

                    lineOptions.addAll(points);
                    lineOptions.width(15);
                    lineOptions.color(Color.RED);
                    lineOptions.geodesic(true);
                    lineOptions.clickable(true);

                }
            }else {
                showSnackBar("Unable to Draw Path Line");
            }

            // Drawing the polyline on the map
            if(lineOptions!=null) {
                // The dialog click listener is installed again before drawing, so later marker
                // clicks still open the action dialog.
                markderClickOnSubscribedData();
                mMap.addPolyline(lineOptions);
            }
        }
    }


    private void subscribeTopic(String topic) {

        // Without a topic there is nothing to subscribe to, and the activity stays a plain picker.
        if(topic.equals("")){
            return;
        }

        subscribeTopicData = new HashMap<>();

        if (markerDb == null)
            markerDb = new HashMap<>();

            // Only the map entries are dropped; markers already drawn stay visible. The
            // own-location marker under key 0 is then recreated on the next service update.
            if (markerDb != null && markerDb.size() > 0)
                markerDb.clear();

        showSnackBar("CONNECTING ...");

        // publishLocation is kept so that onDestroy can disconnect it when the topic is non-empty.
        publishLocation = MQTT_PublishLocation.getIntance(this, topic);
        publishLocation.connect();
    }

    /**
     * Moves the snackbar to the top of the screen by setting the gravity on its layout params. It
     * casts to FrameLayout params whenever the params are not CoordinatorLayout ones, so any other
     * params type throws ClassCastException.
     */
    public void showSnackBar(String message) {
        Snackbar snack = Snackbar.make(getWindow().getDecorView().getRootView(), message, Snackbar.LENGTH_LONG);
        View view = snack.getView();
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof CoordinatorLayout.LayoutParams) {
            ((CoordinatorLayout.LayoutParams) params).gravity = Gravity.TOP;
        } else {
            ((FrameLayout.LayoutParams) params).gravity = Gravity.TOP;
        }
        view.setLayoutParams(params);
        snack.show();
    }

    /**
     * Downloads the record values for the clicked marker and shows them in a bottom sheet
     */

    private class DownloadRelationalData extends AsyncTask<String, Void, String> {

        final AlertDialog alertDialog = new SpotsDialog(MapsActivity.this,R.style.Custom);
        /**
         * Downloaded rows grouped under integer keys; each row maps a column name to its values.
         * It stays null if the download throws, and onPostExecute reads it after doInBackground
         * finishes.
         */
        SparseArray<ArrayList<LinkedHashMap<String, ArrayList<String>>>> res;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


            try {
                alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                        Color.TRANSPARENT));
                alertDialog.show();
            } catch (Exception e){
                e.printStackTrace();
            }

        }

        @Override
        protected String doInBackground(String... url) {
            String httpUrl=url[0];
            String formId = url[1];
            try {
                res = new Downloads(getApplicationContext(), formId).spinnerValueFromServerV2(httpUrl);
                Log.d("Background Task", res.toString());
            } catch (Exception e) {
                Log.d("Background Task", e.toString());
            }
            // The data itself travels in res, so the return value only signals completion.
            return httpUrl;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            try {
                alertDialog.dismiss();
            } catch (Exception e){}

            LinkedHashMap<String, String> values = new LinkedHashMap<>();

            if (res != null) {
                // Downloaded Values from Server
                for (int ii = 0; ii < res.size(); ii++) {
                    int key = res.keyAt(ii);
                    ArrayList<LinkedHashMap<String, ArrayList<String>>> obj =
                            res.get(key);

                    System.out.println("obj = "+obj);

                    for (LinkedHashMap<String, ArrayList<String>> item : obj) {
                        for (String columnName : item.keySet()) {
                            // Only each column's first value is used, and underscores become
                            // spaces, so "VEHICLE_NO" is found as "VEHICLE NO" below. A column
                            // repeated in later rows overwrites the earlier value.
                            String columnValue = item.get(columnName).get(0);
                            values.put(columnName.replace("_", " "), columnValue);
                        }
                    }
                }

                final BottomSheetDialog dialog = new BottomSheetDialog(MapsActivity.this);
                LayoutInflater inflater=(LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view= inflater.inflate(R.layout.bottom_sheet,null);
                final TextView tv=(TextView)view.findViewById(R.id.vNo);
                final Button call=(Button)view.findViewById(R.id.callBtn);
                final Button ok=(Button)view.findViewById(R.id.okBtn);

                String regNo,vDesc, whom, contactNo;
                // A missing column yields null, which is shown as text, for example "NAME = null".
                regNo = "VEHICLE NO = " +values.get("VEHICLE NO");
                vDesc = "VEHICLE DESCRIPTION = " +values.get("VEHICLE DESCRIPTION");
                whom = "NAME = " +values.get("NAME");
                contactNo=values.get("MOBILE NO");
                String nu="MOBILE NO - ";
                nu+=contactNo;
                String info=regNo+"\n"+ vDesc+"\n"+ whom +"\n"+nu;
                tv.setText(info);

                call.setTag("CALL "+contactNo);
                // The call listener dials whatever this tag holds, so the tag must end as the bare
                // number. A missing MOBILE NO leaves it null, and the listener shows a toast
                // instead.
                call.setTag(contactNo);


                call.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent callIntent = new Intent(Intent.ACTION_CALL);
                        Object phoneTag = view.getTag();
                        String phone = phoneTag != null ? phoneTag.toString() : null;
                        if (phone!=null) {
                            callIntent.setData(Uri.parse("tel:" + phone));
                            // The call starts from the application context rather than an
                            // activity, which requires FLAG_ACTIVITY_NEW_TASK.
                            callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // Without CALL_PHONE permission the click returns without dialing or
                            // telling the user.
                            if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                return;
                            }
                            getApplicationContext().startActivity(callIntent);
                        }else {
                            Toast.makeText(getApplicationContext(), "Mobile/Phone No not available",Toast.LENGTH_LONG).show();
                        }
                    }
                });

                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.cancel();
                    }
                });
                dialog.setContentView(view);
                dialog.show();

            } else {
                // Reached when res is null, that is, when spinnerValueFromServerV2 threw.
                showSnackBar("Unable to Download Data.");
            }
        }
    }
}
