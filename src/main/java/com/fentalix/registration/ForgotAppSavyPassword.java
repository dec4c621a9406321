/*
 * Runs a forgot-password form that collects a login id, a mobile number, an optional email and,
 * when the launching intent sets matchQuestionId, a security question and answer. getOtp calls
 * validate, which checks the fields in a fixed order and shows only the first error through
 * CustomToast. When every check passes, validate builds a parameter map and starts
 * ForgotPasswordTask, which calls RegistrationWebCommunication.forgotPassword off the main thread
 * while a spinner dialog is shown. The reply text is shown as a toast, and a reply containing "OTP
 * SEND" opens ChangeAppSavyPassword with the mobile number and closes this screen. The task and
 * its result handler read the id and mobile fields that validate fills in, so validate must run
 * first.
 */
package com.fentalix.registration;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.fentalix.DvvnlVTS.R;
import com.fentalix.database.SharedPrefClass;

import dmax.dialog.SpotsDialog;

import java.util.HashMap;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;

public class ForgotAppSavyPassword extends AppCompatActivity {
    EditText idEditText,mobileEditText,emailEditText,ansEditText;
    SharedPrefClass sharedPrefClass;
    Spinner securityQuestionSpinner;
    Button getOtpBtn,clearFormBtn,exit;
    String id,mobile,email,ans;
    long questionId;
    boolean matchQuestionId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        // getExtras() is dereferenced directly, so the launching intent must carry at least one
        // extra.
        mobile = getIntent().getExtras().getString("MobileNo", "");
        matchQuestionId = getIntent().getExtras().getBoolean("matchQuestionId", false);
        idEditText = (EditText) findViewById(R.id.forgotAppSavyId);
        mobileEditText = (EditText) findViewById(R.id.forgotAppSavyMobile);
        emailEditText = (EditText) findViewById(R.id.forgotAppSavyEmail);
        ansEditText = (EditText) findViewById(R.id.forgotSecurityAnswer);
        sharedPrefClass = new SharedPrefClass(this);
        securityQuestionSpinner = (Spinner) findViewById(R.id.forgotSpinner);
        getOtpBtn = findViewById(R.id.getOtpButton);
        clearFormBtn = findViewById(R.id.clearForm);
        exit = findViewById(R.id.exitBtn);
        // A mobile number passed in is shown and locked, so the user can only submit that number.
        if(mobile != null && !mobile.equalsIgnoreCase("")){
            mobileEditText.setText(mobile);
            mobileEditText.setEnabled(false);
        }
        // The question and answer inputs are hidden unless the caller asks for the security
        // question to be matched.
        if(matchQuestionId){
            securityQuestionSpinner.setVisibility(View.VISIBLE);
            ansEditText.setVisibility(View.VISIBLE);
        }else{
            securityQuestionSpinner.setVisibility(View.GONE);
            ansEditText.setVisibility(View.GONE);
        }
    }
    private void validate(){
        String message = null;
        View view = null;
        id = idEditText.getText().toString();
        mobile = mobileEditText.getText().toString();
        email = emailEditText.getText().toString();
        // The spinner position is sent as the question id. It is read even when the spinner is
        // hidden.
        questionId = securityQuestionSpinner.getSelectedItemPosition();
        ans = ansEditText.getText().toString();
        // Checks run in order and the first failure wins. For example, id "abc" with mobile
        // "98765" stops at the length rule with "Mobile No length must be 10", and the email is
        // never checked.
        if (id.equals("")) {
            message = "AppSavy Id is Mandatory";
            view = idEditText;
        }else if (mobile.equals("")) {
            message = "Mobile No is Mandatory";
            view = mobileEditText;
        }else if (mobile.length()!=10) {
            message = "Mobile No length must be 10";
            view = mobileEditText;
        }else if (!email.equalsIgnoreCase("") && !isValidEmail(email)) {
            message = "Email is Invalid";
            view = emailEditText;
        } else if (matchQuestionId && securityQuestionSpinner.getSelectedItemPosition() == 0) {
            message = "Security Question Not Selected";
            view = securityQuestionSpinner;
        }else if (matchQuestionId && ans.equals("")) {
            message = "Answer is Mandatory";
            view = ansEditText;
        }
        if(message!=null){
           new CustomToast().Show_Toast(getApplicationContext(),view,message);
        }else{
            Map<String,Object> paraMap = new HashMap<>();

            paraMap.put("APPSAVYLOGIN",id);
            paraMap.put("MOBILENO",mobile);
            paraMap.put("EMAILID",email);
            paraMap.put("QUESTIONID",questionId);
            paraMap.put("ANSWER",ans);
            paraMap.put("TYPE","FORGOTPASSWORD");
            paraMap.put("IDENTIFIER_HASHCODE",sharedPrefClass.getSMSHashKey());
           // The security token is passed as an empty string, and id is given as the login id.
           new ForgotPasswordTask(paraMap,"" ,id).execute();

        }
    }
    private boolean isValidEmail(CharSequence target) {
        // Returns false for empty input. validate only calls this for non-empty text.
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }
    public class ForgotPasswordTask extends AsyncTask<Void,Void,String> {
        final AlertDialog alertDialog = new SpotsDialog(ForgotAppSavyPassword.this,R.style.Custom);
        Map<String,Object> paraMap;
        final String formId;
        final String appSavyIdIfPresent;
        final String tokenForSecurity;
        Exception excetpion;
        /**
         * formId is always empty, whatever the caller passes.
         */
        ForgotPasswordTask(Map<String,Object> paraMap,String tokenForSecurity,String appSavyId){
            this.paraMap = paraMap;
            this.formId = "";
            this.appSavyIdIfPresent = appSavyId;
            this.tokenForSecurity = tokenForSecurity;
        }
        @Override
        protected void onPreExecute() {
            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window window = alertDialog.getWindow();
            if(window!= null){
                window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            }
            // If the dialog cannot be shown, the request still goes ahead.
            try {
                alertDialog.show();
            }catch (Exception e){
            }
        }

        @Override
        protected String doInBackground(Void... voids) {
            String output="";
            SoapObject response = null;
            try {
                // Uses the activity's id field set in validate, not appSavyIdIfPresent.
                response = RegistrationWebCommunication.forgotPassword(paraMap,id,tokenForSecurity);
                System.out.println(response);
                output = response.toString();
            }
            catch (Exception e) {
                // Any exception turns the result into the literal "fail" and keeps the exception
                // in excetpion. A "fail" result never moves on to the next screen.
                output = "fail";
                excetpion = e;
            }
            return output;
        }

        @Override
        protected void onPostExecute(String s) {
            if(alertDialog.isShowing()){
                alertDialog.cancel();
            }
            // The raw server text is always shown, whether or not it signals success.
            Toast.makeText(ForgotAppSavyPassword.this, s, Toast.LENGTH_SHORT).show();
            // Success is detected by a substring match on the response text.
            if(s.contains("OTP SEND")) {
                Intent intent = new Intent(getApplicationContext(), ChangeAppSavyPassword.class);
                intent.putExtra("ACTION_TYPE", "FORGOTPASSWORD");
                intent.putExtra("mobileNo", mobile);
                startActivity(intent);
                // Finishing removes this form from the back stack, so going back from the
                // change-password screen does not return here.
                finish();
            }
        }
    }
    public void exitForm(View view) {
        finish();
    }

    public void clearEntry(View view) {
        // The mobile field is left alone, because it may be locked with the number passed in.
        idEditText.setText("");
        emailEditText.setText("");
        securityQuestionSpinner.setSelection(0);
        ansEditText.setText("");
        idEditText.requestFocus();
    }

    public void getOtp(View view) {
        validate();
    }
}
