/*
 * Links the bound LocationUpdateService to MapsActivity. Once connected, it stores the service on
 * the activity and subscribes to the service's observable location. Each Location it receives
 * becomes the activity's loc and drives one navigation-icon marker kept under key 0 in the
 * activity's shared markerDb. The first update creates that marker and zooms the camera to 14;
 * later updates only move it.
 */
package com.fentalix.datadesignstudio;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.location.Location;
import android.os.IBinder;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.fentalix.DvvnlVTS.R;
import com.fentalix.backgroundservice.LocationUpdateService;
import com.fentalix.com.mobi.uicontrol.MapControl;

import java.util.HashMap;

class LocationServiceConnection implements ServiceConnection {

    private final MapsActivity activity;

    LocationServiceConnection(MapsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {

        LocationUpdateService.LocationBinder binder = (LocationUpdateService.LocationBinder) iBinder;
        activity.locationUpdateService = binder.getLocationService();

        // The map is shared with MapsActivity.subscribeTopic, which may already have created it,
        // so a new map is made only when none exists and stored entries are kept.
        if (activity.markerDb == null)
            activity.markerDb = new HashMap<>();

            activity.locationUpdateService.getObservedLocation().addObserver((o, arg) -> {

                Location location = (Location)arg;
                activity.loc = location;

                // Key 0 holds this observer's own marker, so null here means it has not been drawn
                // yet and the creation branch runs.
                Marker marker1 = activity.markerDb.get(0);
                if (marker1 == null) {
                    MarkerOptions markerOptions = new MarkerOptions();
                    LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
                    BitmapDescriptor personIconDrw = BitmapDescriptorFactory.fromBitmap(
                            MapControl.getBitmapFromVectorDrawable(activity,
                                    R.drawable.ic_navigation_black_24dp));
                    markerOptions.icon(personIconDrw);
                    markerOptions.position(ll);
                    markerOptions.title("Current Location");
                    // activity.mMap is assigned only in onMapReady, so this relies on the map
                    // being ready by the first location update.
                    Marker marker = activity.mMap.addMarker(markerOptions);

                    CameraUpdate center =
                            CameraUpdateFactory.newLatLngZoom(ll, 14f);

                    // A failed camera animation is caught and logged, so the marker below is still
                    // tagged and stored and later updates take the reposition branch.
                    try {
                        activity.mMap.animateCamera(center);
                    }catch (Exception e){
                        System.out.println("LatLng is null");
                    }

                    // The tag matches the key, so click handlers that prefer the tag report "0"
                    // for this marker.
                    marker.setTag(0);
                    activity.markerDb.put(0, marker);
                }else {
                    LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
                    try {
                    marker1.setPosition(ll);
                    }catch (NullPointerException e){

                    }
                }

            });



    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {

    }
}
