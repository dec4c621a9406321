/*
 * Runs the login screen for one project whose id and type are fixed in configureApp, then hands
 * the user on to SurveyTypes. onCreate loads the project detail by waiting on
 * DownloadProjectDetail, lays out the fields for the project's login mode (NONE, PASSWORD or PIN)
 * and picks a role from the project's comma-separated role string, either directly or through a
 * selection dialog. A user with a saved login and an unchanged project version goes through
 * CheckOfflineData, which refreshes the local OfflineFormsDB and then opens the project from saved
 * preferences. Otherwise DownloadAsset authenticates and downloads forms and controls into
 * SharedPrefClass, and then chains CheckOfflineData in first-time mode to build the offline tables
 * before starting SurveyTypes. The activity and its tasks share the static project id, type and
 * version, the chosen role and user ids, and fbArrayList.
 */
package com.fentalix.datadesignstudio;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.HapticFeedbackConstants;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fentalix.DvvnlVTS.R;
import com.fentalix.Notification.firebase.AppSavyFirebaseIDService;
import com.fentalix.database.OfflineFormsDB;
import com.fentalix.database.SharedPrefClass;
import com.fentalix.datadesignstudio.RoleActivity.Role;
import com.fentalix.java_beans.ControlBeanEvent;
import com.fentalix.java_beans.ControlsAndEvents;
import com.fentalix.java_beans.FormBean;
import com.fentalix.java_beans.Offline;
import com.fentalix.java_beans.OfflineQueryBean;
import com.fentalix.java_beans.PostProcessBean;
import com.fentalix.java_beans.ProjectBean;
import com.fentalix.java_beans.Query;
import com.fentalix.java_beans.TableBean;
import com.fentalix.menu.ChangePassword;
import com.fentalix.menu.ForgetPassword;
import com.fentalix.util.control.colors.ControlColors;
import com.fentalix.ws.network.error.CheckNetworkConnection;

import dmax.dialog.SpotsDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.concurrent.ExecutionException;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.transport.HttpResponseException;
import org.xmlpull.v1.XmlPullParserException;

public class LoginActivity extends AppCompatActivity {
    /**
     * Cached project PIN, read from preferences in PIN mode and replaced by the server value when
     * CheckPINGeneratedOrNot finds one.
     */
    private String pin = "";
    private EditText userIdEditText;
    private EditText passwordEditText;
    private EditText userPin;
    private Button loginButton;
    private Button forgotPin;
    private Button resetPin;
    private TextView errorMsg;
    private boolean isLoggedIn;
    private ImageView logoImage;
    private SharedPrefClass sharedPrefClass;
    private ProjectBean pb;
    private OfflineFormsDB formsDB;
    /**
     * Offline query list, filled by DownloadAsset and saved to preferences only inside its
     * project-id-68 branch.
     */
    private ArrayList<Query> query;
    /**
     * Downloads helper that CheckOfflineData uses for its table, master and file requests;
     * DownloadAsset creates its own separate instance.
     */
    private Downloads dim;
    private String userIdGlobal;
    private String roleIdGlobal;
    /**
     * These three are static, so they are shared by every instance of the activity; configureApp
     * sets all three on each create.
     */
    private static String curVersion = "";
    private static String selectedProjectId = "";
    private static String selectedProjectType = "";
    /**
     * Written on the background thread in DownloadAsset.doInBackground and read in its
     * onPostExecute, which keeps the two in order.
     */
    private ArrayList<FormBean> fbArrayList;
    private boolean loggedInOffline;
    /**
     * True only when configureLoginUserTextBoxAndPasswordTextBox finds PIN mode; login() applies
     * its PIN checks only when this is set.
     */
    private boolean pinMode;
    String regId;
    FrameLayout frameLayout;


    /**
     * Fetches configuration and chooses a role before any login can run. Each view is looked up
     * before configureApp, because configureApp colours those views. Role entries have the form
     * roleId$name#userId and are separated by commas. If there is more than one entry and the mode
     * is NONE, a non-cancelable dialog lets the user pick one. In every other case the first entry
     * is used. Unless a saved login already took over, NONE mode then logs in at once through
     * loginModeNoneLogin.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        userIdEditText = (EditText) findViewById(R.id.userid);
        passwordEditText = (EditText) findViewById(R.id.password);
        userPin = (EditText) findViewById(R.id.userPin);
        loginButton = (Button) findViewById(R.id.login);
        forgotPin = (Button) findViewById(R.id.forgotPin);
        resetPin = (Button) findViewById(R.id.resetPin);
        errorMsg = (TextView) findViewById(R.id.errorEditView);
        logoImage = (ImageView) findViewById(R.id.txtlogo);
        frameLayout = (FrameLayout) findViewById(R.id.container);
        Intent i = getIntent();
        Bundle bun = i.getExtras();
        // configureApp may call finish() and return, but that does not end onCreate, so the null
        // check below is what actually stops the setup.
        configureApp(bun);
        if (pb == null) {
            finish();
            return;
        }
        formsDB = new OfflineFormsDB(this);
        dim = new Downloads(this);
        configureLoginUserTextBoxAndPasswordTextBox(pb);// login id and password if they already logged in.
        if (Build.VERSION.SDK_INT >= 3) {
            userPin.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        }

        if (Build.VERSION.SDK_INT >= 3) {
            // Pressing the keyboard's Send action on the PIN field runs the same login() as the
            // button. Returning true consumes the action, and any other action falls through to
            // the default handling.
            userPin.setOnEditorActionListener((v, actionId, event) -> {
                // "Send" action on the PIN keyboard triggers login
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                        login(loginButton);
                    return true;
                }
                return false;
            });
        }

        StringTokenizer destTokenizer = null;
        // The role string "5$A#u42,7$B#u43" splits here into the list ["5$A#u42", "7$B#u43"]. An
        // empty string gives an empty list, which is rejected just below.
        destTokenizer = new StringTokenizer(pb.getRole(), ",");
        ArrayList<Object> rolesList = new ArrayList<Object>();
        while (destTokenizer.hasMoreElements()) {
            rolesList.add(destTokenizer.nextElement());
        }

        if (rolesList.size() == 0) {
            showToastMessage("You do not have rights, please contact admin");
            finish();
            return;
        }
        // The role picker appears only in NONE mode. In PASSWORD or PIN mode with several roles,
        // the else branch silently takes the first entry.
        if (rolesList.size() > 1 && pb.getLoginMode().equalsIgnoreCase("NONE")) {
            Map<String, String> userDataMap = new HashMap<String, String>();
            LinkedList<String> listOfData = new LinkedList<String>();
            LinkedList<Map<String, String>> userDataMapList = new LinkedList<Map<String, String>>();
            for (int index = 0; index < rolesList.size(); index++) {
                String lineData = rolesList.get(index).toString();
                StringTokenizer st1 = new StringTokenizer(lineData, "$");
                while (st1.hasMoreElements()) {
                    listOfData.add(st1.nextElement().toString());
                }
                // The key appends the entry's position so that two entries with the same role id
                // do not overwrite each other: "5$A#u42" at index 0 is stored as "5_0" -> "A#u42".
                // Because this is a HashMap, the dialog order need not match the order in the
                // string.
                userDataMap.put(listOfData.get(0) + "_" + index, listOfData.get(1));
                listOfData.clear();
            }
            userDataMapList.add(userDataMap);
            List<Role> rowItems = new ArrayList<>();
            TextView textTitle = (TextView) findViewById(R.id.name);
            for (Map.Entry<String, String> entry : userDataMap.entrySet()) {
                // Splitting on "_" drops the position suffix again, so "5_0" gives back the role
                // id "5".
                String key = entry.getKey().split("_")[0];
                String textName = entry.getValue();
                Role item = new Role(textName, key);
                rowItems.add(item);
            }
            RoleActivity adapter = new RoleActivity(this, rowItems);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Select One Name:-");
            // When a row is picked, the role id and the user id (the text after '#' in the name)
            // are saved per project. A login is then started only if there is no saved login,
            // which would have opened the project itself, and the mode is not PIN.
            builder.setAdapter(adapter, (dialog, which) -> {
                Role adapterRole = rowItems.get(which);
                roleIdGlobal = adapterRole.getRoleId();
                String[] nameSplit = adapterRole.getName().split("#");
                userIdGlobal = nameSplit[1];
                sharedPrefClass.saveRoleId(selectedProjectId, adapterRole.getRoleId());// role id saved into the shared preference.
                sharedPrefClass.saveProjectUserId(selectedProjectId, userIdGlobal);
                // offlineAlreadyLogin is not a pure check. When a saved login exists it fills the
                // fields and, outside PIN mode, starts CheckOfflineData or DownloadAsset itself
                // before returning true.
                if (!offlineAlreadyLogin() && !pb.getLoginMode().equalsIgnoreCase("PIN")) { // case when not already logged in.
                    if (CheckNetworkConnection.isConnectingToInternet(LoginActivity.this)) {
                        if (pb != null && pb.getLoginMode().equalsIgnoreCase("NONE")) {
                            loginModeNoneLogin();
                        }
                    } else {
                        CheckNetworkConnection.internetNotAvailable(LoginActivity.this);
                    }
                }
            });
            builder.setCancelable(false);
            builder.show();
        } else {
            String lineData = rolesList.get(0).toString();
            StringTokenizer st1 = new StringTokenizer(lineData, "$");
            // An entry needs both the role id and the name part. For example, "5" alone gives one
            // token and ends the activity.
            if (st1.countTokens() < 2) {
                showToastMessage("You do not have rights, please contact admin");
                finish();
                return;
            } else {
                // For "5$A#u42" the role id is "5" and the user id is "u42". Here the role id is
                // saved, but the project user id is not.
                roleIdGlobal = st1.nextToken();
                String[] nameSplit = st1.nextToken().split("#");
                userIdGlobal = nameSplit[1];
                sharedPrefClass.saveRoleId(selectedProjectId, roleIdGlobal);
                if (!offlineAlreadyLogin() && !pb.getLoginMode().equalsIgnoreCase("PIN")) { // case when not already logged in.
                    if (CheckNetworkConnection.isConnectingToInternet(this)) {
                        if (pb != null && pb.getLoginMode().equalsIgnoreCase("NONE")) {
                            loginModeNoneLogin();
                        }
                    } else {
                        CheckNetworkConnection.internetNotAvailable(this);
                    }
                }
            }
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.login_page_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        if (item.getItemId() == R.id.action_forget_password) {
            startActivity(new Intent(getBaseContext(), ForgetPassword.class));
            leftToRight();
            return true;
        }
        if (item.getItemId() == R.id.action_change_password) {
            startActivity(new Intent(getBaseContext(), ChangePassword.class));
            leftToRight();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The checks run in order, and the first one that fails stops the login. In NONE and PASSWORD
     * mode the hidden fields were pre-filled from preferences, so the empty checks test those
     * stored values. A PIN is compared with the stored project PIN, ignoring case. If it matches,
     * there is a saved login and the version is unchanged, the project opens offline. Every other
     * case needs a connection and runs DownloadAsset with the field contents.
     */
    public final void login(View v) {
        String userId = userIdEditText.getText().toString();
        String password = passwordEditText.getText().toString();
        String pinFromUI = userPin.getText().toString();

        String projectPIN = sharedPrefClass.getProjectPIN(pb.getProjectId());

        if (userId.equalsIgnoreCase("")) {
            userIdEditText.setError("User Name Empty");
            userIdEditText.requestFocus();
        } else if (password.equalsIgnoreCase("")) {
            passwordEditText.setError("Password Empty");
            passwordEditText.requestFocus();
        } else if (pinMode && !projectPIN.equalsIgnoreCase(pinFromUI))// project pin not equal to user pin
        {
                errorMsg.setText("INVALID PIN");
                // After 3000 ms the error text and the typed PIN are both cleared, ready for a new
                // attempt.
                errorMsg.postDelayed(() -> {
                        errorMsg.setText("");
                        userPin.setText("");
                    }, 3000);
        } else if (pinMode && sharedPrefClass.checkuserAllreadyLogin(selectedProjectId)
                && curVersion.equalsIgnoreCase(sharedPrefClass.getProjectVersion(selectedProjectId))) {
            // Passing false makes CheckOfflineData skip creating the tables and finish by calling
            // offlineProjectOpen instead of starting an intent.
            new CheckOfflineData().execute(false, null);// checking offline transaction and project status.
        } else {
            if (CheckNetworkConnection.isConnectingToInternet(this)) {
                new DownloadAsset().execute(userId, password);
            } else {
                CheckNetworkConnection.internetNotAvailable(this);
            }
        }
    }


    /**
     * Shown when the project detail is not marked as downloaded. The dialog cannot be dismissed,
     * and OK closes the activity.
     */
    private void showProjectNotAssigned() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Project Not Assigned");
        String message = "Dear user, your are not authorized to asscess " + getString(R.string.app_name) + ". " + "Please contact Administrator of your project";
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", (dialog, which) -> finish());

        builder.create().show();
    }

    private void showToastMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    public void leftToRight() {
        overridePendingTransition(R.anim.from_middle, R.anim.to_middle);
    }


    /**
     * In NONE mode both credential fields are hidden and filled with the registered mobile and
     * password. In PASSWORD mode only the password is hidden and filled, so the user types the
     * user id. In PIN mode the PIN field, the forgot/reset buttons and the error line are shown,
     * and the credentials are pre-filled. A project that is not marked as downloaded gets the
     * not-assigned dialog instead.
     */
    private void configureLoginUserTextBoxAndPasswordTextBox(ProjectBean pb) {
        if (pb != null && pb.isDownloded()) {
            String loginMode = pb.getLoginMode();
            if (loginMode.equalsIgnoreCase("NONE")) {
                userIdEditText.setVisibility(View.GONE);
                passwordEditText.setVisibility(View.GONE);
                userIdEditText.setText(sharedPrefClass.getOTPRegisteredMobile());
                passwordEditText.setText(sharedPrefClass.getOTPRegisteredPassword());
            } else if (loginMode.equalsIgnoreCase("PASSWORD")) {
                passwordEditText.setVisibility(View.GONE);
                passwordEditText.setText(sharedPrefClass.getOTPRegisteredPassword());
            } else if (loginMode.equalsIgnoreCase("PIN")) {
                pin = sharedPrefClass.getProjectPIN(pb.getProjectId());
                // Inside this branch the comparison is always true, so this branch is the one
                // place where pinMode becomes true.
                pinMode = pb.getLoginMode().equalsIgnoreCase("PIN");
                try {
                    userIdEditText.setVisibility(View.GONE);
                    passwordEditText.setVisibility(View.GONE);
                    userPin.setVisibility(View.VISIBLE);
                    forgotPin.setVisibility(View.VISIBLE);
                    resetPin.setVisibility(View.VISIBLE);
                    forgotPin.setBackgroundColor(pb.getAppBgColor());
                    resetPin.setBackgroundColor(pb.getAppBgColor());
                    errorMsg.setVisibility(View.VISIBLE);
                    userIdEditText.setText(sharedPrefClass.getOTPRegisteredMobile());
                    passwordEditText.setText(sharedPrefClass.getOTPRegisteredPassword());
                    loginButton.setText("PROCEED");
                    pin = sharedPrefClass.getProjectPIN(pb.getProjectId());
                } catch (Exception ex) {
                    Toast.makeText(getApplicationContext(), ex.toString(), Toast.LENGTH_LONG).show();
                }
            }
        } else {
            showProjectNotAssigned();
            //NOT ASSIGNED TO THIS PROJECT.
        }
    }

    /**
     * In PIN mode, when online, this asks the server whether a PIN exists and blocks on get() for
     * the answer. "0" means no PIN: the user is sent to set one, and this activity finishes. A
     * null result, from a failed request or an interruption, leaves things unchanged.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (pb.getLoginMode().equalsIgnoreCase("PIN")) {
            if (CheckNetworkConnection.isConnectingToInternet(this)) {
                CheckPINGeneratedOrNot checkPIN = new CheckPINGeneratedOrNot();
                String ste = null;
                try {
                    ste = checkPIN.execute(sharedPrefClass.getOTPRegisteredMobile(), selectedProjectId).get();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
                if (ste == null)
                    return;
                if (ste.equalsIgnoreCase("0")) {
                    Toast.makeText(getApplicationContext(), "PIN NOT SET, SET PIN FIRST", Toast.LENGTH_LONG).show();
                    setPin(sharedPrefClass.getOTPRegisteredMobile());

                } else {
                    // get() returns before the task's onPostExecute runs on this same thread, so
                    // pin still holds the value read from preferences here. The server value is
                    // stored afterwards by onPostExecute.
                    sharedPrefClass.saveProjectPIN(pb.getProjectId(), pin);
                }
            }
        }
    }

    /**
     * Fixes the project id to "188" and the type to "V"; the bundle is not read. It then waits for
     * DownloadProjectDetail, which already falls back to the cached detail, and checks the cache
     * once more. Finally it colours the views and starts the device-id registration if preferences
     * do not yet mark it as done.
     */
    private void configureApp(Bundle bun) {
        sharedPrefClass = new SharedPrefClass(getBaseContext());

            selectedProjectId = "188";
            selectedProjectType = "V";
        sharedPrefClass.saveSelectedProjectName(getString(R.string.app_name));
        try {
            pb = (ProjectBean) new DownloadProjectDetail().execute(selectedProjectId).get();
            if (pb == null) {
                pb = sharedPrefClass.getProjectDetail(selectedProjectId);
            }
            // finish() plus return only leaves this method; onCreate repeats the null check to
            // stop its own setup.
            if (pb == null) {
                showToastMessage("unable to connect with server");
                finish();
                return;
            }
            curVersion = pb.getVersion();
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), "Unable to connect With server", Toast.LENGTH_LONG).show();
        }

        ControlColors.setLayoutBAckground(getApplicationContext(), pb, frameLayout);
        ControlColors.setActionBarColor(getApplicationContext(), pb, getSupportActionBar());
        ControlColors.setEditTextColors(getApplicationContext(), pb, userIdEditText);
        ControlColors.setEditTextColors(getApplicationContext(), pb, passwordEditText);
        ControlColors.setButtonBackground(getApplicationContext(), pb, loginButton);

        // SaveFcmDeviceIdOnServer sets the registered flag only on success, so a failed attempt is
        // retried on the next create.
        if (!sharedPrefClass.isUniqueDeviceIdRegistered())
            new SaveFcmDeviceIdOnServer().execute();
    }

    /**
     * Saved credentials are stored as one "userId,password" string: "u42,pw1" gives the fields
     * "u42" and "pw1". In PIN mode it returns true without starting anything, leaving login() to
     * wait for the PIN. If the saved version matches the current one, the offline data is
     * refreshed and the project opens. If it differs, the assets are downloaded again with the
     * saved credentials.
     */
    private boolean offlineAlreadyLogin() {
        if (sharedPrefClass.checkuserAllreadyLogin(selectedProjectId)) {
            String s = sharedPrefClass.getCommaSeparatedUserIdPassword(selectedProjectId);
            String[] s1 = s.split(",");
            userIdEditText.setText(s1[0]);
            passwordEditText.setText(s1[1]);
            if (pb.getLoginMode().equalsIgnoreCase("PIN"))
                return true;
            if (curVersion.equalsIgnoreCase(sharedPrefClass.getProjectVersion(selectedProjectId))) { // checking for version.
                new CheckOfflineData().execute(false, null);// checking offline transaction and project status.
            } else {
                new DownloadAsset().execute(s1[0], s1[1]);
            }
            return true;
        }
        return false;
    }

    /**
     * NONE mode has no typed credentials. It uses the user id taken from the role entry and the
     * registered password.
     */
    private void loginModeNoneLogin() {
        new DownloadAsset().execute(userIdGlobal, sharedPrefClass.getOTPRegisteredPassword());
    }


    /**
     * Opens SurveyTypes only if there is a saved login, a saved role id and a saved control-event
     * list. If the list is missing the user gets a toast. If the login or role id is missing,
     * nothing happens and the user stays on this screen.
     */
    private void offlineProjectOpen() {
        if (sharedPrefClass.checkuserAllreadyLogin(selectedProjectId)) {

            ArrayList<ControlBeanEvent> arrayList = sharedPrefClass.getControlBeanEventArrayList(selectedProjectId);

            if (sharedPrefClass.containsRoleId(selectedProjectId)) {
                if (arrayList != null) {
                    Intent i = new Intent(getBaseContext(), SurveyTypes.class);
                    i.putExtra("DEFAULT_FORM", pb.getDefaultFormId());
                    i.putExtra("RoleId", sharedPrefClass.getRoleId(selectedProjectId));
                    loggedInOffline = true;
                    isLoggedIn = true;
                    startActivity(i);
                    overridePendingTransition(R.anim.from_middle, R.anim.to_middle);
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), "Project Not configured offline", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * The forgot and reset buttons share this handler. The clicked view's id decides whether
     * PassCodeActivity receives "FORGOT" or "RESET".
     */
    public void resetAndForgotPin(View view) {
        Intent i = new Intent(this, PassCodeActivity.class);
        i.putExtra("projectBean", pb);
        if (view.getId() == forgotPin.getId()) {
            i.putExtra("operation", "FORGOT");// forgot PIN
        } else {
            i.putExtra("operation", "RESET");// reset pin
        }
        i.putExtra("appSavyLogin", sharedPrefClass.getOTPRegisteredMobile());
        startActivity(i);

    }

    /**
     * Finishes this activity after starting PassCodeActivity with "setpin", so login is not left
     * behind on the back stack.
     */
    public void setPin(String appSavyLogin) {
        Intent i = new Intent(this, PassCodeActivity.class);
        i.putExtra("projectBean", pb);
        i.putExtra("operation", "setpin");
        i.putExtra("appSavyLogin", appSavyLogin);
        startActivity(i);
        finish();

    }

    /**
     * Asks the server whether a PIN is set for the user. doInBackground takes the second ';'
     * segment of the reply and the text after its '=': "x;k=v" yields "v". The project id argument
     * is replaced by "188" before the call. A reply without those separators throws; the error is
     * kept in ex and the result stays null.
     */
    private class CheckPINGeneratedOrNot extends AsyncTask<String, Void, String> {
        Exception ex;
        String result;
        String appSavyUserId = "";
        String projectId = "";
        final AlertDialog alertDialog = new SpotsDialog(LoginActivity.this, R.style.Custom);

        @Override
        protected String doInBackground(String... strings) {
            appSavyUserId = strings[0];
            projectId = strings[1];
            try {
                projectId = "188";
                result = Downloads.isPinSetupRequired(appSavyUserId, projectId);
                String splitRes[] = result.split(";");
                result = splitRes[1].split("=")[1];
            } catch (Exception e) {
                e.printStackTrace();
                ex = e;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String output) {
            super.onPostExecute(result);
            if (ex != null) {
                Toast.makeText(getApplicationContext(), "Exception occured in Result", Toast.LENGTH_LONG).show();
            } else if (result != null && !output.equalsIgnoreCase("")) {
                if (!output.equalsIgnoreCase("0")) {
                    sharedPrefClass.saveProjectPIN(pb.getProjectId(), result);
                    pin = result;
                }
            } else
                Toast.makeText(getApplicationContext(), "PIN NOT SET", Toast.LENGTH_LONG).show();

            if (alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            alertDialog.setTitle("Please Wait.. Configuring PIN");
            try {
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                        Color.TRANSPARENT));
                alertDialog.show();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Sends the stored device id together with the registered mobile for project "188". An empty
     * id skips the call and returns false. Only a call that returns true without an exception
     * marks the id as registered, which stops configureApp from repeating this task.
     */
    class SaveFcmDeviceIdOnServer extends AsyncTask<Void, Void, Boolean> {

        Exception ex;
        String deviceId = "";
        boolean result;
        String projectId = "";

        @Override
        protected Boolean doInBackground(Void... voids) {
            deviceId = sharedPrefClass.getDeviceUniqueId();
            if (!deviceId.equalsIgnoreCase("")) {
                try {
                    projectId = "188";
                    Downloads downloads = new Downloads(getApplicationContext());
                    result = downloads.sendRegistrationIdToBackend(deviceId, "" + sharedPrefClass.getOTPRegisteredMobile(), projectId);
                } catch (Exception ecx) {
                    ecx.printStackTrace();
                    ex = ecx;
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean s) {
            super.onPostExecute(s);
            if (ex == null && !deviceId.equalsIgnoreCase("") && s) {
                sharedPrefClass.saveDeviceUniqueId(deviceId, true);
                Toast.makeText(getApplicationContext(), "Device Id registered", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Fetches the project detail using fixed arguments. If the server reports it as downloaded, it
     * is cached in preferences and its menu image is saved. Otherwise the cached copy is returned
     * instead. An exception thrown before pb is assigned returns null, and configureApp then makes
     * its own cache lookup.
     */
    class DownloadProjectDetail extends AsyncTask<String, Integer, ProjectBean> {

        final AlertDialog alertDialog = new SpotsDialog(LoginActivity.this, R.style.Custom);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            try {
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                        Color.TRANSPARENT));
                alertDialog.show();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        protected ProjectBean doInBackground(String... strings) {
            // strings[0] projectId;
            ProjectBean pb = null;
            try {
                Downloads getProjectDetails = new Downloads(LoginActivity.this);
                pb = getProjectDetails.getProjectDetails("188", sharedPrefClass.getOTPRegisteredMobile(), sharedPrefClass.getOTPRegisteredIMEI(), "android", "V");

                // Caching here is what lets later starts without a connection still find the
                // project detail.
                if (pb != null && pb.isDownloded()) {//Downloaded
                    sharedPrefClass.saveProjectDetail("188", pb);
                    ImageManager.saveIuvImage(pb.getMenuUrl(), sharedPrefClass);
                } else { //Not downloaded - fall back to the saved project detail
                    pb = sharedPrefClass.getProjectDetail("188");
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return pb;
        }

        @Override
        protected void onPostExecute(ProjectBean obj) {
            super.onPostExecute(obj);
            try {
                alertDialog.dismiss();
            } catch (Exception ex) {
            }
        }
    }



    /**
     * Logs in and downloads the forms and controls. It takes the user id and password as its two
     * arguments. doInBackground returns null with errorMessage set for each rejected step. An
     * empty login reply returns null with no message, which onPostExecute treats as failed
     * authentication or, when offline, as an offline login.
     */
    class DownloadAsset extends AsyncTask<String, Integer, ControlsAndEvents> {

        ControlsAndEvents controlsAndEvents;
        private Downloads dim;
        private AVLoadingIndicatorDialog progressBar;
        private String userId;
        private String password;
        private String errorMessage;
        Exception exception = null;
        final AlertDialog alertDialog = new SpotsDialog(LoginActivity.this, R.style.Custom);

        @Override
        protected void onPreExecute() {
            try {
                alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                        Color.TRANSPARENT));
                alertDialog.show();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        protected ControlsAndEvents doInBackground(String... strings) {
            userId = strings[0];
            password = strings[1];
            dim = new Downloads(LoginActivity.this);
            try {
                String loginResult = dim.projectLoginResponse(selectedProjectId, userId, password, selectedProjectType, "android", "1");
                if (loginResult.equalsIgnoreCase("")) {
                    return null;
                }
                // The reply is '#'-separated, and index 5 holds the company id: "a#b#c#d#e#12"
                // gives "12". A value of "0" means the login was rejected.
                String companyId = loginResult.split("#")[5];
                if (companyId.equalsIgnoreCase("0")) {
                    errorMessage = "Login/password Incurrect and or not registered user";
                    return null;
                }
                sharedPrefClass.saveCompanyID(selectedProjectId, companyId);
                fbArrayList = dim.formsMaster(selectedProjectId, sharedPrefClass.getOTPRegisteredMobile());
                if (selectedProjectId.equalsIgnoreCase("68")) {
                    if (!sharedPrefClass.getDbCreate()) { // offline tables not created yet
                        LinkedHashMap<String, ArrayList<Offline>> hm = dim.tableStructure(selectedProjectId, userId);
                        sharedPrefClass.saveCreateDb(hm);
                    }
                    query = dim.tableQuery(selectedProjectId, userId);
                    sharedPrefClass.saveQueryDb(query);
                }

                if (fbArrayList == null) {
                    errorMessage = "You have currently not autorized to Access Forms";
                    return null;
                }
                // Every caught exception happens at or before this call finishes, so after any
                // catch controlsAndEvents is still null and only errorMessage tells what failed.
                controlsAndEvents = dim.formsControls(selectedProjectId, sharedPrefClass.getOTPRegisteredMobile());
                if (controlsAndEvents == null) {
                    errorMessage = "Forms controls not assigned, Contact Admin";
                    return null;
                }

            } catch (HttpResponseException re) {
                re.printStackTrace();
                exception = re;
                errorMessage = "Desired response is not coming from server.";
            } catch (IOException ex) {
                ex.printStackTrace();
                exception = ex;
                errorMessage = "Faild to connect with server. Network is unreachable";
            } catch (XmlPullParserException ex) {
                ex.printStackTrace();
                errorMessage = "Error occured while parsing response.";
            } catch (Exception ex) {
                exception = ex;
                ex.printStackTrace();
                errorMessage = "Response error! Try after some time.";
            }
            return controlsAndEvents;
        }


        @Override
        protected void onPostExecute(ControlsAndEvents cae) {

            try {
                alertDialog.dismiss();
            } catch (Exception ex) {
            }

            if (errorMessage == null) {
                if (cae == null) {
                    if (CheckNetworkConnection.isConnectingToInternet(LoginActivity.this)) {
                        //for network connection.
                        showToastMessage("User Authentication Fail.");
                        userIdEditText.setError("user name /password incorrect");
                        userIdEditText.requestFocus();
                    } else {
                        Toast.makeText(getApplicationContext(), "Network Not Available, Offline Login", Toast.LENGTH_LONG).show();
                        offlineProjectOpen();
                    }
                    return;
                }
                if (cae.getControlBeans() == null) {
                    Toast.makeText(getApplicationContext(), "Unable to download forms and controls, Please contact your administrator. Press back button for IUV home", Toast.LENGTH_LONG).show();
                } else if (cae.getControlBeans().size() != 0) {

                    Intent i = new Intent(getBaseContext(), SurveyTypes.class);
                    i.putExtra("DEFAULT_FORM", pb.getDefaultFormId());
                    ArrayList<String> pgnmap = new ArrayList<String>();

                    // With a single form named KYC, the control and event lists also travel in the
                    // intent extras and the intent is flagged as a KYC form. This branch does not
                    // save the project version.
                    if (fbArrayList.size() == 1 && fbArrayList.get(0).getFormName().equalsIgnoreCase("KYC")) {
                        sharedPrefClass.saveFormBeanArrayList(selectedProjectId, fbArrayList);
                        sharedPrefClass.saveUseridPassword(selectedProjectId, userId, password);
                        i.putExtra("IS_KYC_FORM", true);
                        i.putExtra("CONTROL_BEAN_ARRAYLIST", cae.getControlBeans());
                        sharedPrefClass.saveControlBeanEventArrayList(selectedProjectId, cae.getControlBeansEvents());
                        sharedPrefClass.saveControlBeanArrayList(cae.getControlBeans());
                        i.putExtra("CONTROL_BEAN_EVENT_ARRAYLIST", cae.getControlBeansEvents());
                        sharedPrefClass.saveFormulaBeanArrayList(selectedProjectId, cae.getFormulaBean());
                    } else {
                        sharedPrefClass.saveUseridPassword(selectedProjectId, userId, password);
                        sharedPrefClass.saveProjectVersion(selectedProjectId, curVersion);
                        sharedPrefClass.saveFormBeanArrayList(selectedProjectId, fbArrayList);
                        sharedPrefClass.saveControlBeanArrayList(cae.getControlBeans());
                        sharedPrefClass.saveControlBeanEventArrayList(selectedProjectId, cae.getControlBeansEvents());
                        sharedPrefClass.saveFormulaBeanArrayList(selectedProjectId, cae.getFormulaBean());
                    }
                    // The chosen role is saved again so that offlineProjectOpen finds it on later
                    // offline starts.
                    sharedPrefClass.saveRoleId(selectedProjectId, roleIdGlobal);
                    loggedInOffline = false;
                    isLoggedIn = true;
                    new CheckOfflineData().execute(true, i);
                }
            } else {
                // On a download error, the project is first tried from saved data; the toast then
                // explains the error.
                offlineProjectOpen();
                showToastMessage(errorMessage);
            }
            try {
                if (progressBar != null && progressBar.isShowing()) {
                    progressBar.dismiss();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                progressBar = null;
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class CheckOfflineData extends AsyncTask<Object, Integer, Void> {
        private Intent intent;
        private boolean firstTimeDownload;
        private ProgressDialog alertDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            alertDialog = new ProgressDialog(LoginActivity.this);
            alertDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            alertDialog.setTitle("Downloading Schedule Data.");
            alertDialog.setCancelable(false);
            try {
                alertDialog.show();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(Object... objects) {
            // Both callers pass a Boolean here. Casting to the primitive unboxes it, so a null
            // first argument would throw outside the try block.
            firstTimeDownload = (boolean) objects[0];
            intent = (Intent) objects[1];
            String mobile = sharedPrefClass.getOTPRegisteredMobile();
            try {
                int alterCount = sharedPrefClass.getTableAlterCount();
                if (firstTimeDownload) {
                    List<Object> table = dim.getTableStructure(selectedProjectId, mobile);//create table and query table for creating .
                    if (table != null) {
                        // The structure list carries the table definitions at index 0 and the
                        // offline queries at index 1.
                        ArrayList<TableBean> alCreateTable = (ArrayList<TableBean>) table.get(0);
                        ArrayList<OfflineQueryBean> queryOfline = (ArrayList<OfflineQueryBean>) table.get(1);
                        formsDB.createTables(alCreateTable);
                        formsDB.saveQueryOffline(queryOfline);
                    }
                    Map<String, Map<String, ArrayList<PostProcessBean>>> postProcessData = dim.getPostProcessData(selectedProjectId, mobile);
                    if (postProcessData != null && postProcessData.size() > 0) {
                        formsDB.savePostProcessQueries(postProcessData);
                    }

                    Map<String, List<ContentValues>> masterData = dim.getOfflineMasterData(selectedProjectId, mobile);
                    if (masterData != null && masterData.size() > 0) {
                        formsDB.saveMasterData(masterData);
                    }
                } else if (alterCount <= 0) {

                    List<Object> table = dim.getTableStructure(selectedProjectId, mobile);//create table and query table for creating .
                    ArrayList<OfflineQueryBean> queryOfline = (ArrayList<OfflineQueryBean>) table.get(1);
                    formsDB.saveQueryOffline(queryOfline);
                    formsDB.checkOfflineTablesForAlter();
                    Map<String, Map<String, ArrayList<PostProcessBean>>> postProcessData = dim.getPostProcessData(selectedProjectId, mobile);
                    if (postProcessData != null && postProcessData.size() > 0) {
                        formsDB.savePostProcessQueries(postProcessData);
                    }
                    Map<String, List<ContentValues>> masterData = dim.getOfflineMasterData(selectedProjectId, mobile);
                    if (masterData != null && masterData.size() > 0) {
                        formsDB.saveMasterData(masterData);
                    }
                    Log.d("Offline", "Altered");
                }
                sharedPrefClass.saveTableAlterCount(alterCount + 1);
                // The reply's object name is the data file to fetch. The last sync date is passed
                // in to limit what the server returns.
                SoapObject offlineTransactionMasterData = dim.getOfflineTransactionMasterData(formsDB, selectedProjectId, mobile, sharedPrefClass.getLastSyncDate());
                return parseFileSoapObject(offlineTransactionMasterData, mobile);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * A null reply, "anyType" or the authentication-error name loads the files already listed
         * in preferences. Any other name is downloaded first, and the local files are loaded only
         * if that download succeeds. Every path returns null.
         */
        private Void parseFileSoapObject(SoapObject offlineTransactionMasterData, String mobile) throws Exception {
            if (offlineTransactionMasterData == null) {
                downloadOfflineDataFromLocalFiles(selectedProjectId, mobile, formsDB);
                return null;
            } else {
                String objectName = offlineTransactionMasterData.getName();
                System.out.println("offline data File Name=>>>>>  " + objectName);
                if (!objectName.equalsIgnoreCase("anyType") && !objectName.equalsIgnoreCase("Error in Authentication.")) {
                    boolean isSuccess = dim.parseOfflineFileNameResponseAndDownloadFile(objectName);
                    if (isSuccess) {
                        downloadOfflineDataFromLocalFiles(selectedProjectId, mobile, formsDB);
                    }
                } else {

                    downloadOfflineDataFromLocalFiles(selectedProjectId, mobile, formsDB);
                }
            }
            return null;
        }

        private void downloadOfflineDataFromLocalFiles(String selectedProjectId, String mobile, OfflineFormsDB formsDB) {
            // Copying into a LinkedHashSet drops duplicate names but keeps their stored order.
            Set<String> fileNames = new LinkedHashSet<>(sharedPrefClass.getOfflineSheduledFileName());
            System.out.println("offline data File Name Local=>>>>>  " + fileNames.toString());
            if (fileNames.size() > 0) {
                // setMax is posted to the UI thread before the first publishProgress, and both run
                // in that order, so the bar has its maximum before any progress arrives.
                LoginActivity.this.runOnUiThread(() -> alertDialog.setMax(fileNames.size()));
                int count = 1;
                for (String fileName : fileNames) {
                    // Progress is reported before each file: with 3 files the bar shows 1, 2 and
                    // 3, reaching full as the last download starts.
                    publishProgress(count);
                    dim.downloadOfflineFileData(selectedProjectId, mobile, fileName.trim(), formsDB);
                    count = count + 1;
                }
            } else {
                // With no files, the bar is set to its current maximum so it shows as complete.
                publishProgress(alertDialog.getMax());
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            alertDialog.setProgress(values[0]);

        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (alertDialog.isShowing()) {

                try {
                    alertDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (!firstTimeDownload) {
                //in case offline code comes
                offlineProjectOpen();
            } else if (intent != null) {
                intent.putExtra("RoleId", roleIdGlobal);
                startActivity(intent);
                overridePendingTransition(R.anim.from_middle, R.anim.to_middle);
                finish();
            }
        }
    }

    /**
     * A static nested task, so it holds no implicit activity reference. The loginActivity field
     * must be set before execute(), or the first access throws and the task returns an error
     * message.
     */
    static class SendRegistrationIdTask extends AsyncTask<Void, Void, String> {
        LoginActivity loginActivity;
        String projectIdForNotification;
        String userIdForNotification;

        protected String doInBackground(Void... params) {
            String msg;

            try {
                // The message is built from the previous regId, before the refreshed token
                // replaces it on the next line.
                String msgx = "Device registered, registration ID=" + this.loginActivity.regId;
                this.loginActivity.regId = AppSavyFirebaseIDService.refreshedToken;

                // The id is sent only when a refreshed token exists. A failed send is printed and
                // does not change the returned message.
                if (this.loginActivity.regId != null) {
                    try {
                        Downloads downloads = new Downloads(this.loginActivity.getApplicationContext());
                        downloads.sendRegistrationIdToBackend(this.loginActivity.regId, "" + this.userIdForNotification, this.projectIdForNotification);
                    } catch (Exception sendError) {
                        sendError.printStackTrace();
                    }
                }

                return msgx;
            } catch (Exception error) {
                msg = "Error :" + error.getMessage();
                return msg;
            }
        }

        protected void onPostExecute(String msg) {
        }
    }
}
