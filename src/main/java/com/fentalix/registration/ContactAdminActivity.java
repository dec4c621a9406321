/*
 * Lets a user pick a project and send a message to an administrator. onCreate reads the
 * ProfileBean from the intent extras and the token from SharedPrefClass, then
 * GetHierarchyProjectTask loads the projects into respo and the spinner. contactToAdmin checks the
 * selection and the remarks, then starts ContactAdminTask; the server's MESSAGE is then shown and
 * the button turns into CLOSE. The next tap on that button finishes the activity. respo is shared
 * between the loading task and the click handler, and spinner positions index into it.
 */
package com.fentalix.registration;

import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.ArrayMap;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.fentalix.DvvnlVTS.R;
import com.fentalix.database.SharedPrefClass;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class ContactAdminActivity extends AppCompatActivity {

    String  appSavyId, mobileNo, token;
    /**
     * Maps project id to project name. It is written on a background thread and read on the UI
     * thread, and stays null until a load succeeds.
     */
    private ArrayMap<String,String> respo;
    Spinner projectSpinner;
    EditText remarks;
    Button contactButton;
    TextView msg;
    SharedPrefClass sharedPrefClass;
    ProfileBean profileBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_admin);

        projectSpinner = (Spinner)findViewById(R.id.prjSpinner);
        remarks = (EditText) findViewById(R.id.remarks);
        msg = (TextView)findViewById(R.id.textView4);
        contactButton = (Button)findViewById(R.id.cntButton);

        sharedPrefClass = new SharedPrefClass(getApplicationContext());

        // The value read here is replaced at the assignment below by the profile's login id, so
        // ContactAdminTask receives the profile value.
        appSavyId = sharedPrefClass.getOTPRegisteredMobile();
        token = sharedPrefClass.getRegisteredToken();
        profileBean = (ProfileBean)getIntent().getExtras().getSerializable("profileBean");
        mobileNo = profileBean.getMobileNo();
        appSavyId = profileBean.getAppSavyLoginId();

        // The mobile number goes in as the task's first argument, the one named appSavyId.
        new GetHierarchyProjectTask(mobileNo,token).execute();

    }

    public void contactToAdmin(View view) {
        // The button's text also records state: once a request has succeeded it reads CLOSE and
        // the tap just ends the screen.
        if (contactButton.getText().equals("CLOSE")){
            finish();
            return;
        }

        String remarkText = remarks.getText().toString();

        // No loaded list, or the "Please Select" entry (key "0"), is treated as "nothing chosen".
        int selected = projectSpinner.getSelectedItemPosition();
        if (selected < 0 || respo.keyAt(selected).equals("0")){
            new CustomToast().Show_Toast(this,view,"Please Select Project");

        }else if(remarkText.isEmpty()){
            new CustomToast().Show_Toast(this,view,"Please Select Project");
            remarks.requestFocus();
        }    else {

                Map<String, Object> para = new HashMap<>();

                // Position i maps to respo.keyAt(i) because the adapter was built from
                // respo.values(), which follows ArrayMap's index order. So keyAt returns the id of
                // the name that is shown.
                int position = projectSpinner.getSelectedItemPosition();
                String projectId = respo.keyAt(position);

                para.put("PROJECTID",projectId);
                para.put("MOBILENO", mobileNo);
                para.put("REQUESTMESSAGE", remarkText);

                new ContactAdminTask(para, appSavyId, token).execute();

        }
    }

    /**
     * Parses the response into resp on the background thread, so the UI thread only reads the map.
     * A parse exception is caught like a network failure and gives "fail".
     */
    public class ContactAdminTask extends AsyncTask<Void, Void, String> {

    final AlertDialog alertDialog ;
    final String tokenForSecurity, appSavyIdIfPresent;
    final Map<String, Object> para;
    Exception excetpion;
    ArrayMap<String,String> resp;

    ContactAdminTask(Map<String, Object> para, String appSavyId, String token){
        alertDialog = new SpotsDialog(ContactAdminActivity.this, R.style.Custom);
        this.para = para;
        appSavyIdIfPresent = appSavyId;
        tokenForSecurity = token;
    }

    @Override
    protected void onPreExecute() {

        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = alertDialog.getWindow();
        if(window != null) {
            window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        }try {
            alertDialog.show();
        } catch (Exception e) {
        }
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            SoapObject soapObject = RegistrationWebCommunication.submitToAdmin(para, appSavyIdIfPresent, tokenForSecurity);
            resp = getResponseMessages1(soapObject);
            return soapObject.toString();
        }catch (Exception e){
            excetpion = e;
            return "fail";
        }

    }

    @Override
    protected void onPostExecute(String response) {

        if (alertDialog.isShowing()) {
            alertDialog.cancel();
        }
        System.out.println(response);
        // On "fail" the progress dialog closes and the error is shown. Otherwise the server's
        // MESSAGE appears both in a snackbar and in the text view.
        if (!response.equalsIgnoreCase("fail")) {

            new CustomToast().showSnackbarToast(msg, resp.get("MESSAGE"), "CLOSE");
            msg.setText(resp.get("MESSAGE"));
            contactButton.setText("CLOSE");
        } else {
            // excetpion is set on every path that returns "fail".
            new CustomToast().Show_Toast(ContactAdminActivity.this, msg, "Unable to Contact Admin : " + excetpion.getMessage());
        }


    }
}

    /**
     * Assigns respo from the background thread. On failure respo is left as it was, which is null
     * on the first load, and the spinner stays empty.
     */
    public class GetHierarchyProjectTask extends AsyncTask<Void, Void, String> {

        final AlertDialog alertDialog ;
        final String  tokenForSecurity, appSavyIdIfPresent;
        Exception excetpion;


        GetHierarchyProjectTask(String appSavyId, String token){
            alertDialog = new SpotsDialog(ContactAdminActivity.this, R.style.Custom);

            appSavyIdIfPresent = appSavyId;
            tokenForSecurity = token;
        }

        @Override
        protected void onPreExecute() {

            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window window = alertDialog.getWindow();
            if(window != null) {
                window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            }try {
                alertDialog.show();
            } catch (Exception e) {
            }
        }

        @Override
        protected String doInBackground(Void... voids) {


            try {
                SoapObject soapObject = RegistrationWebCommunication.getHierarchyProject(appSavyIdIfPresent, tokenForSecurity);
                respo = getResponseMessages(soapObject);
                return soapObject.toString();
            }catch (Exception e){
                excetpion = e;
                return "fail";
            }

        }

        @Override
        protected void onPostExecute(String response) {

            if (alertDialog.isShowing()) {
                alertDialog.cancel();
            }
            if (response.equalsIgnoreCase("fail")){
                CustomToast customToast = new CustomToast();
                customToast.Show_Toast(ContactAdminActivity.this,projectSpinner,"Unable to Getting Projects : "+excetpion.getMessage());
            }else {
                // The list includes the "Please Select" entry stored under key "0".
                Collection<String> values = respo.values();
                ArrayList<String> listOfAppliedCustomerType1 = new ArrayList<>(values);

                ArrayAdapter<String> adapters1 = new ArrayAdapter(ContactAdminActivity.this, android.R.layout.simple_list_item_1, listOfAppliedCustomerType1);
                projectSpinner.setAdapter(adapters1);

            }
        }

    }

    /**
     * Expects property 0 to be a container whose children each hold exactly two properties, an id
     * and then a name. Children with any other count are skipped. Key "0" is seeded first, so a
     * server row with id "0" would replace it. Example: a child {5, "Alpha"} adds "5" → "Alpha".
     */
    private ArrayMap<String,String> getResponseMessages(SoapObject response) throws Exception
    {
        ArrayMap<String,String> messages = new ArrayMap<String,String>();
        messages.put("0","Please Select");
        SoapObject msgContainer = (SoapObject) response.getProperty(0);

        for (int i = 0; i < msgContainer.getPropertyCount(); i++) {
            SoapObject msg = (SoapObject) msgContainer.getProperty(i);
            if (msg.getPropertyCount() == 2) {
                PropertyInfo prop1 = new PropertyInfo();
                PropertyInfo prop2 = new PropertyInfo();
                msg.getPropertyInfo(0, prop1);
                msg.getPropertyInfo(1, prop2);
                messages.put(prop1.getValue().toString(), prop2.getValue().toString());
            }
        }
        return messages;
    }

    /**
     * Reads the RESULT child and stores each property as name → value text. A value whose text is
     * "anyType{}" is stored as "". Example: MESSAGE=anyType{} becomes MESSAGE → "".
     */
    private ArrayMap<String,String> getResponseMessages1(SoapObject response) throws Exception
    {
        ArrayMap<String,String> messages = new ArrayMap<String,String>();

        SoapObject msgContainer = (SoapObject) response.getProperty("RESULT");
        for (int i = 0; i < msgContainer.getPropertyCount(); i++) {
            PropertyInfo prop = new PropertyInfo();
            msgContainer.getPropertyInfo(i, prop);
            System.out.println(prop.getName() + " = " + ((prop.getValue().toString().equalsIgnoreCase("anyType{}")) ?  "" : prop.getValue())  );
            messages.put(prop.getName() ,((prop.getValue().toString().equalsIgnoreCase("anyType{}")) ?  "" : prop.getValue().toString())  );
        }
        return messages;
    }
}
