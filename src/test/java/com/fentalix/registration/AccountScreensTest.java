package com.fentalix.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.fentalix.DvvnlVTS.R;
import com.fentalix.database.SharedPrefClass;
import com.fentalix.datadesignstudio.FirstScreenActivity;
import com.fentalix.support.AppServer;
import com.fentalix.support.Registered;
import com.fentalix.support.RegistrationFlow;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import server.SoapServer;

/** The account screens of the new registration flow, each started as its caller starts it, against the server. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private Path state;

    @Before
    public void setUp() throws Exception {
        state = AppServer.startOn();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356000000000001");
    }

    @Test
    public void newMobileSignsUpAndValidatesItsOtp() throws Exception {
        MobileValidateActivity check = checkMobile("9555500001");
        Intent next = RegistrationFlow.started(check, AppSavySignUp.class);
        assertEquals("9555500001", next.getStringExtra("MobileNo"));
        AppSavySignUp signUp = Robolectric.buildActivity(AppSavySignUp.class, next).setup().get();
        assertFalse(signUp.findViewById(R.id.dUserName).isEnabled());
        text(signUp, R.id.nameEditText, "Meena Das");
        text(signUp, R.id.emailEditText, "meena@example.com");
        text(signUp, R.id.pPassword, "secret123");
        ((Spinner) signUp.findViewById(R.id.cntStat)).setSelection(1);
        ((Spinner) signUp.findViewById(R.id.sqcurityQuestionProfile)).setSelection(2);
        text(signUp, R.id.securityAnsEditText, "Pune");
        signUp.findViewById(R.id.regUserBtn).performClick();
        View otpLayout = signUp.findViewById(R.id.otpLayout);
        AppServer.waitFor(() -> otpLayout.getVisibility() == View.VISIBLE);

        text(signUp, R.id.otpInputEditText, SoapServer.lastOtp("9555500001"));
        signUp.findViewById(R.id.valOtpBtn).performClick();
        RegistrationFlow.started(signUp, FirstScreenActivity.class);
        assertEquals("VERIFIED", appUser("9555500001").get("STATUS").getAsString());
    }

    @Test
    public void registeredMobileLogsInAndResetsAForgottenPassword() throws Exception {
        Intent next = RegistrationFlow.started(checkMobile("9876543210"), AppSavyLoginActivity.class);
        AppSavyLoginActivity login = Robolectric.buildActivity(AppSavyLoginActivity.class, next).setup().get();
        text(login, R.id.appSavyLogin, "9876543210");
        text(login, R.id.login_password, "wrong1");
        login.signIn(null);
        AppServer.waitFor(() -> "Invalid login or password".equals(customToast()));
        text(login, R.id.login_password, "secret1");
        login.signIn(null);
        RegistrationFlow.started(login, FirstScreenActivity.class);
        assertEquals("9876543210", new SharedPrefClass(app).getProfile().getAppSavyLoginId());

        login.forgotPassword(null);
        Intent toForgot = RegistrationFlow.started(login, ForgotAppSavyPassword.class);
        ForgotAppSavyPassword forgot = Robolectric.buildActivity(ForgotAppSavyPassword.class, toForgot).setup().get();
        text(forgot, R.id.forgotAppSavyId, "9876543210");
        ((Spinner) forgot.findViewById(R.id.forgotSpinner)).setSelection(1);
        text(forgot, R.id.forgotSecurityAnswer, "red");
        forgot.findViewById(R.id.getOtpButton).performClick();
        AppServer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains("DETAILS NOT MATCHED"));
        text(forgot, R.id.forgotSecurityAnswer, "blue");
        forgot.findViewById(R.id.getOtpButton).performClick();
        Intent toChange = RegistrationFlow.started(forgot, ChangeAppSavyPassword.class);
        assertEquals("FORGOTPASSWORD", toChange.getStringExtra("ACTION_TYPE"));

        ChangeAppSavyPassword change = Robolectric.buildActivity(ChangeAppSavyPassword.class, toChange).setup().get();
        text(change, R.id.newPasswordEditText, "newpass99");
        text(change, R.id.retypeNewPasswordEditText, "newpass99");
        text(change, R.id.otpForPassword, SoapServer.lastOtp("9876543210"));
        change.findViewById(R.id.resetPassword).performClick();
        assertEquals("PASSWORD UPDATE SUCCESSFULLY", dialogMessage());
        assertEquals("newpass99", appUser("9876543210").get("PASSWORD").getAsString());
    }

    @Test
    public void profileUpdatesChangesPasswordAndContactsAdmin() throws Exception {
        Registered.asSeedUser(app);
        new SharedPrefClass(app).saveProfile(new ProfileBean("9876543210", "9876543210", true)); // as the app login leaves it
        AppSavyProfileActivity profile = Robolectric.buildActivity(AppSavyProfileActivity.class).setup().get();
        EditText name = profile.findViewById(R.id.textInputEditTextProfileName);
        AppServer.waitFor(() -> "Asha Verma".equals(name.getText().toString()));
        profile.findViewById(R.id.edit_btn).performClick();
        name.setText("Asha V. Verma");
        profile.findViewById(R.id.edit_btn).performClick();
        assertEquals("Profile Updated Successfully", dialogMessage());
        assertEquals("Asha V. Verma", appUser("9876543210").get("USERNAME").getAsString());

        profile.reSetPassword(null);
        ChangeAppSavyPassword change = Robolectric.buildActivity(ChangeAppSavyPassword.class,
                RegistrationFlow.started(profile, ChangeAppSavyPassword.class)).setup().get();
        text(change, R.id.oldPassword, "secret1");
        text(change, R.id.newPasswordEditText, "changed77");
        text(change, R.id.retypeNewPasswordEditText, "changed77");
        change.findViewById(R.id.getOtp).performClick();
        AppServer.waitFor(() -> !change.findViewById(R.id.getOtp).isEnabled());
        text(change, R.id.otpForPassword, SoapServer.lastOtp("9876543210"));
        change.findViewById(R.id.resetPassword).performClick();
        assertEquals("PASSWORD UPDATE SUCCESSFULLY", dialogMessage());
        assertEquals("changed77", appUser("9876543210").get("PASSWORD").getAsString());

        profile.cntAdmin(null);
        ContactAdminActivity contact = Robolectric.buildActivity(ContactAdminActivity.class,
                RegistrationFlow.started(profile, ContactAdminActivity.class)).setup().get();
        Spinner projects = contact.findViewById(R.id.prjSpinner);
        AppServer.waitFor(() -> projects.getCount() == 2);
        projects.setSelection(1);
        text(contact, R.id.remarks, "Please add me to the survey");
        contact.findViewById(R.id.cntButton).performClick();
        TextView button = contact.findViewById(R.id.cntButton);
        AppServer.waitFor(() -> "CLOSE".contentEquals(button.getText()));
        assertTrue(serverState().contains("Please add me to the survey"));
    }

    @Test
    public void profileMobileChangeNeedsTheOtpSentToTheNewNumber() throws Exception {
        Registered.asSeedUser(app);
        new SharedPrefClass(app).saveProfile(new ProfileBean("9876543210", "9876543210", true));
        AppSavyProfileActivity profile = Robolectric.buildActivity(AppSavyProfileActivity.class).setup().get();
        EditText name = profile.findViewById(R.id.textInputEditTextProfileName);
        AppServer.waitFor(() -> "Asha Verma".equals(name.getText().toString()));
        profile.findViewById(R.id.edit_btn).performClick();
        EditText mobile = profile.findViewById(R.id.textInputEditTextProfileMobileNo);
        mobile.requestFocus();
        mobile.setText("9555500002");
        mobile.clearFocus();
        View otp = profile.findViewById(R.id.otpForMobile);
        AppServer.waitFor(() -> otp.getVisibility() == View.VISIBLE);

        text(profile, R.id.otpForMobile, "000000");
        profile.findViewById(R.id.edit_btn).performClick();
        assertEquals("Invalid Otp", customToast());
        text(profile, R.id.otpForMobile, SoapServer.lastOtp("9555500002"));
        profile.findViewById(R.id.edit_btn).performClick();
        JsonObject changed = AppServer.waitFor(() -> {
            try {
                return appUser("9555500002");
            } catch (Exception | AssertionError e) {
                return null;
            }
        });
        assertEquals("9876543210", changed.get("APPSAVYLOGIN").getAsString());
    }

    private MobileValidateActivity checkMobile(String mobile) {
        MobileValidateActivity check = Robolectric.buildActivity(MobileValidateActivity.class,
                new Intent(app, MobileValidateActivity.class)).setup().get();
        text(check, R.id.mobile_no_edit_text, mobile);
        check.findViewById(R.id.action_next).performClick();
        return check;
    }

    private static void text(Activity screen, int id, String value) {
        ((EditText) screen.findViewById(id)).setText(value);
    }

    private static String customToast() {
        return ShadowToast.getLatestToast() == null || ShadowToast.getLatestToast().getView() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_error)).getText().toString();
    }

    private static String dialogMessage() throws InterruptedException {
        return AppServer.waitFor(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d == null || !d.isShowing() ? null : shadowOf(d).getMessage().toString();
        });
    }

    private JsonObject appUser(String mobile) throws Exception {
        JsonObject users = JsonParser.parseString(new String(Files.readAllBytes(state.resolve("users.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement u : users.getAsJsonArray("appUsers")) {
            if (mobile.equals(u.getAsJsonObject().get("MOBILENO").getAsString())) {
                return u.getAsJsonObject();
            }
        }
        throw new AssertionError("no user " + mobile);
    }

    private String serverState() throws Exception {
        return new String(Files.readAllBytes(state.resolve("state.json")), StandardCharsets.UTF_8);
    }
}
