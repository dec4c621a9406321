package com.fentalix.support;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import com.fentalix.DvvnlVTS.R;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Supplier;

/** Issue 11's shared steps: the server with a state folder to read, waiting for the app, filling the register form. */
public final class RegistrationFlow {
    private RegistrationFlow() {
    }

    /** Starts the server on the seed data with a fresh state folder, returned so a test can read state.json. */
    public static Path startServer() throws Exception {
        Path state = Files.createTempDirectory("registration-state");
        System.setProperty("soap.state", state.toString());
        try {
            AppServer.start();
        } finally {
            System.clearProperty("soap.state");
        }
        return state;
    }

    /** Runs the main looper until value gives non-null (background tasks run on real threads), for at most 10 s. */
    public static <T> T waitFor(Supplier<T> value) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T v = value.get();
            if (v != null) {
                return v;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /** The next activity the screen started of the given class (skipping e.g. the permission request). */
    public static Intent started(Activity screen, Class<?> type) throws InterruptedException {
        return waitFor(() -> {
            Intent next;
            while ((next = shadowOf(screen).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                    return next;
                }
            }
            return null;
        });
    }

    /** Fills the register form (country India, first state) and taps REGISTER. */
    public static void register(Activity register, String name, String mobile) {
        ((EditText) register.findViewById(R.id.register_name)).setText(name);
        ((EditText) register.findViewById(R.id.register_mobile)).setText(mobile);
        ((EditText) register.findViewById(R.id.register_email)).setText("user" + mobile + "@example.com");
        ((EditText) register.findViewById(R.id.register_password)).setText("secret9");
        ((Spinner) register.findViewById(R.id.country_state)).setSelection(1);
        register.findViewById(R.id.register).performClick();
    }
}
