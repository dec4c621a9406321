/*
 * Checks the manual OTP path of registration against a local app server whose state lives in a
 * folder. The test starts the server and a service, installs a fixed package signature, and
 * registers from RegisterActivity. It reads the OTP the server issued and waits until the stored
 * status is "RNV". It then moves the clock past the SMS wait and types OTPs on ValidateOTP: a
 * wrong one, then one while the server is stopped, then the right one. The server is restarted on
 * the same folder so the saved registration stays for the final check.
 */
package com.fentalix.datadesignstudio;

import static com.fentalix.support.AppServer.waitFor;
import static com.fentalix.support.RegistrationFlow.register;
import static com.fentalix.support.RegistrationFlow.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.Signature;
import android.os.Looper;
import android.widget.EditText;

import com.fentalix.DvvnlVTS.R;
import com.fentalix.Notification.firebase.AppSavyFirebaseIDService;
import com.fentalix.database.SharedPrefClass;
import com.fentalix.support.AppServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import server.SoapServer;

/** The OTP SMS did not come within 120 s, so the user types the OTP on ValidateOTP. */
@RunWith(RobolectricTestRunner.class)
public class ValidateOTPTest {
    /**
     * Robolectric's application; every activity and preference read in the test shares it.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Reads the same preferences the app writes, so registration status and device id can be
     * checked from outside the screens.
     */
    private final SharedPrefClass prefs = new SharedPrefClass(app);

    @Test
    public void typedOtpIsValidatedAfterAWrongOne() throws Exception {
        // The returned folder holds the server's state.json and is reused to restart the server
        // later.
        Path state = AppServer.startOn();
        Robolectric.buildService(AppSavyFirebaseIDService.class).create().startCommand(0, 1);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("0a0b0c")};
        Activity first = Robolectric.buildActivity(FirstScreenActivity.class).setup().get();
        Activity registerScreen = Robolectric.buildActivity(RegisterActivity.class, started(first, RegisterActivity.class)).setup().get();
        register(registerScreen, "Neha Gupta", "9844455566");
        // Blocks until the server has recorded an OTP for this number.
        String otp = waitFor(() -> SoapServer.lastOtp("9844455566"));
        waitFor(() -> prefs.getRegistrationStatus().equals("RNV"));
        // Idling 121 simulated seconds runs the main looper one second past the 120 s SMS wait, so
        // any timeout posted by the app fires first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
        Activity validate = Robolectric.buildActivity(ValidateOTP.class, started(registerScreen, ValidateOTP.class)).setup().get();
        EditText otpField = validate.findViewById(R.id.otp_validate);

        // Always types an OTP that differs from the real one: if the server issued "111111", then
        // "222222" is typed, otherwise "111111".
        otpField.setText(otp.equals("111111") ? "222222" : "111111");
        validate.findViewById(R.id.otp_validate_button).performClick();
        // ProgressDialog is a subclass of AlertDialog, so while the progress spinner is the latest
        // dialog the lambda yields null and the wait goes on until the result dialog appears.
        AlertDialog refused = waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog
                ? null : ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Invalid OTP", shadowOf(refused).getMessage().toString());
        // A refused OTP must leave the status unverified.
        assertEquals("RNV", prefs.getRegistrationStatus());

        // with the server unreachable the failure says why
        AppServer.get().stop();
        validate.findViewById(R.id.otp_validate_button).performClick();
        // Besides the spinner, the earlier "Invalid OTP" dialog is skipped, so only a dialog shown
        // after this click is taken.
        AlertDialog unreachable = waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog
                || ShadowAlertDialog.getLatestAlertDialog() == refused ? null : ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(shadowOf(unreachable).getMessage().toString().contains("refused"));
        // Restarting on the same folder keeps the OTP and registration the server already holds.
        AppServer.startOn(state);

        otpField.setText(otp);
        validate.findViewById(R.id.otp_validate_button).performClick();
        // Waits for the app to start FirstScreenActivity, which follows a successful validation.
        started(validate, FirstScreenActivity.class);
        assertEquals("Verified", prefs.getRegistrationStatus());
        // The server's state must now record this device's id.
        assertTrue(Files.readString(state.resolve("state.json")).contains(prefs.getDeviceUniqueId()));
    }
}
