/*
 * Robolectric tests of the login screen against a local server that is started before each test.
 * They drive LoginActivity through its password, user-id-only, NONE and PIN modes. They check what
 * a login leaves in SharedPrefClass for project "188" and in the offline SQLite database.
 * AppServer.start can be called again inside a test with a key and a value, which restarts the
 * server with that setting before the next screen opens. Each test ends by checking which activity
 * a screen started, or that it started none.
 */
package com.fentalix.datadesignstudio;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.fentalix.DvvnlVTS.R;
import com.fentalix.database.SharedPrefClass;
import com.fentalix.support.AppServer;
import com.fentalix.support.LoggedIn;
import com.fentalix.support.Registered;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static com.fentalix.support.AppServer.waitFor;
import static com.fentalix.support.RegistrationFlow.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * app and pref both wrap the Robolectric application, so whatever the activities save can be
     * read back through pref in the same test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPrefClass pref = new SharedPrefClass(RuntimeEnvironment.getApplication());

    @Before
    public void server() throws Exception {
        // Starts the server with default settings before each test. Tests that need another mode
        // call AppServer.start again with a key and a value, which replaces this server.
        AppServer.start();
    }

    @Test
    public void loginKeepsFormsSyncsOfflineDataAndOpensMenu() {
        // LoggedIn.toMenu performs a whole login and returns the menu activity it reached.
        SurveyTypes menu = LoggedIn.toMenu("user1", "pass123");

        assertEquals("3", menu.getIntent().getStringExtra("RoleId"));
        // The stored credentials are the typed user id and password joined by a comma.
        assertEquals("user1,pass123", pref.getCommaSeparatedUserIdPassword("188"));
        assertEquals("1", pref.getProjectVersion("188"));
        assertFalse(pref.getFormBeanArrayList("188").isEmpty());
        assertFalse(pref.getControlBeanEventArrayList("188").isEmpty());
        // master rows 1 and 2, then file 0001 inserts 3 and file 0002 deletes 1; both acknowledged
        assertEquals("2 Cross arm,3 Stay wire,", offlineItems());
        assertTrue(pref.getOfflineSheduledFileName().isEmpty());
    }

    @Test
    public void userAndPasswordModesShowTheirFieldsAndRefuseAWrongLogin() throws Exception {
        LoginActivity login = open();
        assertEquals(View.VISIBLE, login.findViewById(R.id.password).getVisibility());
        type(login, R.id.userid, "user1");
        type(login, R.id.password, "wrong");
        // The handler is called directly, with the login button as its view argument.
        login.login(login.findViewById(R.id.login));
        // The server's answer arrives in the background, so the test polls until a toast is shown.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Login/password Incurrect and or not registered user", ShadowToast.getTextOfLatestToast());
        // A refused login starts no activity.
        assertNull(shadowOf(login).getNextStartedActivity());

        // In PASSWORD mode the next screen hides the password field and asks only for the user id.
        AppServer.start("LOGIN_MODE", "PASSWORD");
        // Clears the earlier toast; otherwise the waitFor below would pass at once on the old
        // message.
        ShadowToast.reset();
        login = open();
        assertEquals(View.GONE, login.findViewById(R.id.password).getVisibility());
        type(login, R.id.userid, "survey2"); // another mobile's login, with the registered password
        login.login(login.findViewById(R.id.login));
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Login/password Incurrect and or not registered user", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
    }

    @Test
    public void noneModeLogsInByItselfWithTheRegisteredPassword() throws Exception {
        AppServer.start("LOGIN_MODE", "NONE");
        LoginActivity login = open();
        assertEquals(View.GONE, login.findViewById(R.id.userid).getVisibility());
        // In NONE mode the screen logs in by itself during setup, with no tap. started returns the
        // intent it launched.
        Intent next = started(login);
        assertEquals(SurveyTypes.class.getName(), next.getComponent().getClassName());
        // The password stored here comes from the seed registration, because nothing was typed.
        assertEquals("user1,secret1", pref.getCommaSeparatedUserIdPassword("188"));
    }

    @Test
    public void noneModeWithSeveralRolesLetsTheChooserDecide() throws Exception {
        AppServer.start("LOGIN_MODE", "NONE");
        // With a second registration present, setup shows a role chooser with two rows instead of
        // starting the menu.
        registerRavi();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class)).setup().get();
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        ListAdapter rows = chooser.getListView().getAdapter();
        assertEquals(2, rows.getCount());
        // Looks for the row whose role name begins with "Supervisor#" rather than relying on the
        // row order. The loop expects such a row to exist.
        int supervisor = 0;
        while (!((RoleActivity.Role) rows.getItem(supervisor)).getName().startsWith("Supervisor#")) {
            supervisor++;
        }
        shadowOf(chooser.getListView()).performItemClick(supervisor);
        Intent next = started(login);
        // Choosing that row starts the menu with role id 4 and stores that role's credentials.
        assertEquals("4", next.getStringExtra("RoleId"));
        assertEquals("super2,secret3", pref.getCommaSeparatedUserIdPassword("188"));
    }

    @Test
    public void pinModeLogsInOnlyWithTheServersPin() throws Exception {
        AppServer.start("LOGIN_MODE", "PIN");
        registerRavi(); // the server holds PIN 4321 for him
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class)).setup().get();
        // The PIN is fetched in the background and saved through pref, so the test waits for it
        // before typing.
        waitFor(() -> "4321".equals(pref.getProjectPIN("188")));
        assertEquals(View.VISIBLE, login.findViewById(R.id.forgotPin).getVisibility());
        type(login, R.id.userPin, "1111");
        login.login(login.findViewById(R.id.login));
        // A wrong PIN is reported in the error text view and starts nothing.
        assertEquals("INVALID PIN", ((TextView) login.findViewById(R.id.errorEditView)).getText().toString());

        type(login, R.id.userPin, "4321");
        login.login(login.findViewById(R.id.login));
        assertEquals(SurveyTypes.class.getName(), started(login).getComponent().getClassName());
        // The stored user id is the registered mobile number, paired with the registered password.
        assertEquals("9000000002,secret3", pref.getCommaSeparatedUserIdPassword("188"));
    }

    @Test
    public void reentryOpensTheKeptProjectOfflineAndDownloadsANewVersion() throws Exception {
        // A first login keeps the project in pref so that a later entry can open it offline.
        LoggedIn.toMenu("user1", "pass123");
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        // Stopping the server and clearing the active network makes the next screen rely only on
        // what was kept.
        AppServer.get().stop();
        shadowOf(network).setActiveNetworkInfo(null);
        LoginActivity login = open();
        Intent next = started(login);
        assertEquals("3", next.getStringExtra("RoleId"));
        // Opening the menu from that intent shows the kept project works with no server.
        Robolectric.buildActivity(SurveyTypes.class, next).setup();

        AppServer.start("VERSION", "2");
        // Restoring the saved NetworkInfo puts the device back online. The server now announces
        // version 2, which the next entry downloads.
        shadowOf(network).setActiveNetworkInfo(online);
        login = open();
        started(login);
        assertEquals("2", pref.getProjectVersion("188"));
    }

    @Test
    public void withNoServerAndNoKeptProjectTheLoginScreenCloses() {
        AppServer.get().stop();
        Registered.asSeedUser(app);
        // Only create is run: onCreate alone already finishes the screen when there is neither a
        // server nor a kept project.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class)).create().get();
        assertTrue(login.isFinishing());
    }

    @Test
    public void logoutFromTheMenuBringsBackTheLoginScreen() {
        SurveyTypes menu = LoggedIn.toMenu("user1", "pass123");
        // The logout item starts the login screen, clears the logged-in flag for "188" and
        // finishes the menu.
        shadowOf(menu).clickMenuItem(R.id.action_logout);
        Intent next = started(menu);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(pref.checkuserAllreadyLogin("188"));
        assertTrue(menu.isFinishing());
    }

    /**
     * Registers the seed user before every screen, then runs the full setup lifecycle so the
     * screen is resumed and visible.
     */
    private LoginActivity open() {
        Registered.asSeedUser(app);
        return Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class)).setup().get();
    }

    private void registerRavi() {
        // The mobile number is stored as the last argument too, and "secret3" is the password the
        // NONE and PIN tests expect to see stored.
        pref.saveOTPVerifiedData("Ravi Singh", "9000000002", "", "Verified", "ravi@example.com", "secret3", "India", "Uttar Pradesh", "9000000002");
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Renders each OFF_ITEMS row as its id, a space, its name and a comma, in id order. Rows 2 and
     * 3 give "2 Cross arm,3 Stay wire,", keeping the trailing comma.
     */
    private String offlineItems() {
        StringBuilder sb = new StringBuilder();
        // Flag 0 opens the database read-write. try-with-resources closes both the cursor and the
        // database.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("OfflineFormsDB").getPath(), null, 0);
             Cursor c = db.rawQuery("SELECT DATA_ID, NAME FROM OFF_ITEMS ORDER BY DATA_ID", null)) {
            while (c.moveToNext()) {
                sb.append(c.getString(0)).append(' ').append(c.getString(1)).append(',');
            }
        }
        return sb.toString();
    }

}
