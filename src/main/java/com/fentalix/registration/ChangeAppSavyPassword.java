/*
 * Lets a user either change a password (ACTION_TYPE "CHANGEPASSWORD") or reset it with an OTP, all
 * on one screen. onCreate reads the action type and the stored profile, takes the mobile number
 * from the profile or from the intent, and decides which fields are shown. The OTP button checks
 * the new password pair and then runs ForgotPasswordTask, which sends profile details to request
 * an OTP. The reset button runs Validate, which checks only the fields that are visible and then
 * runs ResetPasswordTask. Both tasks call RegistrationWebCommunication off the main thread and
 * judge success by searching the SOAP response text for a fixed phrase.
 */
package com.fentalix.registration;

import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentalix.DvvnlVTS.R;
import com.fentalix.database.SharedPrefClass;

import dmax.dialog.SpotsDialog;

import java.util.HashMap;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;

public class ChangeAppSavyPassword extends AppCompatActivity {

    EditText newPasswordEditText, retypePasswordEditText,currentPasswordEditText, otpEditText;
    String password, mobile, otp;
    Button getOtpBtn, resetPasswordBtn;
    LinearLayout otpLayout;
    TextView headingChange;
    SharedPrefClass prefClass;
    /**
     * Profile status, read only in change mode. In the request, 1 gives category "U" and any other
     * value gives "V"; in change mode, 2 also hides the current-password field. In reset mode it
     * stays 0.
     */
    int status;
    String actionType,currentPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_app_savy_password);

        prefClass = new SharedPrefClass(getApplicationContext());
        // getExtras() must not be null, so the intent has to carry extras. A missing ACTION_TYPE
        // gives "", which every check here treats as reset mode.
        actionType = getIntent().getExtras().getString("ACTION_TYPE","");
        ProfileBean profileBean = prefClass.getProfile();

        //getting mobile no. of current user
        if (actionType.equalsIgnoreCase("CHANGEPASSWORD")) {
            // Only in change mode do status and mobile come from the stored profile. In any other
            // mode mobile comes from the "mobileNo" extra, defaulting to "".
            status = profileBean.getStatus();
            mobile = profileBean.getMobileNo();
        }else
        mobile = getIntent().getExtras().getString("mobileNo","");

        headingChange = (TextView)findViewById(R.id.headingChange);
        newPasswordEditText = (EditText)findViewById(R.id.newPasswordEditText);
        currentPasswordEditText = (EditText)findViewById(R.id.oldPassword);
        retypePasswordEditText = (EditText)findViewById(R.id.retypeNewPasswordEditText);
        otpEditText = (EditText)findViewById(R.id.otpForPassword);
        getOtpBtn = (Button)findViewById(R.id.getOtp);
        resetPasswordBtn = (Button)findViewById(R.id.resetPassword);

        otpLayout = (LinearLayout)findViewById(R.id.otpLayout);
        // Must run after the findViewById calls above, because it sets the heading, the button
        // text and the current-password field.
        settingChangOrResetPassword();
    }

    /**
     * Validation stops at the first failing rule, so only one message shows, and focusView is set
     * whenever msg is non-empty. The OTP field is read but not checked here.
     */
    public void getOtp(View view) {
        password = newPasswordEditText.getText().toString();
        String retypePassword = retypePasswordEditText.getText().toString();
        otp = otpEditText.getText().toString();

        String msg = "";
        View focusView = null;
         if (password.equals("")) {
            focusView = newPasswordEditText;
            msg = "Password in Mandatory";

        } else if (!authenticate(password).equalsIgnoreCase("")) {
            focusView = newPasswordEditText;
            msg = authenticate(password);
        } else if (retypePassword.equalsIgnoreCase("")) {
            focusView = retypePasswordEditText;
            msg = "Retype Password";
        } else if (!retypePassword.equals(password)) {
            focusView = retypePasswordEditText;
            msg = "Password Missmatch";
        }

        if (!msg.equalsIgnoreCase("")){
            focusView.requestFocus();
            new CustomToast().Show_Toast(getApplicationContext(),getOtpBtn,msg);
        } else {

            // The request is built from the stored profile, not from the mobile field. TYPE echoes
            // the action type, and the registered token and login id go to the task separately.
            Map<String, Object> para = new HashMap<>();
            SharedPrefClass sp = new SharedPrefClass(getApplicationContext());
            ProfileBean profileBean = sp.getProfile();
            para.put("APPSAVYLOGIN", profileBean.getAppSavyLoginId());
            para.put("MOBILENO", profileBean.getMobileNo());
            para.put("EMAILID", profileBean.getEmailId());
            para.put("QUESTIONID", profileBean.getSecurityQuestionId());
            para.put("ANSWER", profileBean.getSecurityAnswer());
            para.put("TYPE", actionType);
            new ForgotPasswordTask(para, sp.getRegisteredToken(), profileBean.getAppSavyLoginId()).execute();
        }
    }

    public void resetPassword(View view) {
        Validate();
    }

    /**
     * The visibility tests make some rules conditional. The current password is checked only while
     * its field is shown, which means change mode with status other than 2. The OTP is checked
     * only while otpLayout is visible. An empty new password is caught by authenticate's first
     * rule.
     */
    private void Validate() {

        password = newPasswordEditText.getText().toString();
        String retypePassword = retypePasswordEditText.getText().toString();
        otp = otpEditText.getText().toString();
        String msg = "";
        View focusView = null;
        currentPassword = currentPasswordEditText.getText().toString();

        if (currentPasswordEditText.getVisibility()==View.VISIBLE && currentPassword.equalsIgnoreCase("")){
            focusView = currentPasswordEditText;
            msg = "Current Password is Mandatory";
        }else if (currentPasswordEditText.getVisibility()==View.VISIBLE && currentPasswordEditText.getText().length()<6){
            focusView = currentPasswordEditText;
            msg = "Password must be 6 character";
        } else if (!authenticate(password).equalsIgnoreCase("")) {
            focusView = newPasswordEditText;
            msg = authenticate(password);
        } else if (retypePassword.equalsIgnoreCase("")) {
            focusView = retypePasswordEditText;
            msg = "Retype Password";
        } else if (!retypePassword.equals(password)) {
            focusView = retypePasswordEditText;
            msg = "Password Missmatch";
        } else if (otpLayout.getVisibility()==View.VISIBLE && otp.equals("")) {
            focusView = otpEditText;
            msg = "Otp in Mandatory";
        } else if (otpLayout.getVisibility()==View.VISIBLE && otp.length()!=6){
            focusView = otpEditText;
            msg = "Password must be 6 character";
        }

        if (!msg.equalsIgnoreCase("")){
            // The toast uses the context and view of the field that failed.
            new CustomToast().Show_Toast(focusView.getContext(),focusView,msg);
        } else {

            Map<String, Object> para = new HashMap<>();
            para.put("MOBILENO", mobile);
            para.put("PASSWORD", password);
            para.put("OTP", otp);
            para.put("OLDPASSWORD", currentPassword);
            // Example: status 1 sends "U"; status 2, or 0 in reset mode, sends "V".
            para.put("CATEGORY", status==1 ? "U" : "V");
            para.put("TYPE", actionType);
            para.put("IDENTIFIER_HASHCODE", prefClass.getSMSHashKey());

            // This request passes an empty token and an empty id; identity goes only through
            // MOBILENO and the hash key.
            new ResetPasswordTask(para, "", "").execute();
        }


    }

    /**
     * Shows a spinner dialog in onPreExecute, makes the SOAP call in doInBackground and reports on
     * the UI thread. Any exception returns "fail", which does not contain "OTP SEND" and so leads
     * to the error toast.
     */
    public class ForgotPasswordTask extends AsyncTask<Void, Void, String> {

        final AlertDialog alertDialog;
        final String tokenForSecurity, appSavyIdIfPresent, formId;
        Map<String, Object> paraMap;
        Exception excetpion;

        ForgotPasswordTask(Map<String, Object> para, String token, String appSavyId) {
            alertDialog = new SpotsDialog(ChangeAppSavyPassword.this, R.style.Custom);
            paraMap = para;
            formId = "";
            appSavyIdIfPresent = appSavyId;
            tokenForSecurity = token;
        }

        @Override
        protected void onPreExecute() {
            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window window = alertDialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            }
            // Any exception from show is swallowed, so the request still runs without the dialog.
            try {
                alertDialog.show();
            } catch (Exception e) {
            }
        }

        @Override
        protected String doInBackground(Void... voids) {
            try {
                SoapObject soapObject = RegistrationWebCommunication.forgotPassword(paraMap, appSavyIdIfPresent, tokenForSecurity);
                System.out.println(soapObject);
                return soapObject.toString();
            } catch (Exception e) {
                excetpion = e;
                return "fail";
            }
        }

        @Override
        protected void onPostExecute(String response) {
            if (alertDialog.isShowing())
                alertDialog.cancel();

            CustomToast customToast = new CustomToast();
            // Success is a substring match on soapObject.toString(). Disabling getOtpBtn blocks
            // further OTP requests for as long as this screen stays open.
            if (response.contains("OTP SEND")) {
                customToast.Show_Toast(ChangeAppSavyPassword.this, getOtpBtn, "OTP Sent To Your Registered Mobile No.");
                getOtpBtn.setEnabled(false);
            } else {
                customToast.Show_Toast(ChangeAppSavyPassword.this, getOtpBtn, "Error in Sending Otp");
            }
        }
    }

    /**
     * Runs without a progress dialog. On success the one-button dialog finishes the activity when
     * OK is tapped. On failure the four-argument dialog lets OK keep the screen open and CLOSE
     * finish it.
     */
    public class ResetPasswordTask extends AsyncTask<Void, Void, String> {

        final String tokenForSecurity, appSavyIdIfPresent, formId;
        Map<String, Object> paraMap;
        Exception excetpion;

        ResetPasswordTask(Map<String, Object> para, String token, String appSavyId) {
            paraMap = para;
            formId = "";
            appSavyIdIfPresent = appSavyId;
            tokenForSecurity = token;
        }

        @Override
        protected String doInBackground(Void... voids) {

            try {
                SoapObject soapObject = RegistrationWebCommunication.resetPassword(paraMap, appSavyIdIfPresent, tokenForSecurity);
                System.out.println(soapObject);
                return soapObject.toString();
            } catch (Exception e) {
                excetpion = e;
                return "fail";
            }
        }

        @Override
        protected void onPostExecute(String response) {
            if (response.contains("PASSWORD UPDATE SUCCESSFULLY")) {
               CustomToast customToast = new CustomToast();
                customToast.messageDialog(ChangeAppSavyPassword.this,"Password Reset/Change!","PASSWORD UPDATE SUCCESSFULLY");
            }else {
                CustomToast customToast = new CustomToast();
                customToast.messageDialog(ChangeAppSavyPassword.this,"Password Reset/Change Fail","Error in Password reset/change",true);
            }

        }
    }

    /**
     * Returns "" when the text is valid, or else the message for the first rule that fails. The
     * rules, in order: not empty, at least 8 characters, at least one ASCII letter, at least one
     * digit. Example: "password" fails only the digit rule, while "pass1234" returns "".
     */
    private static String authenticate(String username) {
        String msg = "";
        if (username.equalsIgnoreCase("")) {
            return "Password is Mandatory";
        }
        if (username.length() < 8) {
            return "Password is less than 8 character";
        }
        if (!username.matches(".*[a-zA-Z]+.*")) {
            return "password must contain at least one character";
        }
        if (!username.matches(".*[0-9]+.*")) {
            return "password must contain at least one digit character";
        }
        return msg;
    }

    /**
     * In change mode the field is hidden only for status 2. In reset mode it is always hidden.
     * otpLayout is not touched here, so its visibility comes from the layout.
     */
    private void settingChangOrResetPassword(){
        if (actionType.equalsIgnoreCase("CHANGEPASSWORD")){
            headingChange.setText("CHANGE PASSWORD");
            resetPasswordBtn.setText("CHANGE PASSWORD");
            if (status==2)
                currentPasswordEditText.setVisibility(View.GONE);

        }else {
            currentPasswordEditText.setVisibility(View.GONE);
        }
    }
}
