/*
 * Runs a two-step sign-up: a validated profile form is sent to the server, and then the mobile
 * number is confirmed with a one-time code. validate builds the parameter map, starts the SMS
 * retriever and registers the SMS receiver, and signUp then runs UserRegistrationTask. When the
 * server accepts the registration, that task stores the returned user id, token and ProfileBean
 * and switches the screen to the OTP layout with a two-minute countdown. OTPValidation then sends
 * the code, either typed by the user through validateOtp or pulled from a retrieved SMS by
 * MySMSBroadcastReceiver1. It reuses the id, token and profile left by the registration step and
 * opens FirstScreenActivity on success.
 */
package com.fentalix.registration;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.fentalix.DvvnlVTS.R;
import com.fentalix.database.SharedPrefClass;
import com.fentalix.datadesignstudio.AppSignatureHelper;
import com.fentalix.datadesignstudio.FirstScreenActivity;
import com.fentalix.util.UUIDGenrator;

import dmax.dialog.SpotsDialog;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class AppSavySignUp extends AppCompatActivity {
    /**
     * Non-null exactly while the SMS receiver is registered on the application context; every
     * unregister path nulls it so the receiver is never unregistered twice.
     */
    private BroadcastReceiver mReceiver;
    EditText otpEditText, nameInputEditText, emailInputEditText, userNameEditText, passwordEditText, answerEditText;
    Spinner countrySpinner, stateSpinner, securityQuestionSpinner;
    Button submitButton, otpValidateButton;
    /**
     * token starts as the value passed in the intent and is replaced by the server's TOKEN after a
     * successful registration, so OTPValidation always sends the newer token; appSavyId and imei
     * are filled only by registration and validate.
     */
    String mobileNo, imei, appSavyId, token, suppliedId;
    TextView mobileNoTextView;
    LinearLayout otpLayout;
    CountDownTimer countDownTimer;

    SharedPrefClass sharedPrefClass;
    Map<String, Object> parameters;
    /**
     * Built only when registration succeeds; OTPValidation marks it verified and saves it again,
     * so OTP validation assumes registration has already completed.
     */
    ProfileBean pb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_savy_sign_up);

        // Expects the launching intent to carry an extras bundle; missing keys fall back to "".
        mobileNo = getIntent().getExtras().getString("MobileNo", "");
        token = getIntent().getExtras().getString("Token", "");
        suppliedId = getIntent().getExtras().getString("appSavyId", "");

        sharedPrefClass = new SharedPrefClass(AppSavySignUp.this);

        // The app-signature hash is computed and stored only while the saved flag says so, and
        // saving it with false stops later launches from recomputing it; validate later sends this
        // stored hash to the server.
        if (sharedPrefClass.getIsSaveHashString()) {
            AppSignatureHelper appSignatureHelper = new AppSignatureHelper(this);
            sharedPrefClass.saveSMSHashString(false, appSignatureHelper.getAppSignatures().toString());
        }

        mobileNoTextView = (TextView) findViewById(R.id.textView2);

        mobileNoTextView.setText("MOBILE NO - " + mobileNo);

        otpLayout = (LinearLayout) findViewById(R.id.otpLayout);
        otpEditText = (EditText) findViewById(R.id.otpInputEditText);
        submitButton = (Button) findViewById(R.id.regUserBtn);
        otpValidateButton = (Button) findViewById(R.id.valOtpBtn);
        countrySpinner = (Spinner) findViewById(R.id.cnt);
        stateSpinner = (Spinner) findViewById(R.id.cntStat);
        securityQuestionSpinner = (Spinner) findViewById(R.id.sqcurityQuestionProfile);

        nameInputEditText = (EditText) findViewById(R.id.nameEditText);
        emailInputEditText = (EditText) findViewById(R.id.emailEditText);
        userNameEditText = (EditText) findViewById(R.id.dUserName);
        passwordEditText = (EditText) findViewById(R.id.pPassword);
        answerEditText = (EditText) findViewById(R.id.securityAnsEditText);


        // The state spinner is shown only when the selected country is "India" (case-insensitive),
        // matching the rule in validate that demands a state only for India.
        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (parent.getItemAtPosition(position).toString().equalsIgnoreCase("India"))
                    stateSpinner.setVisibility(View.VISIBLE);
                else
                    stateSpinner.setVisibility(View.GONE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                Toast.makeText(getApplicationContext(), "Nothing Selected", Toast.LENGTH_LONG).show();
            }
        });

        nameInputEditText.setOnEditorActionListener(onEditorActionListener);
        // A user name supplied by the caller is shown locked, so the server receives that id as
        // APPSAVYLOGIN.
        if (suppliedId != null && !suppliedId.equalsIgnoreCase("")) {
            userNameEditText.setText(suppliedId);
            userNameEditText.setFocusable(false);
            userNameEditText.setEnabled(false);
        }
    }

    /**
     * Sends the collected form to the server on a background thread and, on the UI thread, either
     * saves the new account and moves to OTP entry or reports the server's status.
     */
    public class UserRegistrationTask extends AsyncTask<Void, Void, String> {
        Exception excetpion;
        private HashMap<String, String> respo;
        /**
         * Progress dialog shown for the duration of the call and cancelled in onPostExecute.
         */
        final AlertDialog alertDialog = new SpotsDialog(AppSavySignUp.this, R.style.Custom);
        Map<String, Object> paraMap;
        final String formId, appSavyIdIfPresent, tokenForSecurity;

        /**
         * formId and the id argument are always sent as empty strings; only the field map and
         * token vary.
         */
        UserRegistrationTask(Map<String, Object> fromFields, String tokenForProcessing) {
            paraMap = fromFields;
            formId = "";
            appSavyIdIfPresent = "";
            tokenForSecurity = tokenForProcessing;
        }

        @Override
        protected void onPreExecute() {
            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window window = alertDialog.getWindow();
            if (window != null) {
                ColorDrawable mColorDrawable = new ColorDrawable(Color.TRANSPARENT);
                window.setBackgroundDrawable(mColorDrawable);
            }
            // Any exception from showing the dialog is swallowed so the network call still runs
            // without it.
            try {
                alertDialog.show();
            } catch (Exception e) {
            }

        }

        @Override
        protected String doInBackground(Void... params) {
            try {

                SoapObject op = RegistrationWebCommunication.registerAppSavyUser(paraMap, formId, appSavyIdIfPresent, tokenForSecurity);
                respo = getResponseMessages(op);
                // Parsing here makes a reply with no numeric STATUS throw, which turns it into the
                // "fail" result instead of crashing later in onPostExecute.
                int status = Integer.parseInt(respo.get("STATUS"));

                System.out.println(op);
            } catch (Exception ex) {
                excetpion = ex;
                return "fail";
            }


            return "success";
        }

        @Override
        protected void onPostExecute(final String success) {
            if (alertDialog != null && alertDialog.isShowing())
                alertDialog.cancel();
            // "fail" covers both network errors and malformed replies, so respo may be null on
            // this path and must not be read.
            if ("fail".equals(success)) {
                new CustomToast().Show_Toast(getApplicationContext(), userNameEditText, "Error In Login");
                return;
            }
            // Status 0 means success, 4 means the user name is taken, and any other value is shown
            // as a generic error.
            int status = Integer.parseInt(respo.get("STATUS"));
            if (status == 0) {
                appSavyId = respo.get("USERID");

                SharedPrefClass sp = new SharedPrefClass(getApplicationContext());
                // The state name is taken from the spinner even when it is hidden for other
                // countries, so the spinner must always hold an item.
                sp.saveOTPVerifiedData(nameInputEditText.getText().toString(), mobileNo, imei, "RNF",
                        emailInputEditText.getText().toString(), passwordEditText.getText().toString(),
                        countrySpinner.getSelectedItem().toString(), stateSpinner.getSelectedItem().toString(), respo.get("USERID"));
                //Storing In SharedPref
                token = respo.get("TOKEN");
                sp.saveRegistrationToken(token);
                // Profile values come from the map validate built, not from the widgets;
                // QUESTIONID was stored as an Integer position, so toString and parseInt
                // round-trip it.
                pb = new ProfileBean(appSavyId, paraMap.get("MOBILENO").toString(), false);
                pb.setName(paraMap.get("USERNAME").toString());
                pb.setEmailId(paraMap.get("EMAILID").toString());
                pb.setSecurityQuestionId(Integer.parseInt(paraMap.get("QUESTIONID").toString()));
                pb.setSecurityAnswer(paraMap.get("ANSWER").toString());
                pb.setUniqueId("");
                pb.setAadhaarId("");
                sp.saveProfile(pb);
                // Only after the profile is saved does the screen switch to OTP entry and start
                // the countdown.
                onSuccessfulSubmission();
            } else if (status == 4) {
                new CustomToast().Show_Toast(getApplicationContext(), userNameEditText, "User Name Already Exist");
                userNameEditText.requestFocus();
            } else {
                new CustomToast().Show_Toast(getApplicationContext(), userNameEditText, "Error In Login");
            }
        }
    }

    /**
     * Consumes only the IME send action from the name field; returning false for other actions
     * lets the default editor behaviour run.
     */
    TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean handled = false;
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                Toast.makeText(getApplicationContext(), "Handled", Toast.LENGTH_LONG).show();
                handled = true;
            }
            return handled;
        }
    };

    /**
     * Takes a View so it can serve as a click handler; validate fills the parameters field that is
     * passed to the task, so it must run first.
     */
    public void signUp(View v) {
        if (!validate()) {
            return;
        }
        new UserRegistrationTask(parameters, token).execute((Void) null);
    }

    /**
     * Checks fields in a fixed order and stops at the first failure, showing its message and
     * focusing the field where possible. Only when every check passes does it build the parameter
     * map, read the device id, start the SMS retriever and register the receiver, so a failed
     * check has no side effects beyond clearing the map.
     */
    private boolean validate() {
        String name = nameInputEditText.getText().toString();
        String emailID = emailInputEditText.getText().toString();
        String userName = userNameEditText.getText().toString();
        System.out.println("is email valid " + Patterns.EMAIL_ADDRESS.matcher(emailID).matches());
        String password = passwordEditText.getText().toString();
        String answer = answerEditText.getText().toString();
        parameters = new HashMap<>();

        if (TextUtils.isEmpty(name)) {
            new CustomToast().Show_Toast(getApplicationContext(), nameInputEditText, "Name is Required");
            nameInputEditText.requestFocus();
            return false;
        } else if (TextUtils.isEmpty(emailID)) {
            new CustomToast().Show_Toast(getApplicationContext(), emailInputEditText, "Email is Required");
            emailInputEditText.requestFocus();
            return false;
        } else if (!isValidEmail(emailID)) {
            new CustomToast().Show_Toast(getApplicationContext(), emailInputEditText, "Entered Email is Invalid");
            emailInputEditText.requestFocus();
            return false;
        } else if (TextUtils.isEmpty(userName)) {
            new CustomToast().Show_Toast(getApplicationContext(), userNameEditText, "User Name is Required");
            userNameEditText.requestFocus();
            return false;
        } else if (TextUtils.isEmpty(password)) {
            new CustomToast().Show_Toast(getApplicationContext(), passwordEditText, "Password is Required");
            passwordEditText.requestFocus();
            return false;
        } else if (!authenticate(password).equalsIgnoreCase("")) {
            new CustomToast().Show_Toast(getApplicationContext(), passwordEditText, authenticate(password));
            passwordEditText.requestFocus();
            return false;
        } else if (securityQuestionSpinner.getSelectedItemPosition() == 0) {
            new CustomToast().Show_Toast(getApplicationContext(), securityQuestionSpinner, "SecurityQuestion Not Set");
            return false;
        } else if (TextUtils.isEmpty(answer)) {
            new CustomToast().Show_Toast(getApplicationContext(), answerEditText, "Answer is Mandatory");
            answerEditText.requestFocus();
            return false;
        } else {
            // For India, state position 0 counts as unselected; for other countries the state is
            // sent as "" whenever position 0 is selected.
            if (countrySpinner.getSelectedItem().toString().equalsIgnoreCase("India") && stateSpinner.getSelectedItemPosition() == 0) {
                new CustomToast().Show_Toast(getApplicationContext(), stateSpinner, "State not selected");
                return false;
            } else {
                parameters.put("USERNAME", name);
                parameters.put("MOBILENO", mobileNo);
                parameters.put("PASSWORD", password);
                parameters.put("EMAILID", emailID);
                parameters.put("COUNTRY", countrySpinner.getSelectedItem().toString());
                parameters.put("STATE", stateSpinner.getSelectedItemPosition() == 0 ? "" : stateSpinner.getSelectedItem());
                parameters.put("SOURCE", "Android");
                imei = UUIDGenrator.getDeviceIMEINumber(getApplicationContext());
                parameters.put("IMEINO", imei);

                parameters.put("APPSAVYLOGIN", userName);
                parameters.put("QUESTIONID", securityQuestionSpinner.getSelectedItemPosition());
                parameters.put("ANSWER", answer);

                parameters.put("IDENTIFIER_HASHCODE", sharedPrefClass.getSMSHashKey());

                // The retriever is started before the registration request is sent, so the SMS the
                // server sends can be matched when it arrives.
                startRetriever();

                // The null check keeps repeated taps from registering a second receiver; it is
                // registered on the application context, so it must be unregistered there too.
                if (mReceiver == null) {
                    mReceiver = new MySMSBroadcastReceiver1();
                    final IntentFilter intentFilter = new IntentFilter();
                    intentFilter.addAction("com.google.android.gms.auth.api.phone.SMS_RETRIEVED");
                    this.getApplicationContext().registerReceiver(mReceiver, intentFilter);
                }
                return true;
            }
        }

    }

    /**
     * Empty input fails before the pattern check.
     */
    private boolean isValidEmail(CharSequence inputEmail) {
        return !TextUtils.isEmpty(inputEmail) && Patterns.EMAIL_ADDRESS.matcher(inputEmail).matches();
    }

    /**
     * An empty field only shows a prompt; any other text is sent to the server as entered, with no
     * length check.
     */
    public void validateOtp(View v) {
        String otp = otpEditText.getText().toString();
        if (otp.equalsIgnoreCase("")) {
            new CustomToast().Show_Toast(getApplicationContext(), otpEditText, "Please Enter OTP");
        } else {

            new OTPValidation().execute(otp);
        }
    }

    /**
     * Sends the code with the id, device id, token and hash saved earlier and, on a zero STATUS,
     * marks the profile verified and leaves for FirstScreenActivity.
     */
    public class OTPValidation extends AsyncTask<String, Void, SoapObject> {
        Exception exception;
        HashMap<String, String> respo;
        final AlertDialog alertDialog = new SpotsDialog(AppSavySignUp.this, R.style.Custom);

        @Override
        protected void onPreExecute() {
            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window window = alertDialog.getWindow();
            if (window != null) {
                ColorDrawable mColorDrawable = new ColorDrawable(Color.TRANSPARENT);
                window.setBackgroundDrawable(mColorDrawable);
            }
            try {
                alertDialog.show();
            } catch (Exception e) {
            }
        }

        @Override
        protected SoapObject doInBackground(String... params) {
            // The code comes from validateOtp or from the SMS receiver, which both pass exactly
            // one string.
            String otp = params[0];
            try {

                int status = Integer.parseInt("188");
                return RegistrationWebCommunication.validateOTP(appSavyId, otp, imei, status, "0", appSavyId, token, sharedPrefClass.getSMSHashKey());
            } catch (Exception e) {
                exception = e;
            }
            return null;
        }

        @Override
        protected void onPostExecute(SoapObject soapObject) {
            if (alertDialog != null && alertDialog.isShowing())
                alertDialog.cancel();
            if (exception != null) {
                new CustomToast().Show_Toast(getApplicationContext(), otpEditText, exception.getMessage());
                return;
            }
            try {

                // Parsing can fail on a null or oddly shaped reply, so its exception is shown as a
                // toast instead of crashing.
                respo = getResponseMessages(soapObject);
            } catch (Exception e) {
                new CustomToast().Show_Toast(getApplicationContext(), otpEditText, e.getMessage());
                return;
            }
            System.out.println(soapObject);
            // STATUS is trimmed before parsing; a reply without STATUS shows nothing and leaves
            // the screen as it is.
            if (respo != null && respo.containsKey("STATUS") && Integer.parseInt(respo.get("STATUS").trim()) == 0) {
                SharedPrefClass sp = new SharedPrefClass(getApplicationContext());
                sp.saveOTPVerified("Verified");
                pb.setOtpVerifiedMobileNo(true);
                sp.saveProfile(pb);
                // finish removes this screen so Back does not return to the sign-up form.
                startActivity(new Intent(AppSavySignUp.this, FirstScreenActivity.class));
                finish();
            } else if (respo != null && respo.containsKey("STATUS") && Integer.parseInt(respo.get("STATUS").trim()) != 0) {
                new CustomToast().Show_Toast(getApplicationContext(), otpEditText, respo.get("MESSAGE"));
            }
        }
    }

    /**
     * Treats the first property of the reply as a nested object and maps each of its child names
     * to its text. An empty element, which ksoap2 prints as "anyType{}", becomes "". A first
     * property that is not a SoapObject throws, and both callers catch that.
     */
    private HashMap<String, String> getResponseMessages(SoapObject op) throws Exception {
        HashMap<String, String> response = new HashMap<String, String>();
        SoapObject cSoap = (SoapObject) op.getProperty(0);
        for (int i = 0; i < cSoap.getPropertyCount(); i++) {
            PropertyInfo propertyInfo = new PropertyInfo();
            cSoap.getPropertyInfo(i, propertyInfo);
            response.put(propertyInfo.getName(), propertyInfo.getValue().toString().equalsIgnoreCase("anyType{}") ? "" : propertyInfo.getValue().toString());
        }
        return response;
    }

    /**
     * Hides every form field and shows the OTP layout, then reuses the mobile number label as a
     * countdown.
     */
    private void onSuccessfulSubmission() {
        nameInputEditText.setVisibility(View.GONE);
        emailInputEditText.setVisibility(View.GONE);
        userNameEditText.setVisibility(View.GONE);
        passwordEditText.setVisibility(View.GONE);
        answerEditText.setVisibility(View.GONE);
        submitButton.setVisibility(View.GONE);
        countrySpinner.setVisibility(View.GONE);
        stateSpinner.setVisibility(View.GONE);
        securityQuestionSpinner.setVisibility(View.GONE);
        otpLayout.setVisibility(View.VISIBLE);

        // Counts down two minutes with one tick per second; the label shows the remaining time and
        // is replaced by "Time Over" at the end.
        countDownTimer = new CountDownTimer(120000, 1000) {

            public void onTick(long millisUntilFinished) {

                // Remainders strip whole hours and minutes: for 95,000 ms, hours 0, minutes 1 - 0
                // = 1, seconds 95 - 60 = 35, giving "00:01:35".
                String hms = String.format(Locale.US, "%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                String mStr = "Please Wait " + hms;
                mobileNoTextView.setText(mStr);
            }

            public void onFinish() {
                mobileNoTextView.setText("Time Over");
            }

        }.start();
    }


    /**
     * Starts the Play services SMS retriever, which delivers a matching message as an
     * SMS_RETRIEVED broadcast to the receiver registered in validate; success and failure of the
     * start call are both ignored.
     */
    private void startRetriever() {
        Task<Void> task = SmsRetriever.getClient(this).startSmsRetriever();

        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
            }
        });

        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
            }
        });
    }

    /**
     * Returns the first run of six digits in the message, or "" when there is none; in "code
     * 12345678" only "123456" is taken, because find stops at the first six-digit match.
     */
    private String otp(String message) {
        Pattern pattern = Pattern.compile("(\\d{6})");
        Matcher matcher = pattern.matcher(message);
        String val = "";
        if (matcher.find()) {
            val = matcher.group(0);  // 6 digit number
        }
        return val;
    }

    /**
     * Handles only a SUCCESS status; other status codes, such as a timeout, are ignored and the
     * receiver stays registered.
     */
    private class MySMSBroadcastReceiver1 extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            if ("com.google.android.gms.auth.api.phone.SMS_RETRIEVED".equals(intent.getAction())) {

                Bundle extras = intent.getExtras();
                com.google.android.gms.common.api.Status status = (com.google.android.gms.common.api.Status) extras.get(com.google.android.gms.auth.api.phone.SmsRetriever.EXTRA_STATUS);

                switch (status.getStatusCode()) {
                    case CommonStatusCodes.SUCCESS:
                        // Get SMS message contents
                        String message = (String) extras.get(SmsRetriever.EXTRA_SMS_MESSAGE);
                        // Extract one-time code from the message and complete verification
                        // by sending the code back to your server.
                        if (mReceiver != null) {
                            // The receiver unregisters itself as soon as one message is read, so
                            // later broadcasts cannot start a second validation.
                            getApplicationContext().unregisterReceiver(mReceiver);
                            mReceiver = null;
                        }
                        otpEditText.setText(otp(message));
                        // Assumes the countdown is running, meaning registration has succeeded
                        // before the SMS arrives.
                        countDownTimer.cancel();
                        mobileNoTextView.setText("OTP Detected,Tab On Register");

                        // Validation starts at once with the extracted code, so the user does not
                        // have to tap the button.
                        new OTPValidation().execute(otp(message));
                        break;
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver if no SMS arrived, and stops the countdown so its callbacks do
        // not touch views after the activity is destroyed.
        if (mReceiver != null) {
            getApplicationContext().unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Returns "" for an acceptable password, otherwise the message for the first rule broken,
     * checked in order: length, letter, digit. For example, "abc123" fails on length, "abcdefgh"
     * fails on the digit rule, and "abcdefg1" passes.
     */
    private static String authenticate(String confirmPassword) {

        if (confirmPassword.length() < 8) {

            return "Password is less than 8 character";
        }
        if (!confirmPassword.matches(".*[a-zA-Z]+.*")) {

            return "password must contain at least one character";
        }
        if (!confirmPassword.matches(".*[0-9]+.*")) {

            return "password must contain at least one digit character";
        }
        return "";
    }

}
