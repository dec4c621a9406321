package com.fentalix.support;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.fentalix.datadesignstudio.MainActivity;
import com.fentalix.datadesignstudio.SurveyTypes;
import com.fentalix.files.structure.DirectoryStructure;

import java.io.File;
import java.nio.file.Files;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** Saves a "Site visit" form (501) of project 188 through MainActivity while the device is offline. */
public final class OutboxSaved {

    private OutboxSaved() {
    }

    /** The outbox of the project ("Survey" is its application name), where MainActivity saves offline. */
    public static File outbox() {
        return new File(DirectoryStructure.getSentFolder("Survey", DirectoryStructure.PROJECT_DIRECTORIES.outbox));
    }

    /**
     * Logs in as user1, opens Site visit from the menu, fills Name and State (and takes a Site photo if asked), saves
     * with no network, then goes back online. The project's folders are emptied first: the app keeps their place for
     * the whole run.
     */
    public static MainActivity siteVisit(String name, boolean photo) throws Exception {
        for (DirectoryStructure.PROJECT_DIRECTORIES folder : DirectoryStructure.PROJECT_DIRECTORIES.values()) {
            for (File file : new File(DirectoryStructure.getSentFolder("Survey", folder)).listFiles()) {
                file.delete();
            }
        }
        SurveyTypes menu = LoggedIn.toMenu("user1", "pass123");
        ControlsForm.find(menu.getWindow().getDecorView(), Button.class, "Site visit").performClick();
        Intent open = shadowOf(menu).getNextStartedActivity();
        while (!open.getComponent().getClassName().equals(MainActivity.class.getName())) {
            open = shadowOf(menu).getNextStartedActivity();
        }
        MainActivity form = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        ((EditText) form.findViewById(5002)).setText(name);
        ((Spinner) form.findViewById(5004)).setSelection(1);
        if (photo) {
            form.getWindow().getDecorView().findViewWithTag("imageButton5015").performClick();
            Intent camera = shadowOf(form).getNextStartedActivityForResult().intent;
            Files.write(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), "photo".getBytes());
            shadowOf(form).receiveResult(camera, Activity.RESULT_OK, new Intent());
        }
        form.findViewById(5021).performClick();
        AppServer.waitFor(() -> outbox().list().length > 0);
        shadowOf(network).setActiveNetworkInfo(online);
        return form;
    }
}
