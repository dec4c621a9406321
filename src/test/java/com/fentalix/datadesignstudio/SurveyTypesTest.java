/*
 * Robolectric tests of SurveyTypes, the form menu reached after login, against a local server that
 * each test can restart with options such as SubMenu, MENU_DESIGN, MENU_IMAGE_URL or DEFAULT_FORM.
 * LoggedIn.toMenu logs in and returns the menu. The helpers find Buttons by text, collect visible
 * captions by view type, tap RecyclerView rows, and read the toolbar's menu. opened checks that
 * the next started screen is MainActivity and returns the FormBean it carries under SELECTED_FROM.
 * Tests also switch off the network or GPS through Robolectric shadows to reach the offline and
 * GPS paths.
 */
package com.fentalix.datadesignstudio;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.fentalix.DvvnlVTS.R;
import com.fentalix.backgroundservice.LocationUpdateService;
import com.fentalix.database.SharedPrefClass;
import com.fentalix.java_beans.FormBean;
import com.fentalix.menu.ChangePassword;
import com.fentalix.support.AppServer;
import com.fentalix.support.LoggedIn;
import com.fentalix.util.UUIDGenrator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.fentalix.support.AppServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The form menu (SurveyTypes) and its sub-menus, reached through login against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class SurveyTypesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void server() throws Exception {
        AppServer.start();
        // Granting these up front keeps runtime permission prompts out of the tests.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void design1ShowsAButtonPerTopLevelFormAndOpensSamePageChildrenInline() {
        // With default settings, every top-level form is a plain Button and a group is a
        // ToggleButton. texts(Button) leaves toggles out, which is why "Reports" appears only in
        // the second list.
        SurveyTypes menu = LoggedIn.toMenu("user1", "pass123");
        ViewGroup buttons = menu.findViewById(R.id.button_layout);
        assertEquals(Arrays.asList("Site visit", "Visit report", "Materials", "Order", "Cart", "Jurisdiction", "33KV to 11KV",
                "11KV to DT", "LT line", "Pole count", "Street light", "DT to LT"), texts(buttons, Button.class));
        assertEquals(Collections.singletonList("Reports"), texts(buttons, ToggleButton.class));
        assertEquals(View.VISIBLE, menu.findViewById(R.id.imageView1).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.slider).getVisibility());

        find(buttons, "Site visit").performClick();
        // Clicking a form button starts MainActivity with that form; Site visit is 501.
        assertEquals(501, opened(menu).getFormId());

        find(buttons, "Reports").performClick();
        // Checking the Reports toggle adds its children as toggles to the same layout after it.
        // Unchecking removes them again.
        assertEquals(Arrays.asList("Reports", "Daily report", "Weekly report"), texts(buttons, ToggleButton.class));
        find(buttons, "Weekly report").performClick();
        assertEquals(512, opened(menu).getFormId());
        find(buttons, "Reports").performClick();
        assertEquals(Collections.singletonList("Reports"), texts(buttons, ToggleButton.class));
    }

    @Test
    public void onlyTheFormsOfTheChosenRoleAreShown() throws Exception {
        // Login mode NONE with a registered user makes the login screen offer roles in an alert
        // dialog. The loop clicks each role whose name starts with "Supervisor#".
        AppServer.start("LOGIN_MODE", "NONE");
        registerAs("Ravi Singh", "9000000002", "ravi@example.com", "secret3");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        idle();
        ListView roles = ShadowAlertDialog.getLatestAlertDialog().getListView();
        for (int i = 0; i < roles.getAdapter().getCount(); i++) {
            if (((RoleActivity.Role) roles.getAdapter().getItem(i)).getName().startsWith("Supervisor#")) {
                shadowOf(roles).performItemClick(i);
            }
        }
        // The intent from login arrives after server work, so waitFor polls for it.
        SurveyTypes menu = Robolectric.buildActivity(SurveyTypes.class, waitFor(() -> shadowOf(login).getNextStartedActivity())).setup().get();
        ViewGroup buttons = menu.findViewById(R.id.button_layout);
        // This role sees six forms and no group toggle.
        assertEquals(Arrays.asList("Site visit", "Visit report", "Materials", "Order", "Cart", "Jurisdiction"), texts(buttons, Button.class));
        assertEquals(Collections.emptyList(), texts(buttons, ToggleButton.class));
    }

    @Test
    public void design1NewPageOpensSubMenuActivityAndASliderHeader() throws Exception {
        // SubMenu New_Page sends a group to SubMenuActivity. Two image names switch the header
        // from the single image to the slider.
        AppServer.start("SubMenu", "New_Page", "MENU_IMAGE_URL", "${BASE}/files?name=site1.png,site2.png");
        SurveyTypes menu = LoggedIn.toMenu("user1", "pass123");
        assertEquals(View.VISIBLE, menu.findViewById(R.id.slider).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.imageView1).getVisibility());
        ToggleButton reports = (ToggleButton) find(menu.findViewById(R.id.button_layout), "Reports");
        reports.performClick();
        // The toggle does not stay checked, because the children open on a new screen.
        assertFalse(reports.isChecked());
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(SubMenuActivity.class.getName(), next.getComponent().getClassName());

        SubMenuActivity sub = Robolectric.buildActivity(SubMenuActivity.class, next).setup().get();
        ViewGroup children = sub.findViewById(R.id.sub_menu_container);
        assertEquals(Arrays.asList("Daily report", "Weekly report"), texts(children, ToggleButton.class));
        find(children, "Daily report").performClick();
        assertEquals(511, opened(sub).getFormId());
    }

    @Test
    public void aMenuImageThatCannotBeFetchedShowsTheDefaultIcon() throws Exception {
        // missing.png cannot be fetched, so the single default image view stays visible.
        AppServer.start("MENU_IMAGE_URL", "${BASE}/files?name=missing.png");
        SurveyTypes menu = LoggedIn.toMenu("user1", "pass123");
        assertEquals(View.VISIBLE, menu.findViewById(R.id.imageView1).getVisibility());
    }

    @Test
    public void design2ShowsParentAndChildListsWithTheMenuPage() throws Exception {
        // Design 2 shows a WebView plus two RecyclerViews. The page URL expected is the server
        // base followed by /menu.html.
        AppServer.start("MENU_DESIGN", "2", "MENU_IMAGE_URL", "${BASE}/files?name=${HOST}/menu.html");
        SurveyTypes menu = LoggedIn.toMenu("user1", "pass123");
        WebView page = menu.findViewById(R.id.webView1);
        assertEquals(View.VISIBLE, page.getVisibility());
        assertEquals(AppServer.get().base() + "/menu.html", shadowOf(page).getLastLoadedUrl());
        RecyclerView parents = menu.findViewById(R.id.mListIndex);
        assertEquals(2, parents.getAdapter().getItemCount());

        // Tapping parent row 1 puts "Reports" in menu_text, hides the parents and shows two
        // children. Child row 1 opens form 512.
        tap(parents, 1);
        assertEquals("Reports", ((TextView) menu.findViewById(R.id.menu_text)).getText().toString());
        RecyclerView children = menu.findViewById(R.id.mListIndexsub);
        assertEquals(View.GONE, parents.getVisibility());
        assertEquals(2, children.getAdapter().getItemCount());
        tap(children, 1);
        assertEquals(512, opened(menu).getFormId());
        // With a null active network, the same tap starts nothing.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tap(children, 1);
        assertNull(shadowOf(menu).getNextStartedActivity());

        // The back icon swaps the lists back.
        menu.findViewById(R.id.back_icon).performClick();
        assertEquals(View.VISIBLE, parents.getVisibility());
        assertEquals(View.GONE, children.getVisibility());
    }

    @Test
    public void anOnlineOnlyFormOpensOnlineAndSaysSoWhenOffline() {
        SurveyTypes menu = LoggedIn.toMenu("user1", "pass123");
        ViewGroup buttons = menu.findViewById(R.id.button_layout);
        find(buttons, "Order").performClick();
        // Order (601) opens online. Offline it only toasts, while Site visit still opens, so the
        // offline check depends on the form.
        assertEquals(601, opened(menu).getFormId());

        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        find(buttons, "Order").performClick();
        assertEquals("This form is not accessible in offline mode", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(menu).getNextStartedActivity());
        find(buttons, "Site visit").performClick();
        assertEquals(501, opened(menu).getFormId());
    }

    @Test
    public void aGpsFormAsksForTheProviderAndStartsTheLocationServiceFirst() {
        SurveyTypes menu = LoggedIn.toMenu("user1", "pass123");
        View jurisdiction = find(menu.findViewById(R.id.button_layout), "Jurisdiction");
        LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // With GPS off, Jurisdiction shows "GPS Not Active" and starts nothing; the positive
        // button opens location settings.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        jurisdiction.performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("GPS Not Active", shadowOf(ask).getTitle().toString());
        assertNull(shadowOf(menu).getNextStartedActivity());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(menu).getNextStartedActivity().getAction());

        // With GPS on, the same click starts LocationUpdateService and also opens form 375.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        jurisdiction.performClick();
        assertEquals(LocationUpdateService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(375, opened(menu).getFormId());
    }

    @Test
    public void theDefaultFormOpensByItself() throws Exception {
        // DEFAULT_FORM makes the menu open form 502 without any click.
        AppServer.start("DEFAULT_FORM", "502");
        SurveyTypes menu = LoggedIn.toMenu("user1", "pass123");
        assertEquals(502, opened(menu).getFormId());
    }

    @Test
    public void aKycProjectOpensItsKycFormFirstAndClosesOnceItIsFilled() {
        // User kyc1 logs in; the intent to the menu carries IS_KYC_FORM. The menu opens form 701
        // with its controls and adds no buttons.
        SharedPrefClass pref = registerAs("Kiran Rao", "9123456780", "kiran@example.com", "secret2");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.userid)).setText("kyc1");
        ((EditText) login.findViewById(R.id.password)).setText("pass789");
        login.login(login.findViewById(R.id.login));
        Intent toMenu = waitFor(() -> shadowOf(login).getNextStartedActivity());
        assertTrue(toMenu.getBooleanExtra("IS_KYC_FORM", false));

        org.robolectric.android.controller.ActivityController<SurveyTypes> controller =
                Robolectric.buildActivity(SurveyTypes.class, toMenu).setup();
        SurveyTypes menu = controller.get();
        Intent kyc = shadowOf(menu).getNextStartedActivity();
        assertEquals(701, ((FormBean) kyc.getSerializableExtra("SELECTED_FROM")).getFormId());
        assertFalse(((List<?>) kyc.getSerializableExtra("CONTROL_BEAN_ARRAYLIST")).isEmpty());
        assertEquals(0, ((ViewGroup) menu.findViewById(R.id.button_layout)).getChildCount());

        // A restart before KYC is filled leaves the menu open. After "Filled" is saved for project
        // 188, the next restart finishes it and sets the project version to "-1".
        controller.pause().stop().restart().start().resume();
        assertFalse(menu.isFinishing());
        pref.saveFormKYC("Filled", "188"); // what MainActivity records once the KYC form is saved online
        controller.pause().stop().restart();
        assertTrue(menu.isFinishing());
        assertEquals("-1", pref.getProjectVersion("188"));
    }

    @Test
    public void theMenuOffersChangePasswordNotificationsAndLogout() {
        SurveyTypes menu = LoggedIn.toMenu("user1", "pass123");
        Menu options = options(menu);
        // With nothing queued, there is no scheduled-files item; the next test covers the queued
        // case.
        assertNull(options.findItem(R.id.action_pending_scheduledFiles));
        options.performIdentifierAction(R.id.action_change_password, 0);
        assertEquals(ChangePassword.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        options.performIdentifierAction(R.id.chk_notification, 0);
        Intent notifications = shadowOf(menu).getNextStartedActivity();
        assertEquals(NotificationView.class.getName(), notifications.getComponent().getClassName());
        assertEquals("188", notifications.getStringExtra("SelectedProject"));

        // Logout starts LoginActivity, finishes the menu and clears the logged-in flag for project
        // 188.
        options.performIdentifierAction(R.id.action_logout, 0);
        assertEquals(LoginActivity.class.getName(), waitFor(() -> shadowOf(menu).getNextStartedActivity()).getComponent().getClassName());
        assertTrue(menu.isFinishing());
        assertFalse(new SharedPrefClass(app).checkuserAllreadyLogin("188"));
    }

    @Test
    public void theMenuListsQueuedScheduledFiles() {
        SurveyTypes first = LoggedIn.toMenu("user1", "pass123");
        // The entry uses "%%" as separators, and the dialog lists only OFF_ITEMS_0009. The check
        // runs on a second menu built from the same intent after the entry is saved.
        new SharedPrefClass(app).saveOfflineSheduledFileName(Collections.singleton("OFF_ITEMS_0009%%OFF_ITEMS%%p"));
        SurveyTypes menu = Robolectric.buildActivity(SurveyTypes.class, first.getIntent()).setup().get();
        options(menu).performIdentifierAction(R.id.action_pending_scheduledFiles, 0);
        idle();
        // This dialog is the support-library AlertDialog, so it is read through ShadowDialog
        // rather than ShadowAlertDialog.
        android.support.v7.app.AlertDialog list = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = list.getListView();
        assertEquals(1, items.getAdapter().getCount());
        assertEquals("OFF_ITEMS_0009", items.getAdapter().getItem(0).toString());
    }

    @Test
    public void backAsksBeforeLeaving() {
        SurveyTypes menu = LoggedIn.toMenu("user1", "pass123");
        menu.onBackPressed();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to exit?", shadowOf(ask).getMessage().toString());
        // The negative button keeps the menu and the positive one finishes it. idle runs the
        // posted click handling.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(menu.isFinishing());
        menu.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(menu.isFinishing());
    }

    // ---- helpers

    /** A seed app user whose registration (RegisterActivity + ValidateOTP) is done. */
    private SharedPrefClass registerAs(String name, String mobile, String email, String password) {
        SharedPrefClass pref = new SharedPrefClass(app);
        // Stores verified data with the device id from UUIDGenrator and the token "T" plus the
        // mobile, for example T9000000002, so login treats this user as registered.
        pref.saveOTPVerifiedData(name, mobile, UUIDGenrator.getDeviceIMEINumber(app), "Verified", email, password,
                "India", "Uttar Pradesh", mobile);
        pref.saveRegistrationToken("T" + mobile);
        return pref;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The form that the activity opened in MainActivity. */
    private static FormBean opened(Activity from) {
        // Idling first lets clicks that post to the main looper start their screen.
        // getNextStartedActivity also consumes the intent, so each call sees only the next start.
        idle();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was opened", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return (FormBean) next.getSerializableExtra("SELECTED_FROM");
    }

    /** The options menu as the action bar shows it. */
    private static Menu options(Activity activity) {
        idle();
        // Idling first lets the options menu be built before it is read from the Toolbar.
        return findToolbar(activity.getWindow().getDecorView()).getMenu();
    }

    private static Toolbar findToolbar(View v) {
        // Depth-first search that returns the first Toolbar found, or null if there is none.
        if (v instanceof Toolbar) {
            return (Toolbar) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Toolbar t = findToolbar(((ViewGroup) v).getChildAt(i));
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** A user's tap on the row at position of a horizontal list. */
    private static void tap(RecyclerView list, int position) {
        // A fixed 2000×200 measure and layout gives rows real positions; without it
        // findViewByPosition finds no row.
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 2000, 200);
        View row = list.getLayoutManager().findViewByPosition(position);
        // Touches the row's centre: a row at left 400 with width 200 is hit at x 500.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        // A down at 0 ms and an up at 10 ms on the same point make a short tap.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** The texts of the visible views of a type (exactly that type for Button) under root, in order. */
    private static List<String> texts(View root, Class<? extends TextView> type) {
        List<String> out = new ArrayList<>();
        collect(root, type, out);
        return out;
    }

    private static void collect(View v, Class<? extends TextView> type, List<String> out) {
        // A view that is not visible is skipped with its whole subtree, so collapsed children are
        // not counted.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // ToggleButton extends Button, so for Button.class toggles are excluded, while
        // ToggleButton.class matches only toggles.
        if (type.isInstance(v) && (type != Button.class || !(v instanceof ToggleButton))) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), type, out);
            }
        }
    }

    private static View find(View root, String text) {
        List<View> found = new ArrayList<>();
        findText(root, text, found);
        // Exactly one Button, toggles included, must carry the text; duplicates or none fail the
        // test.
        assertEquals("one view says " + text, 1, found.size());
        return found.get(0);
    }

    private static void findText(View v, String text, List<View> out) {
        // Unlike collect, this ignores visibility.
        if (v instanceof Button && ((TextView) v).getText().toString().equals(text)) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                findText(((ViewGroup) v).getChildAt(i), text, out);
            }
        }
    }
}
