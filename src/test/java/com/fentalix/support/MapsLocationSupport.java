package com.fentalix.support;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.Button;

import com.fentalix.DvvnlVTS.R;
import com.fentalix.backgroundservice.LocationUpdateService;
import com.fentalix.datadesignstudio.MainActivity;
import com.fentalix.datadesignstudio.SurveyTypes;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** Maps and device location: the location service as the platform runs it, its fixes, and opening a form from the menu. */
public final class MapsLocationSupport {
    private MapsLocationSupport() {
    }

    /** Grants location and call permissions, creates and starts the location service and lets bindService reach it. */
    public static LocationUpdateService locationService() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE);
        Intent intent = new Intent(app, LocationUpdateService.class);
        LocationUpdateService service = Robolectric.buildService(LocationUpdateService.class, intent).create().startCommand(0, 1).get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, LocationUpdateService.class),
                service.onBind(intent));
        return service;
    }

    /** The platform's GPS provider reports a fix. */
    public static Location fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(5);
        // the service asks for a fix every 5 s
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
        return location;
    }

    /** Taps the menu button of a form and builds the MainActivity that it starts. */
    public static MainActivity openForm(SurveyTypes menu, String caption) {
        ControlsForm.find(menu.findViewById(R.id.button_layout), Button.class, caption).performClick();
        return Robolectric.buildActivity(MainActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
    }
}
