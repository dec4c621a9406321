/*
 * Screen that collects a mobile number, OTP and new password from three text fields and hands them
 * to a background task, whose result is shown in a toast. onCreate must run first, since it binds
 * the fields and loads the stored login id and token from SharedPrefClass.
 */
package com.fentalix.registration;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.fentalix.DvvnlVTS.R;
import com.fentalix.database.SharedPrefClass;

import org.ksoap2.serialization.SoapObject;

public class ResetAppSavyPassword extends AppCompatActivity {

    TextInputEditText otpEditText;
    TextInputEditText newPasswordEditText;
    TextInputEditText mobileNoEditText;
    SharedPrefClass sharedPrefClass;
    String appSavyId, token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_app_savy_password);
        otpEditText = (TextInputEditText) findViewById(R.id.otpForPassword);
        newPasswordEditText = (TextInputEditText) findViewById(R.id.newPassword);
        mobileNoEditText = (TextInputEditText) findViewById(R.id.passResetMobile);
        sharedPrefClass = new SharedPrefClass(getApplicationContext());
        appSavyId = sharedPrefClass.getOTPRegisteredMobile();
        token = sharedPrefClass.getRegisteredToken();
    }


    /**
     * Its public void (View) signature is what Android needs to bind it from a layout onClick
     * attribute. A new task is built on each click because an AsyncTask instance may be executed
     * only once.
     */
    public void resetPassword(View v) {
        String mobile = mobileNoEditText.getText().toString();
        String otp = otpEditText.getText().toString();
        String newPassword = newPasswordEditText.getText().toString();
        ResetProfilePasswordTask requestTask = new ResetProfilePasswordTask(mobile, otp, newPassword);
        requestTask.execute();
    }


    /**
     * As an inner class, it reaches the activity's getApplicationContext for its toasts.
     */
    public class ResetProfilePasswordTask extends AsyncTask<Void, Void, SoapObject> {
        private final String mobileNo;
        private final String newPass;
        private final String otp;
        private Exception exception;

        ResetProfilePasswordTask(String mobileNo, String otp, String newPass) {
            this.mobileNo = mobileNo;
            this.newPass = newPass;
            this.otp = otp;
        }

        /**
         * Runs on a worker thread; its return value is handed to onPostExecute on the main thread.
         */
        @Override
        protected SoapObject doInBackground(Void... voids) {
            return null;
        }

        @Override
        protected void onPostExecute(SoapObject response) {
            // A non-null response takes priority over any stored exception, and when both are null
            // no toast appears.
            if (response != null) {
                Toast.makeText(getApplicationContext(), response.toString(), Toast.LENGTH_LONG).show();
            } else if (exception != null) {
                Toast.makeText(getApplicationContext(), exception.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

}
