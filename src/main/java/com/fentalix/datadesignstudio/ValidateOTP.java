/*
 * Checks a one-time password typed by the user against a remote service and, on success, finishes
 * device registration. The Register bean comes from the launching intent or, failing that, is
 * rebuilt from SharedPrefClass values. The entered OTP is set on it and sent with the mobile
 * number, IMEI and hash key through Downloads.validateOTP on a background thread. A reply code of
 * "0" saves the verified data and starts a second task that sends the stored device id to the
 * backend, then opens FirstScreenActivity. userInterfaceAndDesign must run in onCreate before any
 * validation, because the rebuild reads sharedPref.
 */
package com.fentalix.datadesignstudio;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.fentalix.DvvnlVTS.R;
import com.fentalix.database.SharedPrefClass;
import com.fentalix.java_beans.Register;
import com.fentalix.util.control.colors.ControlColors;
import com.fentalix.ws.network.error.CheckNetworkConnection;

public class ValidateOTP extends AppCompatActivity {

    private String regid;
    private EditText otpEditText;
    private Button otpValidateButton;
    /**
     * Read by both background tasks; it stays null until onCreate or getRegisterUserData fills it.
     */
    private com.fentalix.java_beans.Register registerUserData;
    private com.fentalix.database.SharedPrefClass sharedPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_validate_otp);

        ControlColors.setActionBarColor(getApplicationContext(),null,getSupportActionBar());

        try {
            // getExtras() is null when the activity was started without extras; the catch turns
            // that, or a value of another type, into null, so the data is rebuilt from preferences
            // later.
            registerUserData = (Register) getIntent().getExtras().getSerializable("userData");
        } catch (Exception ex) {
            registerUserData = null;
        }

        userInterfaceAndDesign();
    }

    private void userInterfaceAndDesign()
    {
        // sharedPref is set here, so getRegisterUserData and both tasks depend on this method
        // having run first.
        sharedPref=new SharedPrefClass(getApplicationContext());

        otpEditText=(EditText)findViewById(R.id.otp_validate);
        otpValidateButton = (Button) findViewById(R.id.otp_validate_button);

        ControlColors.setEditTextColors(getApplicationContext(),otpEditText);
        ControlColors.setButtonBackground(getApplicationContext(),otpValidateButton);
    }

    /**
     * Validate OTP number
     */
    public  void validateOTPWithoutDetect(View view)
    {
        String otpReceived=otpEditText.getText().toString();
        // This must come before setOtp, since the bean can still be null at this point.
        getRegisterUserData();
        // check if an OTP was entered
        if (otpReceived.equalsIgnoreCase(""))
        {
            // Nothing is sent for an empty field; the error shows on the field itself.
            otpEditText.setError("OTP not provided");
            otpEditText.requestFocus();
        }
        else
        {
            // The OTP is stored on the bean because the task reads it both for the request and for
            // its progress message.
            registerUserData.setOtp(otpReceived);
            // check internet availability
            if (CheckNetworkConnection.isConnectingToInternet(ValidateOTP.this))
            {
                new OTPValidation().execute();
            }
            else
            {
                CheckNetworkConnection.internetNotAvailable(ValidateOTP.this);
            }
        }
    }


    /**
     * Redirect to register page
     */
    public void anotherOtpRequest(View view){
        startActivity(new Intent(ValidateOTP.this,RegisterActivity.class));
        finish();
    }

    /**
     * otp validation service
     */
    public class OTPValidation extends AsyncTask<String, Void, String> {

        ProgressDialog pBar;

        @Override
        protected void onPreExecute() {
            pBar = new ProgressDialog(ValidateOTP.this);
            pBar.setTitle("OTP Validation");
            // The spinner can't be dismissed while the request runs; only onPostExecute closes it.
            pBar.setCancelable(false);
            pBar.setMessage("Validating OTP : " + registerUserData.getOtp() );
            pBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pBar.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try
            {
                // project id sent to the validation service
                final String result = "188";
                // Downloads.validateOTP takes this value as an int, hence the parse of the fixed
                // string.
                int ver=Integer.parseInt(result);
                Downloads down = new Downloads(getApplicationContext());
                String res = down.validateOTP(registerUserData.getMobileNo(),registerUserData.getOtp(),registerUserData.getImei(), ver,registerUserData.getIdentifier_hashcode());
                return res;


            } catch (Exception ex) {
                // An exception message takes the place of a reply; when that message is null,
                // onPostExecute shows the connectivity toast.
                return ex.getMessage();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            pBar.cancel();

            if (result == null) {
                Toast.makeText(getApplicationContext(), "Connectivity error : unable to validate otp, Try after some time", Toast.LENGTH_LONG).show();
            } else {
                // The reply is expected as "code#message", for example "0#OTP verified", which
                // gives code "0" and message "OTP verified". A reply with no '#', such as an
                // exception message, has one element, and a failure then shows it whole.
                String[] data = result.split("#");
                // display the response from server
                if (data.length > 1)
                    showToastMessage(data[1], 0);


                // "" + 0 builds "0", so only a reply whose code is exactly "0" counts as success.
                if( data[0].equalsIgnoreCase("" + 0) ){
                    // Status is set before saving so that the stored record carries "Verified".
                    registerUserData.setStatus("Verified");
                    sharedPref.saveOTPVerifiedData(registerUserData.getUserName(),registerUserData.getMobileNo(),registerUserData.getImei(),registerUserData.getStatus(),registerUserData.getEmail(),registerUserData.getPassword(),registerUserData.getCountry(),registerUserData.getState(),"");
                    registerInBackground();
                }else{
                    // isFinish is false, so the activity stays open for another attempt.
                    showAlertDialogMessage(data.length > 1 ? data[1] : result, false);
                }

            }
        }
    }

    // get the all the user data
    private void getRegisterUserData() {
        // This only fills the bean when the intent gave none; the values come from
        // SharedPrefClass, and the OTP is set later by the caller.
        if (registerUserData == null) {
            registerUserData = new Register();
            registerUserData.setImei(sharedPref.getOTPRegisteredIMEI());
            registerUserData.setUserName(sharedPref.getOTPRegisteredName());
            registerUserData.setMobileNo(sharedPref.getOTPRegisteredMobile());
            registerUserData.setStatus(sharedPref.getRegistrationStatus());
            registerUserData.setEmail(sharedPref.getOTPRegisteredEmail());
            registerUserData.setPassword(sharedPref.getOTPRegisteredPassword());
            registerUserData.setCountry(sharedPref.getOTPRegisteredCountry());
            registerUserData.setState(sharedPref.getOTPRegisteredState());
            registerUserData.setIdentifier_hashcode(sharedPref.getSMSHashKey());
        }
    }

    // register in DB server
    private void registerInBackground() {
        new AsyncTask<Void, Void, String>() {

            // Set when the backend call throws, which skips saving the device id.
            Exception ex;
            ProgressDialog pBar;
            String deviceId = "";
            String projectId = "";
            // Stays false unless the backend call returns true; onPostExecute reads it as
            // this.result because its parameter has the same name.
            boolean result;

            @Override
            protected void onPreExecute() {
                pBar = new ProgressDialog(ValidateOTP.this);
                pBar.setTitle("Configuring Application");
                pBar.setCancelable(false);
                pBar.setMessage("OTP Registration success, finalizing registration");
                pBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                pBar.show();
            }

            @Override
            protected String doInBackground(Void... params) {
                try {
                    deviceId = sharedPref.getDeviceUniqueId();
                    System.out.println("Device Id = " + deviceId);
                    // With an empty stored device id nothing is sent, and result stays false.
                    if (!deviceId.equalsIgnoreCase("")) {
                        projectId = "188";
                        Downloads down = new Downloads(getApplicationContext());
                        // The mobile number is read from preferences here, not from the bean.
                        result = down.sendRegistrationIdToBackend(deviceId,""+sharedPref.getOTPRegisteredMobile(), projectId);
                    }
                } catch (Exception e) {
                    ex = e;
                    e.printStackTrace();
                }
                // The returned string is unused; the outcome travels in the fields above.
                return "";
            }

            @Override
            protected void onPostExecute(String result) {
                pBar.cancel();
                // The device id is saved with the flag true only when it was present, the call
                // threw nothing and the backend accepted it.
                if (ex == null && !deviceId.equalsIgnoreCase("") && this.result) {
                    sharedPref.saveDeviceUniqueId(deviceId,true);
                    Toast.makeText(getApplicationContext(),"DeviceID Registered Server", Toast.LENGTH_LONG).show();
                }

                // The next screen opens whether or not the device id was registered.
                startActivity(new Intent(ValidateOTP.this, FirstScreenActivity.class));
                finish();
            }
        }.execute(null, null, null);
    }

    // simple toast message display
    private void showToastMessage(String msg, int duration) {
        // Passing 0 as the duration equals Toast.LENGTH_SHORT.
        Toast.makeText(ValidateOTP.this, msg, duration).show();
    }

    /**
     * Show the Dialog message to the User
     *
     * @param message  :: message to display
     * @param isFinish :: finish the activity when OK is pressed
     */
    public void showAlertDialogMessage(String message, final boolean isFinish) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        alertBuilder.setTitle("Registration!");
        alertBuilder.setMessage(message);
        alertBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The dialog closes on OK in every case; the activity also finishes only when
                // isFinish is true.
                if (isFinish)
                    finish();
            }
        });
        alertBuilder.show();
    }

}
