/*
 * Streams high-accuracy fused location fixes to clients that bind to this service. A start command
 * checks location permission and, if fine or coarse is granted, registers mLocationCallback with a
 * lazily created FusedLocationProviderClient. Each fix the callback receives becomes the current
 * location, is pushed to observers of the LocationObservable and stamps the update time. Clients
 * bind to get the LocationBinder, reach the service through it, and then read getLocation or
 * subscribe through getObservedLocation. onDestroy removes the callback, so updates stop with the
 * service.
 */
package com.fentalix.backgroundservice;

import android.Manifest;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.app.ActivityCompat;
import android.widget.Toast;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.fentalix.util.LocationObservable;

import java.text.DateFormat;
import java.util.Date;

public class LocationUpdateService extends Service {
    public static boolean isEnded = false;
    /**
     * Handed to every binding client; it returns this very service instance, so callers use the
     * getters directly.
     */
    public LocationBinder binder = new LocationBinder();
    private FusedLocationProviderClient client;

    /**
     * One observable lives as long as the service, and observers that clients add to it receive
     * every new Location.
     */
    private LocationObservable observable = new LocationObservable();
    /**
     * Represents a geographical location.
     */
    protected Location mCurrentLocation;
    /**
     * Time when the location was updated represented as a String.
     */
    protected String mLastUpdateTime;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return binder;
    }

    /**
     * @return the mCurrentLocation
     */
    public Location getLocation() {
        // Null until the callback has delivered its first fix.
        return mCurrentLocation;
    }

    /**
     * @return the observedLocation
     */
    public LocationObservable getObservedLocation() {
        return observable;
    }

    public class LocationBinder extends Binder {
        public LocationUpdateService getLocationService() {
            return LocationUpdateService.this;
        }
    }

    protected LocationRequest createLocationRequest() {
        LocationRequest mLocationRequest = LocationRequest.create();
        // Asks for a fix about every 5000 ms, but accepts them as often as every 1000 ms.
        mLocationRequest.setInterval(5 * 1000);
        mLocationRequest.setFastestInterval(1 * 1000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        return mLocationRequest;
    }


    /**
     * Callback that fires when the location changes.
     */
    private LocationCallback mLocationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            // A null result only shows a short toast and leaves the current location and update
            // time as they were.
            if (locationResult == null) {
                Toast.makeText(getApplicationContext(), "Location Not Found ", Toast.LENGTH_SHORT).show();
                return;
            }
            // One result can batch several fixes; they are applied in order, so observers see each
            // one and the last one is left as mCurrentLocation.
            for (Location location : locationResult.getLocations()) {
                mCurrentLocation = location;
                observable.notifyObservers(mCurrentLocation);
                // The stamp is the device time when the fix is handled, not the fix's own time.
                mLastUpdateTime = DateFormat.getTimeInstance().format(new Date());
            }
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {

            // Exceptions from the permission check or the registration are printed and dropped, so
            // the service still returns START_STICKY.
            requestLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return START_STICKY;    // restarted by the system if it gets killed.
    }

    private void requestLocation() {
        // Updates are requested when either fine or coarse permission is granted; only when both
        // are missing does it stop at a toast.
        if ((ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                && (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            Toast.makeText(getApplicationContext(), "Permission not grunteed", Toast.LENGTH_SHORT).show();
        } else {
            // The client is created once and reused by later start commands.
            if (client == null) {
                client = LocationServices.getFusedLocationProviderClient(this);
            }
            // A null Looper makes callbacks arrive on the calling thread's looper, here the main
            // thread that runs onStartCommand; registering the same callback again on a later
            // start replaces the earlier request.
            client.requestLocationUpdates(createLocationRequest(), mLocationCallback, null);

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // client is still null if permission was never granted, and then there is nothing to
        // remove.
        if (client != null) {
            client.removeLocationUpdates(mLocationCallback);
        }

    }

}
