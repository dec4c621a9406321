/*
 * Checks ForgetPassword, opened from the login screen's menu, against a local server. Each submit
 * types a user id, clicks submit and polls for a toast. A blank id is rejected on the field
 * itself, while known and unknown ids get the server's answer as a toast.
 */
package com.fentalix.menu;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.fentalix.DvvnlVTS.R;
import com.fentalix.datadesignstudio.LoginActivity;
import com.fentalix.support.AppServer;
import com.fentalix.support.Registered;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void server() throws Exception {
        // Starts the local server before each test.
        AppServer.start();
    }

    @Test
    public void forgetPasswordFromTheLoginMenuShowsTheServersAnswer() {
        // Registers the device as the seed user, so the login screen opens directly.
        Registered.asSeedUser(app);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class)).setup().get();
        shadowOf(login).clickMenuItem(R.id.action_forget_password);
        ForgetPassword forget = Robolectric.buildActivity(ForgetPassword.class, shadowOf(login).getNextStartedActivity()).setup().get();

        submit(forget, " ");
        // A single space counts as empty, so the error shows on the field and no request is sent.
        assertEquals("Please enter your user id", ((EditText) forget.findViewById(R.id.userid)).getError().toString());
        assertNull(ShadowToast.getTextOfLatestToast());
        submit(forget, "user1");
        assertEquals("Password sent to the registered mobile number of user1", ShadowToast.getTextOfLatestToast());
        submit(forget, "nobody");
        assertEquals("User nobody not found", ShadowToast.getTextOfLatestToast());
    }

    private static void submit(ForgetPassword forget, String user) {
        // Clearing old toasts means only this submission's answer can end the polling.
        ShadowToast.reset();
        ((EditText) forget.findViewById(R.id.userid)).setText(user);
        forget.findViewById(R.id.submitbutton).performClick();
        // Polls up to 100 times, 50 ms apart, which is about 5 s, and idles the main looper each
        // time so posted toasts appear. If no toast comes, as for the blank id, the loop simply
        // runs out and the caller's assertion decides.
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // Wraps the checked interruption in an unchecked error, so submit needs no throws
                // clause.
                throw new AssertionError(e);
            }
        }
    }
}
