/*
 * Home screen that decides where a launch goes and, for a permitted user, shows a four-tab pager
 * of project fragments. onCreate schedules the background upload job, links the tabs to the
 * ViewPager, then routes by the stored registration status to the registration, OTP or login
 * screen. Only the offline and download paths attach the pager adapter. DownloadProjectAsset
 * fetches the I, U and V project lists on a worker thread and stores them and their icons in
 * SharedPrefClass; its onPostExecute then reveals the content and calls iuvButtonOperation, which
 * rebuilds parallel name and icon arrays from those stored lists. UpdateAppTask is started on
 * every launch and reports version 1 to the server until that report succeeds.
 */
package com.fentalix.datadesignstudio;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.crashlytics.android.Crashlytics;
import com.firebase.jobdispatcher.Constraint;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.firebase.jobdispatcher.Lifetime;
import com.firebase.jobdispatcher.RetryStrategy;
import com.firebase.jobdispatcher.Trigger;
import com.fentalix.DvvnlVTS.R;
import com.fentalix.backgroundservice.MyBroadcCastRecever;
import com.fentalix.backgroundservice.UploadJobService;
import com.fentalix.database.SharedPrefClass;
import com.fentalix.java_beans.IUVBean;
import com.fentalix.java_beans.IUVProject;
import com.fentalix.java_beans.ProjectBean;
import com.fentalix.registration.AppSavyProfileActivity;
import com.fentalix.registration.CustomToast;
import com.fentalix.registration.MobileValidateActivity;
import com.fentalix.registration.ProfileBean;
import com.fentalix.registration.RegistrationWebCommunication;
import com.fentalix.registration.ResetAppSavyPassword;
import com.fentalix.util.control.colors.ControlColors;
import com.fentalix.ws.network.error.CheckNetworkConnection;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class FirstScreenActivity extends AppCompatActivity {


    private RecyclerView gridView;
    /**
     * iuvBeanArrayList is created only on the download path and stays null otherwise, which keeps
     * displaySnackBar silent.
     */
    private ArrayList<IUVBean> iuvBeanArrayList,iuvBeanArrayListI, iuvBeanArrayListU,iuvBeanArrayListV;
    private IUVBean iuvbean;
    private Downloads downloads;
    private TabLayout tabLayout;
    private MyPageAdapter pageAdapter;
    private ViewPager pager;
    private ViewSwitcher switcher;
    private ProjectBean projectBean;
    private SharedPrefClass sharedPrefClass;
    /**
     * Gates the profile and logout menu items, the security-question prompt and the later routing
     * branches; onCreate forces it to false.
     */
    private boolean isNewRegistrationProcess=false;
    private IUVProject iuvProject;
    /**
     * Passed to iuvButtonOperation; when it is null the project type defaults to U.
     */
    private View view;
    private String projectType="";
    private boolean isDataDownload=false;
    String[] itemlist = { "About us", "Create", "Customize" };

    private boolean flag=false;
    /**
     * Tab index kept by the tab listener; onBackPressed uses it to return to the home tab before
     * closing.
     */
    private int selectedTabPos=0;
    /**
     * Filled together by iuvButtonOperation, so index i in both arrays describes the same project.
     */
    private String[] projectNamesArray=null;
    private Bitmap[] bitmapArrayArray=null;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());

        // requestFeature must come before setContentView or Android throws. The bar is then hidden
        // until content is ready and is shown again by the offline branch or by onPostExecute.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_page_view);
        // Scheduling happens before any routing, so the upload job is set up even when this screen
        // hands off at once to login or registration.
        startJob();
        switcher = (ViewSwitcher)findViewById(R.id.profileSwitcher);

        ControlColors.setActionBarColor(getApplicationContext(),null,getSupportActionBar());

        iuvBeanArrayListI=new ArrayList<>();
        iuvBeanArrayListU=new ArrayList<>();
        iuvBeanArrayListV=new ArrayList<>();
        gridView= (RecyclerView) findViewById(R.id.recycler_view);

        // A VmPolicy built with no detect calls turns off all VM-level StrictMode checks for the
        // process, replacing whatever policy was set before.
        StrictMode.VmPolicy policy = new StrictMode.VmPolicy.Builder().build();

        StrictMode.setVmPolicy(policy);


        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        // Tab order fixes positions 0 to 3 as home, folder, notification and task, which must
        // match the switch cases below and MyPageAdapter.getItem.
        tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.home_icon_white));
        tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.folder_icon_red));
        tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.notification_icon_red));
        tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.task_icon_red));

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        pageAdapter = new MyPageAdapter(getSupportFragmentManager(), tabLayout.getTabCount());

        pager = (ViewPager) findViewById(R.id.viewpager);
        // The two listeners keep tabs and pages in sync both ways: swiping selects the tab, and
        // selecting a tab sets the page.
        pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                pager.setCurrentItem(tab.getPosition());
                selectedTabPos=tab.getPosition();
                // A selected tab gets the white icon and an unselected one reverts to red; each
                // selection also checks whether the empty-projects snackbar should show.
                switch (tab.getPosition()) {
                    case 0:
                        tab.setIcon(R.drawable.home_icon_white);
                        displaySnackBar();
                        break;
                    case 1:

                        tab.setIcon(R.drawable.folder_icon_white);
                        displaySnackBar();
                        break;
                    case 2:
                        tab.setIcon(R.drawable.notification_icon_white);
                        displaySnackBar();
                        break;
                    case 3:
                        tab.setIcon(R.drawable.task_icon_white);
                        displaySnackBar();
                        break;
                }
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                switch (tab.getPosition()) {
                    case 0:
                        tab.setIcon(R.drawable.home_icon_red);
                        break;
                    case 1:
                        tab.setIcon(R.drawable.folder_icon_red);
                        break;
                    case 2:
                        tab.setIcon(R.drawable.notification_icon_red);
                        break;
                    case 3:
                        tab.setIcon(R.drawable.task_icon_red);
                        break;
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        sharedPrefClass=new SharedPrefClass(getBaseContext());
        String registrationStatus=sharedPrefClass.getRegistrationStatus();

        profileBean=sharedPrefClass.getProfile();
        if(profileBean!=null)
           profileBean.isLoggedIn();
        // With the flag forced to false, routing depends on registrationStatus: NR opens
        // RegisterActivity, RNV opens ValidateOTP, and any other value opens LoginActivity, each
        // branch finishing this activity.
        isNewRegistrationProcess=false;
        if(isNewRegistrationProcess && !registrationStatus.equalsIgnoreCase("Verified")){
            Intent intent=new Intent(this, MobileValidateActivity.class);
            startActivity(intent);
            finish();

        }
        else if(!isNewRegistrationProcess && registrationStatus.equalsIgnoreCase("NR")){
            Intent intent=new Intent(this,RegisterActivity.class);
            startActivity(intent);
            finish();

        }
        else if(!isNewRegistrationProcess && registrationStatus.equalsIgnoreCase("RNV")){
            Intent intent=new Intent(this,ValidateOTP.class);
            startActivity(intent);
            finish();

        }
        else if(!isNewRegistrationProcess){
            Intent intent=new Intent(this,LoginActivity.class);
            startActivity(intent);
            finish();

        }
        else if(!CheckNetworkConnection.isConnectingToInternet(this)){
            // Offline path: the content is revealed at once, and the arrays are built from
            // whatever project lists an earlier download stored.
            getSupportActionBar().show();
            switcher.showNext();
            pager.setAdapter(pageAdapter);
            iuvButtonOperation(view);
        }
        else if (isNewRegistrationProcess){
            // These objects must exist before the task runs, because doInBackground appends to
            // iuvBeanArrayList and uses this Downloads instance unless the id check replaces it.
            downloads=new Downloads(this);
            iuvBeanArrayList=new ArrayList<>();
            iuvbean=new IUVBean();
            projectBean = new ProjectBean();
            iuvProject = new IUVProject();
            new DownloadProjectAsset().execute();

        }
        // finish() does not end onCreate, so this task still starts after any routing branch
        // above, using the stored mobile and token.
        new UpdateAppTask(sharedPrefClass.getOTPRegisteredMobile(),sharedPrefClass.getRegisteredToken()).execute();


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.firstmenuscreen, menu);
        return true;
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem profile=menu.findItem(R.id.profile);
        MenuItem  logout=menu.findItem(R.id.logout);
        // Profile and logout are shown only in the new registration process; otherwise both are
        // hidden.
        if(isNewRegistrationProcess) {
            profile.setVisible(true);
            logout.setVisible(true);
        }
        else{
            profile.setVisible(false);
            logout.setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id){
            case R.id.profile:
                Intent intent=new Intent(getApplicationContext(),AppSavyProfileActivity.class);
                startActivity(intent);
                break;
            case R.id.logout:
                // Logout opens the password reset screen and also shows a notice; the item still
                // passes to the superclass handler afterwards.
                Intent logoutActivity=new Intent(getApplicationContext(),ResetAppSavyPassword.class);
                startActivity(logoutActivity);
                Toast.makeText(getApplicationContext(),"Method yet to be implemented",Toast.LENGTH_LONG).show();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        flag=false;

    }

    private void iuvButtonOperation(View v) {
        // The project type comes from the view's tag and defaults to U for a null view; type C
        // only shows a notice and returns before the arrays are touched.
        if(v==null)
            projectType="U";
        else
            projectType=v.getTag().toString();
        ArrayList<IUVBean> combineList=new ArrayList<>();
        if (projectType.equalsIgnoreCase("C"))
        {
            Toast.makeText(getBaseContext(),"Comming Soon",Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // Reads from SharedPrefClass rather than the in-memory lists, so the offline path sees
            // data saved by a previous download.
            iuvBeanArrayListI=sharedPrefClass.getIProjects();
            iuvBeanArrayListU=sharedPrefClass.getUProjects();
            iuvBeanArrayListV=sharedPrefClass.getVProjects();
            // The pager jumps to the home page each time the arrays are rebuilt.
            pager.setCurrentItem(0);

            combineList.addAll(iuvBeanArrayListI);
            combineList.addAll(iuvBeanArrayListU);
            combineList.addAll(iuvBeanArrayListV);

            Iterator titleCounter = combineList.iterator();
            ArrayList<String> projectNames = new ArrayList<String>();
            ArrayList<Bitmap> deviceIconList = new ArrayList<>();

            while (titleCounter.hasNext()) {

                IUVBean iuvBean = (IUVBean) titleCounter.next();
                projectNames.add(iuvBean.getApplicationName());
                // Whatever ImageManager returns is added, so the name and icon lists grow in step,
                // one entry per project.
                Bitmap bitmap=ImageManager.getIuvImage(iuvBean.getIcon(),sharedPrefClass);
                deviceIconList.add(bitmap);
            }
            int nameSize = projectNames.size();
            projectNamesArray = new String[nameSize];
            // toArray fills the presized array and returns it, so the two arrays have exactly the
            // list sizes.
            projectNamesArray = projectNames.toArray(projectNamesArray);
            bitmapArrayArray = new Bitmap[deviceIconList.size()];
            bitmapArrayArray = deviceIconList.toArray(bitmapArrayArray);

        } catch (Exception e) {
            // A failure such as a null tag or a null stored list is shown as a toast, and the
            // arrays keep their previous contents.
            e.printStackTrace();
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();

        }
    }

    @Override
    public void onBackPressed() {
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("CLOSE APPLICATION")
                .setMessage("Do you want to close Application?")
                .setPositiveButton("Yes", (dialog, which) -> {
                    // Yes on any tab other than home goes back to the home page instead of
                    // closing; only on the home tab does it finish the activity. No just dismisses
                    // the dialog.
                    if(selectedTabPos!=0){
                        pager.setCurrentItem(0);
                    }
                    else
                        finish();
                })
                .setNegativeButton("No", null)
                .show();
    }


    ProfileBean profileBean;
    /**
     * Prompts only in the new registration process and only when no security question is set,
     * which is id 0. Yes opens the profile screen in question-and-answer mode and finishes this
     * activity; the dialog has no negative button.
     */
    private void setProfileQuestionAnswer(ProfileBean profileBean) {
        if(!isNewRegistrationProcess)
            return;
       if(profileBean.getSecurityQuestionId()!=0)
           return;

        final FirstScreenActivity context=this;
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("Security Alert!")
                .setMessage("You Have not set Profile security Question and Answer.Do You Want To set?")
                .setPositiveButton("Yes", (dialog, which) -> {
                    Intent intent=new Intent(context,AppSavyProfileActivity.class);
                    // Putting an object extra requires ProfileBean to be Serializable or
                    // Parcelable.
                    intent.putExtra("profileBean",profileBean);
                    intent.putExtra("securityQuestionAnswer",true);
                    context.startActivity(intent);
                    finish();
                })
                .show();
    }


    private class MyPageAdapter extends FragmentPagerAdapter {

        /**
         * Stored from tabLayout.getTabCount(), while getCount returns a fixed 4 that matches the
         * tabs added in onCreate.
         */
        final int noOfTabs;

        MyPageAdapter(FragmentManager fm, int noOfTabs) {
            super(fm);
            this.noOfTabs = noOfTabs;
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when a page's fragment is first needed; the
            // four fragments differ only by their ProjectType argument.
            Bundle bundle = new Bundle();
            switch (position) {
                case 0:
                    bundle.putString("ProjectType", "Apps");
                    IFragment fragmentApps = new IFragment();
                    fragmentApps.setArguments(bundle);
                    // Tying the prompt to creating the home fragment makes it appear when the
                    // pager first builds page 0, not when that fragment is reused.
                    setProfileQuestionAnswer(profileBean);
                    return fragmentApps;
                case 1:
                    bundle.putString("ProjectType", "Files");
                    IFragment fragmentFiles = new IFragment();
                    fragmentFiles.setArguments(bundle);
                    return fragmentFiles;
                case 2:
                    bundle.putString("ProjectType", "Notifications");
                    IFragment fragmentNotifications = new IFragment();
                    fragmentNotifications.setArguments(bundle);
                    return fragmentNotifications;
                case 3:
                    bundle.putString("ProjectType", "Task");
                    IFragment fragmentTask= new IFragment();
                    fragmentTask.setArguments(bundle);
                    return fragmentTask;
                default:
                    // Positions outside 0 to 3 get null.
                    return null;
            }
        }
        @Override
        public int getCount() {
            return 4;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    class DownloadProjectAsset extends AsyncTask<String,Integer,IUVBean>{
        HashMap<String,String> arrayMap;
        SoapObject isAppSavyIdChanged;
        Exception excpeitonInAppSavyIdChange;
        boolean ischecked;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected IUVBean doInBackground(String... strings) {
            try{
                ischecked=sharedPrefClass.isAppSavyIdChanged();
                {
                    // The id-change check has its own try, so a failure there is kept in
                    // excpeitonInAppSavyIdChange and the project download still goes ahead.
                    try {
                        isAppSavyIdChanged = RegistrationWebCommunication.isAppSavyIdChanged(sharedPrefClass.getOTPRegisteredMobile(), sharedPrefClass.getRegisteredToken());
                        arrayMap = getResponseMessages(isAppSavyIdChanged);
                        // When STATUS is 1 and the new APPSAVYLOGIN value is saved, a fresh
                        // Downloads is built for the request below; otherwise the one from
                        // onCreate is used. A missing STATUS key throws here and lands in the
                        // inner catch.
                        if(arrayMap.get("STATUS").equals("1")){
                            if(sharedPrefClass.saveSavyId(arrayMap.get("APPSAVYLOGIN"))) {
                                downloads = new Downloads(FirstScreenActivity.this);
                            }
                        }
                    }catch (Exception e){
                        excpeitonInAppSavyIdChange=e;
                    }
                }
                // The arguments are the registered mobile, the IMEI and the platform string
                // Android; a null result leaves the stored lists and the combined list untouched.
                iuvProject = downloads.ProjectControl(sharedPrefClass.getOTPRegisteredMobile(), sharedPrefClass.getOTPRegisteredIMEI(), "Android");
                if (iuvProject != null) {
                    iuvBeanArrayListI=iuvProject.getIProjects();
                    iuvBeanArrayListU=iuvProject.getUProjects();
                    iuvBeanArrayListV=iuvProject.getVProjects();
                    // Saving before onPostExecute lets iuvButtonOperation, which reads
                    // SharedPrefClass, see the fresh lists.
                    sharedPrefClass.saveIProjects(iuvBeanArrayListI);
                    sharedPrefClass.saveUProjects(iuvBeanArrayListU);
                    sharedPrefClass.saveVProjects(iuvBeanArrayListV);
                    // Appends to the list created in onCreate; displaySnackBar reads its size to
                    // decide whether the user has any projects.
                    iuvBeanArrayList.addAll(iuvBeanArrayListI);
                    iuvBeanArrayList.addAll(iuvBeanArrayListU);
                    iuvBeanArrayList.addAll(iuvBeanArrayListV);
                    for (int i=0;i<iuvBeanArrayList.size();i++){
                        IUVBean iuvBean=iuvBeanArrayList.get(i);
                        String iconString=iuvBean.getIcon();
                        // Icons are cached only for projects that have one; iuvButtonOperation
                        // loads them back through ImageManager with the same SharedPrefClass.
                        if(iconString!=null){
                            ImageManager.saveIuvImage(iconString,sharedPrefClass);
                        }
                    }
                }
            }catch (Exception e){
                // Failures are only printed, so onPostExecute still runs and reveals the content
                // with whatever was stored.
                e.printStackTrace();
            }
            // The return is always null; onPostExecute ignores its argument and works from the
            // saved state.
            return null;
        }


        @Override
        protected void onPostExecute(IUVBean arrayList) {
            super.onPostExecute(arrayList);
            getSupportActionBar().show();
            // The ViewSwitcher moves to its next child and the adapter is attached only now, so
            // the pages are created after the data is stored.
            switcher.showNext();
            isDataDownload=true;
            pager.setAdapter(pageAdapter);
            if (isDataDownload)
            iuvButtonOperation(view);
        }
    }

    public void startJob() {
        // Android O and later schedule a recurring FirebaseJobDispatcher job for UploadJobService;
        // older versions instead send ACTION_SERVICE_STARTED to MyBroadcCastRecever.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            FirebaseJobDispatcher jobScheduler = new FirebaseJobDispatcher(new GooglePlayDriver(this));

            // The job runs in a window of 15 to 300 seconds (30 * 10), needs any network and
            // retries with exponential backoff; an existing job with the same tag is kept, not
            // replaced.
            Job.Builder logSyncJob =
                    jobScheduler.newJobBuilder()
                            .setService(UploadJobService.class)
                            .setLifetime(Lifetime.FOREVER) // This makes sure that the job persists across reboots of the device.
                            .setRecurring(true)
                            .setTag("my_job_tag") // This string is just to uniquely identify the Job in case one wants to cancel all other Jobs.
                            .setTrigger(Trigger.executionWindow(15 , 30 * 10))
                            .setRetryStrategy(RetryStrategy.DEFAULT_EXPONENTIAL)
                            .setReplaceCurrent(false) // An equivalent job already scheduled is not replaced.
                            .setConstraints(Constraint.ON_ANY_NETWORK);


            // mustSchedule throws if scheduling fails, and that exception is not caught here.
            jobScheduler.mustSchedule(logSyncJob.build());
        }
        else {
            Intent intent = new Intent(getApplicationContext(), MyBroadcCastRecever.class);
            intent.setAction("ACTION_SERVICE_STARTED");
            sendBroadcast(intent);
        }
    }


    public class UpdateAppTask extends AsyncTask<Void,Void,Boolean> {
        /**
         * Payload for the server: CURRENT_VERSION is fixed at 1 and PREVIOUS_VERSION is the value
         * last saved.
         */
        private final  Map<String,Object> recMap=new HashMap<>();
        private SoapObject result;
        private final String  appSaIdForUpdate;
        private final String tokenForUpdate;
        private Exception exception;

        UpdateAppTask(String appSaId,String token){
            recMap.put("CURRENT_VERSION",1);
            recMap.put("PREVIOUS_VERSION",sharedPrefClass.getSavedAppVersion());
            appSaIdForUpdate=appSaId;
            tokenForUpdate=token;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                // The server is called only while the saved version is below 1. A saved 0 triggers
                // the call and a successful reply saves 1; on the next launch 1 > 1 is false, so
                // the call is skipped.
                if(1>sharedPrefClass.getSavedAppVersion()) {
                    result =RegistrationWebCommunication.updateVersionOnServer(recMap, appSaIdForUpdate,tokenForUpdate);
                   return true;
                }
            } catch (Exception e) {
                // The error is kept in exception and the task reports false, so nothing is saved
                // and the report is tried again on the next launch.
                exception = e;
                return false;
            }
            return false;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            // Version 1 is recorded only when the task returned true and a SOAP response arrived.
            if (success && result != null) {
               sharedPrefClass.saveAppVersion(1);
            }
        }
    }

    /**
     * Reads the first property of the response as a SoapObject and maps each child property's name
     * to its string value. ksoap2's rendering of an empty element, anyType{}, becomes an empty
     * string, and a repeated name keeps its last value.
     */
    private HashMap<String,String> getResponseMessages(SoapObject response) throws Exception{
        HashMap<String,String>returnHashMap=new HashMap<>();
        SoapObject soapObject = (SoapObject) response.getProperty(0);
        for (int count = 0; count < soapObject.getPropertyCount(); count++) {
            PropertyInfo propertyInfo = new PropertyInfo();
            soapObject.getPropertyInfo(count, propertyInfo);
            returnHashMap.put(propertyInfo.getName(), (propertyInfo.getValue().toString().equalsIgnoreCase("anyType{}")) ? "" : propertyInfo.getValue().toString());
        }
        return returnHashMap;
    }

    private void displaySnackBar() {
        // The notice shows only when a download created the list and it came back empty; on the
        // offline path the list is null and nothing shows.
        if(iuvBeanArrayList!=null) {
            if (iuvBeanArrayList.size() == 0)
                new CustomToast().showSnackbarToast(tabLayout, "Your are not authorized to access project(s)", "OK");
        }
    }
}
