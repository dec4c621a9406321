/*
 * Receives location broadcasts whose "loc" extra is a "lat,lng" string and passes it to the owning
 * MapsActivity's refreshMap on the UI thread, which draws or moves the current-location marker.
 */
package com.fentalix.datadesignstudio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class LocationReceiver extends BroadcastReceiver {

    private final MapsActivity activity;

    LocationReceiver(MapsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, final Intent intent) {

        activity.runOnUiThread(() -> {

            String locationStr = intent.getStringExtra("loc");
            System.out.println("Location == "+locationStr);

            activity.refreshMap(locationStr);
        });


    }
}
