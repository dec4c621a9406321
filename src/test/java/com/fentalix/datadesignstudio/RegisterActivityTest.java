/*
 * Robolectric tests of registration. Before each test a local server starts, and startOn returns
 * its state directory. Each test reaches RegisterActivity through FirstScreenActivity and fills
 * the form with RegistrationFlow.register. One test delivers the OTP through an SMS Retriever
 * broadcast, one relies on the OTP arriving in the server's answer, and one checks input errors.
 * Progress is read from the registration status in SharedPrefClass (NR, RNV, Verified) and from
 * the files the server writes into the state directory.
 */
package com.fentalix.datadesignstudio;

import static com.fentalix.support.AppServer.waitFor;
import static com.fentalix.support.RegistrationFlow.register;
import static com.fentalix.support.RegistrationFlow.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.widget.EditText;

import com.fentalix.DvvnlVTS.R;
import com.fentalix.Notification.firebase.AppSavyFirebaseIDService;
import com.fentalix.database.SharedPrefClass;
import com.fentalix.support.AppServer;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.SoapServer;

/** Registration on RegisterActivity, the OTP by SMS or in the server's answer, then the login screen. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPrefClass prefs = new SharedPrefClass(app);
    private Path state;

    @Before
    public void startServer() throws Exception {
        // state points at the server's data directory; the tests read state.json and check
        // users.json from it.
        state = AppServer.startOn();
    }

    @Test
    public void registersWithSmsOtpAndGoesOnToLogin() throws Exception {
        // The system has run the token service; the installed app is signed, so it has an SMS hash.
        Robolectric.buildService(AppSavyFirebaseIDService.class).create().startCommand(0, 1);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("0a0b0c")};
        Activity registerScreen = fromLauncher();

        register(registerScreen, "Neha Gupta", "9811122233");
        // The test waits for the server to record the OTP it sent to this number, and for the
        // stored status to reach RNV, before the SMS arrives.
        String otp = waitFor(() -> SoapServer.lastOtp("9811122233"));
        waitFor(() -> prefs.getRegistrationStatus().equals("RNV"));
        // Mimics the retriever's broadcast: a success status, and a message carrying the OTP and
        // the app's hash key, sent with SEND_PERMISSION.
        app.sendBroadcast(new Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
                .putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS))
                .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, "<#> Your OTP is " + otp + " " + prefs.getSMSHashKey()),
                SmsRetriever.SEND_PERMISSION);
        // Advances the looper four seconds so delayed work after verification runs before the next
        // screen is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

        Intent next = started(registerScreen, FirstScreenActivity.class);
        assertEquals("Verified", prefs.getRegistrationStatus());
        assertTrue(prefs.isUniqueDeviceIdRegistered());
        // The server's state.json must record both this device's id and the mobile.
        String devices = Files.readString(state.resolve("state.json"));
        assertTrue(devices.contains(prefs.getDeviceUniqueId()) && devices.contains("9811122233"));
        // FirstScreenActivity, built from the intent the register screen started, goes on to
        // LoginActivity.
        assertTrue(started(Robolectric.buildActivity(FirstScreenActivity.class, next).setup().get(), LoginActivity.class) != null);
    }

    @Test
    public void otpInTheServersAnswerIsValidatedAtOnce() throws Exception {
        Activity registerScreen = fromLauncher();

        register(registerScreen, "Om Prakash", "9822233344");

        started(registerScreen, FirstScreenActivity.class);
        assertEquals("Verified", prefs.getRegistrationStatus());
        assertEquals("9822233344", prefs.getOTPRegisteredMobile());
        // No OTP was recorded as sent to this number, yet the status is Verified.
        assertNull(SoapServer.lastOtp("9822233344"));
    }

    @Test
    public void emptyFieldOrShortMobileShowsMessageAndSendsNothing() throws Exception {
        Activity registerScreen = fromLauncher();
        EditText name = registerScreen.findViewById(R.id.register_name);
        EditText mobile = registerScreen.findViewById(R.id.register_mobile);

        register(registerScreen, "", "9833344455");
        assertEquals("Name is Empty", name.getError().toString());
        register(registerScreen, "Om Prakash", "98333");
        assertEquals("Mobile No. is Not correct", mobile.getError().toString());

        // The pause and looper run give any background send time to happen. The register button
        // still enabled, status NR and no users.json show that nothing went out.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(registerScreen.findViewById(R.id.register).isEnabled());
        assertEquals("NR", prefs.getRegistrationStatus());
        assertFalse(Files.exists(state.resolve("users.json")));
    }

    private Activity fromLauncher() throws Exception {
        // The register screen comes from the intent FirstScreenActivity starts, so every test also
        // passes through the launcher's routing.
        Activity first = Robolectric.buildActivity(FirstScreenActivity.class).setup().get();
        return Robolectric.buildActivity(RegisterActivity.class, started(first, RegisterActivity.class)).setup().get();
    }
}
