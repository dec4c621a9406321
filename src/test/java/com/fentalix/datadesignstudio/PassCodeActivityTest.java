/*
 * Robolectric tests that drive LoginActivity into PassCodeActivity against a local server running
 * in PIN login mode. They cover setting a PIN the server lacks, changing it through the forgot-PIN
 * screen with a security answer, and changing it through the reset screen with the current PIN.
 * fill sets the form fields and presses the generate button. The tests then read the latest toast
 * or poll until the screen finishes. pinFromServer clears the PIN kept for project "188" and opens
 * a fresh login screen, so the value it returns is the one the server holds.
 */
package com.fentalix.datadesignstudio;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import com.fentalix.DvvnlVTS.R;
import com.fentalix.database.SharedPrefClass;
import com.fentalix.support.AppServer;
import com.fentalix.support.Registered;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.fentalix.support.AppServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PassCodeActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPrefClass pref = new SharedPrefClass(RuntimeEnvironment.getApplication());

    @Before
    public void server() throws Exception {
        // Restarted before each test with LOGIN_MODE set to PIN, which sends the login screen down
        // the PIN path.
        AppServer.start("LOGIN_MODE", "PIN");
    }

    @Test
    public void pinNotSetOnTheServerIsSetFromTheLoginScreen() {
        Registered.asSeedUser(app); // user1 has no PIN on the server
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class)).setup().get();
        // The login screen starts PassCodeActivity with operation "setpin" and finishes itself.
        // That same intent builds the PIN screen.
        Intent setPin = shadowOf(login).getNextStartedActivity();
        assertEquals("setpin", setPin.getStringExtra("operation"));
        assertTrue(login.isFinishing());
        PassCodeActivity pass = Robolectric.buildActivity(PassCodeActivity.class, setPin).setup().get();

        // Three bad inputs are each rejected with their own toast: a 3-digit PIN, two entries that
        // differ, and spinner position 0 with no question chosen. The screen stays open through
        // all of them.
        fill(pass, 1, "blue", null, "123", "123");
        assertEquals("New PIN must be 4 digit long", ShadowToast.getTextOfLatestToast());
        fill(pass, 1, "blue", null, "1234", "1235");
        assertEquals("PIN and RE-Enter pin miss match", ShadowToast.getTextOfLatestToast());
        fill(pass, 0, "blue", null, "1234", "1234");
        assertEquals("Security Quersion Not Selected", ShadowToast.getTextOfLatestToast());
        assertFalse(pass.isFinishing());

        fill(pass, 1, "blue", null, "1234", "1234");
        // Saving waits on the server, so the test polls for the finish instead of asserting at
        // once.
        waitFor(pass::isFinishing);
        assertEquals("1234", pref.getProjectPIN("188"));
        // The PIN is read back through a new login screen, which proves the server stored it and
        // not only the local preference.
        assertEquals("1234", pinFromServer());
    }

    @Test
    public void forgotPinAfterTheSecurityQuestionAndResetPinChangeIt() {
        // With verified data for this mobile, the login screen loads this user's PIN from the
        // server, which the test expects to be 4321.
        pref.saveOTPVerifiedData("Ravi Singh", "9000000002", "", "Verified", "ravi@example.com", "secret3", "India", "Uttar Pradesh", "9000000002");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class)).setup().get();
        waitFor(() -> "4321".equals(pref.getProjectPIN("188")));

        login.resetAndForgotPin(login.findViewById(R.id.forgotPin));
        PassCodeActivity forgot = Robolectric.buildActivity(PassCodeActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        fill(forgot, 1, "blue", null, "5678", "5678");
        // With the answer "blue", the server replies with a toast starting STATUS=0 and the screen
        // stays open. The retry with "green" finishes the screen and changes the PIN to 5678.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("STATUS=0"));
        assertFalse(forgot.isFinishing());
        fill(forgot, 1, "green", null, "5678", "5678");
        waitFor(forgot::isFinishing);
        assertEquals("5678", pinFromServer());

        login.resetAndForgotPin(login.findViewById(R.id.resetPin));
        PassCodeActivity reset = Robolectric.buildActivity(PassCodeActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        // The reset screen keeps its question and answer untouched (-1 and null). A current PIN of
        // 1111 fails locally with a toast; 5678, the PIN set just before, succeeds.
        fill(reset, -1, null, "1111", "2468", "2468");
        assertEquals("Invalid Current Pin", ShadowToast.getTextOfLatestToast());
        fill(reset, -1, null, "5678", "2468", "2468");
        waitFor(reset::isFinishing);
        assertEquals("2468", pinFromServer());
    }

    /** The PIN the login screen gets from the server when it opens without one kept. */
    private String pinFromServer() {
        // Emptying the stored PIN makes the new login screen fetch it again. The wait ends once
        // the preference is no longer "".
        pref.saveProjectPIN("188", "");
        Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class)).setup();
        waitFor(() -> !"".equals(pref.getProjectPIN("188")));
        return pref.getProjectPIN("188");
    }

    /** Fills the PassCode form (question < 0 or a null field: left as it is) and presses its button. */
    private static void fill(PassCodeActivity pass, int question, String answer, String current, String pin, String again) {
        if (question >= 0) {
            ((Spinner) pass.findViewById(R.id.questionSpinner)).setSelection(question);
        }
        if (answer != null) {
            ((EditText) pass.findViewById(R.id.securityAnswer)).setText(answer);
        }
        if (current != null) {
            ((EditText) pass.findViewById(R.id.currentPin)).setText(current);
        }
        ((EditText) pass.findViewById(R.id.enterPin)).setText(pin);
        ((EditText) pass.findViewById(R.id.reEnterPin)).setText(again);
        // Calls pinProcess directly with the generatePin view, the same way the button's click
        // handler does.
        pass.pinProcess(pass.findViewById(R.id.generatePin));
    }
}
