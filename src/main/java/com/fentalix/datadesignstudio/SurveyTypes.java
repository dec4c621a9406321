/*
 * Home screen of a form-driven survey app. It reads one project's settings and forms from shared
 * preferences and keeps the forms whose role list matches the role passed in the launching intent.
 * From those forms it builds a launcher menu whose layout follows the project's menu design.
 * Design "2" shows a web page and a two-level horizontal strip of parent captions and their forms.
 * Design "1" shows a banner image or slider, one button per top-level form (optionally in rows of
 * 2 or 3), and a toggle per parent caption whose child forms open in place or on another screen. A
 * tap usually opens MainActivity with the chosen FormBean after network, offline-mode,
 * pending-schedule and GPS checks; per-form schedule assignments kept in preferences set button
 * colours and badges, and methodToCallBack rebuilds the menu after they change.
 */
package com.fentalix.datadesignstudio;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.fentalix.DvvnlVTS.R;
import com.fentalix.actionbar.home.icon.ActionBarHomeIcon;
import com.fentalix.adapter.CustomHorizontalView;
import com.fentalix.adapter.RecyclerItemClickListener;
import com.fentalix.adapter.SubMenuHorizontalView;
import com.fentalix.backgroundservice.LocationUpdateService;
import com.fentalix.callback_interface.MyCallBack;
import com.fentalix.com.mobi.uicontrol.RFIDControl;
import com.fentalix.database.SharedPrefClass;
import com.fentalix.database.SharedPrefClassForColors;
import com.fentalix.database.SqliteDB;
import com.fentalix.enums.SavedFileLocationStatus;
import com.fentalix.file.rw.XMLFileReader;
import com.fentalix.files.structure.DirectoryStructure;
import com.fentalix.gradient.dynamic.DynamicGradientColor;
import com.fentalix.java_beans.ControlBean;
import com.fentalix.java_beans.ControlBeanEvent;
import com.fentalix.java_beans.FormBean;
import com.fentalix.java_beans.ProjectBean;
import com.fentalix.menu.ChangePassword;
import com.fentalix.menu.DownloadScheduleExecuter;
import com.fentalix.menu.DownloadSurveyXmlFiles;
import com.fentalix.menu.LogoutFromSession;
import com.fentalix.menu.PendingFileList;
import com.fentalix.menu.UploadUnsyncData;
import com.fentalix.util.CustomToast;
import com.fentalix.util.ScreenDensity;
import com.fentalix.util.control.colors.ControlColors;
import com.fentalix.ws.network.error.CheckNetworkConnection;
import com.fentalix.ws.network.error.WSURLConstants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

public class SurveyTypes extends AppCompatActivity implements View.OnTouchListener, BaseSliderView.OnSliderClickListener, ViewPagerEx.OnPageChangeListener, ObservableScrollViewCallbacks, MyCallBack {
    private SharedPrefClass sharedPrefClass;
    private SharedPrefClassForColors sharedPrefClassForColors;
    /**
     * Project settings for the fixed project id, read in onCreate; the menu design, menu URL,
     * colours, column count and sub-menu style all come from it.
     */
    ProjectBean pb;
    private ActionBar mActionBar;
    private TextView menu_text;
    private RelativeLayout abov_lay;
    private WebView webView1;
    /**
     * Static, so it is shared by every instance of this screen; onResume rebuilds the menu only
     * while it is true and then clears it.
     */
    private static Boolean executeCreateControlAgain;
    private static int loggedInProject;
    boolean isKycForm = false;
    /**
     * Every form of the project as stored in preferences; formBeanList below is the role-filtered
     * subset that the menus are actually built from.
     */
    private ArrayList<FormBean> formBeanArrayList;
    private ArrayList<ControlBean> controleBeanArrayList;
    private ArrayList<ControlBeanEvent> controleBeanEventArrayList;
    private Intent intent;
    /**
     * Progress dialog created by onCreateDialog for ids 0 and 1; being static, it can be reached
     * without a reference to this activity.
     */
    public static ProgressDialog pDialog = null;
    public static Thread playVideoThread = null;
    private ImageView imageView;
    private ViewGroup parent;
    /**
     * Last vertical scroll offset reported by the observable scroll view; it starts at 10, so an
     * upward gesture before any scroll event hides the action bar as if the view were scrolled.
     */
    int scroll=10;
    RecyclerView mListIndex, mListIndexsub;
    /**
     * formBeanListmenu holds one representative form per parent caption for the horizontal main
     * strip, and formBeanListsubmenu holds the forms of the caption tapped last.
     */
    ArrayList<FormBean> formBeanList, formBeanListmenu, formBeanListsubmenu;
    /**
     * Parent captions in first-seen order without duplicates; a LinkedHashSet gives both, so menu
     * order follows the order of the forms.
     */
    private LinkedHashSet<String> rootLabelMenuItem = new LinkedHashSet<String>();
    /**
     * Form id from the DEFAULT_FORM extra; 0 means no form, and openNextIntent then starts
     * nothing.
     */
    int defaultFormTobeOpen;
     /**
      * permission records whether runtime permissions were granted; inotify mirrors the "notify"
      * flag in the MYNotify preferences and picks the notification icon.
      */
     boolean permission,inotify;
     String selectedProjectId,userId;
    SharedPreferences sp;
    /**
     * Offline scheduled file names, read once in onCreate; onCreateOptionsMenu uses its size and
     * showPendingFiles lists it.
     */
    Set<String> pendingFiles;
    /**
     * Survey id chosen for a schedule; it is written both while buttons are built and by the
     * selection dialog, so the dialog resets it before use.
     */
    private String asignInitialSurveyID=null;
    String role;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView; overlay mode lets the action
        // bar float over the content so the scroll callbacks can hide and show it.
        supportRequestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        setContentView(R.layout.activity_survey_types);
        executeCreateControlAgain = false;
        sharedPrefClass = new SharedPrefClass(getBaseContext());
        // Read only here, so the pending-files menu item reflects the set as it was when the
        // screen was created.
        pendingFiles = sharedPrefClass.getOfflineSheduledFileName();
        sharedPrefClassForColors = new SharedPrefClassForColors(getBaseContext());
        getSupportActionBar().setTitle(sharedPrefClass.getSelectedProjectName());

        // The project id is a fixed literal; the project detail below is read with the same
        // literal, so both lookups must change together.
        selectedProjectId = "188";
        mActionBar = getSupportActionBar();
        String liveOrLocal = "";
        // When a deployment constant equals 3 a suffix marks the build in the title; the local
        // check runs second, so if both equal 3 the local suffix wins.
        if(3 == WSURLConstants.DEPLOYMENT_RELEASE_LIVE_TEST) {
            liveOrLocal = " - TEST LIVE";
        }
        if(3 == WSURLConstants.DEPLOYMENT_RELEASE_LOCAL_TEST) {
            liveOrLocal = " - TEST LOCAL";
        }
        // Sets the title again with the suffix, replacing the one set above.
        getSupportActionBar().setTitle(sharedPrefClass.getSelectedProjectName()+liveOrLocal);
        // User id for this project; it is appended to form ids to build schedule keys and is
        // passed to downloads and uploads.
        userId = sharedPrefClass.getProjectWiseUser(selectedProjectId);

        // pb must be loaded before the menu is built, because createUserDefinedview reads its menu
        // design, URL and colours.
        pb = sharedPrefClass.getProjectDetail("188");
        ControlColors.setActionBarColor(getApplicationContext(), pb, getSupportActionBar());
        DirectoryStructure.createDirectory(pb.getApplicationName());

        // All forms of the project; formBeanList is reset just below and filled by
        // grtFormsOverRole, which appends to that field and returns it.
        formBeanArrayList = sharedPrefClass.getFormBeanArrayList(selectedProjectId);
        formBeanList = new ArrayList<>();
         // The role from the launching intent decides which forms are listed; the match is trimmed
         // and ignores case.
         role = getIntent().getStringExtra("RoleId");
        // keep only the forms assigned to the user's role
        formBeanList = grtFormsOverRole(formBeanArrayList, role);

        // The control and event lists arrive in the intent only to be handed on to the KYC form in
        // showKycForm.
        controleBeanArrayList = (ArrayList<ControlBean>) getIntent().getSerializableExtra("CONTROL_BEAN_ARRAYLIST");
        controleBeanEventArrayList = (ArrayList<ControlBeanEvent>) getIntent().getSerializableExtra("CONTROL_BEAN_EVENT_ARRAYLIST");
        defaultFormTobeOpen = getIntent().getIntExtra("DEFAULT_FORM", 0);
        isKycForm = getIntent().getBooleanExtra("IS_KYC_FORM", false);
        // In KYC mode the KYC form opens at once and no menu is built; otherwise
        // createUserDefinedview builds the menu from the role-filtered formBeanList field.
        if(isKycForm)
        {
            showKycForm();
        }
        else
        {
            createUserDefinedview(formBeanArrayList);
        }

        FrameLayout frameLayout = (FrameLayout)findViewById(R.id.container);

        // The container takes the project background colour, or the stored app colour when there
        // is no project detail.
        if (pb == null) {
            frameLayout.setBackgroundColor(sharedPrefClassForColors.getAppBackgroundColor());
        } else {
            frameLayout.setBackgroundColor(pb.getAppBgColor());
        }

        // Runs after the menu is built; openNextIntent may then start a form straight away on top
        // of this screen.
        requestPermission();
        openNextIntent();
        // The container's touch listener consumes every touch; see onTouch.
        frameLayout.setOnTouchListener(this);
        startPlayingVideo();
        isGooglePlayServicesAvailable();

    }
    @Override
    protected void onNewIntent(Intent intent) {
        System.out.println("In onNewInent");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.survey_types_menu, menu);
        // These seven items are removed each time the menu is created, so they never appear in
        // this screen's menu.
        menu.removeItem(R.id.action_download_survey_data_xml_files);
        menu.removeItem(R.id.action_truncate_survey_schedule);
        menu.removeItem(R.id.action_download_surveyor_and_division_code);
        menu.removeItem(R.id.action_pending_files);
        menu.removeItem(R.id.action_edit_online_files);
        menu.removeItem(R.id.action_edit_offile_files);
        menu.removeItem(R.id.action_upload_asyncdata);
        ActionBarHomeIcon.setActionBarHomeIcon(getBaseContext(), getSupportActionBar());

        // The notification flag lives in its own preferences file; the chk_notification handler
        // writes it back as false.
        sp = getApplicationContext().getSharedPreferences("MYNotify", Context.MODE_PRIVATE);
        inotify = sp.getBoolean("notify", false);
        // Only for the project with id 139 is the first item's icon tinted with the form heading
        // colour; mutate gives the drawable its own state, so other users of the same resource
        // keep their colour.
        if(pb.getProjectId().equalsIgnoreCase(String.valueOf(139))){
            Drawable drawable = menu.getItem(0).getIcon();
            if (drawable != null)
            {
                drawable.mutate();
                drawable.setColorFilter(pb.getFormHeadingColor(), PorterDuff.Mode.MULTIPLY);
            }
        }

        // The icon shows whether unseen notifications are flagged.
        MenuItem item = menu.findItem(R.id.chk_notification);
        if (inotify) {
            item.setIcon(R.drawable.noti_active);
        } else {
            item.setIcon(R.drawable.noti_inactive);

        }

        // The pending scheduled files item is kept only while the set read in onCreate has names
        // to list.
        if(pendingFiles.size()<=0) {
            menu.removeItem(R.id.action_pending_scheduledFiles);
        }
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {

            // The up arrow is enabled only by a tap on the design-2 main strip; this returns from
            // the sub strip to the main strip and empties the sub list so the next tap starts
            // fresh.
            case android.R.id.home:
                formBeanListsubmenu.clear();
                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                abov_lay.setVisibility(View.GONE);
                mListIndex.setVisibility(View.VISIBLE);
                mListIndexsub.setVisibility(View.GONE);

                return true;
            case R.id.action_change_password:

                // Opens the password screen with the same middle-out transition used across this
                // class.
                Intent intent = new Intent(getBaseContext(), ChangePassword.class);
                startActivity(intent);
                leftToRight();

                return true;
            case R.id.action_logout:
                // Logout runs as its own task; this screen does nothing further.
                LogoutFromSession logoutFromSession = new LogoutFromSession(this);
                logoutFromSession.execute();
                return true;
            case R.id.action_download_survey_data_xml_files:
                // Both downloads run with the project-wise user id.
                DownloadSurveyXmlFiles download = new DownloadSurveyXmlFiles(this);
                download.execute(userId);
                return true;
            case R.id.action_download_surveyor_and_division_code:
                DownloadScheduleExecuter downloadfiles = new DownloadScheduleExecuter(this);
                downloadfiles.execute(userId);
                return true;

            case R.id.action_truncate_survey_schedule:
                // Deletes the stored schedule and related data, then rebuilds the menu so
                // assignment badges and colours reflect the emptied schedule.
                DownloadScheduleExecuter reset = new DownloadScheduleExecuter(this);
                reset.deleteTableAndOtherCradientials();
                methodToCallBack();

                return true;

            case R.id.action_upload_asyncdata:
                // Uploads the forms saved offline for this user; when there are none only a toast
                // is shown.
                if (!XMLFileReader.getXMLFiles(userId, SavedFileLocationStatus.SAVE_AND_EDIT_OFFLINE).isEmpty()) {
                    UploadUnsyncData upload = new UploadUnsyncData(this, userId);
                    upload.execute(XMLFileReader.getXMLFiles(userId, SavedFileLocationStatus.SAVE_AND_EDIT_OFFLINE));
                } else {
                    Toast.makeText(getBaseContext(), "No more data available for uploading", Toast.LENGTH_LONG).show();
                }

                return true;
            case R.id.action_pending_files:
                // The pending, online and offline branches share one shape: list the saved files
                // of the stored user id in the given location, toast when there are none, else
                // open PendingFileList with every form and the editing mode; the pending list uses
                // DISABLE_EDITING.
                File[] list = XMLFileReader.GetFiles(new SharedPrefClass(getApplicationContext()).getUserID(),SavedFileLocationStatus.SAVE_AND_EDIT_OFFLINE);
                if (list.length == 0) {
                    Toast.makeText(getBaseContext(), "No More File Exist", Toast.LENGTH_SHORT).show();
                } else {
                    Intent i = new Intent(getBaseContext(), PendingFileList.class);
                    i.putExtra("FORMS_BEAN_ARRAYLIST", formBeanArrayList);
                    i.putExtra("EDITABLE_FILE_MODE", SavedFileLocationStatus.DISABLE_EDITING);
                    // CLEAR_TOP reuses an existing PendingFileList in the task and finishes the
                    // activities above it rather than stacking another copy.
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    leftToRight();
                }

                return true;
            case R.id.action_edit_online_files:
                File[] onlineList = XMLFileReader.GetFiles(new SharedPrefClass(getApplicationContext()).getUserID(), SavedFileLocationStatus.SAVE_AND_EDIT_ONLINE);
                if (onlineList.length == 0) {
                    Toast.makeText(getBaseContext(), "No More File Exist", Toast.LENGTH_SHORT).show();
                } else {
                    Intent i1 = new Intent(getBaseContext(), PendingFileList.class);
                    i1.putExtra("FORMS_BEAN_ARRAYLIST", formBeanArrayList);
                    i1.putExtra("EDITABLE_FILE_MODE", SavedFileLocationStatus.SAVE_AND_EDIT_ONLINE);
                    i1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i1);
                    leftToRight();
                }

                return true;
            case R.id.action_edit_offile_files:
                File[] offlineList = XMLFileReader.GetFiles(new SharedPrefClass(getApplicationContext()).getUserID(), SavedFileLocationStatus.SAVE_AND_EDIT_OFFLINE);
                if (offlineList.length == 0) {
                    Toast.makeText(getBaseContext(), "No More File Exist", Toast.LENGTH_SHORT).show();
                } else {
                    Intent i2 = new Intent(getBaseContext(), PendingFileList.class);
                    i2.putExtra("FORMS_BEAN_ARRAYLIST", formBeanArrayList);
                    i2.putExtra("EDITABLE_FILE_MODE", SavedFileLocationStatus.SAVE_AND_EDIT_OFFLINE);
                    i2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i2);
                    leftToRight();
                }
                return true;
            case R.id.action_pending_scheduledFiles:
                // Shows the names from the pending scheduled files set in a read-only list.
                showPendingFiles();
                return true;
            case R.id.chk_notification:
                // Opening the notification list marks notifications as seen: the flag is saved as
                // false with commit, which writes before returning, and the icon switches to
                // inactive.
                Intent intent1 = new Intent(this,
                        NotificationView.class);
                intent1.putExtra("SelectedProject", selectedProjectId);
                startActivity(intent1);
                inotify = false;
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean("notify", inotify);
                editor.commit();
                item.setIcon(R.drawable.noti_inactive);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Each pending entry is split on "%%" and only its first part is shown, so "report%%17"
     * appears as "report"; order follows the set's iterator and the items have no click listener.
     */
    private void showPendingFiles() {
        final CharSequence[] fileStrings = new CharSequence[pendingFiles.size()];
        Iterator itr = pendingFiles.iterator();
        int count = 0;
        while (itr.hasNext()) {
            fileStrings[count] = itr.next().toString().split("%%")[0];
            count++;
        }
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setTitle("Files to Download")
                .setItems(fileStrings, null)
                .create();
        alertDialog.show();
    }

    /**
     * Builds the menu for menu design "2" or "1"; any other value builds nothing. Both paths read
     * the role-filtered formBeanList field, and methodToCallBack calls this again after emptying
     * parent, so every step must cope with a rebuild.
     */
    public void createUserDefinedview(ArrayList<FormBean> formBeanList1) {
        if (pb.getMenudesign().equalsIgnoreCase("2")) {

            // Horizontal main menu and sub menu

            formBeanListmenu = new ArrayList<FormBean>();
            formBeanListsubmenu = new ArrayList<FormBean>();

            mListIndex = (RecyclerView) findViewById(R.id.mListIndex);
            // Both strips take the selected-state button colour as background.
            mListIndex.setBackgroundColor(pb.getBtnBgSelStateColor());
            menu_text = (TextView) findViewById(R.id.menu_text);
            webView1 = (WebView) findViewById(R.id.webView1);
            // JavaScript is enabled because the menu page is shown as a live page.
            webView1.getSettings().setJavaScriptEnabled(true);
            webView1.setVisibility(View.VISIBLE);
            String sd = pb.getMenuUrl();
            String[] sd1 = sd.split("\\=");
            String url = "http://"+sd1[1];

            webView1.loadUrl(url);

            // The action bar title is recoloured blue across its whole length.
            Spannable spannable =new SpannableString(mActionBar.getTitle());
            spannable.setSpan(new ForegroundColorSpan(Color.BLUE), 0, spannable.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            mActionBar.setTitle(spannable);

            mListIndexsub = (RecyclerView) findViewById(R.id.mListIndexsub);
            mListIndexsub.setBackgroundColor(pb.getBtnBgSelStateColor());
            abov_lay = (RelativeLayout) findViewById(R.id.abov_lay);


            // Each strip needs its own layout manager; a RecyclerView cannot share one.
            LinearLayoutManager horizontalLayoutManagaer1
                    = new LinearLayoutManager(SurveyTypes.this, LinearLayoutManager.HORIZONTAL, false);
            mListIndex.setLayoutManager(horizontalLayoutManagaer1);

            LinearLayoutManager horizontalLayoutManagaer2
                    = new LinearLayoutManager(SurveyTypes.this, LinearLayoutManager.HORIZONTAL, false);
            mListIndexsub.setLayoutManager(horizontalLayoutManagaer2);


            Iterator<FormBean> itr = formBeanList.iterator();
            imageView = (ImageView) findViewById(R.id.back_icon);
            // The back icon and the home arrow both empty the sub list and swap the strips back,
            // so the sub list does not grow across visits.
            imageView.setOnClickListener(v -> {
                formBeanListsubmenu.clear();
                abov_lay.setVisibility(View.GONE);
                mListIndex.setVisibility(View.VISIBLE);
                mListIndexsub.setVisibility(View.GONE);
            });

            //Making Menu

            rootLabelMenuItem.clear();
            // Collects each parent caption once, in order of first appearance.
            while (itr.hasNext()) {
                FormBean formBean = itr.next();
                rootLabelMenuItem.add(formBean.getFormPARENT_CAPTION_NAME());
            }
            // Each caption contributes only its first form as the item on the main strip, and i
            // stops later forms with the same caption; forms A(P), B(Q), C(P) give captions P, Q
            // and main items A, B.
            for (String str : rootLabelMenuItem) {
                int i = 0;
                for (FormBean formBean : formBeanList) {
                    if (formBean.getFormPARENT_CAPTION_NAME().equals(str) && i == 0) {
                        formBeanListmenu.add(formBean);
                        i++;
                    }
                }
            }

            CustomHorizontalView mHorizontalViewAdapter = new CustomHorizontalView(SurveyTypes.this, formBeanListmenu, pb, sharedPrefClass);

            mListIndex.setAdapter(mHorizontalViewAdapter);
            mListIndex.setVisibility(View.VISIBLE);

            mListIndex.addOnItemTouchListener(
                    new RecyclerItemClickListener(SurveyTypes.this, mListIndex, new RecyclerItemClickListener.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            // A main-strip tap shows the up arrow with a panel icon tinted in the
                            // heading colour, gathers every form whose caption matches the tapped
                            // one ignoring case, and replaces the main strip with the sub strip.
                            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                            Drawable drawable = getResources().getDrawable(R.drawable.panel_button);
                            getSupportActionBar().setHomeAsUpIndicator(drawable);
                            drawable.setColorFilter(pb.getFormHeadingColor(), PorterDuff.Mode.SRC_ATOP);
                            String menuID = formBeanListmenu.get(position).getFormPARENT_CAPTION_NAME();
                            menu_text.setText(menuID);
                            for (int i = 0; i < formBeanList.size(); i++) {
                                FormBean formBean = formBeanList.get(i);
                                System.out.println("toggle clicked: " + formBean.toString());
                                if (menuID.equalsIgnoreCase(formBean.getFormPARENT_CAPTION_NAME())) {
                                    formBeanListsubmenu.add(formBean);
                                }
                            }
                            mListIndex.setVisibility(View.GONE);
                            abov_lay.setVisibility(View.VISIBLE);
                            // set horizontal adapter
                            SubMenuHorizontalView mHorizontalViewAdapter2 = new SubMenuHorizontalView(SurveyTypes.this, formBeanListsubmenu, pb, sharedPrefClass);

                            mListIndexsub.setAdapter(mHorizontalViewAdapter2);
                            mListIndexsub.setVisibility(View.VISIBLE);
                        }
                        @Override
                        public void onLongClick(View view, int position) {
                        }
                    })
            );

            mListIndexsub.addOnItemTouchListener(
                    new RecyclerItemClickListener(SurveyTypes.this, mListIndexsub, new RecyclerItemClickListener.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            // A sub-strip form opens only while the device is online; offline the
                            // tap does nothing.
                            FormBean formBean = formBeanListsubmenu.get(position);
                            if (CheckNetworkConnection.isConnectingToInternet(SurveyTypes.this)) {
                                Intent intent = new Intent(SurveyTypes.this, MainActivity.class);
                                intent.putExtra("SELECTED_FROM", formBean);
                                intent.putExtra("START_ACTIVITY_FLAG", false);
                                intent.putExtra("EDITABLE_FILE_MODE", SavedFileLocationStatus.SAVE_DATA_ON_ACTUAL_STATE);
                                startActivity(intent);
                                overridePendingTransition(R.anim.from_middle, R.anim.to_middle);
                            }
                        }

                        @Override
                        public void onLongClick(View view, int position) {
                        }
                    })
            );
        }
        else if (pb.getMenudesign().equalsIgnoreCase("1")) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

            // Scroll callbacks from this view drive the action bar hiding in
            // onUpOrCancelMotionEvent.
            ObservableScrollView myScrollView = (ObservableScrollView)findViewById(R.id.scrollView1);
            myScrollView.setScrollViewCallbacks((ObservableScrollViewCallbacks) this);
            // Container for every top-level button, grid row and caption toggle; methodToCallBack
            // empties it before rebuilding.
            parent = (ViewGroup) findViewById(R.id.button_layout);



            SliderLayout sliderShow = (SliderLayout) findViewById(R.id.slider);
            ImageView imageView = (ImageView) findViewById(R.id.imageView1);
            if(pb!=null) {
                 // The literal "anyType{}" counts as no menu URL and skips the banner setup
                 // entirely.
                 if (!pb.getMenuUrl().equals("anyType{}")) {

                String urlString = pb.getMenuUrl();
                String[] sd = urlString.split("\\=");
                // The URL is split at "=" and the part after it at commas into image ids; each id
                // is fetched as the prefix, "=" and that id, so "img=7,8" fetches "img=7" and
                // "img=8" for the slider.
                String[] imageIds = sd[1].split("\\,");
				// A single id is shown as a still image and the slider is hidden; nothing changes
				// when the image cannot be loaded.
				if(imageIds.length == 1){
                       Bitmap mainIcon = ImageManager.getIuvImage(sd[0] + "=" + imageIds[0], sharedPrefClass);
                    if (mainIcon != null) {
                        try {
                            imageView.setImageBitmap(mainIcon);
                        } catch (Exception e) {

                        }

                        imageView.setVisibility(View.VISIBLE);
                        sliderShow.setVisibility(View.GONE);
                        Drawable d = new BitmapDrawable(getResources(), mainIcon);
                        // The image is also written as PNG to the cache file img10.
                        File f = new File(getCacheDir(), "img10");
                        try {
                            f.createNewFile();
                            //Convert bitmap to byte array
                            Bitmap bitmap = mainIcon;
                            ByteArrayOutputStream bos = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.PNG, 0 /*ignored for PNG*/, bos);
                            byte[] bitmapdata = bos.toByteArray();
                            //write the bytes in file
                            FileOutputStream fos = new FileOutputStream(f);
                            fos.write(bitmapdata);
                            fos.flush();
                            fos.close();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
                else{

                // Old slides are removed first so that a rebuild does not duplicate them.
                sliderShow.removeAllSliders();
                for (int i = 0; i < imageIds.length; i++) {

                    Bitmap mainIcon = ImageManager.getIuvImage(sd[0] + "=" + imageIds[i], sharedPrefClass);
                    if (mainIcon != null) {

                        sliderShow.setVisibility(View.VISIBLE);
                        imageView.setVisibility(View.GONE);
                        Drawable d = new BitmapDrawable(getResources(), mainIcon);
                        // Each image goes to the cache file "img1" plus its index (img10, img11,
                        // ...) because the slide loads its picture from that file; images that
                        // fail to load get no slide.
                        File f = new File(getCacheDir(), "img1" + i);
                        try {
                            f.createNewFile();
                            //Convert bitmap to byte array
                            Bitmap bitmap = mainIcon;
                            ByteArrayOutputStream bos = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.PNG, 0 /*ignored for PNG*/, bos);
                            byte[] bitmapdata = bos.toByteArray();
                            //write the bytes in file
                            FileOutputStream fos = new FileOutputStream(f);
                            fos.write(bitmapdata);
                            fos.flush();
                            fos.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Each slide shows the project name as its description and carries
                        // "imageSlide" under "extra", which onSliderClick shows.
                        TextSliderView textSliderView = new TextSliderView(this);
                        textSliderView
                                .description(sharedPrefClass.getSelectedProjectName())
                                .image(f)
                                .setScaleType(BaseSliderView.ScaleType.Fit);

                        //add your extra information
                        textSliderView.bundle(new Bundle());
                        textSliderView.getBundle()
                                .putString("extra", "imageSlide");
                        sliderShow.addSlider(textSliderView);
                    }
                }
                // Slide transitions use the default transformer, an indicator at the bottom
                // centre, the description animation and three seconds per slide.
                sliderShow.setPresetTransformer(SliderLayout.Transformer.Default);

                sliderShow.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
                sliderShow.setCustomAnimation(new DescriptionAnimation());
                sliderShow.setDuration(3000);
                // Removing before adding keeps this activity registered once as page listener
                // however often the menu is rebuilt.
                sliderShow.removeOnPageChangeListener(this);
                sliderShow.addOnPageChangeListener(this);
            }
                }
            }

            Iterator<FormBean> itr = formBeanList.iterator();

            // i counts the top-level buttons placed in grid mode and decides each one's column.
            int i = 0;
            // The database supplies each form's pending survey count for this user.
            SqliteDB sqliteDB = new SqliteDB(this);
            rootLabelMenuItem.clear();
            // Holder for the current grid row; it is attached to parent only when a row is
            // complete, or by the check after the loop.
            LinearLayout dividerlayout=new LinearLayout(this);
            dividerlayout.setOrientation(LinearLayout.HORIZONTAL);
            dividerlayout.setLayoutParams(new WindowManager.LayoutParams());
            dividerlayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

            ArrayList<String> alist=sharedPrefClass.getMenuDetail();
            // Column count and sub-menu style come from the project, or from the stored menu
            // details when there is no project; a column count of "0" is treated as one.
            String menuColumn = pb != null ? pb.getMenuColumn() : alist.get(1);
            String subMenu = pb != null ? pb.getSubMenu() : alist.get(2);
            if (menuColumn.equalsIgnoreCase("0")){
                menuColumn = "1";
            }

            while (itr.hasNext()) {
                FormBean formBean = itr.next();
                // Forms with parent menu id 0 become top-level buttons; the rest only register
                // their parent caption for the toggles built after this loop.
                if (formBean.getFormPARENT_MENU_ID() == 0) {
                    LinearLayout mainlayoutbutton = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_buttons_for_surveytype, null);
                    TextView textViewNotification = (TextView) mainlayoutbutton.findViewById(R.id.notification_icon_TextView);
                    ControlColors.setLabelText(getApplicationContext(), pb, textViewNotification);
                    LinearLayout newSurveyAvailable = (LinearLayout) mainlayoutbutton.findViewById(R.id.newsurveyavailable);
                    newSurveyAvailable.setVisibility(View.GONE);
                    Button button = (Button) mainlayoutbutton.findViewById(R.id.dynamicFormButton);
                    View horizontal_line_view1=(View)mainlayoutbutton.findViewById(R.id.horizontal_line_view);
                    horizontal_line_view1.setVisibility(View.GONE);
                    // The schedule key is the form id followed by the user id, so form 17 and user
                    // "u5" give "17u5". A value without "#" is a single assignment, saved at once
                    // as the chosen survey id; a value with "#" holds several, and while none is
                    // chosen the new-survey banner shows.
                    if (sharedPrefClass.getHDropDownScheduleUserWiseHashMap().get(formBean.getFormId()+userId)!=null && !sharedPrefClass.getHDropDownScheduleUserWiseHashMap().get(formBean.getFormId()+userId).contains("#")){
                        //if in asign container only one is there
                        asignInitialSurveyID = sharedPrefClass.getHDropDownScheduleUserWiseHashMap().get(formBean.getFormId()+userId);
                        sharedPrefClass.saveSurveyInitiateID(formBean.getFormId()+userId,asignInitialSurveyID);
                        newSurveyAvailable.setVisibility(View.GONE);
                    }else if (sharedPrefClass.getHDropDownScheduleUserWiseHashMap().get(formBean.getFormId()+userId) != null
                            && sharedPrefClass.getSurveyInitiateID(formBean.getFormId()+userId)==null ){
                        //more than one selection for asign
                        newSurveyAvailable.setVisibility(View.VISIBLE);
                        // The banner moves down by a tenth of its parent's height and back, one
                        // second each way, repeating forever.
                        TranslateAnimation anim = new TranslateAnimation(
                                Animation.ABSOLUTE,0f,
                                Animation.ABSOLUTE,0f,
                                Animation.RELATIVE_TO_PARENT,0f,
                                Animation.RELATIVE_TO_PARENT,0.1f);
                        anim.setDuration(1000);
                        anim.setRepeatCount(Animation.INFINITE);
                        anim.setRepeatMode(Animation.REVERSE);
                        anim.setInterpolator(new LinearInterpolator());
                        newSurveyAvailable.setAnimation(anim);





                    }
                    // The pending count sets the button look: -1 gives the project colour, or blue
                    // once a survey id is chosen, with no badge; 0 gives orange with badge "0";
                    // any other value gives red with the count as its badge.
                    int pendingSurveyCount = sqliteDB.getPendingSurveyStatus(userId,String.valueOf(formBean.getFormId()));
                    switch (pendingSurveyCount){
                        case -1:
                            System.out.println(" FEEDER ASIGNMENT "+sharedPrefClass.getSurveyInitiateID(formBean.getFormId()+userId));
                            if (sharedPrefClass.getSurveyInitiateID(formBean.getFormId()+userId)==null) {
                                ControlColors.setButtonBackground(getApplicationContext(), pb, button);
                                textViewNotification.setVisibility(View.GONE);
                                textViewNotification.setText("");
                            }else {
                                button.setBackgroundResource(R.drawable.button_bg_blue);
                                textViewNotification.setVisibility(View.GONE);
                                textViewNotification.setText("");
                            }
                            break;
                        case 0:
                            button.setBackgroundResource(R.drawable.button_bg_orange);
                            textViewNotification.setVisibility(View.VISIBLE);
                            textViewNotification.setText(""+pendingSurveyCount);
                            break;
                        default:
                            button.setBackgroundResource(R.drawable.button_bg_red);
                            textViewNotification.setVisibility(View.VISIBLE);
                            textViewNotification.setText(""+pendingSurveyCount);
                    }
                    // A form image is scaled to 70 by 70 pixels and placed at the form's image
                    // position; "Background" replaces the button background, and an unknown
                    // position leaves the button unchanged.
                    if(formBean.getImageUrl()!=null && !formBean.getImageUrl().isEmpty()){
                        String urlString = formBean.getImageUrl();
                        Bitmap mainIcon1 = ImageManager.getIuvImage(urlString,sharedPrefClass);
                        if (mainIcon1!=null){
                            Bitmap scaledImage = Bitmap.createScaledBitmap(mainIcon1, 70, 70, false);
                            Drawable d = new BitmapDrawable(getResources(), scaledImage);
                            switch (formBean.getImagePosition()){
                                case "Bottom":
                                    button.setCompoundDrawablesWithIntrinsicBounds(null, null, null, d);
                                    break;
                                case "Right":
                                    button.setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);
                                    break;
                                case "Top":
                                    button.setCompoundDrawablesWithIntrinsicBounds(null, d, null, null);
                                    break;
                                case "Left":
                                    System.out.println("leftimage: "+urlString);
                                    button.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
                                    break;
                                case "Background":
                                    button.setBackgroundDrawable(d);
                                    break;
                            }
                        }
                    }
                    // Clearing the transformation method shows the caption exactly as stored,
                    // without all-caps.
                    button.setTransformationMethod(null);
                    button.setText(formBean.getFormCaption());
                    // A tap first picks the intent and keeps it in the intent field: a few
                    // captions open fixed external pages, an online device opens the form, and
                    // offline the form's online mode decides, "N" opening it and "Y" showing a
                    // toast and stopping.
                    button.setOnClickListener(v -> {

                        if(formBean.getFormCaption().equals("Missing Person")) {
                            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://zipnet.in/index.php?page=mps_report_missing_2&criteria=search"));

                        }else if (formBean.getFormCaption().equals("Stolen Properties")){
                            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://zipnet.in/index.php?page=stolen_vehicles_search&criteria=search"));

                        }else if (formBean.getFormCaption().equals("Himmat App")) {
                            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.smartcloud.delhi"));
                        }else if (formBean.getFormCaption().equals("Traffic App")) {
                            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.coralsoftech.ucbpms.delhitrafficpolice"));
                        }else if (formBean.getFormCaption().equals("Traffic App")) {
                            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.coralsoftech.ucbpms.delhitrafficpolice"));
                        }else if (CheckNetworkConnection.isConnectingToInternet(SurveyTypes.this)) {

                            intent = new Intent(SurveyTypes.this, MainActivity.class);
                            intent.putExtra("SELECTED_FROM", formBean);
                            intent.putExtra("START_ACTIVITY_FLAG", false);
                            intent.putExtra("EDITABLE_FILE_MODE", SavedFileLocationStatus.SAVE_DATA_ON_ACTUAL_STATE);

                        }else{
                            switch (sharedPrefClass.getOnlineMode(formBean.getFormId())){
                                case "N":
                                    intent = new Intent(SurveyTypes.this, MainActivity.class);
                                    intent.putExtra("SELECTED_FROM", formBean);
                                    intent.putExtra("START_ACTIVITY_FLAG", false);
                                    intent.putExtra("EDITABLE_FILE_MODE", SavedFileLocationStatus.SAVE_DATA_ON_ACTUAL_STATE);
                                    break;
                                case "Y":
                                    Toast.makeText(getBaseContext(),"This form is not accessible in offline mode",Toast.LENGTH_SHORT).show();
                                    return;
                            }
                        }
                        // scheduled surveys open only when something is pending
                        switch (formBean.getFormId()){
                            // Forms 19, 20 and 21 start only when the pending count is above zero;
                            // the count is the one read when the button was built, and a rebuild
                            // refreshes it.
                            case 19:
                                if (pendingSurveyCount>0){
                                    startActivity(intent);
                                }else {
                                    Toast.makeText(getBaseContext(),"There is no schedule available for this survey",Toast.LENGTH_LONG).show();
                                }
                                break;
                            case 20:
                                if (pendingSurveyCount>0){
                                    startActivity(intent);
                                }else {
                                    Toast.makeText(getBaseContext(),"There is no schedule available for this survey",Toast.LENGTH_LONG).show();
                                }
                                break;
                            case 21:
                                if (pendingSurveyCount>0){
                                    startActivity(intent);
                                }else {
                                    Toast.makeText(getBaseContext(),"There is no schedule available for this survey",Toast.LENGTH_LONG).show();
                                }
                                break;
                            default:
                            // A gps_enabled value other than 2 marks a GPS form. Other forms start
                            // at once; a GPS form starts the location update service and then the
                            // form only while the GPS provider is on, and otherwise offers the
                            // location settings with a toast.
                            boolean gpsForm = formBean.isGps_enabled() != 2;
                            if (!(gpsForm) && sharedPrefClass.getOnlineMode(formBean.getFormId()).equalsIgnoreCase("Y") && !CheckNetworkConnection.isConnectingToInternet(SurveyTypes.this)){
                                if (!(isGpsEnabled())) {
                                    showGPSDisabledAlertToUser();
                                    Toast.makeText(getApplicationContext(), "GPS Enabled Form", Toast.LENGTH_LONG).show();
                                }
                                break;
                            }
                            if (!(gpsForm)) {
                                startActivity(intent);
                            } else if (gpsForm) {
                                if (isGpsEnabled()) {
                                    startService(new Intent(SurveyTypes.this, LocationUpdateService.class));
                                    startActivity(intent);
                                } else if (!(isGpsEnabled())) {
                                    showGPSDisabledAlertToUser();
                                    Toast.makeText(getApplicationContext(), "GPS Enabled Form", Toast.LENGTH_LONG).show();
                                }
                            }

                        }
                        // The transition is applied after every tap, even when nothing was
                        // started.
                        overridePendingTransition(R.anim.from_middle, R.anim.to_middle);
                    });

                    // A long press on form 17, 18 or 22 opens the survey id chooser for that form
                    // and this user; the press is consumed for every form.
                    button.setOnLongClickListener(v -> {
                        switch (formBean.getFormId()){
                            case 17:
                                showAlertDialogForSuveryInitialIDSelection("17"+userId);
                                break;
                            case 18:
                                showAlertDialogForSuveryInitialIDSelection("18"+userId);
                                break;
                            case 22:
                                showAlertDialogForSuveryInitialIDSelection("22"+userId);
                                break;
                        }
                        return true;
                    });


                    if(menuColumn==null){
                        menuColumn="1";
                    }
                    // grid layout: buttons are grouped into rows of 2 or 3
                    if(menuColumn.equals("2")||menuColumn.equals("3")){
                        // Two columns take their width from ScreenDensity.getDeviceMeasuredWidth
                        // and three from getDeviceCol with the column count; each grid button gets
                        // a card look, three text lines, centred sans-serif text and, from
                        // Lollipop on, elevation.
                        button.setLayoutParams(menuColumn.equals("2")?new LinearLayout.LayoutParams(ScreenDensity.getDeviceMeasuredWidth(this), ViewGroup.LayoutParams.WRAP_CONTENT):
                                new LinearLayout.LayoutParams(ScreenDensity.getDeviceCol(this, Integer.parseInt(menuColumn)), ViewGroup.LayoutParams.WRAP_CONTENT));
                        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)
                            button.setElevation(10);
                        button.setMinLines(3);
                        button.setBackgroundResource(R.drawable.background_card);
                        ControlColors.setButtonBackground(getApplicationContext(), pb, button);
                        button.setTypeface(Typeface.SANS_SERIF);
                        // set button gravity center
                        button.setGravity(Gravity.CENTER | Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                        // The first grid button goes into the initial row with its divider line
                        // shown; that row is not yet attached.
                        if(i==0){
                            horizontal_line_view1.setVisibility(View.VISIBLE);
                            dividerlayout.addView(mainlayoutbutton);
                        }
                        else if(menuColumn.equals("2")){
                            // Two columns: an odd i completes the current row and attaches it. An
                            // even i starts a new row, kept for the next button while i is below
                            // formBeanList.size()-1, else attached at once; with three top-level
                            // forms out of three, buttons 0 and 1 fill row one and 2 opens and
                            // attaches row two.
                            if(i%2==1) {
                                dividerlayout.addView(mainlayoutbutton);
                                parent.addView(dividerlayout);
                            }

                            else if(i%2==0 && i<formBeanList.size()-1){
                                horizontal_line_view1.setVisibility(View.VISIBLE);
                                dividerlayout=new LinearLayout(this);
                                dividerlayout.setOrientation(LinearLayout.HORIZONTAL);
                                dividerlayout.setLayoutParams(new WindowManager.LayoutParams());
                                dividerlayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                                dividerlayout.addView(mainlayoutbutton);
                            }
                            else{
                                horizontal_line_view1.setVisibility(View.VISIBLE);
                                dividerlayout=new LinearLayout(this);
                                dividerlayout.setOrientation(LinearLayout.HORIZONTAL);
                                dividerlayout.setLayoutParams(new WindowManager.LayoutParams());
                                dividerlayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                                dividerlayout.addView(mainlayoutbutton);
                                parent.addView(dividerlayout);
                            }
                        }
                        else if(menuColumn.equals("3")){
                            // Three columns: i%3==0 starts a row, i%3==1 adds the button and
                            // attaches the row, and i%3==2 adds to the already attached row; six
                            // buttons fill two rows, while with four, button 3's row waits for the
                            // check after the loop.
                            if(i%3==1) {
                                dividerlayout.addView(mainlayoutbutton);
                                parent.addView(dividerlayout);
                            }
                            else if(i%3==0){
                                horizontal_line_view1.setVisibility(View.VISIBLE);
                                dividerlayout=new LinearLayout(this);
                                dividerlayout.setOrientation(LinearLayout.HORIZONTAL);
                                dividerlayout.setLayoutParams(new WindowManager.LayoutParams());
                                dividerlayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                                dividerlayout.addView(mainlayoutbutton);
                            }
                            else if(i%3==2 && i<=formBeanList.size()-1){
                                horizontal_line_view1.setVisibility(View.VISIBLE);
                                dividerlayout.addView(mainlayoutbutton);
                            }
                        }
                        // i only advances for grid buttons, so non-grid forms never shift the
                        // column positions.
                        ++i;
                    }
                    else
                        parent.addView(mainlayoutbutton);
                } else{

                    rootLabelMenuItem.add(formBean.getFormPARENT_CAPTION_NAME());
                }
            }
            // a last row still waiting for its partner button is shown as it is
            if (dividerlayout.getParent() == null && dividerlayout.getChildCount() > 0) parent.addView(dividerlayout);
            // parent menu toggles for forms grouped under a caption
            Iterator<String> root = rootLabelMenuItem.iterator();
            // One toggle per parent caption, in the order the captions were first met.
            while (root.hasNext()) {
                LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_buttons_for_surveytype2, null);

                ToggleButton button = (ToggleButton) layout.findViewById(R.id.dynamicFormButton1);
				LinearLayout linearLayout = (LinearLayout) layout.findViewById(R.id.linear_layout_menu_container);
				String menu = root.next();
				button.setText(menu);
				// Text, on and off labels are all the caption, so checking the toggle never
				// changes its label.
				button.setTextOn(menu);
				button.setTextOff(menu);
                ControlColors.setButtonBackground(getApplicationContext(), pb, button);
                // Each form under this caption with a loadable parent image applies it at its
                // parent image position, so a later form's image replaces an earlier one.
                for(FormBean formBean : formBeanList){
                    if(formBean.getFormPARENT_CAPTION_NAME().equals(menu)) {
                        if (formBean.getParentImageUrl()!=null && !formBean.getParentImageUrl().isEmpty()){
                            Bitmap mainIcon1 = ImageManager.getIuvImage(formBean.getParentImageUrl(),sharedPrefClass);
                            if (mainIcon1!=null){
                                Drawable d = new BitmapDrawable(getResources(), mainIcon1);
                                switch (formBean.getParentimageposition()){
                                    case "Bottom":
                                        button.setCompoundDrawablesWithIntrinsicBounds(null, null, null, d);
                                        break;
                                    case "Right":
                                        button.setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);
                                        break;
                                    case "Top":
                                        button.setCompoundDrawablesWithIntrinsicBounds(null, d, null, null);
                                        break;
                                    case "Left":
                                        button.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
                                        break;
                                    case "Background":
                                        button.setBackgroundDrawable(d);
                                        break;
                                }

                            }
                        }
                    }
                }


                // Checking the toggle shows the caption's forms: "New_Page" opens SubMenuActivity
                // and unchecks the toggle first so it is closed on return, and "Same_Page" adds
                // one child button per form whose caption matches ignoring case. Unchecking
                // empties that container.
                button.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    if (isChecked) {
                        if (subMenu.equals("New_Page")){
                            Intent sub_menu_intent = new Intent(SurveyTypes.this, SubMenuActivity.class);
                            sub_menu_intent.putExtra("projectBean", pb);
                            sub_menu_intent.putExtra("FORMS_BEAN_ARRAYLIST", formBeanList);
                            sub_menu_intent.putExtra("ButtonText", button.getText().toString());
                            sub_menu_intent.putExtra("START_ACTIVITY_FLAG", false);
                            sub_menu_intent.putExtra("EDITABLE_FILE_MODE", SavedFileLocationStatus.SAVE_DATA_ON_ACTUAL_STATE);
                            button.setChecked(false);
                            startActivity(sub_menu_intent);
                            overridePendingTransition(R.anim.from_middle, R.anim.to_middle);
                        }
                        if (subMenu.equals("Same_Page")){

                            for(int i2 = 0; i2<formBeanList.size(); ++i2) {
                                final FormBean formBean = formBeanList.get(i2);
                                if(button.getText().toString().equalsIgnoreCase(formBean.getFormPARENT_CAPTION_NAME())) {
                                    LinearLayout sub_menu_layout = childMenuButton(this, pb, sharedPrefClass, formBean, subButtonBackground());
                                    ToggleButton button1 = (ToggleButton) sub_menu_layout.findViewById(R.id.dynamicFormButton2);
                                    // The listener ignores the checked state, so each tap on a
                                    // child opens its form when online, or offline when its online
                                    // mode is "N"; "Y" shows a toast.
                                    button1.setOnCheckedChangeListener((buttonView1, isChecked1) -> {
                                        if (CheckNetworkConnection.isConnectingToInternet(SurveyTypes.this)) {
                                            Intent intent = new Intent(SurveyTypes.this, MainActivity.class);
                                            intent.putExtra("SELECTED_FROM", formBean);
                                            intent.putExtra("START_ACTIVITY_FLAG", false);
                                            intent.putExtra("EDITABLE_FILE_MODE", SavedFileLocationStatus.SAVE_DATA_ON_ACTUAL_STATE);
                                            startActivity(intent);
                                            overridePendingTransition(R.anim.from_middle, R.anim.to_middle);
                                        }else{
                                            switch (sharedPrefClass.getOnlineMode(formBean.getFormId())){
                                                case "N":
                                                    Intent intent = new Intent(SurveyTypes.this, MainActivity.class);
                                                    intent.putExtra("SELECTED_FROM", formBean);
                                                    intent.putExtra("START_ACTIVITY_FLAG", false);
                                                    intent.putExtra("EDITABLE_FILE_MODE", SavedFileLocationStatus.SAVE_DATA_ON_ACTUAL_STATE);
                                                    startActivity(intent);
                                                    overridePendingTransition(R.anim.from_middle, R.anim.to_middle);
                                                    break;
                                                case "Y":
                                                    Toast.makeText(getBaseContext(),"This form is not accessible in offline mode.Please open your internet connection.",Toast.LENGTH_SHORT).show();
                                                    break;
                                            }
                                        }
                                    });

                                    linearLayout.addView(sub_menu_layout);
                                }
                            }
                        }
                    }
                    else
                    {
                        linearLayout.removeAllViews();
                    }

                });
                // Toggles are appended after all top-level buttons and grid rows.
                parent.addView(layout);
            }

            fragmentTransaction.commit();
        }

    }

    @Override
    public void onBackPressed() {
        // Back asks for confirmation instead of closing the screen.
        showAlertDialogBox();

    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Ids 0 and 1 differ only in their message: each gives a horizontal, non-cancelable bar
        // from 0 to 100 stored in the static pDialog; any other id gives null.
        switch (id) {
            case 0:
                pDialog = new ProgressDialog(this);
                pDialog.setMessage("please wait! while downloading files from server.");
                pDialog.setIndeterminate(false);
                pDialog.setMax(100);
                pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                pDialog.setCancelable(false);
                pDialog.show();
                break;
            case 1:
                pDialog = new ProgressDialog(this);
                pDialog.setMessage("please wait! while downloading data from server.");
                pDialog.setIndeterminate(false);
                pDialog.setMax(100);
                pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                pDialog.setCancelable(false);
                pDialog.show();
                break;

            default:
                return null;
        }

        return pDialog;
    }

    private void showAlertDialogBox() {
        new android.app.AlertDialog.Builder(this)

                .setIcon(android.R.drawable.ic_dialog_alert).setTitle("Closing Application").setMessage("Do you want to exit?")

                .setPositiveButton("Yes", (dialog, which) -> {

                    // Yes closes this screen with the same middle-out transition used for opening
                    // forms.
                    SurveyTypes.this.overridePendingTransition(R.anim.from_middle, R.anim.to_middle);
                    SurveyTypes.this.finish();

                }).setNegativeButton("No", null).show();
    }

    /**
     * The key has the same formId+userId form used when building the buttons, and its value is
     * split on '#' into the choices. A saved id is pre-checked, and -1 leaves nothing checked.
     * "Asign" saves the choice checked in this dialog, if any. It then rebuilds the menu so badge
     * and colour follow.
     */
    private void showAlertDialogForSuveryInitialIDSelection(String key) {
		if(sharedPrefClass.getHDropDownScheduleUserWiseHashMap().get(key)!=null) {
            String blocks[] = sharedPrefClass.getHDropDownScheduleUserWiseHashMap().get(key).split("#");
            int checkItem=-1;
            if(sharedPrefClass.getSurveyInitiateID(key)!=null) {
                // indexOf gives -1 when the saved id is not among the choices, and nothing is
                // pre-checked; with "A#B#C" and saved "B", item 1 is checked.
                checkItem = Arrays.asList(blocks).indexOf(sharedPrefClass.getSurveyInitiateID(key));
            }
            // The field is also written while buttons are built, so it is reset to the pre-checked
            // choice or null before the dialog can change it.
            asignInitialSurveyID = checkItem >= 0 ? blocks[checkItem] : null;
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
            builder.setTitle("Select Initial Survey-ID");
            // Checking a choice only remembers it in the field; nothing is saved until Asign.
            builder.setSingleChoiceItems(blocks, checkItem, (dialog, which) -> {
                Toast.makeText(getBaseContext(), "You Select Letter " + blocks[which], Toast.LENGTH_SHORT).show();
                asignInitialSurveyID = blocks[which];
            }).setPositiveButton("Asign", (dialog, which) -> {
                if (asignInitialSurveyID != null) {
                    sharedPrefClass.saveSurveyInitiateID(key, asignInitialSurveyID);
                }
                // The rebuild reads the saved id, so the banner disappears and the button turns
                // blue once an id is stored.
                methodToCallBack();
                dialog.dismiss();
            }).setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss());
            builder.create().show();
        }else {
            // Without a schedule entry for the key there is nothing to choose, and the user is
            // asked to download the schedule.
            CustomToast.showToastMessage(getBaseContext(),"Please Download Your Schedule");
        }
    }

    /**
     * Appends to the formBeanList field every form whose role id, or one of its comma-separated
     * role ids, equals roles after trimming and ignoring case, then returns that same list; role
     * ids " 3, 5 " and roles "5" keep the form, and break adds each form once.
     */
    private ArrayList<FormBean> grtFormsOverRole(ArrayList<FormBean> formBeanArrayList, String roles) {
        for (int i = 0; i < formBeanArrayList.size(); i++) {
            String role = formBeanArrayList.get(i).getRoleId();
            if(role.contains(",")) {
                StringTokenizer st = new StringTokenizer(role, ",");
                while (st.hasMoreElements()) {
                    role = st.nextElement().toString();
                    if(roles.trim().equalsIgnoreCase(role.trim())) {
                        formBeanList.add(formBeanArrayList.get(i));
                        break;
                    }
                }
            }
            else {
                if(roles.trim().equalsIgnoreCase(role.trim())) {
                    formBeanList.add(formBeanArrayList.get(i));
                }
            }
        }

        return formBeanList;
    }

    /**
     * Must run straight after startActivity or finish so the middle-out transition applies to that
     * change.
     */
    public void leftToRight() {
        overridePendingTransition(R.anim.from_middle, R.anim.to_middle);
    }

    /**
     * Implements MyCallBack: empties the button container and rebuilds the menu from formBeanList,
     * so assignments, badges and colours are read again from preferences and the database.
     */
    @Override
    public void methodToCallBack() {
        parent.removeAllViews();
        createUserDefinedview(formBeanList);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Rebuilds only when executeCreateControlAgain is set, clearing it so the next resume does
        // not rebuild again.
        super.onResume();
        startPlayingVideo();
        if(executeCreateControlAgain)
        {
            createUserDefinedview(formBeanList);
            executeCreateControlAgain = false;
        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // In KYC mode, once the stored KYC status for the project is "Filled" in any case, the
        // project version is stored as "-1" and this screen closes.
        if((isKycForm) && sharedPrefClass.getFormKYC(selectedProjectId).equalsIgnoreCase("Filled"))
        {
            sharedPrefClass.saveProjectVersion(selectedProjectId, "-1");
            finish();

        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Returns true for every event, so the container consumes all touches.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            startPlayingVideo();
        }
        return true;
    }

    public void startPlayingVideo() {
    }

    @Override
    public void onSliderClick(BaseSliderView slider) {
        // Shows the slide's "extra" value, which every slide built here sets to "imageSlide".
        Toast.makeText(this,slider.getBundle().get("extra") + "",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {
    }

    @Override
    public void onPageSelected(int i) {
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }


    private Drawable buttonBackground() {
        // Gradient from the selected-state colour to the unselected-state colour with the stroke
        // colour, passing the same fixed arguments as subButtonBackground.
        return DynamicGradientColor.applyDynamicGradientButtonColor(pb.getBtnBgSelStateColor(), pb.getBtnBgSelStateColor(), pb.getBtnBgUnselStateColor(), pb.getBtnBgUnselStateColor(), 1, pb.getBtnStrokeColor(), 0);
    }

    /**
     * One child button of a parent caption's menu: the form's caption, its image at its image
     * position and the given background. SubMenuActivity builds its buttons the same way.
     */
    static LinearLayout childMenuButton(Context context, ProjectBean pb, SharedPrefClass sharedPrefClass, FormBean formBean, Drawable background) {
        LinearLayout sub_menu_layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_buttons_for_surveytype_child_menu_item, null);
        ToggleButton button1 = (ToggleButton) sub_menu_layout.findViewById(R.id.dynamicFormButton2);
        // This colour is replaced by the background set at the end of the method.
        ControlColors.setButtonBackground(context.getApplicationContext(), pb, button1);
        if(formBean.getImageUrl()!=null && !formBean.getImageUrl().isEmpty()){
            Bitmap formImage = ImageManager.getIuvImage(formBean.getImageUrl(),sharedPrefClass);
            if (formImage!=null){
                Drawable formimg = new BitmapDrawable(context.getResources(), formImage);
                switch (formBean.getImagePosition()){
                    case "Bottom":
                        button1.setCompoundDrawablesWithIntrinsicBounds(null, null, null, formimg);
                        break;
                    case "Right":
                        button1.setCompoundDrawablesWithIntrinsicBounds(null, null, formimg, null);
                        break;
                    case "Top":
                        button1.setCompoundDrawablesWithIntrinsicBounds(null, formimg, null, null);
                        break;
                    case "Left":
                        button1.setCompoundDrawablesWithIntrinsicBounds(formimg, null, null, null);
                        break;
                    case "Background":
                        button1.setBackgroundDrawable(formimg);
                        break;
                }
            }
        }
        button1.setText(formBean.getFormCaption());
        button1.setTextOn(formBean.getFormCaption());
        button1.setTextOff(formBean.getFormCaption());
        // Set after the image switch, so it also replaces a "Background" form image.
        button1.setBackgroundDrawable(background);
        // Text colour comes from the project settings.
        ControlColors.setButtonText(context.getApplicationContext(), pb, button1);
        return sub_menu_layout;
    }

    private Drawable subButtonBackground() {
        // A sub-menu colour of 0 counts as unset and falls back to the main button gradient;
        // otherwise the sub-menu colour takes the unselected-state colour's place.
        if (pb.getSubMenuColor() != 0) {
            return DynamicGradientColor.applyDynamicGradientButtonColor(pb.getBtnBgSelStateColor(), pb.getBtnBgSelStateColor(), pb.getSubMenuColor(), pb.getSubMenuColor(), 1, pb.getBtnStrokeColor(), 0);
        } else {
            return buttonBackground();
        }
    }

    public boolean isGpsEnabled() {
        final LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider counts; network location being on still returns false.
        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return false;
        }
        return true;
    }

    private void showGPSDisabledAlertToUser() {
        android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("GPS Not Active");
        // Not cancelable, so back or a touch outside cannot dismiss it; the user must pick
        // settings or Cancel.
        alertDialogBuilder
                .setMessage("GPS is disabled in your device. Would you like to enable it?")
                .setCancelable(false)
                .setPositiveButton("GPS Settings", (dialog, id1) -> {
                    Intent callGPSSettingIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    SurveyTypes.this.startActivity(callGPSSettingIntent);
                    leftToRight();
                });
        alertDialogBuilder.setNegativeButton("Cancel", (dialog, id1) -> {
        });
        android.app.AlertDialog alert = alertDialogBuilder.create();
        alert.show();
    }

    private void showKycForm() {

        Intent intent = new Intent(this, MainActivity.class);
        // The KYC form is the first role-filtered form, or the first of all forms when no form
        // matches the role.
        FormBean formBeanKYC = (formBeanList.size() != 0) ? formBeanList.get(0) : formBeanArrayList.get(0);
        intent.putExtra("SELECTED_FROM", formBeanKYC);
        intent.putExtra("FORMS_BEAN_ARRAYLIST", formBeanList);
        // The control lists from the launching intent are passed on unchanged.
        intent.putExtra("CONTROL_BEAN_ARRAYLIST", controleBeanArrayList);
        intent.putExtra("CONTROL_BEAN_EVENT_ARRAYLIST", controleBeanEventArrayList);
        intent.putExtra("START_ACTIVITY_FLAG", false);
        intent.putExtra("EDITABLE_FILE_MODE", SavedFileLocationStatus.SAVE_DATA_ON_ACTUAL_STATE);
        startActivity(intent);
        overridePendingTransition(R.anim.from_middle, R.anim.to_middle);

    }

    @Override
    protected void onDestroy() {
        // Releases the RFID hardware and stops the location service that GPS forms start.
        logEntry(0);
        RFIDControl.releaseRFHardware();

        stopService(new Intent(SurveyTypes.this, LocationUpdateService.class));

        super.onDestroy();
    }

    private void logEntry(int i) {
    }

    private boolean isGooglePlayServicesAvailable() {
        // Code to test Google play services available
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        // On any status other than SUCCESS the Play services error dialog is shown and false is
        // returned.
        if (status == ConnectionResult.SUCCESS) {
            return true;
        } else {
            // Make an AlertDialog and show it to the user
            Dialog dialog = GooglePlayServicesUtil.getErrorDialog(status, this, 0);
            dialog.show();
            return false;
        }
    }

    private void openNextIntent() {
        FormBean formBeanDirectToBeOpen = null;
        // Searches all forms, not only role-filtered ones, for the DEFAULT_FORM id and opens the
        // first match at once; id 0 or no match opens nothing.
        if (defaultFormTobeOpen != 0) {
            Iterator<FormBean> fromBeanIterator = formBeanArrayList.iterator();
            while (fromBeanIterator.hasNext()) {
                FormBean formBeanTemp = fromBeanIterator.next();
                if (defaultFormTobeOpen == formBeanTemp.getFormId()) {
                    formBeanDirectToBeOpen = formBeanTemp;
                    break;
                }
            }
        }

        if (formBeanDirectToBeOpen != null) {
            intent = new Intent(this, MainActivity.class);
            intent.putExtra("SELECTED_FROM", formBeanDirectToBeOpen);
            intent.putExtra("START_ACTIVITY_FLAG", false);
            startActivity(intent);
            overridePendingTransition(R.anim.from_middle, R.anim.to_middle);
        }
    }

    private void requestPermission() {
        /* If Os is Marshmallow and above then Check permission and ask for not given permission */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // From Android M on, every permission among phone state, coarse and fine location and
            // storage read and write that is not yet granted is requested in one call with request
            // code 1; earlier versions grant at install, so permission is set true.
            int readPhoneStatePermission = ActivityCompat.checkSelfPermission(SurveyTypes.this, Manifest.permission.READ_PHONE_STATE);
            int coarseLocationPermission = ActivityCompat.checkSelfPermission(SurveyTypes.this, Manifest.permission.ACCESS_COARSE_LOCATION);
            int fineLocationPermission = ActivityCompat.checkSelfPermission(SurveyTypes.this, Manifest.permission.ACCESS_FINE_LOCATION);
            int readExternalStoragePermission = ActivityCompat.checkSelfPermission(SurveyTypes.this, Manifest.permission.READ_EXTERNAL_STORAGE);
            int writeExternalStoragePermission = ActivityCompat.checkSelfPermission(SurveyTypes.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

            List<String> neededPermissionsList = new ArrayList<>();
            if (readPhoneStatePermission != PackageManager.PERMISSION_GRANTED) {
                neededPermissionsList.add(Manifest.permission.READ_PHONE_STATE);
            }
            if (coarseLocationPermission != PackageManager.PERMISSION_GRANTED) {
                neededPermissionsList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }
            if (fineLocationPermission != PackageManager.PERMISSION_GRANTED) {
                neededPermissionsList.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
            if (readExternalStoragePermission != PackageManager.PERMISSION_GRANTED) {
                neededPermissionsList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if (writeExternalStoragePermission != PackageManager.PERMISSION_GRANTED) {
                neededPermissionsList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (!neededPermissionsList.isEmpty()) {
                String[] permissionNeed = new String[neededPermissionsList.size()];
                neededPermissionsList.toArray(permissionNeed);
                requestPermissions(permissionNeed, 1);
            }
        } else {
            permission = true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    permission = true;
                    Toast.makeText(getApplicationContext(), "Permission Granted, Now you can Proceed", Toast.LENGTH_SHORT).show();
                } else {
                    permission = false;
                    showAlertDialogMessage("You Can't Proceed Without giving Permission. Press OK to close Application.", true);
                }
            }
        }

    }

    private void showAlertDialogMessage(String msg, final boolean isRequestSend) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setTitle("Permission");
        builder.setMessage(msg);
        builder.setPositiveButton("OK", (dialog, which) -> {
            // OK finishes the activity only when isRequestSend is true; otherwise the dialog just
            // closes.
            if (isRequestSend) {
                SurveyTypes.this.finish();
            }
        });
        builder.show();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Saves the current time in milliseconds as the last access each time the screen stops.
        sharedPrefClass.updateLastAccess(new Date().getTime());
    }

    @Override
    public void onScrollChanged(int i, boolean b, boolean b1) {
        // Keeps the latest scroll offset for onUpOrCancelMotionEvent.
        scroll = i;
    }

    @Override
    public void onDownMotionEvent() {
    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
        ActionBar ab = getSupportActionBar();
        if (ab == null) {
            return;
        }
        // An upward scroll hides a showing action bar unless the offset is 0; a downward scroll
        // shows a hidden bar again.
        if (scrollState == ScrollState.UP) {
            if (ab.isShowing()) {
                if (scroll == 0) {
                    ab.show();
                } else {
                    ab.hide();
                }
            }
        } else if (scrollState == ScrollState.DOWN) {
            if (!ab.isShowing()) {
                ab.show();
            }
        }
    }
}
