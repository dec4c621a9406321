/*
 * Lets the user set up, change or reset a PIN of length four for the project passed in the
 * "projectBean" extra. In onCreate, the "operation" extra ("setPin", "RESET" or "FORGOT") decides
 * which fields are shown, and validate checks only the visible ones. pinProcess validates and then
 * starts SetLoginPIN, which calls Downloads.registerPin or Downloads.resetPin off the main thread.
 * When the reply's leading code is "1", the new PIN is saved in SharedPrefClass under the project
 * id and the activity closes.
 */
package com.fentalix.datadesignstudio;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.fentalix.DvvnlVTS.R;
import com.fentalix.database.SharedPrefClass;
import com.fentalix.java_beans.ProjectBean;
import com.fentalix.util.control.colors.ControlColors;

public class PassCodeActivity extends AppCompatActivity {

    private EditText enterPin, reEnterPin, securityAnswer, currentPin;
    private Spinner securityQuestion;
    private Button generatePin;
    private ProjectBean pb;
    private SharedPrefClass sh;
    private String operation,appSavyLogin, storedCurrentPin;
    private ActionBar mActionBar;
    LinearLayout body;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pass_code);

        mActionBar = getSupportActionBar();

        currentPin = (EditText) findViewById(R.id.currentPin);
        enterPin = (EditText) findViewById(R.id.enterPin);
        reEnterPin = (EditText) findViewById(R.id.reEnterPin);
        securityAnswer = (EditText) findViewById(R.id.securityAnswer);
        securityQuestion = (Spinner) findViewById(R.id.questionSpinner);
        generatePin = (Button) findViewById(R.id.generatePin);
        body = (LinearLayout) findViewById(R.id.body);

        // These extras drive the whole screen: operation picks the mode, and appSavyLogin is sent
        // with every server call.
        pb = getIntent().getParcelableExtra("projectBean");
        operation = getIntent().getStringExtra("operation");
        appSavyLogin = getIntent().getStringExtra("appSavyLogin");

        // The visibility set here is what validate checks, so RESET skips the security question
        // and answer, while FORGOT and other modes skip the current PIN.
        if(operation.equalsIgnoreCase("RESET")){
            generatePin.setText("CHANGE PIN");
            currentPin.setVisibility(View.VISIBLE);
            securityQuestion.setVisibility(View.GONE);
            securityAnswer.setVisibility(View.GONE);

        }else if(operation.equalsIgnoreCase("FORGOT")){
            generatePin.setText("RESET PIN");
            currentPin.setVisibility(View.GONE);
        }else {
            generatePin.setText("GENERATE PIN");
            enterPin.requestFocus();
            currentPin.setVisibility(View.GONE);
        }
        if(pb != null){
            body.setBackgroundColor(pb.getAppBgColor());
            ControlColors.setActionBarColor(getApplicationContext(), pb, getSupportActionBar());
            ControlColors.setEditTextColors(getApplicationContext(), pb, currentPin);
            ControlColors.setEditTextColors(getApplicationContext(), pb, enterPin);
            ControlColors.setEditTextColors(getApplicationContext(), pb, reEnterPin);
            ControlColors.setEditTextColors(getApplicationContext(), pb, securityAnswer);
            ControlColors.setButtonBackground(getApplicationContext(), pb, generatePin);
        }

        changeActionBarTitle();
        sh = new SharedPrefClass(this);
        // Read once, so validate and the RESET branch of pinProcess both compare the typed current
        // PIN with the same stored value.
        storedCurrentPin = sh.getProjectPIN(pb.getProjectId());
    }

    public void pinProcess(View view) {
        String pin = enterPin.getText().toString();
        // The spinner's selected item id, turned into text, is what the server receives as the
        // question id.
        String questionId = String.valueOf(securityQuestion.getSelectedItemId());
        String answer = securityAnswer.getText().toString();

        if (!validate()) {
            return;
        }
        // Any operation other than these three values passes validation but starts no request.
        if(operation.equalsIgnoreCase("setPin")) {
            new SetLoginPIN().execute(pin, questionId, answer, operation ,"");
        }else if(operation.equalsIgnoreCase("RESET")){

            String enteredCurrentPin = currentPin.getText().toString();
            String newPin = enterPin.getText().toString();

            if(storedCurrentPin.equalsIgnoreCase(enteredCurrentPin)){
                // RESET sends a blank question and answer and the stored PIN as the old PIN, in
                // the parameter order doInBackground reads.
                new SetLoginPIN().execute(newPin, "", "", operation, storedCurrentPin);
            }else{
                Toast.makeText(getApplication(),"Invalid Current PIN",Toast.LENGTH_LONG).show();
            }
        }else if(operation.equalsIgnoreCase("FORGOT")){
            new SetLoginPIN().execute(pin, questionId, answer, operation,"");
        }

    }

    /**
     * Runs the server call off the main thread; its params are the PIN, question id, answer,
     * operation and old PIN, in that order.
     */
    class SetLoginPIN extends AsyncTask<String, Void, String> {
        String result;
        String pin, questionId, answer, operation,oldPin;
        Exception ex;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            pin = params[0];
            questionId = params[1];
            answer = params[2];
            operation = params[3];
            oldPin = params[4];

            try {
                // Only "setPin" registers; RESET and FORGOT both go through resetPin, with the
                // operation passed along.
                if(operation.equalsIgnoreCase("setPin")) {
                    result = Downloads.registerPin(appSavyLogin, pb.getProjectId(), pin, questionId, answer);
                }else {
                    result = Downloads.resetPin(appSavyLogin, pb.getProjectId(), oldPin, questionId, answer, pin, operation);
                }
            } catch (Exception e) {
                // The exception is kept for onPostExecute; result stays null, and that null is how
                // the failure gets reported.
                ex = e;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            if (response == null) {
                if (ex != null) {
                    ex.printStackTrace();
                }
                Toast.makeText(getApplicationContext(), "Unable to process PIN request, please try again", Toast.LENGTH_LONG).show();
            } else {
                // Takes the value of the first key=value pair before the first semicolon, so
                // "status=1;msg=Done" yields "1".
                String code = response.split(";")[0].split("=")[1];
                if (code.equalsIgnoreCase("1")) {
                    // pin holds the new PIN from params[0], so the local copy matches what was
                    // sent to the server.
                    sh.saveProjectPIN(pb.getProjectId(), pin);
                    Toast.makeText(getApplicationContext(), "PIN GENERATED/CHANGED SUCCESSFULLY", Toast.LENGTH_LONG).show();
                    finish();
                }

                // The raw server text is shown both on success and for any other code.
                Toast.makeText(getApplicationContext(), response, Toast.LENGTH_LONG).show();
            }
        }
    }

    private void changeActionBarTitle() {
        // The original title is read before it is replaced so it can start the subtitle; for
        // example, "Meter" and application name "Survey" give "Meter - Survey".
        String currentTitle = mActionBar.getTitle().toString();
        // Matches "setpin" ignoring case, the same value pinProcess tests as "setPin".
        if(operation.equalsIgnoreCase("setpin")){
            mActionBar.setTitle("PIN SETUP");
        } else if(operation.equalsIgnoreCase("FORGOT")){
            mActionBar.setTitle("RESET PIN");
        }else if(operation.equalsIgnoreCase("RESET")){
            mActionBar.setTitle("CHANGE PIN");
        }
        mActionBar.setSubtitle(currentTitle + " - " + pb.getApplicationName());
    }

    private boolean validate() {
        // The checks run in order and stop at the first failure, each showing one toast; spinner
        // position 0 counts as no question chosen.
        if((securityQuestion.getVisibility() == View.VISIBLE) && securityQuestion.getSelectedItemPosition() == 0){
            Toast.makeText(getApplicationContext(), "Security Quersion Not Selected", Toast.LENGTH_SHORT).show();
            return false;
        } else if((securityAnswer.getVisibility() == View.VISIBLE) && securityAnswer.getText().toString().equalsIgnoreCase("")){
            Toast.makeText(getApplicationContext(), "Security Answer Not Provided", Toast.LENGTH_SHORT).show();
            return false;
        } else if((currentPin.getVisibility() == View.VISIBLE) && currentPin.getText().toString().length()!= 4) {
            Toast.makeText(getApplicationContext(), "4 digit current pin not entered", Toast.LENGTH_SHORT).show();
            return false;
        } else if((currentPin.getVisibility() == View.VISIBLE) && !currentPin.getText().toString().equalsIgnoreCase(storedCurrentPin)) {
            Toast.makeText(getApplicationContext(), "Invalid Current Pin", Toast.LENGTH_SHORT).show();
            return false;
        } else if((enterPin.getVisibility() == View.VISIBLE) && enterPin.getText().toString().length()!= 4) {
            Toast.makeText(getApplicationContext(), "New PIN must be 4 digit long", Toast.LENGTH_SHORT).show();
            return false;
        } else if((reEnterPin.getVisibility() == View.VISIBLE) && reEnterPin.getText().toString().length()!= 4) {
            Toast.makeText(getApplicationContext(), "4 digit current pin not entered", Toast.LENGTH_SHORT).show();
            return false;
        } else if (!enterPin.getText().toString().equalsIgnoreCase( reEnterPin.getText().toString())) {
            Toast.makeText(getApplicationContext(), "PIN and RE-Enter pin miss match", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
}
