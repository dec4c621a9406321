/*
 * Robolectric tests that start a local test server before each case and check its state file for
 * the device's push token. One case starts the token service directly. The other seeds a token
 * marked unregistered, opens the first screen and then the login screen, and waits for the
 * registration flag.
 */
package com.fentalix.Notification.firebase;

import static com.fentalix.support.AppServer.waitFor;
import static com.fentalix.support.RegistrationFlow.started;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.fentalix.database.SharedPrefClass;
import com.fentalix.datadesignstudio.FirstScreenActivity;
import com.fentalix.datadesignstudio.LoginActivity;
import com.fentalix.support.AppServer;
import com.fentalix.support.Registered;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The push token reaches the server on a token refresh and from the login screen. */
@RunWith(RobolectricTestRunner.class)
public class AppSavyFirebaseIDServiceTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPrefClass prefs = new SharedPrefClass(app);
    private Path state;

    @Before
    public void startServer() throws Exception {
        // Returns the directory where the server writes state.json, which devices() reads.
        state = AppServer.startOn();
        Registered.asSeedUser(app);
    }

    @Test
    public void tokenRefreshRegistersTheDevice() throws Exception {
        // Under Robolectric the service is created and its start command runs before the
        // assertions.
        Robolectric.buildService(AppSavyFirebaseIDService.class).create().startCommand(0, 1);

        assertTrue(prefs.isUniqueDeviceIdRegistered());
        // Matches the exact key and quoting written to state.json, so a change in that format
        // fails this check.
        assertTrue(devices().contains("\"DeviceUniqueId\": \"" + prefs.getDeviceUniqueId() + "\""));
    }

    @Test
    public void loginScreenSendsATokenNotYetRegistered() throws Exception {
        // false marks the token as not yet registered, the case the login screen is expected to
        // act on.
        prefs.saveDeviceUniqueId("token-kept-offline", false);
        Activity first = Robolectric.buildActivity(FirstScreenActivity.class).setup().get();
        Robolectric.buildActivity(LoginActivity.class, started(first, LoginActivity.class)).setup();

        // Polled rather than asserted at once, because registration from the login screen
        // completes asynchronously.
        waitFor(() -> prefs.isUniqueDeviceIdRegistered());
        assertTrue(devices().contains("token-kept-offline"));
    }

    private String devices() throws Exception {
        return Files.readString(state.resolve("state.json"));
    }
}
