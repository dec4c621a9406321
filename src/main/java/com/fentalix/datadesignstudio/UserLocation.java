/*
 * Activity that takes a position and an optional polygon from the intent that started it, then
 * draws them once the map is ready. onCreate copies the extras into fields before it asks for the
 * map asynchronously. onMapReady then reads those fields to add a marker, optionally a shaded
 * polygon, and to move the camera.
 */
package com.fentalix.datadesignstudio;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.fentalix.DvvnlVTS.R;
import com.fentalix.java_beans.Polygons;

/**
 * Shows the user's GPS fix ("lati", "longi") and, when "polygon" is set, the jurisdiction polygon
 * "poly" that contains it.
 */
public class UserLocation extends FragmentActivity implements OnMapReadyCallback {
    private LatLng userLatLng;
    private boolean showPolygon;
    private Polygons poly;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_location);
        // When an extra is missing it defaults to 0, so without "lati" and "longi" the marker
        // lands at latitude 0, longitude 0.
        userLatLng = new LatLng(getIntent().getDoubleExtra("lati", 0), getIntent().getDoubleExtra("longi", 0));
        showPolygon = getIntent().getBooleanExtra("polygon", false);
        // This may be null; onMapReady checks it before each use.
        poly = getIntent().getParcelableExtra("poly");

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.user_location_map);
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(userLatLng);
        markerOptions.title("Current Location");
        // The snippet names station and beat whenever a polygon object arrived, even when
        // showPolygon is false.
        if (poly != null) {
            markerOptions.snippet(poly.getPoliceStation() + " - " + poly.getBeat());
        }
        googleMap.addMarker(markerOptions);

        // The flag alone draws nothing; the polygon object and its point list must both be
        // present.
        if (showPolygon && poly != null && poly.getLatLngArrayList() != null) {
            PolygonOptions polygonOptions = new PolygonOptions();
            polygonOptions.addAll(poly.getLatLngArrayList());
            polygonOptions.strokeColor(Color.RED);
            polygonOptions.strokeWidth(6);
            // An alpha of 60 out of 255 leaves the map readable under the red fill.
            polygonOptions.fillColor(Color.argb(60, 255, 0, 0));
            googleMap.addPolygon(polygonOptions);
        }
        // The camera centres on the user at zoom 14 whether or not a polygon was drawn.
        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(userLatLng, 14f));
    }
}
