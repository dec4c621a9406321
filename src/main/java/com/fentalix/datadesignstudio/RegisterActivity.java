/*
 * Runs a registration screen that checks a form, sends it to a server in the background, and then
 * waits up to two minutes for a verification code to arrive by SMS through the Play services SMS
 * Retriever. When the SMS arrives, the receiver takes the first six-digit code from it and, after
 * four seconds, sends it for validation. A validated reply saves the user as "Verified", sends the
 * stored device id to the backend and opens FirstScreenActivity. The Register object,
 * serverGeneratedID and the status strings "RNV" and "Verified" are shared by the tasks, the
 * receiver and the countdown timer. If the timer ends while the status is still "RNV" and no SMS
 * has come, the user is sent to ValidateOTP instead.
 */
package com.fentalix.datadesignstudio;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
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
import com.fentalix.java_beans.Register;
import com.fentalix.util.UUIDGenrator;
import com.fentalix.util.control.colors.ControlColors;
import com.fentalix.ws.network.error.CheckNetworkConnection;

import dmax.dialog.SpotsDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.ksoap2.transport.HttpResponseException;
import org.xmlpull.v1.XmlPullParserException;

public class RegisterActivity extends AppCompatActivity{

    /**
     * Built by validate() only when every check passes, so it exists before Registration, the
     * receiver or the timer read or change its status and code.
     */
    private Register registerUserData;
    private SharedPrefClass sharedPref;
    /**
     * detectingOtp picks the "Detecting Otp" or "Registering" prefix in messageHandler. permission
     * records the outcome of the runtime permission request.
     */
    private boolean permission, detectingOtp;
    private BroadcastReceiver mReceiver;
    /**
     * Volatile because it is set when the SMS arrives and read later in the timer's onFinish to
     * decide whether to open ValidateOTP.
     */
    private volatile boolean otpReceived = false;
    private AlertDialog alertDialog;
    private TextView messageTextView;
    private EditText registerName, registerMobileNo, registerEmailId, registerPassword;
    /**
     * serverGeneratedID starts as the typed mobile number in validate() and is replaced by the
     * identifier from the server reply. It is the identifier sent with the code in OTPValidation.
     */
    private String mobileNo, serverGeneratedID = "", errorMessage;
    private Spinner registerCountry, registerState;
    private Button registerButton;
    // Time Counter Object
    CountDownTimer countDownTimer;
    SharedPrefClass sharedPrefClass;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        // The mobile number comes from the launching intent's "MobileNo" extra and is empty when
        // the intent has no extras.
        Bundle bundleObject = getIntent().getExtras();
        mobileNo = bundleObject != null ? bundleObject.getString("MobileNo", "") : "";

        // Has to run before the hash check below, because it creates sharedPrefClass, which that
        // check dereferences.
        userInterfaceAndDesign();
        countDownTimer = createCountDown();

        // Save the app's SMS hash string once
        if (sharedPrefClass.getIsSaveHashString()) {
            AppSignatureHelper appSignature = new AppSignatureHelper(RegisterActivity.this);
            sharedPrefClass.saveSMSHashString(false, appSignature.getAppSignatures());
        }
    }

    /**
     * Makes two preference helpers, one on the application context and one on the activity. The
     * view setup and the tasks use sharedPref, while the hash code uses sharedPrefClass.
     */
    private void createSharedPrefObjects(){
        sharedPref = new SharedPrefClass(getApplicationContext());
        sharedPref.saveAppVersion(1);
        sharedPrefClass = new SharedPrefClass(RegisterActivity.this);
    }

    private void userInterfaceAndDesign(){
        createSharedPrefObjects();
        ControlColors.setActionBarColor(getApplicationContext(), null, getSupportActionBar());

        messageTextView = (TextView) findViewById(R.id.time_laps_text_view1);
        // Design View Object
        registerName = (EditText) findViewById(R.id.register_name);
        registerMobileNo = (EditText) findViewById(R.id.register_mobile);
        registerButton = (Button) findViewById(R.id.register);
        registerEmailId = (EditText) findViewById(R.id.register_email);
        registerPassword = (EditText) findViewById(R.id.register_password);
        registerCountry = (Spinner) findViewById(R.id.country_spinner);
        registerState = (Spinner) findViewById(R.id.country_state);
        // Prefills the name with one saved from an earlier registration attempt.
        registerName.setText(sharedPref.getOTPRegisteredName());
        registerMobileNo.setText(mobileNo);


        // Color Coding
        ControlColors.setEditTextColors(getApplicationContext(), registerMobileNo);
        ControlColors.setEditTextColors(getApplicationContext(), registerName);
        ControlColors.setEditTextColors(getApplicationContext(), registerEmailId);
        ControlColors.setEditTextColors(getApplicationContext(), registerPassword);

        // Set Button Background
        ControlColors.setButtonBackground(getApplicationContext(), registerButton);
        setSpinnerAdapter();
        // The state spinner is shown only for India. Choosing India resets it to position 0, which
        // validate() treats as "no state chosen", so the user has to pick a state again.
        registerCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                String selectedValue = parent.getSelectedItem().toString();
                if(!selectedValue.equalsIgnoreCase("India")) {
                    registerState.setVisibility(View.GONE);
                } else {
                    registerState.setVisibility(View.VISIBLE);
                    registerState.setSelection(0);
                    registerCountry.requestFocus();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Request Permission
        requestPermission();
    }

    private void setSpinnerAdapter(){

        // Both spinners read their entries from string-array resources. validate() needs both
        // lists to be non-empty, because it calls getSelectedItem().toString().
        ArrayAdapter<String> adapterForCountry = new ArrayAdapter<String>(this, R.layout.layout_spinner_item, getResources().getStringArray(R.array.country));
        ArrayAdapter<String> adapterForCountryIndiaState = new ArrayAdapter<String>(this, R.layout.layout_spinner_item, getResources().getStringArray(R.array.india_state));
        // register country
        registerCountry.setAdapter(adapterForCountry);

        // register country state
        registerState.setAdapter(adapterForCountryIndiaState);
    }

    /**
     * Click handler for the register button: it hides the keyboard, validates the form, checks
     * connectivity and then starts registration.
     */
    public void registerAndOTPValidation(View view){
        // Hide Keyboard
        View v = this.getCurrentFocus();
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }

            // The order matters here. The button is disabled so a second tap cannot start a second
            // request. The retriever is started before the request so an SMS sent in reply is
            // caught. The receiver is registered only once, guarded by the null check, and accepts
            // broadcasts only from senders holding SmsRetriever.SEND_PERMISSION.
            if(validate() == true) {
                if (CheckNetworkConnection.isConnectingToInternet(RegisterActivity.this)) {
                    try{
                        registerButton.setEnabled(false);
                        // start SMS retriever and wait for otp
                        startRetriever();
                        // The Registration constructor runs here on the main thread; it clears
                        // errorMessage and starts the two-minute timer.
                        new Registration().execute();
                        // BroadcastCastReceiver code
                        if(mReceiver == null) {
                            mReceiver = new MySMSBroadcastReceiver();
                            IntentFilter intentFilter = new IntentFilter();
                            intentFilter.addAction(SmsRetriever.SMS_RETRIEVED_ACTION);
                            this.getApplicationContext().registerReceiver(mReceiver, intentFilter, SmsRetriever.SEND_PERMISSION, null);
                        }
                    }catch (Exception e){
                        // If any of these steps throws, the button is re-enabled so the user can
                        // try again.
                        registerButton.setEnabled(true);
                        e.printStackTrace();
                    }
                }
                else
                    CheckNetworkConnection.internetNotAvailable(RegisterActivity.this);
            }
    }

    /**
     * Checks the fields in a fixed order. The first failing check puts an error and focus on its
     * field and returns false. The mobile length rule depends on the country: India needs exactly
     * 10 characters, Malaysia exactly 11, and any other country only a non-empty value. For
     * example, India with "98765" fails at the length check.
     */
    private boolean validate() {

        String name = registerName.getText().toString();
        String mobile = registerMobileNo.getText().toString();
        String emailId = registerEmailId.getText().toString();
        String password = registerPassword.getText().toString();
        // The spinner values are read before any check, so both spinners must have a selected
        // item.
        String country = registerCountry.getSelectedItem().toString();
        String state = registerState.getSelectedItem().toString();

        if (name.equalsIgnoreCase("")) {
            registerName.setError("Name is Empty");
            registerName.requestFocus();
            return false;
        } else if (mobile.equalsIgnoreCase("")) {
            registerMobileNo.setError("Mobile No. is Empty");
            registerMobileNo.requestFocus();
            return false;
        } else if (mobile.length() != 10 && country.equalsIgnoreCase("India")) {
            registerMobileNo.setError("Mobile No. is Not correct");
            registerMobileNo.requestFocus();
            return false;
        } else if (country.equalsIgnoreCase("Malaysia") && mobile.length() != 11) {
            registerMobileNo.setError("Mobile No. is Not correct");
            registerMobileNo.requestFocus();
            return false;
        } else if (emailId.equalsIgnoreCase("")) {
            registerEmailId.setError("EmailId is Empty");
            registerEmailId.requestFocus();
            return false;
        } else if (!isValidEmail(emailId)) {
            registerEmailId.setError("Email Id is not correct");
            registerEmailId.requestFocus();
            return false;
        } else if (password.equalsIgnoreCase("")) {
            registerPassword.setError("Password is Empty");
            registerPassword.requestFocus();
            return false;
        } else if (password.length() < 6) {
            registerPassword.setError("Password is less than 6 character");
            registerPassword.requestFocus();
            return false;
        } else if (country.equalsIgnoreCase("india") && registerState.getSelectedItemPosition() == 0){
            Toast.makeText(getApplicationContext(), "Please Select State", Toast.LENGTH_SHORT).show();
            registerState.requestFocus();
        }else {
            // On success, builds the Register payload that the background task sends. The payload
            // carries the OS release as its source, a device identifier and the saved SMS hash.
            registerUserData = new Register();
            registerUserData.setEmail(emailId);
            registerUserData.setMobileNo(mobile);
            registerUserData.setPassword(password);
            registerUserData.setState(state);
            registerUserData.setCountry(country);
            registerUserData.setUserName(name);
            // Until the server sends back its own identifier, the mobile number is used as the
            // identifier.
            serverGeneratedID = mobile;
            registerUserData.setSource("Android_" + Build.VERSION.RELEASE);
            registerUserData.setImei(UUIDGenrator.getDeviceIMEINumber(getApplicationContext()));
            registerUserData.setIdentifier_hashcode(sharedPrefClass.getSMSHashKey());
            return true;
        }
        return false;
    }

    private boolean isValidEmail(CharSequence email) {
        // TextUtils.isEmpty treats both null and "" as empty, so neither reaches the pattern
        // match.
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    // This Method is used to start the SMS retriever
    private void startRetriever() {
        // Get SMS retriever client
        SmsRetrieverClient client = SmsRetriever.getClient(RegisterActivity.this);
        // Start listening for the SMS retrieved broadcast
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
            public void onFailure(Exception e) {
                // Failed to start retriever
            }
        });
    }

    // Extracts the first 6-digit code from the message
    private String otp(String message) {
        // Returns the first run of six digits found. "Code 482913 sent" gives "482913", "12345678"
        // gives "123456", and a message with no six digits in a row gives "". Group 0 and group 1
        // are the same text here.
        Pattern pattern = Pattern.compile("(\\d{6})");
        Matcher matcher = pattern.matcher(message);
        String val = "";
        if (matcher.find()) {
            val = matcher.group(0);
        }
        return val;
    }

    /**
     * The size argument is passed to Toast as its duration, either LENGTH_SHORT or LENGTH_LONG.
     */
    private void showToastMessage(String message, int size){
        Toast.makeText(this, message, size).show();
    }

    /**
     * With ifToFinish true, pressing OK closes the activity. Any exception from show(), for
     * example when the window can no longer be shown, is swallowed.
     */
    private void showAlertDialogMessage(String message, final boolean ifToFinish){

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle("Registration!");
        dialogBuilder.setMessage(message);
        dialogBuilder.setPositiveButton("OK", (DialogInterface.OnClickListener) (dialog, which) -> {
            if (ifToFinish) {
                finish();
            }
        });

        try {
            dialogBuilder.show();
        }
        catch (Exception ex) {
        }
    }

    /**
     * Receives the retriever broadcast. Only a SUCCESS status is handled; any other status code
     * matches no case and leaves the timer to decide.
     */
    public class MySMSBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
                // Get Bundle object containing SMS details
                Bundle bundle = intent.getExtras();
                // Extract the status from Bundle
                Status smsRetrieverStatus = (Status) bundle.get(SmsRetriever.EXTRA_STATUS);
                switch (smsRetrieverStatus.getStatusCode()) {
                    case CommonStatusCodes.SUCCESS:
                        // Get SMS message contents
                        String message = (String) bundle.get(SmsRetriever.EXTRA_SMS_MESSAGE);
                        // unregister broadcast listener
                        if(mReceiver != null) {
                            getApplicationContext().unregisterReceiver(mReceiver);
                            mReceiver = null;
                        }

                        // Extract one-time code from the message
                        registerUserData.setOtp(otp(message));
                        // Cancelling the timer stops onFinish from opening ValidateOTP. The
                        // otpReceived flag guards that path as well.
                        countDownTimer.cancel();
                        otpReceived = true;
                        // The progress dialog is made cancelable and dismissed once the code is in
                        // hand.
                        if(alertDialog != null && alertDialog.isShowing()) {
                            alertDialog.setCancelable(true);
                            alertDialog.dismiss();
                        }
                        // Online OTP validation
                        if (CheckNetworkConnection.isConnectingToInternet(RegisterActivity.this))
                            handler.postDelayed(otpValidationRunnable, 4000L);
                        else
                            CheckNetworkConnection.internetNotAvailable(RegisterActivity.this);
                        break;
                }
            }
        }
    }

    private final Runnable otpValidationRunnable = new Runnable() {
        @Override
        public void run() {
            new OTPValidation().execute();
        }
    };
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, which is
     * the main thread, so posted runnables run on the UI thread.
     */
    private final Handler handler = new Handler();

    // This AsyncTask Used for OTP Validation
    public class OTPValidation extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {

        }

        /**
         * Sends serverGeneratedID, the extracted code, the device identifier and the saved hash.
         * Any exception returns null, which onPostExecute reports as a connectivity error.
         */
        @Override
        protected String doInBackground(String... param) {
            try {
                int status;
                status = Integer.parseInt("188");
                Downloads downloadObject = new Downloads(getApplicationContext());
                return downloadObject.validateOTP(serverGeneratedID, registerUserData.getOtp(), registerUserData.getImei(), status, sharedPrefClass.getSMSHashKey());
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {

            if(result != null) {
                String[] responseResult = result.split("#");
                if (responseResult.length >= 2)
                    showToastMessage(responseResult[1], Toast.LENGTH_LONG);

                // split always returns at least one element, so responseResult[0] exists even when
                // the reply contains no "#".
                if (responseResult[0].equalsIgnoreCase("0")) {
                    registerUserData.setStatus("Verified");
                    // Save OTP Verified Activity
                    sharedPref.saveOTPVerifiedData(registerUserData.getUserName(), registerUserData.getMobileNo(), registerUserData.getImei(), registerUserData.getStatus(), registerUserData.getEmail(), registerUserData.getPassword(), registerUserData.getCountry(), registerUserData.getState(), serverGeneratedID);
                    registerInBackground();
                } else {
                    if (responseResult.length >= 2) {
                        showAlertDialogMessage(responseResult[1], false);
                    }
                }
            } else {
                Toast.makeText(getApplicationContext(), "Connectivity error : unable to validate otp, Try after some time", Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     * Posts to the main looper so it can update the text view from any thread. When errorMessage
     * is set, that text is shown as it is and the message object is ignored; otherwise a prefix is
     * put in front of the object text.
     */
    private final Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message inputMessage)
        {
            super.handleMessage(inputMessage);
            String temp;
            if(errorMessage != null) {
                temp = errorMessage;
            } else {
                temp = detectingOtp ? "Detecting Otp, " : "Registering, ";
                temp += inputMessage.obj.toString();
            }

            updateUI(temp);
        }
    };

    /**
     * Sends the registration payload in the background. The result string is "" unless the call
     * returns a value, and errorMessage carries a readable cause when the call fails.
     */
    public class Registration extends AsyncTask<Void, Void, String> {

        String result = "";
        /**
         * The constructor runs on the thread that creates the task, which is the main thread, so
         * the error reset and the timer start happen before the request begins.
         */
        Registration() {
            errorMessage = null;
            countDownTimer.start();
        }

        @Override
        protected void onPreExecute() {
            detectingOtp = false;
            // Shows a SpotsDialog progress indicator with no title and a transparent window
            // background. A failure to show it is ignored.
            alertDialog = new SpotsDialog(RegisterActivity.this,R.style.Custom);
            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window window = alertDialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            try {
                alertDialog.show();
            } catch (Exception ee){
            }
        }

        @Override
        protected String doInBackground(Void... params) {

            try {
                Downloads downloadObject = new Downloads(getApplicationContext());
                // Each exception type is turned into its own user-facing message; the catch-all
                // branch covers anything else.
                result = downloadObject.registerUserOTP(registerUserData);
            }
            catch(HttpResponseException e) {
                errorMessage = "Desired response is not coming from server.";
                e.printStackTrace();
            }
            catch(IOException e) {
                errorMessage = "Faild to connect with server. Network is unreachable";
                e.printStackTrace();
            }
            catch(XmlPullParserException e) {
                errorMessage = "Error occured while parsing response.";
                e.printStackTrace();
            }
            catch(Exception e) {
                errorMessage = "Response error! Try after some time.";
                e.printStackTrace();
            }
            return result;
        }
        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String result) {
            // The button is re-enabled on every outcome so the form can be submitted again.
            registerButton.setEnabled(true);
            if(errorMessage != null) {
                // On failure, the message goes through messageHandler to the text view and the
                // progress dialog is closed. On success the dialog stays open until the SMS
                // arrives or the timer ends.
                Message completeMessage = messageHandler.obtainMessage();
                completeMessage.obj = errorMessage + ", Try After some time";
                messageHandler.sendMessage(completeMessage);
                alertDialog.dismiss();
            } else {
                String[] temp = result.split("#");
                if (temp[0].equalsIgnoreCase("0")) {
                    detectingOtp = true;
                    registerUserData.setStatus("RNV");
                    sharedPref.saveOTPVerifiedData(registerUserData.getUserName(), registerUserData.getMobileNo(), registerUserData.getImei(), registerUserData.getStatus(), registerUserData.getEmail(), registerUserData.getPassword(), registerUserData.getCountry(), registerUserData.getState(), temp[2]);
                    // A registration token is saved only when the reply has exactly four parts.
                    if(temp.length == 4) {
                        sharedPref.saveRegistrationToken(temp[3]);
                    }
                    serverGeneratedID = temp[2];
                } else if (temp[0].equalsIgnoreCase("3")) {
                    detectingOtp = false;
                    registerUserData.setStatus("RNV");
                    registerUserData.setOtp(temp[1].trim());
                    registerUserData.setMobileNo(temp[2].trim());
                    serverGeneratedID = temp[2];
                    // Save Data
                    sharedPref.saveOTPVerifiedData(registerUserData.getUserName(), registerUserData.getMobileNo(), registerUserData.getImei(), registerUserData.getStatus(), registerUserData.getEmail(), registerUserData.getPassword(), registerUserData.getCountry(), registerUserData.getState(), temp[2]);
                    if(temp.length == 4) {
                        sharedPref.saveRegistrationToken(temp[3]);
                    }
                    new OTPValidation().execute();
                } else {
                    showToastMessage(temp[1], Toast.LENGTH_SHORT);
                    showAlertDialogMessage(temp[1], false);
                }
            }
        }
    }

    /**
     * Reads the stored device id and sends it to the backend with the registered mobile number and
     * "188" only when the id is non-empty. The id is stored again with a true flag only when the
     * call succeeded without an exception.
     */
    private void registerInBackground() {
        new AsyncTask<Void, Void, String>() {

            String deviceId = "", projectId = "";
            boolean result = false;
            Exception exceptionMessage;

            @Override
            protected String doInBackground(Void... params) {
                try {
                    deviceId = sharedPref.getDeviceUniqueId();
                    System.out.println("Device Id = " + deviceId);
                    if (!deviceId.equalsIgnoreCase("")) {
                        projectId = "188";
                        Downloads downloadObject = new Downloads(getApplicationContext());
                        result = downloadObject.sendRegistrationIdToBackend(deviceId, "" + sharedPref.getOTPRegisteredMobile(), projectId);
                    }
                } catch (Exception e) {
                    exceptionMessage = e;
                    e.printStackTrace();
                }
                return "";
            }

            @Override
            protected void onPostExecute(String msg) {
                // Whatever the upload result, the dialog is dismissed, FirstScreenActivity is
                // opened and this activity finishes.
                alertDialog.dismiss();
                if(exceptionMessage == null && !deviceId.equalsIgnoreCase("") && result) {
                    sharedPref.saveDeviceUniqueId(deviceId,true);
                }

                // Starting the FirstScreenActivity
                startActivity(new Intent(RegisterActivity.this,FirstScreenActivity.class));
                finish();
            }
        }.execute(null, null, null);
    }
    /**
     * On API 23 and above, gathers the five permissions not yet granted and asks for them all in
     * one request with request code 1. Below API 23 no runtime request is made and permission is
     * set to true.
     */
    private void requestPermission() {
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            int hasPhoneReadPermission = ActivityCompat.checkSelfPermission(this,android.Manifest.permission.READ_PHONE_STATE);
            int hasCoarseLocationPermission = ActivityCompat.checkSelfPermission(this,android.Manifest.permission.ACCESS_COARSE_LOCATION);
            int hasFineLocationPermission = ActivityCompat.checkSelfPermission(this,android.Manifest.permission.ACCESS_FINE_LOCATION);
            int hasReadExternalStoragePermission = ActivityCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE);
            int hasWriteExternalStoragePermission = ActivityCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            List<String> permissions = new ArrayList<String>();
            if (hasPhoneReadPermission != PackageManager.PERMISSION_GRANTED)
                permissions.add(android.Manifest.permission.READ_PHONE_STATE);
            if (hasCoarseLocationPermission != PackageManager.PERMISSION_GRANTED)
                permissions.add(android.Manifest.permission.ACCESS_COARSE_LOCATION);
            if (hasFineLocationPermission != PackageManager.PERMISSION_GRANTED)
                permissions.add(android.Manifest.permission.ACCESS_FINE_LOCATION);
            if (hasReadExternalStoragePermission != PackageManager.PERMISSION_GRANTED)
                permissions.add(android.Manifest.permission.READ_EXTERNAL_STORAGE);
            if (hasWriteExternalStoragePermission != PackageManager.PERMISSION_GRANTED)
                permissions.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

            if (!permissions.isEmpty())
                requestPermissions(permissions.toArray(new String[permissions.size()]), 1);
        }
        else permission = true;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                permission = true;
                Toast.makeText(getApplicationContext(),"Permission Granted, Now you can Proceed",Toast.LENGTH_SHORT).show();
            } else {
                permission = false;
                showAlertDialogMessage("You Can't Proceed Without giving Permission. Press OK to close Application.",true);
            }
        }
    }

    private void updateUI(String message) {
        messageTextView.setText(message);
    }

    @Override
    protected void onDestroy() {
        if (mReceiver != null) {
            getApplicationContext().unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        countDownTimer.cancel();
        super.onDestroy();
    }

    private CountDownTimer createCountDown() {
        // Runs for 120000 ms and ticks every 1000 ms, showing the time left in the message view.
        return new CountDownTimer(120000L, 1000L) {

            @Override
            public void onTick(long millisUntilFinished) {

                // Splits the remaining milliseconds into hours, minutes and seconds. For example,
                // 95000 ms gives 0 hours, 1 minute and 95 - 60 = 35 seconds, shown as "Please Wait
                // 00:01:35".
                String hms = "Please Wait "+String.format(Locale.US,"%02d:%02d:%02d",
                        TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                messageTextView.setText(hms);

            }

            @Override
            public void onFinish() {

                // Acts only while the user is not yet Verified and has the status "RNV".
                // ValidateOTP is opened with the extra "verifyOtp" when no SMS arrived; in both
                // cases the dialog is closed and this activity finishes.
                if(!registerUserData.getStatus().equalsIgnoreCase("Verified")){

                    if (registerUserData.getStatus().equalsIgnoreCase("RNV")){
                        Intent intent = new Intent(RegisterActivity.this, ValidateOTP.class);
                        intent.putExtra("verifyOtp", "verifyOtp");
                        if(!otpReceived) {
                            startActivity(intent);
                        }
                        if (alertDialog.isShowing()){
                            alertDialog.dismiss();
                        }
                        finish();
                    }
                }
            }
        };
    }
}
