package com.fentalix.support;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import com.fentalix.DvvnlVTS.R;

/** Shared steps of the registration flow: waiting for the screen the app starts, filling the register form. */
public final class RegistrationFlow {
    private RegistrationFlow() {
    }

    /** The next activity the screen (or the application) started of the given class (skipping e.g. the permission request). */
    public static Intent started(ContextWrapper screen, Class<?> type) {
        return AppServer.waitFor(() -> {
            Intent next;
            while ((next = shadowOf(screen).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                    return next;
                }
            }
            return null;
        });
    }

    /** The next activity of this app that the screen started (intents to other apps skipped). */
    public static Intent started(Activity screen) {
        return AppServer.waitFor(() -> {
            Intent next = shadowOf(screen).getNextStartedActivity();
            while (next != null && next.getComponent() == null) {
                next = shadowOf(screen).getNextStartedActivity();
            }
            return next;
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
