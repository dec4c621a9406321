/*
 * Runs a two-step mobile sign-in screen. A 10-digit number is sent in a background SOAP call, and
 * the returned STATUS decides the next step: show a message, open the sign-up or login screen, or
 * switch this same screen into OTP entry. In OTP mode the button label becomes "Validate" and its
 * tag holds the status (6 or 7). The tag later decides whether a successful OTP check leads to
 * login or straight to the first screen. The OTP can be typed, or filled in by an SMS Retriever
 * receiver that is registered together with a two-minute countdown before the first request. The
 * fields appSavyId, imei, questionId and the button tag carry state from the number check to the
 * OTP step.
 */
package com.fentalix.registration;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.fentalix.DvvnlVTS.R;
import com.fentalix.database.SharedPrefClass;
import com.fentalix.datadesignstudio.AppSignatureHelper;
import com.fentalix.datadesignstudio.Downloads;
import com.fentalix.datadesignstudio.FirstScreenActivity;
import com.fentalix.java_beans.Register;
import com.fentalix.util.UUIDGenrator;
import com.fentalix.ws.network.error.CheckNetworkConnection;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class MobileValidateActivity extends AppCompatActivity {
    // UI references.
    private EditText mMobileView;
    private Button mMobileSignInButton;
    /**
     * Non-null while a number-validation request runs, so attemptMobileValidation ignores repeat
     * taps; both task classes clear it in onPostExecute.
     */
    private UserMobileValidationTask mAuthTask = null;
    /**
     * Device identifier read on the first submit and reused for every OTP request, including the
     * one started by the SMS receiver.
     */
    private String imei;

    private Register register;
    private boolean permission;

    /**
     * Taken from the MESSAGE field of a status 6 or 7 response and sent as the identifier with the
     * OTP.
     */
    private String appSavyId;

    private TextView timerTextView;
    /**
     * Two-minute countdown, restarted on each number submit and cancelled when the SMS arrives or
     * the activity is destroyed.
     */
    CountDownTimer countDownTimer;
    private EditText otpEditText;
    /**
     * Copied from QUESTIONID in the validation response; it keeps its previous value when that key
     * is absent, and it is stored on the profile passed to the next screen.
     */
    int questionId;
    SharedPrefClass sharedPrefClass;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_validate);

        mMobileView = (EditText) findViewById(R.id.mobile_no_edit_text);

        sharedPrefClass=new SharedPrefClass(this);
        // The app signatures are computed only while the stored flag is set, and are saved with
        // the flag cleared, so later launches skip this. The stored hash key is sent with both the
        // number and the OTP requests.
        if (sharedPrefClass.getIsSaveHashString()){
            AppSignatureHelper appSignatureHelper=new AppSignatureHelper(this);
            sharedPrefClass.saveSMSHashString(false,appSignatureHelper.getAppSignatures());
            System.out.print("HashKey : "+sharedPrefClass.getSMSHashKey());
        }
        timerTextView=(TextView)findViewById(R.id.timer);
        otpEditText=(EditText)findViewById(R.id.mobile_no_otp_edit_text);
        mMobileSignInButton = (Button) findViewById(R.id.action_next);
        // The one button serves both steps; attemptMobileValidation reads its label to decide
        // which step runs.
        mMobileSignInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptMobileValidation();
            }
        });

        /*
        * Requesting permission for READ_PHONE_STATE
        * for accessing imei number
        * */
        requestPermission();


    }

    /**
     * Validates the number, then either starts the number check (first step) or checks the typed
     * OTP and sends it (second step), depending on the button label.
     */
    private void attemptMobileValidation() {
        if (mAuthTask != null) {
            return;
        }

        // Reset errors.
        mMobileView.setError(null);
        // Store values at the time of the login attempt.
        String mob = mMobileView.getText().toString();

        boolean cancel = false;
        View focusView = null;


        // Only emptiness and an exact length of 10 are checked here. For example "98765" is
        // rejected, and any 10 characters pass.
        if (TextUtils.isEmpty(mob)) {
            new CustomToast().Show_Toast(this, mMobileView, "Mobile Number is Required");
            focusView = mMobileView;
            cancel = true;
        } else if (mob.length() != 10) {
            new CustomToast().Show_Toast(this, mMobileView, "Entered Mobile No is Invalid");
            focusView = mMobileView;
            cancel = true;
        }

        if (cancel) {
            // There was an error; don't attempt login and focus the first
            // form field with an error.
            focusView.requestFocus();
        } else {

            if(CheckNetworkConnection.isConnectingToInternet(this)) {

                // Any label other than "Validate" means the first step; the label changes only in
                // the status 6 and 7 branches of the validation result.
                if(!mMobileSignInButton.getText().toString().equalsIgnoreCase("Validate")) {
                    imei = UUIDGenrator.getDeviceIMEINumber(getApplicationContext());
                    // An empty identifier from UUIDGenrator stops the request and shows a toast
                    // instead.
                    if (imei.equalsIgnoreCase("")) {
                        new CustomToast().Show_Toast(getApplicationContext(), focusView, "Declined Imei Access");
                    } else {
                        mAuthTask = new UserMobileValidationTask(mob, imei);
                        // The retriever, timer and receiver are started before the request runs,
                        // so an SMS that arrives while the server call is still pending can still
                        // be caught.
                        startRetriever();
                        //initialize countdown timer
                        initializeCountDown();
                        //initialization complete
                        mAuthTask.execute((Void) null);
                    }
                }else{
                    // Perform otp vlidation here
                    String otpValue=otpEditText.getText().toString();
                    // Check for a valid otp, if the user entered one.
                    if (TextUtils.isEmpty(otpValue)) {
                        otpEditText.setError(getString(R.string.error_field_required));
                        focusView = otpEditText;
                        cancel = true;
                    } else if (otpValue.length() != 6) {
                        otpEditText.setError("otp is not 6 digit long");
                        focusView = otpEditText;
                        cancel = true;
                    }
                    if (cancel) {
                        focusView.requestFocus();
                        return;
                    }
                    UserMobileOtpTask userMobileOtpTask;
                    // The tag holds the status stored in case 6 or 7. Tag 6 gives isLoginRequired
                    // true, so success opens the login screen; tag 7 gives false, so success opens
                    // the first screen directly.
                    if((int)mMobileSignInButton.getTag()!=7) {
                         userMobileOtpTask = new UserMobileOtpTask(appSavyId, otpValue, imei, true);
                    }
                    else {
                         userMobileOtpTask = new UserMobileOtpTask(appSavyId, otpValue, imei, false);
                    }
                    userMobileOtpTask.execute((Void) null);
                }

            }else{
                new CustomToast().Show_Toast(this,mMobileView,"Please Check Your Network Connection");
            }

        }
    }

    /**
     * Method is used to get Response Messages from webservice call
     *
     * @return map of the RESULT (or RESULTS) properties by name
     */

    private ArrayMap<String, String> getResponseMessages(SoapObject response) throws Exception {

        // Flattens the RESULT child of the SOAP response, or RESULTS if RESULT is missing, into a
        // name-to-text map. Values that print as "anyType{}" are stored as empty strings, and a
        // repeated property name keeps its last value.
        ArrayMap<String, String> messages = new ArrayMap<>();
        PropertyInfo pInfo;
        //RESULT
        SoapObject soapObject = null;

        // RESULT is checked first, so when both are present RESULTS is ignored.
        if (response.hasProperty("RESULT")) {
            soapObject = (SoapObject) response.getProperty("RESULT");
        } else if (response.hasProperty("RESULTS")) {
            soapObject = (SoapObject) response.getProperty("RESULTS");
        }

        for (int i = 0; i < soapObject.getPropertyCount(); i++) {
            pInfo = new PropertyInfo();
            soapObject.getPropertyInfo(i, pInfo);
            System.out.println(pInfo.getName() + " = " + (pInfo.getValue().toString().equalsIgnoreCase("anyType{}") ? "" : pInfo.getValue()));
            messages.put(pInfo.getName(), (pInfo.getValue().toString().equalsIgnoreCase("anyType{}") ? "" : pInfo.getValue().toString()));
        }
        return messages;

    }

    /*
    * As we need imei number for identifying user so we need read phone state permission for this
    *
    *
    * */
    private void requestPermission() {
        // Collects every listed permission that is not granted (checkSelfPermission returns 0 only
        // for granted) and requests them together with request code 1. Below API 23 permissions
        // are granted at install time, so only the flag is set.
        int perm1 = 0, perm2 = 0, perm3 = 0, perm4 = 0, perm5 = 0;
        if (Build.VERSION.SDK_INT >= 23) {
            perm1 = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
            perm2 = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
            perm3 = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
            perm4 = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            perm5= ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

            List<String> permissions = new ArrayList<>();
            if (perm1 != 0)
                permissions.add(Manifest.permission.READ_PHONE_STATE);
            if (perm2 != 0)
                permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            if (perm3 != 0)
                permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            if (perm4 != 0)
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            if (perm5 != 0)
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

            if (!permissions.isEmpty())
                requestPermissions(permissions.toArray(new String[permissions.size()]), 1);
        } else {
            permission = true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1) {
            // Only grantResults[0], the first permission in the requested list, decides the
            // outcome. Denial disables the number field and the button, so the flow cannot start.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                permission = true;
                Toast.makeText(getApplicationContext(), "Permission Granted, Now you can Proceed", Toast.LENGTH_SHORT).show();
            } else {
                permission = false;
                mMobileView.setEnabled(false);
                mMobileSignInButton.setEnabled(false);
            }
        }
    }

    /**
     * Represents an asynchronous mobile validation task used to authenticate
     * the user.
     */
    public class UserMobileValidationTask extends AsyncTask<Void, Void, String> {

        private final String mobileNo;
        private final String imeiNo;
        /**
         * Filled on the background thread in doInBackground and read on the UI thread in
         * onPostExecute.
         */
        private ArrayMap<String, String> respo;
        Exception excetpion;
        /**
         * Created with the task, shown in onPreExecute and dismissed at the end of onPostExecute.
         */
        final AlertDialog alertDialog = new SpotsDialog(MobileValidateActivity.this, R.style.Custom);

        UserMobileValidationTask(String mobile, String imeiNo) {
            mobileNo = mobile;
            this.imeiNo = imeiNo;
        }

        @Override
        protected void onPreExecute() {

            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // A fully transparent background (alpha 0), so only the dialog's own content is drawn.
            ColorDrawable colorDrawable = new ColorDrawable(0x00000000);

            alertDialog.getWindow().setBackgroundDrawable(colorDrawable);
            try {
                alertDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            try {

                // Runs on the background thread with the number, the device identifier and the
                // stored hash key.
                SoapObject soapObject=RegistrationWebCommunication.verifyMobileRegistration(mobileNo,imeiNo,sharedPrefClass.getSMSHashKey());
                respo = getResponseMessages(soapObject);
                // Any response that has a STATUS counts as "success" whatever its value. Status 6
                // also constructs a Downloads object here. A non-numeric STATUS throws, so it is
                // caught below and reported as "fail".
                if (respo.containsKey("STATUS")) {
                    if (Integer.parseInt(respo.get("STATUS")) == 6) {
                        new Downloads(getApplicationContext());
                    }
                    return "success";
                }

            } catch (Exception e) {
                excetpion = e;
                return "fail";
            }

            // Reached when no STATUS came back; respo still holds any server messages, which
            // onPostExecute shows.
            return "fail";
        }

        @Override
        protected void onPostExecute(final String msg) {

            // Cleared first, so the user can submit again whatever the outcome.
            mAuthTask = null;
            CustomToast customToast=new CustomToast();

            // An exception message takes priority over any server message.
            if (excetpion != null) {
                customToast.Show_Toast(getApplicationContext(), otpEditText, excetpion.getMessage());

            }else if (msg.equalsIgnoreCase("fail")){
                // RESULTMESSAGE is preferred over MESSAGE; if neither is present, no toast is
                // shown.
                if(respo.containsKey("RESULTMESSAGE")){
                    customToast.Show_Toast(getApplicationContext(),otpEditText,respo.get("RESULTMESSAGE"));
                }
                else if (respo.containsKey("MESSAGE")){
                    customToast.Show_Toast(getApplicationContext(),otpEditText,respo.get("MESSAGE"));
                }

            } else {

                // Parsing cannot fail here, because the same parse already succeeded in
                // doInBackground before "success" was returned.
                int status = Integer.parseInt(respo.get("STATUS"));

                Intent intent;
                SharedPrefClass pref=new SharedPrefClass(getApplicationContext());

                if (respo.containsKey("QUESTIONID")) {
                    questionId = Integer.parseInt(respo.get("QUESTIONID"));
                }

                // Statuses 0, 2 and 4 only show MESSAGE; 1 and 5 open sign-up; 3 opens login; 6
                // and 7 switch to OTP entry. Any other value changes nothing except dismissing the
                // dialog.
                switch (status) {
                    case 0:

                        customToast.Show_Toast(getApplicationContext(), mMobileView, respo.get("MESSAGE"));
                        customToast.showSnackbarToast(mMobileView, respo.get("MESSAGE"), "OK");

                        break;
                    case 1:
                        //Registration not started
                        intent = new Intent(getApplicationContext(), AppSavySignUp.class);
                        intent.putExtra("MobileNo", mobileNo);
                        intent.putExtra("Token", respo.get("TOKEN"));
                        //MESSAGE is either OPEN REGISTRATION or the Appsavy Id
                        if (respo.containsKey("MESSAGE")) {
                            // For example, MESSAGE "OPEN REGISTRATION NOW" adds no appSavyId
                            // extra, while any other text is passed on as appSavyId.
                            if (!(respo.get("MESSAGE").startsWith("OPEN REGISTRATION"))) {
                                intent.putExtra("appSavyId",respo.get("MESSAGE"));
                            }
                        }

                        startActivity(intent);
                        finish();
                        break;
                    case 2:

                        customToast.Show_Toast(getApplicationContext(), mMobileView, respo.get("MESSAGE"));
                        customToast.showSnackbarToast(mMobileView, respo.get("MESSAGE"), "OK");

                        break;
                    case 3:
                        //Registered user

                        intent = new Intent(MobileValidateActivity.this, AppSavyLoginActivity.class);

                        // Builds the profile from the current appSavyId field and the number typed
                        // on screen, saves it, and also passes it to the login screen.
                        ProfileBean profileBean = new ProfileBean(appSavyId, mMobileView.getText().toString(), true);
                        profileBean.setSecurityQuestionId(questionId);
                        intent.putExtra("profileBean", profileBean);
                        pref.saveProfile(profileBean);

                        startActivity(intent);

                        finish();

                        break;
                    case 4:

                        customToast.Show_Toast(getApplicationContext(), mMobileView, respo.get("MESSAGE"));
                        customToast.showSnackbarToast(mMobileView, respo.get("MESSAGE"), "OK");

                        break;
                    case 5:
                        intent = new Intent(getApplicationContext(), AppSavySignUp.class);
                        intent.putExtra("MobileNo", mobileNo);
                        intent.putExtra("Token", respo.get("TOKEN"));
                        //MESSAGE is either OPEN REGISTRATION or the Appsavy Id
                        if (respo.containsKey("MESSAGE")) {
                            if (!(respo.get("MESSAGE").startsWith("OPEN REGISTRATION"))) {
                                intent.putExtra("appSavyId",respo.get("MESSAGE"));
                            }
                        }

                        startActivity(intent);
                        finish();
                        break;
                    // Only this branch makes the timer text visible. Storing the status in the tag
                    // is what later picks the login path.
                    case 6:
                        //Otp required

                        mMobileView.setEnabled(false);
                        timerTextView.setVisibility(View.VISIBLE);
                        otpEditText.setVisibility(View.VISIBLE);
                        otpEditText.requestFocus();
                        showKeyboard();
                        mMobileSignInButton.setText("Validate");
                        mMobileSignInButton.setTag(status);
                        appSavyId=respo.get("MESSAGE");
                        register=new Register();
                        register.setMobileNo(appSavyId);
                        break;
                    // The same switch to OTP entry as status 6, except the timer text is left as
                    // it is and the server TOKEN is saved.
                    case 7:
                        //registered user with otp required

                        mMobileView.setEnabled(false);
                        otpEditText.setVisibility(View.VISIBLE);
                        otpEditText.requestFocus();
                        showKeyboard();

                        mMobileSignInButton.setText("Validate");
                        mMobileSignInButton.setTag(status);
                        appSavyId=respo.get("MESSAGE");
                        register=new Register();
                        register.setMobileNo(appSavyId);

                        pref.saveRegistrationToken(respo.get("TOKEN"));

                        break;
                }

            }
            // Errors from dismissing are caught and ignored, so they cannot escape onPostExecute.
            try {
                alertDialog.dismiss();
            } catch (Exception e) {
            }
        }


        @Override
        protected void onCancelled() {
            mAuthTask = null;

        }
    }

    /**
     * Opens the soft keyboard for whichever view has focus. Callers request focus on the OTP field
     * first, so the keyboard goes there; nothing happens if no view has focus.
     */
    public void showKeyboard() {

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = getCurrentFocus();
        if (view != null) {
            try {
                imm.showSoftInput(view, 0);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }


    private void initializeCountDown(){


        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // 1000*60*2 = 120000 ms with a tick every 1000 ms. Any previous timer is cancelled first,
        // so two timers never write to the label.
        countDownTimer=new CountDownTimer(1000*60*2,1000){

            @Override
            public void onTick(long millis) {
                // For example, millis 95000 gives 0 hours, 1 minute and 95 - 60 = 35 seconds,
                // shown as "Please Wait 00:01:35".
                String timeText = "Please Wait "+String.format(Locale.US, "%02d:%02d:%02d",
                        TimeUnit.MILLISECONDS.toHours(millis),
                        TimeUnit.MILLISECONDS.toMinutes(millis) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis)),
                        TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
                timerTextView.setText(timeText);
            }

            @Override
            public void onFinish() {
                timerTextView.setText("Time Over! OTP not detected.");

            }
        };
        countDownTimer.start();

        // Registered once on the application context, with the SMS Retriever send permission
        // required of the broadcaster. onReceive unregisters it and nulls it, so a later submit
        // registers it again.
        if (mReceiver == null) {
            mReceiver = new MySMSRegisterBroadcastReceiver();
            
            intentFilter = new IntentFilter();

            intentFilter.addAction(SmsRetriever.SMS_RETRIEVED_ACTION);

            getApplicationContext().registerReceiver(mReceiver, intentFilter, SMS_RETRIEVER_SEND_PERMISSION, null);

        }
    }
    private static final String SMS_RETRIEVER_SEND_PERMISSION = "com.google.android.gms.auth.api.phone.permission.SEND";
    private BroadcastReceiver mReceiver;
    IntentFilter intentFilter;

    /**
     * Starts the Play services SMS Retriever, whose result arrives as an SMS_RETRIEVED_ACTION
     * broadcast to mReceiver. Both listeners do nothing, so if the start fails the OTP has to be
     * typed.
     */
    private void startRetriever() {
        // Get an instance of SmsRetrieverClient, used to start listening for a matching
        // SMS message.
        SmsRetrieverClient client = SmsRetriever.getClient(MobileValidateActivity.this /* context */);

        // Starts SmsRetriever, which waits for a matching SMS message.
        // The matching SMS message will be sent via a Broadcast Intent with
        // action SmsRetriever#SMS_RETRIEVED_ACTION.
        Task<Void> task = client.startSmsRetriever();

        // Listen for success/failure of the start Task.
        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                // Successfully started retriever, expect broadcast intent
            }
        });

        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // Failed to start retriever, nothing is done here
            }
        });
    }




    /**
     * Returns the first run of six consecutive digits, or "" if there is none. For example "Code
     * 482913 expires" gives "482913", and "12345678" gives "123456".
     */
    private String otp(String msg){

        String otpString="";
        final Pattern REGEX_PATTERN = Pattern.compile("(\\d{6})"); // regex to match 6 digits
        Matcher regexMatcher = REGEX_PATTERN.matcher(msg);
        if (regexMatcher.find()) {
            otpString = regexMatcher.group(0); // get the matching group
        }

        return otpString;
    }


    public class UserMobileOtpTask extends AsyncTask<Void, Void, String> {

        private final String appSavyId;
        private final String otp;
        private final String mImei;
        private final boolean isLoginRequired;
        /**
         * Stays null unless the response contains '#'.
         */
        private String[] respo;
        Exception excetpion;
        final AlertDialog alertDialog = new SpotsDialog(MobileValidateActivity.this, R.style.Custom);

        UserMobileOtpTask(String mobile, String otp, String imei,boolean isLoginRequired) {
            appSavyId = mobile;
            this.otp = otp;
            this.mImei = imei;
            this.isLoginRequired=isLoginRequired;
        }

        @Override
        protected void onPreExecute() {

            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            ColorDrawable colorDrawable = new ColorDrawable(0x00000000);

            alertDialog.getWindow().setBackgroundDrawable(colorDrawable);
            try {
                alertDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            try {

                Downloads downloads=new Downloads(getApplicationContext());

                // Called on the background thread with the identifier, the code, the device
                // identifier, 0 and the stored hash key.
                String response= downloads.validateOTP(appSavyId,otp,mImei,0,sharedPrefClass.getSMSHashKey());

                // For example, "0#ok" splits into ["0","ok"]. A response without '#' leaves respo
                // null, so onPostExecute only dismisses the dialog.
                if(response.contains("#")){
                    respo=response.split("#");
                }

                return response;

            } catch (Exception e) {
                excetpion =e;
                Log.e("myexce",e.getMessage());
                return "fail";

            }
        }

        @Override
        protected void onPostExecute(final String msg) {

            mAuthTask = null;
            if (excetpion != null) {
                new CustomToast().Show_Toast(getApplicationContext(), mMobileView, "Error in otp validation: " + excetpion.getMessage());

            } else if (respo!=null && respo.length>=2 && respo[0].equals("1")){
                new CustomToast().Show_Toast(getApplicationContext(), mMobileView,respo[1]);
            }
            else if (respo!=null && respo.length>=2 && respo[0].equals("0")){

                // isLoginRequired, taken from the button tag, picks the login screen or the first
                // screen as the next activity.
                Intent intent=new Intent(MobileValidateActivity.this,isLoginRequired?AppSavyLoginActivity.class:FirstScreenActivity.class);
                SharedPrefClass sharedPrefClass=new SharedPrefClass(getApplicationContext());
                ProfileBean profileBean=new ProfileBean(appSavyId,mMobileView.getText().toString(),true);
                profileBean.setSecurityQuestionId(questionId);
                intent.putExtra("profileBean",profileBean);
                sharedPrefClass.saveProfile(profileBean);
                //Login is skipped when going straight to the first screen,
                //so the verified data is saved here
                if (!isLoginRequired){
                    sharedPrefClass.saveOTPVerifiedData("",profileBean.getMobileNo(),UUIDGenrator.getDeviceIMEINumber(getApplicationContext()), "Verified","","","","",appSavyId);
                    profileBean.setLoggedIn(true);
                }
                startActivity(intent);
                finish();
            }


            try {
                alertDialog.dismiss();
            } catch (Exception e) {
            }
        }
    }

    public class MySMSRegisterBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the SMS Retriever action is handled. Any status code other than SUCCESS, such
            // as a timeout, is ignored, and the countdown is left to show its finish text.
            if (SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
                Bundle extras = intent.getExtras();
                Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);

                switch(status.getStatusCode()) {
                    case CommonStatusCodes.SUCCESS:
                        // Get SMS message contents
                        String message = (String) extras.get(SmsRetriever.EXTRA_SMS_MESSAGE);
                        // Extract one-time code from the message and complete verification
                        // by sending the code back to the server.
                        countDownTimer.cancel();
                        // The extracted code is shown in the field, and the receiver is
                        // unregistered so it fires only once. The code is then sent without the
                        // length check the button path applies, using the same tag rule for the
                        // next screen.
                        otpEditText.setText(otp(message));

                        if (mReceiver != null) {
                            getApplicationContext().unregisterReceiver(mReceiver);
                            mReceiver = null;
                        }
                        //Hitting service for registration otp
                        new UserMobileOtpTask(appSavyId,otp(message),imei,(int)mMobileSignInButton.getTag()!=7).execute((Void) null);


                        break;
                }
            }
        }
    }

    /**
     * Stops the countdown so its callbacks no longer update the label.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        // Registers mReceiver again under a new filter and immediately unregisters it from the
        // application context. Any exception thrown here is printed and swallowed.
        try {
            intentFilter = new IntentFilter("SmsRetriever.SMS_RETRIEVED_ACTION");
            getApplicationContext().registerReceiver(mReceiver, intentFilter, SMS_RETRIEVER_SEND_PERMISSION, null);
            getApplicationContext().unregisterReceiver(mReceiver);
        }catch (Exception ex){
            ex.printStackTrace();
        }


    }
}
