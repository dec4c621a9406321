/*
 * Login screen for an existing profile: it takes a ProfileBean from the launching intent, checks
 * that the id and password fields are filled, and runs a background SOAP check of id, mobile
 * number, password, device IMEI and the stored token. The reply's RESULT properties become a
 * string map. STATUS 4 saves the verified data, the profile and the new token to SharedPrefClass
 * and opens FirstScreenActivity. Any other outcome shows a toast. The mAuthTask field keeps a
 * second attempt from starting while one is still running.
 */
package com.fentalix.registration;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.ArrayMap;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.fentalix.DvvnlVTS.R;
import com.fentalix.database.SharedPrefClass;
import com.fentalix.datadesignstudio.FirstScreenActivity;
import com.fentalix.util.UUIDGenrator;

import dmax.dialog.SpotsDialog;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class AppSavyLoginActivity extends AppCompatActivity {

    // UI references.
    private EditText loginId;
    private EditText passwordText;
    /**
     * Copied from the profile in onCreate, then sent with the login request and passed on to the
     * forgot-password screen.
     */
    private String mobileNo;
    /**
     * Non-null only while a request is in flight. It is cleared in onPostExecute and onCancelled.
     */
    private UserLoginTask mAuthTask = null;
    private ProfileBean profileBean;
    /**
     * Zero means the profile has no security question yet, which decides the extras sent to
     * FirstScreenActivity after login.
     */
    private int questionId;
    private CheckBox chkBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_savy_login);

        // Set up the login form.
        loginId = (EditText) findViewById(R.id.appSavyLogin);
        passwordText = (EditText)findViewById(R.id.login_password);

        Bundle bundle = getIntent().getExtras();
        // The launching intent must carry a serializable ProfileBean under "profileBean", because
        // mobileNo, questionId and the later handlers all read it.
        profileBean = (ProfileBean) bundle.getSerializable("profileBean");

        mobileNo = profileBean.getMobileNo();
        questionId = profileBean.getSecurityQuestionId();

         /* Show & hide password functionality */
        chkBox = (CheckBox)findViewById(R.id.show_hide_password);
        chkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Both branches reapply the text and move the cursor to the end after switching
                // the transformation, so the typed password stays in place. Checked shows plain
                // text and unchecked masks it.
                if(!isChecked){
                    String pwd = passwordText.getText().toString();
                    passwordText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passwordText.setText(pwd);
                    passwordText.setSelection(pwd.length());
                } else{
                    String pwd = passwordText.getText().toString();
                    passwordText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passwordText.setText(pwd);
                    passwordText.setSelection(pwd.length());
                }
            }
        });
    }
    /**
     * Attempts to sign in with the AppSavy ID and password from the login form.
     * If a field is missing, the error is presented and no actual login
     * attempt is made.
     */
    private void attemptLogin() {
        // Ignores taps while a login request is already running.
        if (mAuthTask != null) {
            return;
        }

        // Store values at the time of the login attempt.
        String appsavyId= loginId.getText().toString();
        String password = passwordText.getText().toString();

        boolean cancel = false;
        View focusView = null;

        // Only the first empty field gets an error. The password is checked only when the id is
        // present.
        if (TextUtils.isEmpty(appsavyId)) {
            loginId.setError(getString(R.string.error_user_required));
            focusView = loginId;
            cancel = true;
        } else if (TextUtils.isEmpty(password)) {
            passwordText.setError(getString(R.string.error_password_blank));
            focusView = passwordText;
            cancel = true;
        }

        if (cancel) {
            // There was an error; don't attempt login and focus the first
            // form field with an error.
            focusView.requestFocus();
        } else {
            // Show a progress spinner, and kick off a background task to
            // perform the user login attempt.
            SharedPrefClass prefClass = new SharedPrefClass(getApplicationContext());
            // The registration token saved earlier in shared preferences goes with the request.
            mAuthTask = new UserLoginTask(appsavyId, password, mobileNo, prefClass.getRegisteredToken());
            mAuthTask.execute((Void) null);
        }
    }

    public void signIn(View view) {
        attemptLogin();
    }

    public void forgotPassword(View view) {
        Intent intent = new Intent(this,ForgotAppSavyPassword.class);
        // Only a non-empty mobile number is passed on.
        if(mobileNo != null && !mobileNo.equalsIgnoreCase("")){
            intent.putExtra("MobileNo", mobileNo);
        }
        // Tells the forgot-password screen that a security question exists for this profile.
        if(profileBean.getSecurityQuestionId()!=0){
          intent.putExtra("matchQuestionId",true);
        }
        startActivity(intent);
    }

    public void cntAdmin(View view) {
        Intent intent = new Intent(getApplicationContext(),ContactAdminActivity.class);
        intent.putExtra("profileBean",profileBean);
        startActivity(intent);
    }

    /**
     * Inner, non-static task, so its callbacks read and reset the activity's fields and views
     * directly.
     */
    public class UserLoginTask extends AsyncTask<Void, Void, Boolean> {

        private final String mobileNo;
        private final String _appSavyId;
        private final String mPassword;
        private final String token;
        private ArrayMap<String,String> result;
        private Exception ex;
        final AlertDialog alertDialog = new SpotsDialog(AppSavyLoginActivity.this, R.style.Custom);

        /**
         * The parameter named email holds the AppSavy login id.
         */
        UserLoginTask(String email, String password, String mobileNo, String token) {
            this._appSavyId = email;
            this.mPassword = password;
            this.mobileNo = mobileNo;
            this.token = token;
        }

        @Override
        protected void onPreExecute() {
            // The title feature has to be requested before the dialog is shown. A failure to show
            // the dialog is only logged, so the request still runs.
            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            try {
                alertDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                SoapObject soapObject = RegistrationWebCommunication.checkAppSavyLoginRegistration(_appSavyId, mobileNo, mPassword, UUIDGenrator.getDeviceIMEINumber(getApplicationContext()),token);
                // Any exception from the call or from parsing is caught below and stored in ex,
                // which leaves result null.
                result = getResponseMessages(soapObject);
                // Waits two seconds after a reply before returning. An interrupt returns false
                // without setting ex, so the generic incorrect-password message is shown.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                return false;
            }catch(Exception e){
                ex = e;
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            // Clears the guard first so the user can retry on any outcome.
            mAuthTask = null;

            // result stays null when the request failed
            if (success && result != null) {
                SharedPrefClass prefClass = new SharedPrefClass(getApplicationContext());
                // STATUS must be a numeric string. 4 is the only value treated as success; any
                // other shows the server's MESSAGE.
                int status = Integer.parseInt(result.get("STATUS"));
                if(status == 4) {
                    // Stores the password as it currently reads in the field, along with the id
                    // used for this attempt.
                    prefClass.saveOTPVerifiedData("",profileBean.getMobileNo(),UUIDGenrator.getDeviceIMEINumber(getApplicationContext()), "Verified","",passwordText.getText().toString(), "", "",_appSavyId);
                    profileBean.setLoggedIn(true);
                    // A registered user's profile comes without an id; it is the id logged in with.
                    profileBean.setAppSavyLoginId(_appSavyId);
                    prefClass.saveProfile(profileBean);
                    // The TOKEN from this reply replaces the stored registration token.
                    prefClass.saveRegistrationToken(result.get("TOKEN"));
                    Intent intent = new Intent(AppSavyLoginActivity.this, FirstScreenActivity.class);
                    // A profile without a security question is handed to the next screen with the
                    // securityQuestionAnswer flag.
                    if(questionId == 0) {
                        intent.putExtra("profileBean", profileBean);
                        intent.putExtra("securityQuestionAnswer",true);
                    }
                    startActivity(intent);
                    // Finishing removes the login screen, so going back does not return to it.
                    finish();
                } else {
                    new CustomToast().Show_Toast(getApplicationContext(), passwordText,
                            result.get("MESSAGE"));
                    passwordText.requestFocus();
                }
            } else {
                new CustomToast().Show_Toast(getApplicationContext(), passwordText,
                        ex != null ? ex.toString() : getString(R.string.error_incorrect_password));
                passwordText.requestFocus();
            }
            try {
                // Runs on every path. Errors while dismissing are ignored.
                alertDialog.dismiss();
            } catch (Exception e) {
            }
        }

        @Override
        protected void onCancelled() {
            // Lets a later attempt start after cancellation.
            mAuthTask = null;
        }
    }

    /**
     * Reads the nested RESULT object and copies each property's name and string value into a map.
     * For example, STATUS 4 and an empty MESSAGE give {"STATUS":"4","MESSAGE":""}. A repeated name
     * keeps the last value, and a RESULT that is not a SoapObject throws into the task's catch.
     */
    private ArrayMap<String,String> getResponseMessages(SoapObject soapObject) throws Exception {
        ArrayMap<String, String> properties = new ArrayMap<>();
        SoapObject soapObjectExtract = (SoapObject) soapObject.getProperty("RESULT");
        for(int i=0; i<soapObjectExtract.getPropertyCount();i++){
            PropertyInfo propertyInfo = new PropertyInfo();
            soapObjectExtract.getPropertyInfo(i, propertyInfo);
            // The ksoap2 serialization renders an empty element as "anyType{}", which is stored as
            // an empty string.
            properties.put(propertyInfo.getName(), (propertyInfo.getValue().toString().equalsIgnoreCase("anyType{}") ? "" : propertyInfo.getValue().toString()));
        }
        return properties;
    }
}
