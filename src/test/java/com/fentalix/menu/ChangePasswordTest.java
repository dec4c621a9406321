/*
 * Checks that a password changed through the login screen's menu works for a later login. The test
 * registers the seed user, opens ChangePassword from the menu item and submits a wrong and then a
 * right old password. It reads each answer from a toast and finally logs in with the new password.
 */
package com.fentalix.menu;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.fentalix.DvvnlVTS.R;
import com.fentalix.datadesignstudio.LoginActivity;
import com.fentalix.support.AppServer;
import com.fentalix.support.LoggedIn;
import com.fentalix.support.Registered;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest {
    /**
     * Context for registration and for the intent that opens the login screen.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void server() throws Exception {
        // Starts the local server before each test.
        AppServer.start();
    }

    @Test
    public void changedPasswordFromTheLoginMenuLogsInAfterwards() {
        // Registers the device as the seed user, so the login screen opens without sending the
        // test to registration.
        Registered.asSeedUser(app);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class)).setup().get();
        shadowOf(login).clickMenuItem(R.id.action_change_password);
        ChangePassword change = Robolectric.buildActivity(ChangePassword.class, shadowOf(login).getNextStartedActivity()).setup().get();

        submit(change, "user1", "wrong", "newpass9");
        assertEquals("Login id or old password is wrong", ShadowToast.getTextOfLatestToast());
        submit(change, "user1", "pass123", "newpass9");
        assertEquals("Password changed successfully", ShadowToast.getTextOfLatestToast());

        // Logging in with the new password must reach the menu.
        assertNotNull(LoggedIn.toMenu("user1", "newpass9"));
    }

    private static void submit(ChangePassword change, String user, String old, String fresh) {
        // Clearing old toasts makes the wait below end only on this submission's answer; without
        // it, the previous toast would end the wait at once.
        ShadowToast.reset();
        ((EditText) change.findViewById(R.id.userid)).setText(user);
        ((EditText) change.findViewById(R.id.oldPassword)).setText(old);
        ((EditText) change.findViewById(R.id.newPassword)).setText(fresh);
        change.findViewById(R.id.submitbutton).performClick();
        // Blocks until the server's answer appears as a toast.
        AppServer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
    }
}
