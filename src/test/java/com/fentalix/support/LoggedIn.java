package com.fentalix.support;

import android.content.Intent;
import android.widget.EditText;

import com.fentalix.DvvnlVTS.R;
import com.fentalix.datadesignstudio.LoginActivity;
import com.fentalix.datadesignstudio.SurveyTypes;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Registers the seed user, logs in to project 188 on LoginActivity as a user would, and returns the form menu.
 */
public final class LoggedIn {

    private LoggedIn() {
    }

    /** Logs in to project 188 as userId/password (server started) and returns the set-up SurveyTypes the login opens. */
    public static SurveyTypes toMenu(String userId, String password) {
        Registered.asSeedUser(RuntimeEnvironment.getApplication());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)).setup().get();
        ((EditText) login.findViewById(R.id.userid)).setText(userId);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.login(login.findViewById(R.id.login));
        return Robolectric.buildActivity(SurveyTypes.class, AppServer.waitFor(() -> shadowOf(login).getNextStartedActivity())).setup().get();
    }
}
