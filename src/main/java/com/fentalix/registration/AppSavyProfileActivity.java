/*
 * Shows the signed-in user's profile and lets them edit it and save it back to a SOAP service.
 * onCreate fills the form from the profile cached in SharedPrefClass and always starts
 * UserProfileTask to fetch a fresh copy, which is shown and cached again. The edit button works as
 * a toggle: the first press unlocks the fields and relabels it UPDATE, and later presses run
 * requestForUpdate, which validates the inputs and starts UpdateProfileTask. Leaving the mobile
 * field with a new number starts GET_OTP_FOR_PROFILE, which stores an OTP in the shared otp field;
 * that OTP must be typed in before an update is accepted. All three AsyncTask classes parse
 * replies with getResponseMessages and read and write the activity's fields on the UI thread.
 */
package com.fentalix.registration;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.fentalix.DvvnlVTS.R;
import com.fentalix.database.SharedPrefClass;
import com.fentalix.datadesignstudio.FirstScreenActivity;

import dmax.dialog.SpotsDialog;

import java.util.HashMap;
import java.util.Map;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class AppSavyProfileActivity extends AppCompatActivity {
    EditText appSavyNameEditText, appSavyMobileNoEditText, appSavyEmailIdEditText,otpForMobile;
    /**
     * appSavyId is filled from the stored registered mobile number and is sent as the login id in
     * every request. otp holds the value from the last successful OTP request, and formId stays
     * empty here.
     */
    String appSavyId, token, otp = "",formId;
    Button editButton, changePasswordButton;
    EditText appSavyUniqueKeyEditText;
    EditText aadhaarIdEditText;
    EditText appSavySecurityAnswerEditText;
    Spinner securityQuestionSpinner;
    TextView appSavyIdTextView;
    /**
     * When true, only the security question and answer are offered, the button starts as UPDATE,
     * and a successful update moves on to FirstScreenActivity.
     */
    boolean isForSecurityQuestionAnswer;
    SharedPrefClass sharedPrefClass;
    ProfileBean pb;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_savy_profile);
        sharedPrefClass = new SharedPrefClass(getApplicationContext());
        appSavyId = sharedPrefClass.getOTPRegisteredMobile();
        token = sharedPrefClass.getRegisteredToken();
        formId = "";
        pb=sharedPrefClass.getProfile();
        // Defaults to false when the starting intent has no such extra, which gives the normal
        // profile view.
        isForSecurityQuestionAnswer = getIntent().getBooleanExtra("securityQuestionAnswer", false);
        appSavyNameEditText = findViewById(R.id.textInputEditTextProfileName);
        appSavyMobileNoEditText = findViewById(R.id.textInputEditTextProfileMobileNo);
        otpForMobile = findViewById(R.id.otpForMobile);
        appSavyEmailIdEditText = findViewById(R.id.textInputEditTextProfileEmail);
        appSavyUniqueKeyEditText = findViewById(R.id.textInputEditTextProfileMobileUniqueId);
        aadhaarIdEditText = findViewById(R.id.textInputEditTextProfileMobileAadhaarId);
        appSavySecurityAnswerEditText = findViewById(R.id.securityAnswerInputEditText);
        appSavyIdTextView = findViewById(R.id.appSavyId);
        securityQuestionSpinner = findViewById(R.id.sqcurityQuestionProfile);
        editButton = findViewById(R.id.edit_btn);
        changePasswordButton=findViewById(R.id.chPass_btn);
        // Name, mobile and email are only hidden, so requestForUpdate still checks their text,
        // which setDataInView fills from the profile. Email is the exception: it is skipped
        // because it is not visible.
        if(isForSecurityQuestionAnswer)
        {
            appSavyNameEditText.setVisibility(View.GONE);
            appSavyMobileNoEditText.setVisibility(View.GONE);
            appSavyEmailIdEditText.setVisibility(View.GONE);
            appSavyUniqueKeyEditText.setVisibility(View.GONE);
            aadhaarIdEditText.setVisibility(View.GONE);
            securityQuestionSpinner.setEnabled(true);
            appSavySecurityAnswerEditText.setEnabled(true);
        }

        // On the first run nothing is cached yet, so the fields stay empty until UserProfileTask
        // returns.
        if(pb!=null){
            setDataInView(pb);
        }
        appSavyMobileNoEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The check runs only when focus leaves the field. requestForUpdate relies on this
                // by clearing focus rather than submitting while the field is focused.
                if(!hasFocus){
                    // With no cached profile the registered number is taken as empty, so any
                    // 10-character entry counts as a change and asks for an OTP.
                    String regMobno=(pb != null) ? pb.getMobileNo() : "";
                    String updMobNo=appSavyMobileNoEditText.getText().toString();
                    // Only the length is checked here; for example "98765" has 5 characters and
                    // shows the invalid toast.
                    if(updMobNo.length()!=10){
                        new CustomToast().Show_Toast(getApplicationContext(),appSavyMobileNoEditText,"Entered Mobile No is Invalid");
                        appSavyMobileNoEditText.setEnabled(true);
                        appSavyMobileNoEditText.setFocusable(true);
                    }
                    else {
                        // mobileNoValidation returns "0" for an unchanged number, "1" for a
                        // changed valid one, and otherwise a message to show.
                        String mn = mobileNoValidation(regMobno,updMobNo);
                        if(mn.equalsIgnoreCase("0")){
                            return;//mobile no not change, so no need to check
                        }
                        else if(mn.equalsIgnoreCase("1")){
                            // Asks the server to send an OTP to the new number. The reply decides
                            // whether the OTP field appears.
                            new GET_OTP_FOR_PROFILE(appSavyMobileNoEditText.getText().toString(),appSavyId,token).execute();
                        }
                        else {
                            new CustomToast().Show_Toast(appSavyMobileNoEditText.getContext(),appSavyMobileNoEditText,mn);
                            appSavyMobileNoEditText.requestFocus();
                        }

                    }
                }

            }
        });
        // Runs even when a cached profile is already shown, so the screen is refreshed from the
        // server each time it opens.
        new UserProfileTask("","").execute();
    }
    /**
     * Delegates to edit, which chooses between unlocking the fields and submitting based on the
     * button label.
     */
    public void getProfile(View view) {
        edit();
    }

    public void close(View view) {
        finish();
    }

    private void setDataInView(ProfileBean profileBean) {

        appSavyIdTextView.setText("AppSavy Id : " + profileBean.getAppSavyLoginId());
        appSavyNameEditText.setText(profileBean.getName());
        appSavyMobileNoEditText.setText(profileBean.getMobileNo());
        appSavyEmailIdEditText.setText(profileBean.getEmailId());
        appSavyUniqueKeyEditText.setText(profileBean.getUniqueId());
        aadhaarIdEditText.setText(profileBean.getAadhaarId());
        // The spinner position is used as the security question id. Position 0 counts as no
        // question in requestForUpdate, and id 0 hides the change-password button after loading.
        securityQuestionSpinner.setSelection(profileBean.getSecurityQuestionId());
        appSavySecurityAnswerEditText.setText(profileBean.getSecurityAnswer());

        // In normal mode the security fields stay locked until EDIT is pressed. In security mode
        // they are unlocked and the label is already UPDATE, so the first press submits.
        if (!isForSecurityQuestionAnswer) {
            appSavySecurityAnswerEditText.setEnabled(false);
            securityQuestionSpinner.setEnabled(false);
        }
        else
        {
            appSavySecurityAnswerEditText.setEnabled(true);
            securityQuestionSpinner.setEnabled(true);
            editButton.setText("UPDATE");
        }

    }

    private void edit() {

        // Decides by comparing the label text. Any label other than exactly "EDIT", such as the
        // UPDATE set here or in setDataInView, submits.
        if (editButton.getText().equals("EDIT")) {
            appSavyNameEditText.setEnabled(true);
            appSavyEmailIdEditText.setEnabled(true);
            appSavyMobileNoEditText.setEnabled(true);
            appSavyUniqueKeyEditText.setEnabled(true);
            aadhaarIdEditText.setEnabled(true);
            appSavySecurityAnswerEditText.setEnabled(true);
            securityQuestionSpinner.setEnabled(true);
            editButton.setText("UPDATE");
        } else
            requestForUpdate();

    }

    private void requestForUpdate() {
            // If the mobile field has focus, clearing it fires the focus listener's check and
            // possible OTP request instead of saving, and the user must press UPDATE again.
            if(appSavyMobileNoEditText.isFocused()){
                appSavyMobileNoEditText.clearFocus();
            }
            else {

                Map<String, Object> recMap = new HashMap<>();
                String name_input_mob = appSavyNameEditText.getText().toString();
                // Only an empty name is rejected; a name of just spaces passes.
                if (name_input_mob.equalsIgnoreCase("")) {
                    new CustomToast().Show_Toast(this.getApplicationContext(), otpForMobile, "Name is Mandatory");
                    appSavyNameEditText.requestFocus();
                    return;
                }
                String mobile_input_mob = appSavyMobileNoEditText.getText().toString();
                // Checked again here because the number may have been edited without the focus
                // listener ever running.
                if (mobile_input_mob.length() != 10) {
                    new CustomToast().Show_Toast(AppSavyProfileActivity.this, appSavyMobileNoEditText, "Entered Mobile No is Invalid");
                    appSavyMobileNoEditText.requestFocus();
                    return;
                }
                String email_input_mob = appSavyEmailIdEditText.getText().toString();
                // A hidden email field, as in security mode, is sent as whatever text it holds
                // without validation.
                if(appSavyEmailIdEditText.getVisibility()==View.VISIBLE) {
                    if (!isValidEmail(email_input_mob)) {
                        new CustomToast().Show_Toast(this.getApplicationContext(), appSavyEmailIdEditText, "Invalid Email Id");
                        appSavyEmailIdEditText.requestFocus();
                        return;
                    }
                }

                String aadharId_input_mob = aadhaarIdEditText.getText().toString();
                String uniqueKey_input_mob = appSavyUniqueKeyEditText.getText().toString();
                // The question id is sent as the spinner position in text form, for example "3"
                // for the fourth entry.
                String secureQues_inputMob = String.valueOf(securityQuestionSpinner.getSelectedItemPosition());
                String secureAns_inputMob = appSavySecurityAnswerEditText.getText().toString();
                // The OTP field becomes visible only after an OTP request returned STATUS 1. The
                // typed value must then equal the stored otp, ignoring case.
                if (otpForMobile.getVisibility() == View.VISIBLE) {
                    String inputOTPCheck = otpForMobile.getText().toString();
                    if (inputOTPCheck.equalsIgnoreCase("")) {
                        new CustomToast().Show_Toast(this.getApplicationContext(), otpForMobile, "Please Enter OTP");
                        otpForMobile.requestFocus();
                        return;
                    } else if (!(otp.equalsIgnoreCase(inputOTPCheck))) {
                        new CustomToast().Show_Toast(this.getApplicationContext(), otpForMobile, "Invalid Otp");
                        otpForMobile.requestFocus();
                        return;
                    }
                }
                // Position 0 is treated as no question chosen, so a real question must be picked
                // before saving.
                if (securityQuestionSpinner.getSelectedItemPosition() == 0) {
                    new CustomToast().Show_Toast(getApplicationContext(), securityQuestionSpinner, "Please Select Sqcurity Question");
                    securityQuestionSpinner.requestFocus();
                    return;

                } else if (secureAns_inputMob.equalsIgnoreCase("")) {
                    new CustomToast().Show_Toast(getApplicationContext(), appSavySecurityAnswerEditText, "Security Answer is Mandantory");
                    appSavySecurityAnswerEditText.requestFocus();
                    return;
                }
                // These keys become the update request's parameters, and UpdateProfileTask reads
                // NAME, MOBILENO and the others back from the same map to update the cached
                // profile.
                recMap.put("APPSAVYLOGIN", appSavyId);
                recMap.put("NAME", name_input_mob);
                recMap.put("MOBILENO", mobile_input_mob);
                recMap.put("EMAILID", email_input_mob);
                recMap.put("AADHAARNO", aadharId_input_mob);
                recMap.put("UNIQUEKEY", uniqueKey_input_mob);
                recMap.put("QUESTIONID", secureQues_inputMob);
                recMap.put("ANSWER", secureAns_inputMob);
                new UpdateProfileTask(appSavyId, token, recMap).execute();
            }
    }

    /**
     * Opens ChangeAppSavyPassword with ACTION_TYPE CHANGEPASSWORD and closes this screen, so
     * returning does not come back here.
     */
    public void reSetPassword(View v){
        Intent i = new Intent(this,ChangeAppSavyPassword.class);
        i.putExtra("ACTION_TYPE","CHANGEPASSWORD");
        startActivity(i);
        finish();
    }

    /**
     * Treats property 0 of the reply as a nested SoapObject and flattens each of its children into
     * a name-to-text map. The ksoap2 text "anyType{}" for an empty element becomes "", and a
     * repeated name keeps its last value. A null reply or a non-SoapObject property 0 throws,
     * which callers catch.
     */
    private HashMap<String, String> getResponseMessages(SoapObject so) throws Exception {
        HashMap<String, String> resultMap = new HashMap<>();
        SoapObject soapObject = (SoapObject) so.getProperty(0);
        for (int i = 0; i < soapObject.getPropertyCount(); i++) {
            PropertyInfo propertyInfo = new PropertyInfo();
            soapObject.getPropertyInfo(i, propertyInfo);
            resultMap.put(propertyInfo.getName(), (propertyInfo.getValue().toString().equalsIgnoreCase("anyType{}") ? "" : propertyInfo.getValue().toString()));
        }
        return resultMap;
    }

    /**
     * The OK action has an empty handler; tapping it only dismisses the bar.
     */
    private void showErrorSnackbar(View view, String mes)
    {
        Snackbar snackbar = Snackbar
                .make(view, mes, Snackbar.LENGTH_LONG).setAction("OK", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        snackbar.show();
    }

    /**
     * Hands the current profile to ContactAdminActivity; it is null if nothing has been cached or
     * loaded yet.
     */
    public void cntAdmin(View v){
        Intent i = new Intent(getApplicationContext(),ContactAdminActivity.class);
        i.putExtra("profileBean",pb);
        startActivity(i);
    }

    /**
     * Loads the profile for appSavyId with a spinner dialog shown, then either shows the server's
     * error or displays and caches the profile.
     */
    public class UserProfileTask extends AsyncTask<Void, Void, SoapObject> {
        private final String mobileNo, imeiNo;
        private Exception exception;
        HashMap<String, String> re;
        final AlertDialog alertDialog;

        UserProfileTask(String mobile, String imei) {
            mobileNo = mobile;
            imeiNo = imei;
            alertDialog = new SpotsDialog(AppSavyProfileActivity.this, R.style.Custom);
        }

        @Override
        protected void onPreExecute() {
            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            {
                Window window = alertDialog.getWindow();
                if (window != null) {
                    // A ColorDrawable with value 0 is fully transparent, so only the dialog's
                    // spots show.
                    window.setBackgroundDrawable(new ColorDrawable(0));
                }
            }
            // Any exception from showing the dialog is ignored, so the request still runs without
            // it.
            try {
                alertDialog.show();
            } catch (Exception e) {

            }
        }

        @Override
        protected SoapObject doInBackground(Void... voids) {
            try {
                // Any failure is kept in exception and becomes a null result, which onPostExecute
                // reports in a toast.
                return RegistrationWebCommunication.getProfile(appSavyId, formId, token);
            } catch (Exception ex) {
                exception = ex;
                return null;
            }
        }

        @Override
        protected void onPostExecute(SoapObject soapObject) {
            if (alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
            if (soapObject != null) {
                try {
                    re = getResponseMessages(soapObject);
                } catch (Exception ex) {
                    // If parsing fails the map is empty, so the reply is still treated as a
                    // profile and handed to ProfileBean.
                    re = new HashMap<>();
                }
                ProfileBean profileBean;
                // A RESULTMESSAGE key marks an error reply. Its text is shown with ",Redirected
                // for login" appended, and "NR" is stored through saveOTPVerified.
                if (re.containsKey("RESULTMESSAGE")) {
                    String mes = re.get("RESULTMESSAGE") + ",Redirected for login";
                    showErrorSnackbar(appSavyIdTextView, mes);
                    sharedPrefClass.saveOTPVerified("NR");
                } else {
                    profileBean = new ProfileBean(soapObject);
                    pb = profileBean;
                    setDataInView(profileBean);
                    // A security question id of 0 hides the change-password button; any other id
                    // shows it.
                    if(profileBean.getSecurityQuestionId()==0){
                        changePasswordButton.setVisibility(View.GONE);
                    }
                    else{
                        changePasswordButton.setVisibility(View.VISIBLE);
                    }
                    // Caching here lets the next onCreate show this profile before its own fetch
                    // returns.
                    sharedPrefClass.saveProfile(profileBean);
                }
            } else {
                // Shows the exception message if there was one, otherwise "profile not found".
                new CustomToast().Show_Toast(getApplicationContext(), appSavyNameEditText, (exception != null) ? exception.getMessage() : "profile not found");
            }

        }
    }

    /**
     * Requests an OTP for a changed mobile number. On STATUS 1 it opens the OTP field and stores
     * the OTP in otp; on STATUS 2 it restores the cached number.
     */
    public class GET_OTP_FOR_PROFILE extends AsyncTask<Void, Void, SoapObject> {
        final String mobileNo,tokenForSecurity,appSavyIdIfPresent,formId;
        private HashMap<String, String> resp;
        Exception excetpion;
        final AlertDialog alertDialog;
        GET_OTP_FOR_PROFILE(String mobile,String appSaIdIfPresent,String tok) {
            this.mobileNo = mobile;
            this.formId="";
            this.appSavyIdIfPresent=appSaIdIfPresent;
            this.tokenForSecurity=tok;
            alertDialog = new SpotsDialog(AppSavyProfileActivity.this, R.style.Custom);
            // Clearing otp when the task is built means an older OTP cannot satisfy
            // requestForUpdate while the new request is pending or after it fails.
            otp = "";
        }

        @Override
        protected void onPreExecute() {
            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            {
                Window window = alertDialog.getWindow();
                if (window != null) {
                    window.setBackgroundDrawable(new ColorDrawable(0));
                }
            }
            try {
                alertDialog.show();
            } catch (Exception e) {

            }
        }

        @Override
        protected SoapObject doInBackground(Void... voids) {
            try {
                return RegistrationWebCommunication.getOTP(appSavyIdIfPresent,mobileNo,tokenForSecurity);
            } catch (Exception ex) {
                excetpion = ex;
                return null;
            }
        }


        @Override
        protected void onPostExecute(SoapObject response) {
            if (alertDialog.isShowing()) {
                alertDialog.cancel();
            }
            // If there is a null response without an exception, getResponseMessages throws and the
            // exception is caught. resp then stays null, which leads to the "Invalid response
            // received" dialog below.
            if (excetpion != null) {
                new CustomToast().messageDialog(AppSavyProfileActivity.this,"ERROR", excetpion.getMessage(),false);
            } else {
                try {
                    resp = getResponseMessages(response);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (resp == null) {
                    new CustomToast().messageDialog(AppSavyProfileActivity.this,"ERROR", "Invalid response received", false);
                    return;
                }
                // STATUS "1" locks the mobile field so the number that received the OTP cannot be
                // changed before saving.
                if ("1".equals(resp.get("STATUS"))) {
                    appSavyMobileNoEditText.setEnabled(false);
                    otpForMobile.setVisibility(View.VISIBLE);
                    // the server returns the OTP in MESSAGE; it is checked locally on update
                    String envOTP = resp.get("MESSAGE");
                    otp = envOTP;
                    otpForMobile.requestFocus();
                    new CustomToast().messageDialog(AppSavyProfileActivity.this,"Mobile Number Change", "Please Enter OTP which is sent on Mobile No:"+appSavyMobileNoEditText.getText()+". After Disappearing this window", false);
                }
                else if("2".equals(resp.get("STATUS"))){
                    // STATUS "2" puts back the number from the cached profile and shows the
                    // server's message. Any other status changes nothing.
                    appSavyMobileNoEditText.setText(pb.getMobileNo());
                    new CustomToast().messageDialog(AppSavyProfileActivity.this,"Mobile Validation", resp.get("MESSAGE"), false);
                }
            }
        }
    }


    /**
     * Compares ignoring case. For example, "9876543210" against "9876543210" gives "0", "" gives
     * the blank message, "12345" gives "Invalid Mobile No", and "9123456780" gives "1".
     */
    private String mobileNoValidation(String regMobNo,String updMobNo){
        if(regMobNo.equalsIgnoreCase(updMobNo)){
            return "0";
        }
        else if(updMobNo.equalsIgnoreCase("")){
            return "Mobile No Cann't be blank";
        }
        else if(updMobNo.length()!=10){
            return "Invalid Mobile No";
        }
        else
            return "1";
    }

    /**
     * Empty or null text is rejected before Android's EMAIL_ADDRESS pattern is tried.
     */
    private boolean isValidEmail(CharSequence email) {
        return !TextUtils.isEmpty(email) && android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }



    /**
     * Sends the edited fields and, unless the reply reports failure, copies the submitted values
     * into the cached profile.
     */
    public class UpdateProfileTask extends AsyncTask<Void, Void, SoapObject> {
        private final String appSaIdForUpdate;
        private final String tokenForUpdate;
        private final Map<String, Object> recMap;
        private final AlertDialog alertDialog;
        private Exception exception;

        UpdateProfileTask(String appSavyloginId, String accessToken, Map<String, Object> paramMap) {
            appSaIdForUpdate = appSavyloginId;
            tokenForUpdate = accessToken;
            recMap = paramMap;
            alertDialog = new SpotsDialog(AppSavyProfileActivity.this, R.style.Custom);
        }

        @Override
        protected void onPreExecute() {
            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            {
                Window window = alertDialog.getWindow();
                if (window != null) {
                    window.setBackgroundDrawable(new ColorDrawable(0));
                }
            }
            try {
                alertDialog.show();
            } catch (Exception e) {

            }
        }

        @Override
        protected SoapObject doInBackground(Void... voids) {
            try {
                // requestForUpdate passes appSavyId as the first id, so both id arguments carry
                // the same value.
                return RegistrationWebCommunication.updateProfile(recMap, appSaIdForUpdate, appSavyId, tokenForUpdate);
            } catch (Exception ex) {
                exception = ex;
                return null;
            }
        }

        @Override
        protected void onPostExecute(SoapObject soapObject) {

            if (soapObject != null) {
                try {
                    HashMap<String,String> objMap =getResponseMessages(soapObject);
                    System.out.print("ArrayMap = " + objMap);
                    // An error reply with RESULTMESSAGE hides the edit button, so no further
                    // update can be tried on this screen.
                    if (objMap.containsKey("RESULTMESSAGE")) {
                        String mes=
                                "Update Fail, " + objMap.get((objMap.containsKey("RESULTMESSAGE"))?"RESULTMESSAGE": "MESSAGE") + ", Please contact to admin";
                        new CustomToast().messageDialog(AppSavyProfileActivity.this, "Profile Updation", mes, false);
                        editButton.setVisibility(View.GONE);
                    }
                    else if(objMap.containsKey("STATUS") && (objMap.get("STATUS").equalsIgnoreCase("2"))){
                        String mes= "Update Fail, " +
                                objMap.get("MESSAGE") + ", Please contact to admin";
                        new CustomToast().messageDialog(AppSavyProfileActivity.this, "Profile Updation", mes, false);
                        editButton.setVisibility(View.GONE);
                    }
                    else {

                        // The cached profile is updated from the submitted map, not from the
                        // reply. Any exception here, such as from a null pb or parseInt, goes to
                        // the catch below.
                        pb.setAppSavyLoginId(appSavyId);
                        pb.setName(recMap.get("NAME").toString());
                        pb.setMobileNo(recMap.get("MOBILENO").toString());
                        pb.setEmailId(recMap.get("EMAILID").toString());
                        // QUESTIONID holds the spinner position as text, so "3" is stored as
                        // question id 3.
                        pb.setSecurityQuestionId(Integer.parseInt(recMap.get("QUESTIONID").toString()));
                        pb.setSecurityAnswer(recMap.get("ANSWER").toString());
                        pb.setUniqueId(recMap.get("UNIQUEKEY").toString());
                        pb.setAadhaarId(recMap.get("AADHAARNO").toString());
                        sharedPrefClass.saveProfile(pb);
                        // In security mode a successful save continues to FirstScreenActivity and
                        // closes this screen. In normal mode it only confirms.
                        if (isForSecurityQuestionAnswer) {
                            startActivity(new Intent(AppSavyProfileActivity.this,FirstScreenActivity.class));
                            finish();
                        }
                        else{
                            new CustomToast().messageDialog(AppSavyProfileActivity.this, "Profile Updation", "Profile Updated Successfully");
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    new CustomToast().messageDialog(AppSavyProfileActivity.this, "Profile Updation", "Profile could not be saved on this device", false);
                }

            } else {
                // A null result means doInBackground caught an exception, and its message is shown
                // in a snackbar on the edit button.
                showErrorSnackbar(editButton, exception.getMessage());
            }
            // Unlike the other two tasks, this one dismisses the spinner only after the result has
            // been handled.
            if (alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
        }
    }
}
