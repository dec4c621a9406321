/*
 * Screen that takes a user id, submits it to the ForgetPasswordA SOAP operation and shows the
 * server's reply text in a toast. onCreate themes the action bar, layout, heading, field and both
 * buttons from SharedPrefClassForColors, then wires submit to start the static
 * forgetPasswordDataSender task and reset to clear the field. The activity and the task share the
 * static ProgressDialog pd: the task shows it before the call and dismisses it afterwards, while
 * onDestroy dismisses it and sets it to null, so a result that arrives after the screen is gone is
 * dropped. Back and the action bar item both close the screen with a right-to-left transition.
 */
package com.fentalix.menu;

import android.app.ProgressDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fentalix.DvvnlVTS.R;
import com.fentalix.database.SharedPrefClassForColors;
import com.fentalix.gradient.dynamic.DynamicGradientColor;
import com.fentalix.ws.network.error.WSURLConstants;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpResponseException;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class ForgetPassword  extends AppCompatActivity {
    private EditText useridEditText;
    /**
     * Static so that the static task can reach it without holding the activity; onDestroy sets it
     * to null and onPostExecute checks for that.
     */
    private static ProgressDialog pd;
    private SharedPrefClassForColors sharedPrefClassForColors;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);

        sharedPrefClassForColors = new SharedPrefClassForColors(getBaseContext());

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(sharedPrefClassForColors.getAppActionBarBackgroundColor()));

        final LinearLayout linearLayoutforForgotPassword = (LinearLayout)findViewById(R.id.activity_forget_pwd_root_layout);
        useridEditText = (EditText)findViewById(R.id.userid);
        Button submitbutton = (Button)findViewById(R.id.submitbutton);
        Button resetbutton = (Button)findViewById(R.id.resetbutton);
        TextView textView =(TextView)findViewById(R.id.textView1);

        linearLayoutforForgotPassword.setBackgroundColor(sharedPrefClassForColors.getAppBackgroundColor());
        textView.setTextColor(sharedPrefClassForColors.getFormHeadingColor());
        useridEditText.setTextColor(sharedPrefClassForColors.getEditTextViewTextColor());
        useridEditText.setHintTextColor(sharedPrefClassForColors.getEditTextViewTextHintColor());

        submitbutton.setBackgroundDrawable(DynamicGradientColor.applyDynamicGradientButtonColor(sharedPrefClassForColors.getButtonBackgroundSelectedColor(), sharedPrefClassForColors.getButtonBackgroundSelectedColor(), sharedPrefClassForColors.getButtonBackgroundUnselectedColor(), sharedPrefClassForColors.getButtonBackgroundUnselectedColor(), 1, sharedPrefClassForColors.getButtonStorkeColor(), 15f));
        submitbutton.setTextColor(sharedPrefClassForColors.getButtonTextColor());

        resetbutton.setBackgroundDrawable(DynamicGradientColor.applyDynamicGradientButtonColor(sharedPrefClassForColors.getButtonBackgroundSelectedColor(), sharedPrefClassForColors.getButtonBackgroundSelectedColor(), sharedPrefClassForColors.getButtonBackgroundUnselectedColor(), sharedPrefClassForColors.getButtonBackgroundUnselectedColor(), 1, sharedPrefClassForColors.getButtonStorkeColor(), 15f));
        resetbutton.setTextColor(sharedPrefClassForColors.getButtonTextColor());

        // The dialog exists before any click, so onPreExecute can show it while the activity is
        // alive.
        pd = new ProgressDialog(this);
        submitbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank or whitespace-only input only marks the field with an error, and no
                // request is sent.
                if(useridEditText.getText().toString().trim().length()==0) {
                    useridEditText.setError("Please enter your user id");
                    useridEditText.requestFocus();
                }else{
                    // The untrimmed text is sent, although the check above trims it.
                    new forgetPasswordDataSender().execute(new String[]{useridEditText.getText().toString()});
                }

            }
        });
        // Clear data from the edit text
        resetbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearFields();
            }
        });
    }

    /**
     * this will simply clear data from the user id edit text
     */
    private void clearFields() {
        useridEditText.setText("");
        // Clearing the error as well removes the message left by an earlier empty submit.
        useridEditText.setError(null);
    }

    @Override
    public void onBackPressed() {
        // The transition is applied after finish so that it animates this screen closing.
        finish();
        super.onBackPressed();
        rightToLeft();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, including the home arrow enabled in onCreate, acts as back.
        onBackPressed();
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog window from outliving the activity, and nulling it
        // tells a running task to skip its UI work.
        if(pd!=null){
            pd.dismiss();
            pd = null;
        }
    }
    /**
     * Applies the right-to-left screen transition
     */
    public void rightToLeft() {
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_left_out);
    }
    /**
     * Static nested task, so it holds no implicit reference to the activity; doInBackground does
     * the blocking SOAP call off the main thread.
     */
    static class forgetPasswordDataSender extends AsyncTask<String, Void, String>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.setMessage("Please wait while your request is being process");
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // RESPONSE holds only error text, because a successful call returns straight from the
            // try block.
            String RESPONSE="";
            try {

                String NAMESPACE = "http://tempuri.org/";
                String URL = WSURLConstants.getSoapAddress();
                String SOAP_ACTION = "http://tempuri.org/ForgetPasswordA";
                String METHOD_NAME = "ForgetPasswordA";

                // CALLING WEB SERVICES

                SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

                PropertyInfo emaiIdPropertyInfo = new PropertyInfo();
                // The typed user id is sent under the parameter name EmailId, the name this
                // operation receives it as.
                emaiIdPropertyInfo.setName("EmailId");
                emaiIdPropertyInfo.setValue(params[0]);
                emaiIdPropertyInfo.setType(String.class);
                request.addProperty(emaiIdPropertyInfo);

                // create and prepare a envelope object

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                        SoapEnvelope.VER11);
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);
                HttpTransportSE HttpTransport = new HttpTransportSE(URL);

                HttpTransport.call(SOAP_ACTION, envelope);

                // bodyIn is the whole response body, and its first property is the reply text
                // returned for display.
                SoapObject response = (SoapObject) envelope.bodyIn;
                System.out.println("SOAP RESPONSE "+response.getProperty(0).toString());
                return response.getProperty(0).toString();

            } catch (HttpResponseException e) {
                e.printStackTrace();
                RESPONSE = "Desired response is not coming from server.";
            } catch (IOException e) {
                e.printStackTrace();
                RESPONSE = "Faild to connect with server. Network is unreachable";
            } catch (XmlPullParserException e) {
                e.printStackTrace();
                RESPONSE = "Error occured while parsing response.";
            } catch (Exception e) {
                e.printStackTrace();
                RESPONSE = "Response error! Try after some time.";
            }
            return RESPONSE;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // pd is null after onDestroy, so nothing is shown once the screen has gone.
            if(pd==null){
                return;
            }
            pd.dismiss();
            if(s!=null){
                // The toast uses the dialog's context, since the static task keeps no reference to
                // the activity.
                Toast.makeText(pd.getContext(), s, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
