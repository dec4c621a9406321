/*
 * Builds a data-entry form at run time from ControlBean definitions, wires its configured events,
 * and validates, reviews and submits the entered values. onCreate reads the form, control and
 * event lists from the intent or SharedPrefClass. createUserDefinedview creates the views and
 * fills saControlBean, the id-to-bean table most other methods read. setEventsOnViews then
 * attaches listeners, either at once or after BackgroundEventAfterDelay has waited for a location.
 * DropDownTask and PopulateOfflineData fetch control data from the web service or the local
 * database and hand it to the populateControlFromRelationalData methods. Saving goes from
 * processFormDataAndSendResuletToServer through showVerificationMsgOrNot to UploadSurveyData,
 * which uploads the XML or files it offline.
 */
package com.fentalix.datadesignstudio;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.fentalix.DvvnlVTS.R;
import com.fentalix.actionbar.home.icon.ActionBarHomeIcon;
import com.fentalix.backgroundservice.LocationUpdateService;
import com.fentalix.com.mobi.uicontrol.AddButtonControl;
import com.fentalix.com.mobi.uicontrol.BarQrCodeReaderControl;
import com.fentalix.com.mobi.uicontrol.ButtonControl;
import com.fentalix.com.mobi.uicontrol.CallButton;
import com.fentalix.com.mobi.uicontrol.ChartControl;
import com.fentalix.com.mobi.uicontrol.CheckBoxControl;
import com.fentalix.com.mobi.uicontrol.CheckoutControl;
import com.fentalix.com.mobi.uicontrol.CrossTabGridControl;
import com.fentalix.com.mobi.uicontrol.DateSelectorControl;
import com.fentalix.com.mobi.uicontrol.FileDownload;
import com.fentalix.com.mobi.uicontrol.FileUpload;
import com.fentalix.com.mobi.uicontrol.GridControl;
import com.fentalix.com.mobi.uicontrol.GridTextControl;
import com.fentalix.com.mobi.uicontrol.HdSpinnerControl;
import com.fentalix.com.mobi.uicontrol.HeadingControl;
import com.fentalix.com.mobi.uicontrol.HtmlViewControl;
import com.fentalix.com.mobi.uicontrol.HyperlinkControl;
import com.fentalix.com.mobi.uicontrol.ImageControl;
import com.fentalix.com.mobi.uicontrol.LabelControl;
import com.fentalix.com.mobi.uicontrol.MapControl;
import com.fentalix.com.mobi.uicontrol.MenuIcon;
import com.fentalix.com.mobi.uicontrol.PhotoGalleryControl;
import com.fentalix.com.mobi.uicontrol.RFIDControl;
import com.fentalix.com.mobi.uicontrol.RadioButtonControl;
import com.fentalix.com.mobi.uicontrol.RatingControl;
import com.fentalix.com.mobi.uicontrol.ReportControl;
import com.fentalix.com.mobi.uicontrol.SaveButtonControl;
import com.fentalix.com.mobi.uicontrol.SmileyControl;
import com.fentalix.com.mobi.uicontrol.SpinnerControl;
import com.fentalix.com.mobi.uicontrol.SpinnerMultiSelectControl;
import com.fentalix.com.mobi.uicontrol.TextBoxControl;
import com.fentalix.com.mobi.uicontrol.UpdateButtonControl;
import com.fentalix.database.OfflineDB;
import com.fentalix.database.OfflineFormsDB;
import com.fentalix.database.SharedPrefClass;
import com.fentalix.database.SharedPrefClassForColors;
import com.fentalix.database.SqliteDB;
import com.fentalix.enums.AlertDialogWorkedFor;
import com.fentalix.file.rw.PdfFileProcess;
import com.fentalix.file.rw.XMLFileWriter;
import com.fentalix.files.Operations.FileOperations;
import com.fentalix.files.Operations.FileWebDownloadUploadOperation;
import com.fentalix.files.structure.DirectoryStructure;
import com.fentalix.files.structure.FileNamingConvension;
import com.fentalix.hdropdowncontrol.HDropDownListDefaultValuesBean;
import com.fentalix.java_beans.ChieldControlBean;
import com.fentalix.java_beans.ControlBean;
import com.fentalix.java_beans.ControlBeanEvent;
import com.fentalix.java_beans.FileCounter;
import com.fentalix.java_beans.FormBean;
import com.fentalix.java_beans.FormControlForValidation;
import com.fentalix.java_beans.FormulaBean;
import com.fentalix.java_beans.Polygons;
import com.fentalix.java_beans.ProjectBean;
import com.fentalix.java_beans.SurveyDataBean;
import com.fentalix.java_beans.UploadMapping;
import com.fentalix.java_beans.ValidationBean;
import com.fentalix.menu.PendingFileList;
import com.fentalix.util.EventManager;
import com.fentalix.util.FileUtils;
import com.fentalix.util.PostFixCompute;
import com.fentalix.util.UUIDGenrator;
import com.fentalix.util.control.colors.ControlColors;
import com.fentalix.ws.network.error.CheckNetworkConnection;
import com.fentalix.xml.parser.XMLParser;

import dmax.dialog.SpotsDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import org.ksoap2.transport.HttpResponseException;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The activity is its own touch listener for the container and its own scroll callback for the
 * ObservableScrollView. onTouch consumes container touches until createUserDefinedview installs a
 * replacement listener on that same container. The scroll callbacks record the scroll offset and
 * show the action bar again when a drag ends.
 */
public class MainActivity extends AppCompatActivity implements View.OnTouchListener, ObservableScrollViewCallbacks {

    /**
     * Container LinearLayout (R.id.container) that receives every generated control view. Several
     * methods reassign it from findViewById before using it, so it always refers to the same
     * container.
     */
    public ViewGroup parent;

    public static Thread playVideoThread;

    /**
     * Static, so the value is shared with the static checkRoleId and with any later instance.
     * onCreate sets it from the stored project bean, or falls back to a fixed id when no bean is
     * stored.
     */
    public static String selectedProjectId = "";
    /**
     * Static project settings. Null when SharedPrefClass holds no detail for the fixed project id,
     * and most colour code then falls back to sharedPrefClassForColors.
     */
    public static ProjectBean pb;
    public static SharedPrefClass sharedPrefClass;
    public static SharedPrefClassForColors sharedPrefClassForColors;
    /**
     * Static report content. DropDownTask.onPostExecute shows it in a WebView, or decodes it as
     * Base64 into a PDF file when reportType is PDF.
     */
    public static String html = "";
    public static String input = "";
    /**
     * Result of the GetPolygon lookup. It stays null until that task finishes, and the call
     * buttons and the map menu item check it before using its phone numbers or status.
     */
    public Polygons poli;

    private ActionBar mActionBar;
    /**
     * Set once BackgroundEventAfterDelay sees a location. createXMLInputStringV2 reads the service
     * location only when this is true, and gpsRelatedContent checks it before running.
     */
    private boolean isLocationFound;
    public SqliteDB sqliteDB = null;
    public int gridId;
    public Spinner hdripDownSpinner;
    /**
     * Survey-initiate id read from preferences under the key form id + user id. It is used as the
     * prefix of generated pole ids and is replaced by a fixed text when no schedule is stored.
     */
    private String initValueToStartSurvey = null;
    /**
     * Transaction id regenerated on each createUserDefinedview call, so a "New Entry" rebuild
     * gives the next record its own id. It is copied into the SurveyDataBean and into every
     * UploadMapping.
     */
    private String UniqueTrnsID = null;
    private ProgressDialog pDialogGps;

    public int counterr = 0, n = 0;
    public int flag = 0;

    public boolean isIdflag;
    public OfflineDB Offdb;
    /**
     * Control definitions in display order. The order matters because createUserDefinedview looks
     * at the following element to decide whether a control starts a same-line row.
     */
    public ArrayList<ControlBean> controleBeanArrayList;
    /**
     * Event definitions for the project and form. They drive listener wiring, request XML
     * building, post-save navigation and grid column formulas.
     */
    public ArrayList<ControlBeanEvent> controlBeanEventArrayList;
    public ArrayList<ChieldControlBean> controlchild;
    /**
     * Every form of the project. grtFormsOverRole filters it into formBeanArrayList, the list
     * postSaveUpdate searches for destination forms.
     */
    public ArrayList<FormBean> formBeanArrayListFull;
    public ArrayList<FormBean> formBeanArrayList;
    public ArrayList<FormulaBean> formulaBeanArrayList;
    String valueNew = "";

    public SparseArray<ImageView> ivSparseArray;

    /**
     * Cleared in onCreate so no grid rows from an earlier form survive.
     */
    private final HashMap<Integer, ArrayList<HashMap<String, String>>> gridDataContainer = new HashMap<Integer, ArrayList<HashMap<String, String>>>();

    public FormBean formBean;

    public String reportType = "";
    public boolean isHdropDownSurveyCompleted = false;
    public boolean isHDROPDOWNLIST_ADDED;

    String inputXML = "";
    private String gpsLocation = "";
    public int childSize = 0;
    public boolean isAdd = false;
    public static boolean isfocus_formula_executed = false;
    public static boolean grid_Focus = false;
    public boolean checkMendatoryFields;
    String tableOffName = "";
    public boolean isAddCart = false;
    public boolean isFormula = false;
    /**
     * Panel number mapped to panel name, filled while the controls are built. A later control with
     * the same panel number overwrites the name, and setPanelName reads it for the tab titles.
     */
    private final LinkedHashMap<Integer, String> tabDif = new LinkedHashMap<Integer, String>();
    /**
     * Files to upload with the record. processFormDataAndSendResuletToServer adds to this set and
     * never removes from it, and whether two mappings count as equal depends on
     * UploadMapping.equals.
     */
    public final Set<UploadMapping> uploadMappingsSet = new HashSet<UploadMapping>();

    public static boolean isHtml = false;

    /**
     * Static progress dialog created by onCreateDialog for ids 0 and 1. UploadSurveyData shows and
     * dismisses id 1 around the upload.
     */
    public static ProgressDialog pDialog;

    SharedPreferences pref;

    int shopFormId = 0;

    public boolean isActivityStartedForEditing;
    /**
     * Static map from control id to a previously saved value, read by validateDefaultValues when
     * the activity was opened for editing.
     */
    private static HashMap<Integer, String> savedFormDataControlBean;
    int scroll = 10;
    /**
     * Comma-separated ids of the controls to print, appended by getBodyValue for each save or
     * update button whose default value starts with "Print".
     */
    String printableControls = "";
    /**
     * Static gate for the textbox regex check in focusChange_textbox. It is cleared when a value
     * fails, so later focus losses skip the check until the alert's OK resets it to true.
     */
    public static boolean save_flag = true;

    /**
     * Cached result of the page-load data request. clearDataAfterSuccessfulSubmittion replays it
     * after a "New Entry" rebuild instead of asking the server again.
     */
    private SparseArray<ArrayList<LinkedHashMap<String, ArrayList<String>>>> pageLoadedDataTableResult = null;
    public int counter = 0;
    public String content = "";
    Button next, prev;
    /**
     * Focus listener for grid cells. The view tag has the form "<column>grid<row>": for the tag
     * "2grid5", the part before "grid" ("2") is matched against the event control and the part
     * after it ("5") is passed to the formulas.
     */
    public View.OnFocusChangeListener focusChange = new View.OnFocusChangeListener() {

        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus) {
                // The view must have a tag, since toString is called on it without a check.
                String tag = v.getTag().toString();
                String text = "";
                // The layout handed to the formulas is the fifth ancestor of the cell, so this
                // depends on the grid's view nesting staying the same.
                LinearLayout ll = (LinearLayout) ((ViewGroup) v.getParent().getParent().getParent()).getParent().getParent();
                text = tag.substring(tag.indexOf("grid") + 4);

                // grid_Focus works as a one-shot suppression. When it is set, this focus loss only
                // clears it and runs no formula.
                if (grid_Focus) {
                    grid_Focus = false;
                } else {
                    // Only GRID_COL_CHANGE events of the current form are considered.
                    for (int j = 0; j < controlBeanEventArrayList.size(); j++) {
                        if (controlBeanEventArrayList.get(j).getFormId() == formBean.getFormId() && controlBeanEventArrayList.get(j).getEventTag().equals("GRID_COL_CHANGE")) {
                            ArrayList<String> formula = controlBeanEventArrayList.get(j).getFormula();

                            String eveCon = String.valueOf(controlBeanEventArrayList.get(j).getEventControl(null));

                            // The event control string must contain a dot. For "101.2" the column
                            // part is "2", and a value without a dot throws
                            // ArrayIndexOutOfBoundsException.
                            String position = eveCon.split("\\.")[1];
                            if (position.equalsIgnoreCase(tag.substring(0, tag.indexOf("grid")))) {
                                ValidationBean vb = getValidationBean();
                                vb.setPosition(eveCon);

                                PostFixCompute pfc = new PostFixCompute();

                                // Each formula runs in turn with its index as the control id. A
                                // "false" result sets flag_focus, and a "break" result stops the
                                // remaining formulas of this event.
                                for (int i = 0; i < formula.size(); i++) {
                                    vb.setControlId(i);
                                    String formulaExecuted = pfc.formulaEvaluate(formula.get(i), text, ll, formBean.getFormId(), formula, vb);
                                    if (formulaExecuted.equalsIgnoreCase("false")) {
                                        setFlag_focus(true);
                                    }

                                    if (formulaExecuted.equalsIgnoreCase("break"))
                                        break;

                                    if (i == formula.size() - 1)
                                        break;
                                }
                            }
                        }
                    }
                }
            } else if (grid_Focus) {
                // Gaining focus while grid_Focus is set also clears the flag, so the suppression
                // never carries over to a later cell.
                grid_Focus = false;
            }
        }
    };

    /**
     * On focus loss, every TEXTBOX whose bean has validate "Y" is checked against its regular
     * expression. String.matches needs the whole text to match, and empty fields are not checked.
     */
    public View.OnFocusChangeListener focusChange_textbox = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus) {
                for (ControlBean cb : controleBeanArrayList) {
                    if (cb.getControlType().equalsIgnoreCase("TEXTBOX")) {
                        // The textbox must be registered in saControlBean, because the looked-up
                        // bean is used without a null check.
                        ControlBean validation_check_cb = saControlBean.get(cb.getControlId());
                        if (validation_check_cb.getValidate().equalsIgnoreCase("Y")) {
                            // Once a value fails, save_flag stays false and later checks are
                            // skipped until show_alert's OK button sets it back to true. Only one
                            // alert is shown at a time.
                            if (save_flag) {
                                EditText et = (EditText) parent.findViewById(validation_check_cb.getControlId());
                                if (!TextUtils.isEmpty(et.getText().toString())) {
                                    if (!et.getText().toString().matches(validation_check_cb.getValidateExp())) {
                                        save_flag = false;
                                        show_alert(parent, validation_check_cb);
                                    } else {
                                        save_flag = true;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * Builds the activity in a fixed order: toolbar and colours, permissions, then the control,
     * event and form lists, location startup, and finally the views. The views need every list
     * loaded before they are built.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, so this call has to stay above
        // it.
        supportRequestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);

        setContentView(R.layout.activity_main);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        pref = getApplicationContext().getSharedPreferences("mapGrid_pref", Context.MODE_PRIVATE);
        sharedPrefClass = new SharedPrefClass(getBaseContext());
        sharedPrefClassForColors = new SharedPrefClassForColors(getBaseContext());

        // The selected FormBean is required, since its caption, id and type are read below without
        // a null check.
        formBean = (FormBean) getIntent().getSerializableExtra("SELECTED_FROM");
        // Optional "controlId:value" list passed by postSaveUpdate of a previous form.
        mappedValuesOfIntent = (String) getIntent().getSerializableExtra("PARAMETERS_FOR_FORM");
        isActivityStartedForEditing = getIntent().getBooleanExtra("START_ACTIVITY_FLAG", false);
        // Saved values for edit mode. They are kept in a static field so that
        // validateDefaultValues can reach them.
        savedFormDataControlBean = (HashMap<Integer, String>) getIntent().getSerializableExtra("SAVED_FROM_DATA_CONTROL_BEAN");

        // Project detail is always read under one fixed project id. A null result selects the
        // fallback branch further down.
        pb = sharedPrefClass.getProjectDetail("188");

        ObservableScrollView scrollView = (ObservableScrollView) findViewById(R.id.activity_main_scrollview_layout_id);
        scrollView.setScrollViewCallbacks(this);

        mActionBar = getSupportActionBar();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Drawable upArrow = MainActivity.this.getResources().getDrawable(R.drawable.panel_button);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

        offlineFormsDB = new OfflineFormsDB(this);
        // With a stored project, the title, subtitle and colours come from the project bean. One
        // fixed project id gets both texts recoloured blue.
        if (pb != null) {
            selectedProjectId = pb.getProjectId();
            mActionBar.setTitle(formBean.getFormCaption());
            mActionBar.setSubtitle(pb.getApplicationName());
            if (pb.getProjectId().equalsIgnoreCase("139")) {
                Spannable text1 = new SpannableString(mActionBar.getTitle());
                text1.setSpan(new ForegroundColorSpan(Color.BLUE), 0, text1.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                mActionBar.setTitle(text1);
                Spannable text = new SpannableString(pb.getApplicationName());
                text.setSpan(new ForegroundColorSpan(Color.BLUE), 0, text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                mActionBar.setSubtitle(text);
            }

            if (pb.getProjectId().equalsIgnoreCase("139")) {
                Spannable text1 = new SpannableString(mActionBar.getTitle());
                text1.setSpan(new ForegroundColorSpan(Color.BLUE), 0, text1.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                mActionBar.setTitle(text1);
            }

            // The colour from the project bean may fail to apply, so the exception is logged and
            // the default action bar background stays.
            try {
                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(pb.getActBarBgColor()));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            scrollView.setBackgroundColor(pb.getAppBgColor());

        } else {

            // Without a stored project, a fixed id, the app name and the preference colours are
            // used instead.
            selectedProjectId = "188";
            String actionBarTitle = getResources().getString(R.string.app_name);
            sharedPrefClass.saveSelectedProjectName(actionBarTitle);
            getSupportActionBar().setTitle(actionBarTitle);
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(sharedPrefClassForColors.getAppActionBarBackgroundColor()));
            scrollView.setBackgroundColor(sharedPrefClassForColors.getAppBackgroundColor());
        }
        ActionBarHomeIcon.setActionBarHomeIcon(getBaseContext(), getSupportActionBar());

        ((LinearLayout) findViewById(R.id.container)).setOnTouchListener(this);
        // Runtime permissions are requested early (request code 1) so that location, storage,
        // camera and calls can work later in the form.
        requestPermission();

        gridDataContainer.clear();
        sqliteDB = new SqliteDB(this);

        // Lists passed in the intent take priority. Each one that is null or empty is reloaded
        // from SharedPrefClass below.
        controleBeanArrayList = (ArrayList<ControlBean>) getIntent().getSerializableExtra("CONTROL_BEAN_ARRAYLIST");
        controlBeanEventArrayList = (ArrayList<ControlBeanEvent>) getIntent().getSerializableExtra("CONTROL_BEAN_EVENT_ARRAYLIST");
        formBeanArrayListFull = (ArrayList<FormBean>) getIntent().getSerializableExtra("FORMS_BEAN_ARRAYLIST");

        // Any other value, including 3, which later offers a Retry button in the location dialog,
        // starts the location service.
        isFormGpsEnabled = formBean.isGps_enabled() != 2; // if 2 no gps

        // Every form type other than "R" is locked to portrait.
        if (!formBean.getFormType().equalsIgnoreCase("R")) //r -- report
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Binding happens before BackgroundEventAfterDelay starts, so that onServiceConnected can
        // set locationUpdateService while the task polls. The form events are wired only after
        // that wait.
        if (isFormGpsEnabled) {
            intent = new Intent(this, LocationUpdateService.class);
            startService(intent);
            bindService(intent, locationConnection, Context.BIND_AUTO_CREATE);
            new BackgroundEventAfterDelay().execute();
        }

        if (controleBeanArrayList == null || controleBeanArrayList.size() == 0) {
            controleBeanArrayList = sharedPrefClass.getControlBeanArrayList(formBean.getFormId());
        }
        if (controlBeanEventArrayList == null || controlBeanEventArrayList.size() == 0) {
            controlBeanEventArrayList = sharedPrefClass.getControlBeanEventArrayList(selectedProjectId, formBean.getFormId());
        }
        if (formBeanArrayListFull == null || formBeanArrayListFull.size() == 0) {
            formBeanArrayListFull = sharedPrefClass.getFormBeanArrayList(selectedProjectId);
        }
        // Formulas are always read from preferences, for the current project and form.
        formulaBeanArrayList = sharedPrefClass.getFormulaBeanArrayList(selectedProjectId, formBean.getFormId());

        // Only forms whose role list contains the user's role are kept, so postSaveUpdate can open
        // only forms this role may see.
        formBeanArrayList = grtFormsOverRole(formBeanArrayListFull, sharedPrefClass.getRoleId(selectedProjectId));
        // Text controls whose mandatory value must be greater than zero.
        // processFormDataAndSendResuletToServer checks membership in this list.
        greaterThanZeroValidationOnControlId = new ArrayList<Integer>();
        greaterThanZeroValidationOnControlId.add(44244);
        greaterThanZeroValidationOnControlId.add(44245);

        // When the activity is recreated with saved state, neither the intent values nor the view
        // building runs here.
        if (savedInstanceState == null) {
            // Values from the previous form are written into the beans' default values before the
            // views are built, so the new controls start with them.
            if (!(mappedValuesOfIntent == null || mappedValuesOfIntent.isEmpty()))
                setControlValuesFromIntent(mappedValuesOfIntent);
            createUserDefinedview(controleBeanArrayList);
        }

        // For one fixed project id, when the form is not marked offline, an OfflineDB is built
        // through its CreateDb task. Without a network, only a toast is shown.
        if (!sharedPrefClass.getIsOffline(formBean.getFormId()) && (selectedProjectId.equalsIgnoreCase("68"))) {
            if (CheckNetworkConnection.isConnectingToInternet(this)) {
                Offdb = new OfflineDB(this, "", null, null, null);
                Offdb.new CreateDb(this).execute();
            } else {
                Toast.makeText(getApplicationContext(), "Network Problem!! Check connection and try again.", Toast.LENGTH_SHORT).show();
            }
        }
        sharedPrefClass.updateLastAccess(new Date().getTime());

        // Shared counter object that UploadSurveyData updates after each online or offline save.
        fileCounter = FileCounter.getFileCounterObject(this);

    }

    /**
     * Applies "controlId:value" pairs passed from a previous form as default values.
     */
    private void setControlValuesFromIntent(String mappedValuesOfIntent) {
        // Example: " 12:abc,15: x" becomes {12 → "abc", 15 → " x"}. Only the id is trimmed, and a
        // non-numeric id throws NumberFormatException.
        String[] mappings = mappedValuesOfIntent.split(",");
        Map<Integer, String> controlIdNdValue = new HashMap<Integer, String>();
        for (String str : mappings) {
            String controlIdNdValueArray[] = str.split(":");
            // Pairs that do not split into exactly two parts, such as "7" or "7:a:b", are skipped,
            // so a value may not contain ':'.
            if (controlIdNdValueArray.length == 2) {
                controlIdNdValue.put(Integer.parseInt(controlIdNdValueArray[0].trim()), controlIdNdValueArray[1]);
            }
        }
        if (controlIdNdValue.size() > 0) {
            for (ControlBean cb : controleBeanArrayList) {
                String value = controlIdNdValue.get(cb.getControlId());
                // Empty values are ignored, so they never clear a default value the bean already
                // has.
                if (value != null && !value.equalsIgnoreCase("")) {
                    cb.setControlDefaultValues(value);
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_activity_menu, menu);
        // The map item stays only for one fixed project id and is removed for every other project.
        if (!selectedProjectId.equals("17")) {
            menu.removeItem(R.id.map);

        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        switch (id) {
            // Home closes the form with the middle-zoom transition and does not ask for
            // confirmation.
            case android.R.id.home:
                this.finish();
                overridePendingTransition(R.anim.from_middle, R.anim.to_middle);
                return true;
            case R.id.map:
                // The map opens only with a network, a finished polygon lookup and a positive
                // jurisdiction status. Each failing check shows its own alert, and those alerts
                // can close the form.
                if (!CheckNetworkConnection.isConnectingToInternet(MainActivity.this)) {
                    showAlertDialog(getResources().getString(R.string.network_problem), AlertDialogWorkedFor.NETWORK_PROBLEM);
                } else if (poli == null) {
                    showAlertDialog(getResources().getString(R.string.unable_to_detect_location), AlertDialogWorkedFor.ALERT_DIALOG_DISPLAY_FOR_LOCATION_NOT_AVAILABLE);
                } else if (poli != null && poli.getStatus()) {

                    Location location = locationUpdateService.getLocation();
                    Intent in = new Intent(getBaseContext(), UserLocation.class);
                    in.putExtra("lati", location.getLatitude());
                    in.putExtra("longi", location.getLongitude());
                    in.putExtra("polygon", true);
                    in.putExtra("poly", poli);
                    startActivity(in);
                } else {

                    showAlertDialog(getResources().getString(R.string.user_not_in_jurisdiction_area), AlertDialogWorkedFor.ALERT_DIALOG_DISPLAY_FOR_UNABLE_TO_DETECT_LOCATION);

                }
                return true;
            // Opens the list of records saved offline for this form, passing the form name, the
            // project bean and the form bean.
            case R.id.offline_data:
                Toast.makeText(getApplicationContext(), "OFFLINE VIEW Files", Toast.LENGTH_LONG).show();
                Intent i = new Intent(this, PendingFileList.class);
                i.putExtra("FormName", formBean.getFormName());
                i.putExtra("projectBean", pb);
                i.putExtra("formBean", formBean);
                startActivity(i);
                return true;
            case R.id.privacy_policy:
                Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse("https://company.example/privacy-policy.html"));
                startActivity(viewIntent);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    /**
     * Creates a horizontal layout so that following controls are placed on the same line.
     */
    private LinearLayout addSameLineLayout(Context context, ViewGroup container, ControlBean cb) {
        // The row is tagged with the control tag plus "relParent" and centres its children
        // vertically. It is added to the container at once, so its place in the form is where the
        // first control of the row would have been.
        LinearLayout ll = new LinearLayout(context);
        ll.setTag(cb.getControlTagName() + "relParent");
        ll.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // Right margin of 5 px; setMargins takes pixels.
        lp.setMargins(0, 0, 5, 0);
        ll.setLayoutParams(lp);
        ll.setGravity(Gravity.CENTER_VERTICAL);
        container.addView(ll);

        return ll;
    }

    /**
     * Control id mapped to the collected text value. It is a field rather than a local so that the
     * verification dialog, the printable-field builder and later panel checks can read values
     * collected earlier.
     */
    public SparseArray<String> sparseArray;

    public SparseArray<FormControlForValidation> viewsOnForm;

    public String parentNode;
    public String NewparentNode;
    /**
     * Controls whose values processFormDataAndSendResuletToServer copies into
     * HDropDownListDefaultValuesBean when a hierarchical dropdown is on the form.
     */
    public int ASSOCIATED_CONTROL;
    public int CHILD_COUNT_CONTROL;
    public ArrayList<String> type;
    public ArrayList<String> field;
    public ArrayList<Integer> length;

    LinkedHashMap<String, String> textGrid;
    /**
     * Control id mapped to bean for the current form. Event wiring, XML building, validation, tab
     * switching and data population all look controls up here, so an id referenced by an event
     * must be registered.
     */
    public final SparseArray<ControlBean> saControlBean = new SparseArray<ControlBean>();

    /**
     * Walks the control list once, picks a container for each control and calls the matching
     * creator. Worked layout example: A vertical, then B and C horizontal, then D vertical. At A
     * the next control is horizontal, so a new row is made and A goes into it. B and C join that
     * row, and D goes back to the container.
     */
    private void createUserDefinedview(ArrayList<ControlBean> cb) {

        // Fixed light grey used as the control border colour for the whole form.
        String cnfColor = "#FFC2C2C2";

        pb.setCntlBgStrokeColor(String.valueOf(cnfColor));

        ivSparseArray = new SparseArray<ImageView>();
        viewsOnForm = new SparseArray<FormControlForValidation>();
        // A new transaction id is made for every build, including the rebuild after "New Entry".
        UniqueTrnsID = UUIDGenrator.getUniqueIDWithIMEINO(getApplicationContext());
        parent = (ViewGroup) findViewById(R.id.container);

        // The form, project and colour objects are stored as tags on the container so that control
        // classes holding only the container can read them.
        parent.setTag(R.id.forms, formBean);
        parent.setTag(R.id.pb, pb);
        parent.setTag(R.id.SP_COLOR, sharedPrefClassForColors);
        // Touching empty container space removes focus from the focused child, which fires its
        // focus-loss listeners (validation and formulas). Returning false lets the touch continue
        // normally.
        parent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    View focusChild = parent.getFocusedChild();
                    if (focusChild != null)
                        focusChild.clearFocus();
                } catch (Exception ex) {

                }
                return false;
            }
        });
        TextView textView = (TextView) findViewById(R.id.heading);
        textView.setText(formBean.getFormCaption());
        try {
            if (pb != null)
                textView.setTextColor(pb.getFormHeadingColor());
            else
                textView.setTextColor(sharedPrefClassForColors.getFormHeadingColor());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The caption is already in the action bar title, so the in-layout heading is hidden.
        textView.setVisibility(View.GONE);


        Iterator<ControlBean> itr = cb.iterator();
        int panelInt = 0;
        // Static form id shared with the hierarchical dropdown code, and also part of the key for
        // the survey-initiate id.
        HDropDownListDefaultValuesBean.formID = String.valueOf(formBean.getFormId());
        initValueToStartSurvey = sharedPrefClass.getSurveyInitiateID(HDropDownListDefaultValuesBean.formID + sharedPrefClass.getProjectWiseUser(selectedProjectId));
        // last same-line layout created; reused by following horizontal controls
        ViewGroup containerNew = parent;
        // Counts the controls of this form built so far. It is incremented before the creators
        // run, so each creator gets a 1-based position.
        int i = 0;
        while (itr.hasNext()) {
            ControlBean controlB = itr.next();
            // Tab names and the highest panel number are collected from every control in the list,
            // before the form-id check.
            tabDif.put(controlB.getPanelNo(), controlB.getPanelName());
            if (controlB.getPanelNo() > panelInt)
                panelInt = controlB.getPanelNo();

            // Only controls of the selected form get views. counter still counts every entry in
            // the list.
            if (controlB.getFormId() == formBean.getFormId()) {
                ViewGroup container = parent;
                boolean isGridText = controlB instanceof GridTextControl;
                // Grid and grid-text controls always go straight into the container and never join
                // or start a same-line row.
                if (!isGridText && !(controlB instanceof GridControl)) // to maintain diff param val
                {
                    // The last control has no successor, so a horizontal one joins the current row
                    // and any other goes to the container.
                    if (cb.size() == i + 1) {
                        if (controlB.getGridOrientation().equalsIgnoreCase("HORIZONTAL"))
                            container = containerNew;
                        else
                            container = parent;
                    } else {
                        ControlBean nextCB = cb.get(i + 1);
                        // A non-horizontal control starts a new row only when the next control is
                        // horizontal and not a grid. A horizontal control joins whichever row was
                        // created last.
                        if (!controlB.getGridOrientation().equalsIgnoreCase("HORIZONTAL")) {
                            if (nextCB.getGridOrientation().equalsIgnoreCase("HORIZONTAL")
                                    && !(nextCB instanceof GridTextControl) && !(nextCB instanceof GridControl)) {
                                containerNew = addSameLineLayout(getApplicationContext(), parent, controlB);
                                container = containerNew;
                            } else
                                container = parent;
                        } else
                            container = containerNew;
                    }
                }

                i++;

                // First dispatch chain, mostly input and layout controls. Types are matched by
                // instanceof or by the control type string, and the first match wins.
                if (controlB.getControlType().equalsIgnoreCase("TEXTBOX") || controlB.getControlType().equalsIgnoreCase("MULTILINE TEXTBOX")) {
                    TextBoxControl tbc = (TextBoxControl) controlB;
                    tbc.createControls(this, controlB, container, i);
                } else if (controlB instanceof ImageControl) {
                    ImageControl ic = (ImageControl) controlB;
                    int imageControlId = ic.createControl(this, container);
                    saControlBean.append(imageControlId, controlB);
                } else if ((controlB instanceof RFIDControl)) {
                    RFIDControl rfidControl = (RFIDControl) controlB;
                    int RFIDControlControlId = rfidControl.createControl(this, container);
                    saControlBean.append(RFIDControlControlId, controlB);
                } else if ((controlB instanceof BarQrCodeReaderControl)) {
                    BarQrCodeReaderControl barQRCodeReaderControl = (BarQrCodeReaderControl) controlB;
                    int BarQrCodeControlId = barQRCodeReaderControl.createControl(this, container);
                    saControlBean.append(BarQrCodeControlId, controlB);
                } else if (controlB instanceof CrossTabGridControl) {
                    CrossTabGridControl ctgc = (CrossTabGridControl) controlB;
                    ctgc.createControls(this, controlB, container, i);
                } else if (controlB instanceof SpinnerControl) {
                    SpinnerControl sc = (SpinnerControl) controlB;
                    sc.createControls(this, controlB, container, i);
                } else if (controlB instanceof HdSpinnerControl) {
                    HdSpinnerControl sc = (HdSpinnerControl) controlB;
                    sc.createControls(this, controlB, container, i);
                } else if (controlB instanceof HyperlinkControl) {
                    HyperlinkControl hpl = (HyperlinkControl) controlB;
                    hpl.createControls(this, controlB, container, i);
                } else if (controlB instanceof CheckBoxControl) {
                    CheckBoxControl cbc = (CheckBoxControl) controlB;
                    cbc.createControls(this, controlB, container, i);
                } else if (controlB instanceof RadioButtonControl) {
                    RadioButtonControl rbc = (RadioButtonControl) controlB;
                    rbc.createControls(this, controlB, container, i);
                } else if (controlB instanceof RatingControl) {
                    RatingControl rc = (RatingControl) controlB;
                    rc.createControls(this, controlB, container, i);
                } else if (controlB instanceof SmileyControl) {
                    SmileyControl sc = (SmileyControl) controlB;
                    sc.createControls(this, controlB, container, i);
                } else if (controlB instanceof LabelControl) {
                    LabelControl lc = (LabelControl) controlB;
                    lc.createControls(this, controlB, container, i);
                } else if (controlB instanceof PhotoGalleryControl) {
                    PhotoGalleryControl pg = (PhotoGalleryControl) controlB;
                    pg.createControls(this, controlB, container, i);
                } else if (isGridText) {
                    GridTextControl gridTextControl = (GridTextControl) controlB;
                    gridTextControl.createControls(this, controlB, container, i);
                    gridId = controlB.getControlId();
                    saControlBean.append(controlB.getControlId(), controlB);
                } else if (controlB instanceof GridControl) {
                    ((GridControl) controlB).createControls(this, controlB, container, i);
                } else if (controlB instanceof MenuIcon) {
                    ((MenuIcon) controlB).createControls(this, controlB, container, i);
                } else if (controlB instanceof AddButtonControl) {
                    AddButtonControl abc = (AddButtonControl) controlB;
                    abc.createControls(this, controlB, container, i);
                } else if (controlB instanceof SaveButtonControl) {
                    SaveButtonControl sbc = (SaveButtonControl) controlB;
                    sbc.createControls(this, controlB, container, i);
                    // Save and update buttons may carry a "Print#..." definition in their default
                    // value, and getBodyValue gathers the printable ids from it.
                    getBodyValue(controlB.getControlDefaultValues());
                } else if (controlB.getControlType().equalsIgnoreCase("DELETEBUTTON")) {
                    SaveButtonControl sbc = (SaveButtonControl) controlB;
                    sbc.createControls(this, controlB, container, i);
                } else if (controlB instanceof UpdateButtonControl) {
                    UpdateButtonControl ubc = (UpdateButtonControl) controlB;
                    ubc.createControls(this, controlB, container, i);
                    getBodyValue(controlB.getControlDefaultValues());
                }

                // Second, independent chain. A control can match one branch here in addition to a
                // branch of the first chain.
                if (controlB instanceof ChartControl) {
                    ChartControl cc = (ChartControl) controlB;
                    cc.createControls(this, controlB, container, i);
                } else if (controlB instanceof HeadingControl) {
                    HeadingControl hc = (HeadingControl) controlB;
                    hc.createControls(this, controlB, container, i);
                } else if (controlB instanceof HtmlViewControl) {
                    HtmlViewControl hc = (HtmlViewControl) controlB;
                    hc.createControls(this, controlB, container, i);
                } else if (controlB.getControlType().equalsIgnoreCase("BUTTON") || controlB.getControlType().equalsIgnoreCase("SEARCH")) {
                    ButtonControl bc = (ButtonControl) controlB;
                    bc.createControls(this, controlB, container, i);
                } else if (controlB instanceof MapControl) {
                    MapControl mapControl = (MapControl) controlB;
                    int mapControlId = mapControl.createControl(this, container, controlB);
                    saControlBean.append(mapControlId, controlB);
                } else if ((controlB instanceof SpinnerMultiSelectControl)) {
                    SpinnerMultiSelectControl spinnerMultiSelectControl = (SpinnerMultiSelectControl) controlB;
                    int SpinnerMultiSelectControlId = spinnerMultiSelectControl.createControl(this, container);
                    saControlBean.append(SpinnerMultiSelectControlId, controlB);
                } else if ((controlB instanceof CheckoutControl)) {
                    CheckoutControl checkoutControl = (CheckoutControl) controlB;
                    checkoutControl.createControls(this, controlB, container, i);
                } else if (controlB instanceof DateSelectorControl) {
                    DateSelectorControl dsc = (DateSelectorControl) controlB;
                    dsc.createControls(this, controlB, container, i);
                }

                // && binds tighter than ||, so this reads as (BUTTON on form 375 with id 2712) or
                // a caption of "Call100" / "call sho" or id 2713. Matching controls get an extra
                // inflated button row instead of the next chain.
                if (controlB.getControlType().equalsIgnoreCase("BUTTON") && controlB.getFormId() == 375 && controlB.getControlId() == 2712 || (controlB.getControlCaption().equalsIgnoreCase("Call100") || controlB.getControlCaption().equalsIgnoreCase("call sho")) || controlB.getControlId() == 2713) {

                    LinearLayout save_layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_buttons, null);
                    save_layout.setTag(controlB.getControlCaption() + controlB.getControlId());

                    Button callBtn = (Button) save_layout.findViewById(R.id.save_button1);
                    // The button takes the control id, and its bean is registered under that id so
                    // that later lookups find it.
                    callBtn.setId(controlB.getControlId());
                    saControlBean.append(controlB.getControlId(), controlB);
                    callBtn.setTag(controlB.getControlCaption());
                    callBtn.setText(controlB.getControlCaption());


                    ControlColors.setButtonBackground(getApplicationContext(), pb, callBtn);

                    callBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The click action is chosen from the button's caption tag first and
                            // its id second: "call100" dials the fixed number 100, "call sho"
                            // dials the station number from poli, 2712 dials poli's mobile number,
                            // and 2713 opens the user-location map.
                            int key = v.getId();
                            Intent in = new Intent(Intent.ACTION_CALL);

                            if (v.getTag().toString().equalsIgnoreCase("call100")) {
                                Uri number = Uri.parse("tel://100");
                                Intent dialIntent = new Intent(Intent.ACTION_CALL, number);
                                dialIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                        | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                                callMobileNumber(dialIntent);
                            } else if (v.getTag().toString().equalsIgnoreCase("call sho")) {
                                // Until the polygon lookup has finished there is no station
                                // number, so the call is refused with a toast.
                                if (poli == null) {
                                    Toast.makeText(getApplicationContext(), "Mobile/Phone No not available", Toast.LENGTH_LONG).show();
                                    return;
                                }
                                in.setData(Uri.parse("tel:" + poli.getShoMobileNo()));
                                in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                callMobileNumber(in);
                            } else if (key == 2712) {
                                String mobileNo = "";
                                if (poli != null)
                                    mobileNo = poli.getMobileNo();
                                if (mobileNo == null)
                                    mobileNo = "";
                                // Accepts numbers of 10 to 13 characters. For example,
                                // "9876543210" (10) is dialled, while "12345" or an empty value
                                // dials the fixed number instead.
                                if (mobileNo.length() > 9 && mobileNo.length() < 14) {
                                    in.setData(Uri.parse("tel:" + poli.getMobileNo()));
                                    in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    // Without CALL_PHONE permission the click does nothing at all,
                                    // not even a toast.
                                    if (ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                        return;
                                    }
                                    startActivity(in);
                                } else {
                                    Uri number = Uri.parse("tel://100");
                                    Intent dialIntent = new Intent(Intent.ACTION_CALL, number);
                                    dialIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                            | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                                    callMobileNumber(dialIntent);
                                    Toast.makeText(getApplicationContext(), "Mobile/Phone No not available333", Toast.LENGTH_LONG).show();
                                }
                            } else if (key == 2713) {
                                if (!CheckNetworkConnection.isConnectingToInternet(MainActivity.this)) {
                                    showAlertDialog(getResources().getString(R.string.network_problem), AlertDialogWorkedFor.NETWORK_PROBLEM);
                                } else if (poli == null) {
                                    showAlertDialog(getResources().getString(R.string.unable_to_detect_location), AlertDialogWorkedFor.ALERT_DIALOG_DISPLAY_FOR_LOCATION_NOT_AVAILABLE);
                                } else if (poli != null && poli.getStatus()) {

                                    Location location = locationUpdateService.getLocation();
                                    Intent in1 = new Intent(getBaseContext(), UserLocation.class);
                                    in1.putExtra("lati", location.getLatitude());
                                    in1.putExtra("longi", location.getLongitude());
                                    in1.putExtra("polygon", true);
                                    in1.putExtra("poly", poli);
                                    startActivity(in1);
                                } else {
                                    showAlertDialog(getResources().getString(R.string.user_not_in_jurisdiction_area), AlertDialogWorkedFor.ALERT_DIALOG_DISPLAY_FOR_UNABLE_TO_DETECT_LOCATION);
                                }


                            }
                        }
                    });
                    // The button row is always added to the container itself, not to the same-line
                    // row chosen above.
                    parent.addView(save_layout);


                } else if (controlB.getControlType().equalsIgnoreCase("CALLBUTTON")) {
                    ((CallButton) controlB).createControls(this, controlB, container, i);
                } else if (controlB.getControlType().equalsIgnoreCase("REPORT")) {
                    ReportControl rc = (ReportControl) controlB;
                    int ReportControlId = rc.createControl(this, container);
                    saControlBean.append(ReportControlId, controlB);
                } else if (controlB instanceof FileUpload) {
                    FileUpload fileUpload = (FileUpload) controlB;
                    int FileUploadControlId = fileUpload.createControl(this, container);
                    saControlBean.append(FileUploadControlId, controlB);
                } else if (controlB instanceof FileDownload) {
                    FileDownload fileDownload = (FileDownload) controlB;
                    int FileDownloadControlId = fileDownload.createControl(this, container);
                    saControlBean.append(FileDownloadControlId, controlB);
                }

            }
            counter++;

        }
        // Tabs are created only after every control is known, because the highest panel number
        // decides whether tabs appear.
        setPanelName(panelInt);

        // Several panels add Previous/Next buttons. next's plain tag holds the panel count, its
        // action_settings tag holds the current panel, and prev's tag holds the first panel (1).
        // tabOperation reads all three.
        if (panelInt > 1) {
            LayoutInflater mInflater = LayoutInflater.from(this);
            View viewAnother = mInflater.inflate(R.layout.layout_previous_next, null);
            parent.addView(viewAnother);
            next = (Button) parent.findViewById(R.id.next);
            prev = (Button) parent.findViewById(R.id.prev);
            next.setTag(panelInt);
            next.setTag(R.id.action_settings, 1);
            prev.setTag(1);
            enableTab(1, 1, panelInt);
        }

        // Child lists are built only after the loop, because a parent may come after its child in
        // the list.
        controlParentToChieldRelation1();
        // Forms without GPS get their events now. GPS forms get them in
        // BackgroundEventAfterDelay.onPostExecute once the location wait ends.
        if (!isFormGpsEnabled) {
            setEventsOnViews(controlBeanEventArrayList, true);
        }
    }

    /**
     * Collects the printable control ids from a "Print#...Body|controlid~ids..." definition.
     */
    private void getBodyValue(String controlDefaultValues) {

        // Example: "Print#Header|x#Body|controlid~5,6|font~2" yields the Body part, then
        // "controlid~5,6", and adds "5,6". A second button with "Print#Body|controlid~7" makes
        // printableControls "5,6,7".
        if (controlDefaultValues.startsWith("Print")) {
            try {
                String[] propertysep = controlDefaultValues.split("#");
                for (int i = 0; i < propertysep.length; i++) {
                    String property = propertysep[i];

                    if (property.startsWith("Body")) {
                        String[] bodyProperties = property.split("\\|");
                        for (int j = 0; j < bodyProperties.length; j++) {
                            String bodyProperty = bodyProperties[j];

                            if (bodyProperty.startsWith("controlid")) {
                                // A "controlid" entry without "~" throws
                                // ArrayIndexOutOfBoundsException here, which the catch below logs,
                                // and the rest of the definition is then skipped.
                                String[] controlIds = bodyProperty.split("~");
                                if (printableControls.equalsIgnoreCase(""))
                                    printableControls = controlIds[1];
                                else
                                    printableControls += "," + controlIds[1];
                            }
                        }
                    }

                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Builds the version 2 request XML for the GETDATA events of the given event control.
     */
    public String createXMLInputStringV2(String controlId, boolean isRefreshRequest) {
        // Request layout: a header with location, company, project, user, login, role and event,
        // then one Child element per matching GETDATA event, each listing its Parent controls with
        // their current values.
        String output = null;
        parent = (ViewGroup) findViewById(R.id.container);
        Iterator<ControlBeanEvent> itrc = controlBeanEventArrayList.iterator();
        Location loc = null;
        // The location is refreshed only for refresh requests once a fix exists. Otherwise the
        // last stored gpsLocation is sent, which is empty until a fix has been recorded.
        if (isLocationFound) {
            loc = locationUpdateService.getLocation();
            if (loc != null && isRefreshRequest)
                gpsLocation = loc.getLatitude() + ":" + loc.getLongitude();
        }
        output = "<?xml version=\"1.0\"?><Request VERSION=\"2\" LOCATION=\"" + gpsLocation + "\"><Company Company_Id=\"" + sharedPrefClass.getCompanyID(selectedProjectId) + "\" /><Project Project_Id=\"" + selectedProjectId + "\" /><User User_Id=\"" + sharedPrefClass.getProjectWiseUser(selectedProjectId) + "\" /><IUVLogin IUVLogin_Id=\"" + sharedPrefClass.getOTPRegisteredMobile() + "\" /><ROLE ROLE_ID=\"" + sharedPrefClass.getRoleId(selectedProjectId) + "\" /><Event Control_Id=\"" + controlId + "\" />";

        PostFixCompute pfc = new PostFixCompute();
        while (itrc.hasNext()) {
            ControlBeanEvent cbe = itrc.next();
            // Events are skipped when they have a real execute condition that does not evaluate to
            // "true", or when the user's role is not allowed. A null condition or the SOAP empty
            // marker "anyType{}" counts as no condition.
            if (!(cbe.getExecute_Condition() == null || cbe.getExecute_Condition().equalsIgnoreCase("anyType{}") || pfc.execute_condtion(parent, saControlBean, cbe.getExecute_Condition()).equalsIgnoreCase("true")) || !checkRoleId(cbe)) {
                continue;
            }

            // Only GETDATA events raised by this control contribute. controlId must be numeric, or
            // parseInt throws.
            if (cbe.getEventControl() != Integer.parseInt(controlId)
                    || !cbe.getAction().equalsIgnoreCase("GETDATA"))
                continue;
            int controlIdChild = cbe.getControlId();

            // Events with a child control send its id in Child_Control_Id. Report targets send
            // their current value, and grid targets send SHOW_SELECT, but only for non-refresh
            // requests.
            if (!cbe.getChild_control().equalsIgnoreCase("anyType{}")) {
                output += "<Child Control_Id=\"" + controlIdChild + "\" Child_Control_Id =\"" + cbe.getChild_control() + " \">";
            } else if (saControlBean.get(controlIdChild) instanceof ReportControl) {

                ReportControl rc = (ReportControl) saControlBean.get(controlIdChild);
                output += "<Child Control_Id=\"" + controlIdChild + "\" Report=\"" + encodeXmlValue(rc.getControlValue()) + "\">";
            } else if (saControlBean.get(controlIdChild) instanceof GridControl && !isRefreshRequest) {
                output += "<Child Control_Id=\"" + controlIdChild + "\" AC_ID=\"" + cbe.getQueryId() + "\" SHOW_SELECT=\"" + saControlBean.get(controlIdChild).getShowSelect() + "\">";
            } else
                output += "<Child Control_Id=\"" + controlIdChild + "\" AC_ID=\"" + cbe.getQueryId() + "\">";
            // The parent list is comma-separated. "0" means no parents and gives an empty Child;
            // "12,15" gives two Parent elements in that order.
            String parentControlIds[] = cbe.getEventParentId().split(",");
            if (cbe.getEventParentId().equals("0"))
                output += "</Child>";
            else {
                for (int p = 0; p < parentControlIds.length; p++) {
                    int parentControlId = Integer.parseInt(parentControlIds[p]);
                    try {
                        ControlBean cb = saControlBean.get(parentControlId);
                        // Types without a case add nothing. A failure for one parent (for example
                        // a missing bean) is logged and that parent is left out, but the Child
                        // element is still closed.
                        switch (cb.getControlType()) {
                            case "DROPDOWNLIST":
                                output += "<Parent Control_Id=\"" + parentControlId + "\" Value=\"" + encodeXmlValue(cb.getControlValue()) + "\" />";
                                break;
                            case "CHECKBOXDROPDOWN":
                                output += "<Parent Control_Id=\"" + parentControlId + "\" Value=\"" + encodeXmlValue(cb.getControlValue()) + "\" />";
                                break;
                            case "TEXTBOX":
                                TextBoxControl tbc = (TextBoxControl) saControlBean.get(parentControlId);
                                output += "<Parent Control_Id=\"" + parentControlId + "\" Value=\"" + encodeXmlValue(tbc.getControlValue()) + "\" />";
                                break;

                            case "LABEL":
                                LabelControl lbc = (LabelControl) saControlBean.get(parentControlId);
                                output += "<Parent Control_Id=\"" + parentControlId + "\" Value=\"" + encodeXmlValue(lbc.getControlValue()) + "\" />";
                                break;
                            // Chart, date selector and map parents send X/Y/Z values with an empty
                            // Value. The map sends the two entries of its marker-or-polygon value.
                            case "CHART": {
                                ChartControl chc = (ChartControl) saControlBean.get(parentControlId);
                                output += "<Parent Control_Id=\"" + parentControlId + "\" Value=\"" + "" + "\" XValue=\"" + encodeXmlValue(chc.getxValue()) + "\" YValue=\"" + encodeXmlValue(chc.getyValue()) + "\" ZValue=\"" + encodeXmlValue(chc.getzValue()) + "\" Data_Form_Id=\"" + "" + "\" />";

                            }
                            break;
                            case "RADIOBUTTON":
                                RadioButtonControl rb = (RadioButtonControl) saControlBean.get(parentControlId);
                                output += "<Parent Control_Id=\"" + parentControlId + "\" Value=\"" + encodeXmlValue(rb.getControlValue()) + "\" />";
                                break;

                            case "CHECKBOX":
                                CheckBoxControl chb = (CheckBoxControl) saControlBean.get(parentControlId);
                                output += "<Parent Control_Id=\"" + parentControlId + "\" Value=\"" + encodeXmlValue(chb.getControlValue()) + "\" />";
                                break;

                            case "GRID":
                                GridControl grid = (GridControl) saControlBean.get(parentControlId);
                                output += "<Parent Control_Id=\"" + parentControlId + "\" Value=\"" + encodeXmlValue(grid.getControlValue()) + "\" />";
                                break;

                            case "CROSSTABGRID":
                                CrossTabGridControl csgrid = (CrossTabGridControl) saControlBean.get(parentControlId);
                                output += "<Parent Control_Id=\"" + parentControlId + "\" Value=\"" + encodeXmlValue(csgrid.getControlValue()) + "\" />";
                                break;
                            case "REPORT":
                                ReportControl rc = (ReportControl) saControlBean.get(parentControlId);
                                output += "<Parent Control_Id=\"" + parentControlId + "\" Value=\"" + encodeXmlValue(rc.getControlValue()) + "\" />";
                                break;
                            case "RFID":
                                RFIDControl rfid = (RFIDControl) saControlBean.get(parentControlId);
                                output += "<Parent Control_Id=\"" + parentControlId + "\" Value=\"" + encodeXmlValue(rfid.readValue()) + "\" />";
                                break;
                            case "DATESELECTOR": {
                                DateSelectorControl dsc = (DateSelectorControl) saControlBean.get(parentControlId);
                                output += "<Parent Control_Id=\"" + parentControlId + "\" Value=\"" + "" + "\" XValue=\"" + encodeXmlValue(dsc.getxValue()) + "\" YValue=\"" + encodeXmlValue(dsc.getyValue()) + "\" ZValue=\"" + encodeXmlValue(dsc.getzValue()) + "\" />";

                            }
                            break;
                            case "MAP": {
                                MapControl mapControl = (MapControl) saControlBean.get(parentControlId);
                                output += "<Parent Control_Id=\"" + parentControlId + "\" Value=\"" + "" + "\" XValue=\"" + encodeXmlValue(mapControl.getMarkerOrPolygonValue()[0]) + "\" YValue=\"" + encodeXmlValue(mapControl.getMarkerOrPolygonValue()[1]) + "\" ZValue=\"" + "" + "\" Data_Form_Id=\"" + "" + "\" />";

                            }
                            break;
                            case "BARCODE":
                                BarQrCodeReaderControl barQR = (BarQrCodeReaderControl) saControlBean.get(parentControlId);
                                output += "<Parent Control_Id=\"" + parentControlId + "\" Value=\"" + encodeXmlValue(barQR.readValue()) + "\" />";
                                break;
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                output = output + "</Child>";
            }

        }

        // Every value inserted above goes through encodeXmlValue, so the assembled string stays
        // well-formed XML.
        return output += "</Request>";
    }

    /**
     * Builds the request XML for the first event matching the given event control and child control.
     */
    public String createXMLInputString(String strEventControl, String strControlId, String search_value) {
        // Returns "" when no event pairs this child control with this event control. Only the
        // first matching event is used, because of the break at the end of the loop.
        String output = "";
        parent = (ViewGroup) findViewById(R.id.container);
        Iterator<ControlBeanEvent> itrc = controlBeanEventArrayList.iterator();
        while (itrc.hasNext()) {
            ControlBeanEvent cbe = itrc.next();
            if (cbe.getControlId() != Integer.parseInt(strControlId) || cbe.getEventControl() != Integer.parseInt(strEventControl))
                continue;

            String parentControlIds[] = cbe.getEventParentId().split(",");

            // Version 1 request header. Chart and date selector parents are appended here, ahead
            // of parentNode.
            String requestHeader = "<?xml version=\"1.0\"?><Request LOCATION=\"" + gpsLocation + "\"><Company Company_Id=\""
                    + sharedPrefClass.getCompanyID(selectedProjectId) + "\" /><Project Project_Id=\"" + selectedProjectId
                    + "\" /><User User_Id=\"" + sharedPrefClass.getProjectWiseUser(selectedProjectId) + "\" /><IUVLogin IUVLogin_Id=\" " + sharedPrefClass.getOTPRegisteredMobile()
                    + "\" /><ROLE ROLE_ID=\"" + sharedPrefClass.getRoleId(selectedProjectId)
                    + "\" /><Child Control_Id=\"" + strControlId + "\" /><Event Control_Id=\"" + strEventControl + "\" />";

            // valueNew holds a second, version 2.0 style header. Only GRIDTEXT parents and GRID
            // parents not named SHOW_GRID add PARENTS entries to it.
            valueNew = "<?xml version=\"1.0\"?><REQUEST VERSION = \"2.0\" COMPANY_ID=\"" + sharedPrefClass.getCompanyID(selectedProjectId) + "\" EVENTCONTROLID=\"" + strEventControl + "\" PROJECT_ID=\"" + selectedProjectId + "\" USERID=\"" + sharedPrefClass.getProjectWiseUser(selectedProjectId) + "\" LOCATION=\"" + gpsLocation + "\">";

            parentNode = "";
            NewparentNode = "";

            // The loop stops at once when the parent list is "0".
            for (int p = 0; p < parentControlIds.length && !cbe.getEventParentId().equals("0"); p++) {
                int parentControlId = Integer.parseInt(parentControlIds[p]);
                try {
                    ControlBean cb = saControlBean.get(parentControlId);
                    switch (cb.getControlType()) {
                        case "DROPDOWNLIST":
                            SpinnerControl spc = (SpinnerControl) saControlBean.get(parentControlId);
                            // Dropdown, text, label and report parents assign parentNode instead
                            // of appending to it, so they replace whatever earlier parents in the
                            // list produced. Grid and RFID parents append.
                            parentNode = spc.createInputXml(this, parent, parentControlId);
                            break;

                        case "TEXTBOX":
                            parentNode = ((TextBoxControl) saControlBean.get(parentControlId)).createInputXml(this, parent, parentControlId);
                            break;

                        case "LABEL":
                            parentNode = ((LabelControl) saControlBean.get(parentControlId)).createInputXml(this, parent, parentControlId);
                            break;
                        case "CHART": {
                            ChartControl chc = (ChartControl) saControlBean.get(parentControlId);
                            requestHeader += "<Parent Control_Id=\"" + parentControlId + "\" Value=\"" + "" + "\" XValue=\"" + encodeXmlValue(chc.getxValue()) + "\" YValue=\"" + encodeXmlValue(chc.getyValue()) + "\" ZValue=\"" + encodeXmlValue(chc.getzValue()) + "\" Data_Form_Id=\"" + "" + "\" />";

                        }
                        break;

                        // Grid-text and grid parents send the search_value argument rather than
                        // any value read from the control.
                        case "GRIDTEXT":
                            parentNode += "<Parent Control_Id=\"" + parentControlId + "\" Value=\"" + encodeXmlValue(search_value) + "\" />";
                            NewparentNode += "<PARENTS>" + "<PARENT>" + "<ID>" + parentControlId + "</ID>"
                                    + "<VALUE>" + encodeXmlValue(search_value) + "</VALUE>" + "<DATASOURCEID></DATASOURCEID>" + "</PARENT>" + "</PARENTS>";
                            break;

                        case "GRID":
                            // A grid named SHOW_GRID also sends its form id as Data_Form_Id and
                            // adds nothing to valueNew.
                            if (!saControlBean.get(parentControlId).getControlName().equalsIgnoreCase("SHOW_GRID")) {
                                parentNode += "<Parent Control_Id=\"" + parentControlId + "\" Value=\"" + encodeXmlValue(search_value) + "\" />";
                                NewparentNode += "<PARENTS>" + "<PARENT>" + "<ID>" + parentControlId + "</ID>"
                                        + "<VALUE>" + encodeXmlValue(search_value) + "</VALUE>" + "<DATASOURCEID></DATASOURCEID>" + "</PARENT>" + "</PARENTS>";
                            } else {
                                parentNode += "<Parent Control_Id=\"" + parentControlId + "\" Value=\"" + encodeXmlValue(search_value) + "\" Data_Form_Id=\"" + saControlBean.get(parentControlId).getFormId() + "\" />";
                            }
                            break;


                        case "REPORT":
                            parentNode = (new ReportControl().createInputXml(this, parent, parentControlId));
                            break;

                        case "RFID":
                            RFIDControl rfid = (RFIDControl) saControlBean.get(parentControlId);
                            parentNode += "<Parent Control_Id=\"" + parentControlId + "\" Value=\"" + encodeXmlValue(rfid.readValue()) + "\" />";
                            break;

                        case "DATESELECTOR": {
                            DateSelectorControl dsc = (DateSelectorControl) saControlBean.get(parentControlId);
                            requestHeader += "<Parent Control_Id=\"" + parentControlId + "\" Value=\"" + "" + "\" XValue=\"" + encodeXmlValue(dsc.getxValue()) + "\" YValue=\"" + encodeXmlValue(dsc.getyValue()) + "\" ZValue=\"" + encodeXmlValue(dsc.getzValue()) + "\" />";

                        }
                        break;

                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
            // The version 1 request is the header, then the parent nodes, then the closing tag.
            output = requestHeader + parentNode + "</Request>";
            valueNew += NewparentNode;
            break;
        }

        return output;
    }

    /**
     * String.valueOf turns null into "null", and htmlEncode escapes <, >, &, ' and ", so "A&B"
     * becomes "A&amp;B".
     */
    public static String encodeXmlValue(Object value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    /**
     * A fresh bean is made for each firing, carrying the event list and this activity as its
     * context, so state never leaks between event runs.
     */
    private ValidationBean getValidationBean() {
        ValidationBean vb = new ValidationBean();
        vb.setBeanEventArrayList(controlBeanEventArrayList);
        vb.setContext(MainActivity.this);
        return vb;
    }


    /**
     * Attaches the configured events to the views of the form and runs the page load events.
     */
    private void setEventsOnViews(ArrayList<ControlBeanEvent> controlBeanEventArrayList, boolean isInitialLoad) {
        // Walks every event once. It skips events whose target, or whose non-zero event control,
        // is not registered. It then applies page-load show/hide, registers data modes on grids,
        // maps and dropdowns, and attaches a listener or starts a request according to the event
        // tag.
        PostFixCompute pfc = new PostFixCompute();
        parent = (ViewGroup) findViewById(R.id.container);
        TextView textView = (TextView) findViewById(R.id.heading);

        // The heading colour is applied again because this method is also called after a rebuild.
        if (pb != null)
            textView.setTextColor(pb.getFormHeadingColor());
        else
            textView.setTextColor(sharedPrefClassForColors.getFormHeadingColor());
        Iterator<ControlBeanEvent> itrc = controlBeanEventArrayList.iterator();
        HDropDownListDefaultValuesBean.formID = String.valueOf(formBean.getFormId());
        initValueToStartSurvey = sharedPrefClass.getSurveyInitiateID(HDropDownListDefaultValuesBean.formID + sharedPrefClass.getProjectWiseUser(selectedProjectId));
        // Set after the first server page-load request, so only one such request is sent per call.
        int isPageLoadEventFound = 0;
        while (itrc.hasNext()) {
            final ControlBeanEvent cbe = itrc.next();
            ControlBean eventCB = saControlBean.get(cbe.getEventControl());
            ControlBean cb = saControlBean.get(cbe.getControlId());
            if (cb == null || (cbe.getEventControl() != 0 && eventCB == null)) {
                continue;
            }
            // Show/hide runs before the form-id check, so page-load visibility events of any form
            // are applied to registered controls.
            showHideOnPageLoadEvent(cbe);
            if (cbe.getFormId() == formBean.getFormId()) {
                // An event with a child control registers its mode on the grid-text control found
                // under the event's target id, and only if that id is registered.
                if (!cbe.getChild_control().equalsIgnoreCase("anytype{}")) {
                    GridTextControl gd = (GridTextControl) saControlBean.get(cbe.getControlId());
                    if (gd != null) {
                        gd.addMode(cbe.getEventControl() + "", cbe.getMode());
                    }
                } else if (cbe.getControlType().equalsIgnoreCase("GRID")) {
                    ((GridControl) saControlBean.get(cbe.getControlId())).addMode(cbe.getEventControl() + "", cbe.getMode());
                } else if (cbe.getControlType().equalsIgnoreCase("GRIDTEXT")) {
                    ((GridTextControl) saControlBean.get(cbe.getControlId())).addMode(cbe.getEventControl() + "", cbe.getMode());
                } else if (cbe.getControlType().equalsIgnoreCase("MAP")) {
                    // The map mode is stored statically on MapControl rather than on one bean.
                    MapControl.addMode(cbe.getMode());
                } else if (cbe.getControlType().equalsIgnoreCase("DROPDOWNLIST")) {
                    final SpinnerControl spinner = (SpinnerControl) saControlBean.get(cbe.getControlId());
                    try {
                        spinner.addMode(cbe.getEventControl() + "", cbe.getMode());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }


                if (cbe.getEventTag().equals("SelectedIndexChanged")) {
                    // Event control 0 means there is no triggering view, so the version 1 request
                    // is sent at once.
                    if (cbe.getEventControl() == 0) {
                        String valueFmwebservice = createXMLInputString(cbe.getEventControl() + "", cbe.getControlId() + "", "");

                        if (CheckNetworkConnection.isConnectingToInternet(MainActivity.this)) {
                            new DropDownTask().execute(valueFmwebservice, cbe.getControlId() + "");
                        } else {
                            Toast.makeText(getApplicationContext(), "Network Problem!! Check connection and try again.", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // The dropdown view is found by its id. The listener below replaces any
                        // item listener set on it before.
                        final Spinner sp = (Spinner) parent.findViewById(cbe.getEventControl());
                        if (sp != null) {
                            sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> parent, final View view, final int position, long id) {
                                    String forSelectedItem = (String) parent.getAdapter().getItem(position);
                                    final String btnMsg = sp.getItemAtPosition(position).toString();
                                    // The placeholder entry never triggers events.
                                    if (forSelectedItem.equalsIgnoreCase("--Select--"))
                                        return;
                                    LinearLayout ll_add_view = ((LinearLayout) (MainActivity.this.parent.findViewWithTag("\u00e4dd_view")));
                                    // Entries starting with "*" reveal the extra layout found by
                                    // its tag. This matches processFormDataAndSendResuletToServer,
                                    // which then reads a remarks text for such entries.
                                    if (sp.getSelectedItem().toString().trim().startsWith("*")) {
                                        ll_add_view.setVisibility(View.VISIBLE);

                                    } else
                                        ll_add_view.setVisibility(View.GONE);
                                    // Clearing the current focus first fires pending focus-loss
                                    // listeners, such as text validation, before the dropdown's
                                    // own events run.
                                    View currentFocus = getCurrentFocus();
                                    if (currentFocus != null) {
                                        currentFocus.clearFocus();
                                    }
                                    sp.requestFocus();
                                    if (view != null)
                                        view.setFocusableInTouchMode(true);
                                    ValidationBean vb = getValidationBean();
                                    vb.setControlId(parent.getId());
                                    vb.setPosition(String.valueOf(position));
                                    vb.setButtonText(btnMsg);
                                    EventManager eveMgr = new EventManager();
                                    // A "true" result runs the pending events and clears
                                    // flag_focus; "false" sets flag_focus. Any other result
                                    // changes neither.
                                    String formula_ret = eveMgr.execute_Event(vb, MainActivity.this.parent);
                                    if (formula_ret.equalsIgnoreCase("true")) {
                                        eveMgr.execute_PendingEvents(MainActivity.this.parent, vb);
                                        setFlag_focus(false);
                                    } else if (formula_ret.equalsIgnoreCase("false")) {
                                        setFlag_focus(true);
                                    }
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {

                                }
                            });
                        }
                    }
                } else if (cbe.getEventTag().equals("On Button Click") && (eventCB != null)) {
                    // Add, save and update buttons are skipped here, so these events never replace
                    // those buttons' click listeners.
                    if (!(eventCB.getControlType().equalsIgnoreCase("ADDBUTTON")) && !(eventCB.getControlType().equalsIgnoreCase("SAVEBUTTON"))
                            && !(eventCB.getControlType().equalsIgnoreCase("UPDATEBUTTON"))) {
                        View btn = parent.findViewById(cbe.getEventControl());
                        if (btn == null) {
                            continue;
                        }
                        // Setting a click listener replaces the button's earlier one, so only the
                        // last such event wired for a button stays active.
                        btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                v.setFocusable(true);
                                v.requestFocus();
                                ValidationBean vb = getValidationBean();
                                vb.setControlId(v.getId());
                                EventManager eveMgr = new EventManager();
                                String formula_ret = eveMgr.execute_Event(vb, MainActivity.this.parent);
                                if (formula_ret.equalsIgnoreCase("true"))
                                    eveMgr.execute_PendingEvents(MainActivity.this.parent, vb);
                            }
                        });
                    }

                } else if (cbe.getEventTag().equals("Page Load")) {
                    // Page-load events are wired only for an allowed role. HIDE actions were
                    // already applied by showHideOnPageLoadEvent, so they are skipped.
                    if (checkRoleId(cbe)) {
                        if ("2.0".equalsIgnoreCase("2.0")) {
                            // isInitialLoad is false after a "New Entry" rebuild, so no page-load
                            // requests are sent then. The cached pageLoadedDataTableResult is
                            // replayed instead.
                            if (isInitialLoad && !cbe.getAction().equalsIgnoreCase("HIDE")) {
                                if (cbe.getAction().equalsIgnoreCase("GETOFFLINEDATA")) {
                                    // Offline page-load events obey the same condition and role
                                    // filter as createXMLInputStringV2, and each one starts its
                                    // own PopulateOfflineData task.
                                    if (!(cbe.getExecute_Condition() == null || cbe.getExecute_Condition().equalsIgnoreCase("anyType{}") || pfc.execute_condtion(parent, saControlBean, cbe.getExecute_Condition()).equalsIgnoreCase("true")) || !checkRoleId(cbe)) {
                                        continue;
                                    }
                                    new PopulateOfflineData().execute(cbe);
                                } else if (isPageLoadEventFound == 0) {
                                    // The first server page-load event sends one request that
                                    // covers every GETDATA event of its event control. The
                                    // "PageLoadEvent" marker makes DropDownTask cache the reply
                                    // for later replay.
                                    String valueFromWebService = createXMLInputStringV2(cbe.getEventControl() + "", true);
                                    if (CheckNetworkConnection.isConnectingToInternet(MainActivity.this)) {
                                        new DropDownTask().execute(valueFromWebService, "", cbe.getEventControl() + "", "PageLoadEvent");
                                    } else {
                                        Toast.makeText(getApplicationContext(), "Network Problem!! Check connection and try again.", Toast.LENGTH_SHORT).show();
                                    }
                                    isPageLoadEventFound = 1;
                                }
                            }

                        } else {
                            String valueFmwebservice = createXMLInputString(cbe.getEventControl() + "", cbe.getControlId() + "", "");
                            if (CheckNetworkConnection.isConnectingToInternet(MainActivity.this)) {
                                new DropDownTask().execute(valueFmwebservice, cbe.getControlId() + "");
                            } else {
                                Toast.makeText(getApplicationContext(), "Network Problem!! Check connection and try again.", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } else if (cbe.getEventTag().equalsIgnoreCase("Add To Cart")) {
                    // "Add To Cart" only sets a flag here. It attaches no listener.
                    isAddCart = true;
                } else if (cbe.getEventTag().equalsIgnoreCase("On_Radio_Button_Click")) {
                    try {
                        int id = cbe.getEventControl();
                        ControlBean cb1 = saControlBean.get(id);
                        // The radio group is found by the control tag name. Every button in it
                        // gets the same listener, which reports the group id and the clicked
                        // button text.
                        RadioGroup rg = (RadioGroup) parent.findViewWithTag(cb1.getControlTagName());
                        for (int i = 0; i < rg.getChildCount(); i++) {
                            RadioButton rb = (RadioButton) rg.getChildAt(i);
                            rb.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    final String btnMsg = ((RadioButton) v).getText().toString();
                                    RadioGroup rParent = (RadioGroup) v.getParent();
                                    ValidationBean vb = getValidationBean();
                                    vb.setControlId(rParent.getId());
                                    vb.setButtonText(btnMsg);
                                    EventManager eveMgr = new EventManager();
                                    String formula_ret = eveMgr.execute_Event(vb, MainActivity.this.parent);
                                    if (formula_ret.equalsIgnoreCase("true"))
                                        eveMgr.execute_PendingEvents(MainActivity.this.parent, vb);
                                }
                            });
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else if (cbe.getEventTag().equalsIgnoreCase("Map Marker Click")) {
                    String eventIdXml = createXMLInputStringV2(cbe.getEventControl() + "", false);
                    // The event parent id must be a single number naming the map control. The
                    // request XML built here is stored on the map for marker clicks.
                    ControlBean cb1 = saControlBean.get(Integer.parseInt(cbe.getEventParentId()));
                    if (cb1 instanceof MapControl) {
                        ((MapControl) cb1).setEventIdXml(eventIdXml);
                    }


                } else if (cbe.getEventTag().equalsIgnoreCase("OnCheckedChanged")) {
                    int id = cbe.getEventControl();
                    ControlBean cb_data = saControlBean.get(id);

                    // The checkbox is looked up with the Integer control id as its tag, so the
                    // view's tag must equal that Integer. Each pass sets a listener on that same
                    // checkbox, and the last one set is the one that stays.
                    String nondata[] = cb_data.getControlDefaultValues().split(",");

                    for (int i = 0; i < nondata.length; i++) {
                        CheckBox cb1 = (CheckBox) parent.findViewWithTag(cb_data.getControlId());
                        cb1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                                ValidationBean vb = getValidationBean();
                                vb.setControlId(buttonView.getId());
                                vb.setCheck(isChecked);
                                vb.setButton(buttonView);
                                EventManager eveMgr = new EventManager();
                                String formula_ret = eveMgr.execute_Event(vb, MainActivity.this.parent);
                                if (formula_ret.equalsIgnoreCase("true"))
                                    eveMgr.execute_PendingEvents(MainActivity.this.parent, vb);

                            }
                        });
                    }
                } else if (cbe.getEventTag().equalsIgnoreCase("OnTextChanged")) {
                    // DATETIME controls are excluded, and the listener replaces any focus listener
                    // the text box had.
                    if (eventCB == null || !eventCB.getControlType().equalsIgnoreCase("DATETIME")) {
                        final EditText et = (EditText) parent.findViewById(cbe.getEventControl());
                        if (et != null) {
                            et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                @Override
                                public void onFocusChange(View v, boolean hasFocus) {
                                    // On focus loss: a validated field that is empty shows "Enter
                                    // Value first"; a value that does not match shows the alert; a
                                    // matching value or a non-validated field runs the events.
                                    // Gaining focus only resets isfocus_formula_executed.
                                    if (!hasFocus) {
                                        int id = cbe.getEventControl();
                                        ControlBean cb_data = saControlBean.get(id);
                                        // The bean is fetched again when the listener fires, so
                                        // the validation settings in force at that moment are
                                        // used.
                                        if (cb_data.getValidate().equalsIgnoreCase("Y")) {
                                            if (!TextUtils.isEmpty(et.getText().toString())) {
                                                if (!et.getText().toString().matches(cb_data.getValidateExp())) {
                                                    show_alert(parent, cb_data);
                                                } else {
                                                    setFlag_focus(true);
                                                    ValidationBean vb = getValidationBean();
                                                    vb.setControlId(v.getId());
                                                    vb.setCheck(hasFocus);
                                                    EventManager eveMgr = new EventManager();
                                                    String formula_ret = eveMgr.execute_Event(vb, MainActivity.this.parent);
                                                    if (!formula_ret.equalsIgnoreCase("false")) { // a formula of type A returns its value
                                                        eveMgr.execute_PendingEvents(MainActivity.this.parent, vb);
                                                        setFlag_focus(false);
                                                    } else if (formula_ret.equalsIgnoreCase("false")) {
                                                        setFlag_focus(true);
                                                    }
                                                }
                                            } else {
                                                Toast.makeText(MainActivity.this, "Enter Value first", Toast.LENGTH_SHORT).show();
                                                setFlag_focus(false);
                                            }
                                        } else {
                                            setFlag_focus(true);

                                            ValidationBean vb = getValidationBean();
                                            vb.setControlId(v.getId());
                                            vb.setCheck(hasFocus);
                                            EventManager eveMgr = new EventManager();
                                            String formula_ret = eveMgr.execute_Event(vb, MainActivity.this.parent);
                                            if (!formula_ret.equalsIgnoreCase("false")) {
                                                eveMgr.execute_PendingEvents(MainActivity.this.parent, vb);
                                                setFlag_focus(false);
                                            } else if (formula_ret.equalsIgnoreCase("false")) {
                                                setFlag_focus(true);
                                            }
                                        }
                                    } else {
                                        isfocus_formula_executed = false;
                                    }
                                }
                            });
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the saved value of a control when the activity was started for editing.
     */
    public String validateDefaultValues(ControlBean cb) {

        // Returns the saved value only in edit mode and only for beans of the form held in
        // XMLParser.FORM_ID. It returns null otherwise, and also when no value was saved for that
        // control.
        String defaultValue = null;
        if (isActivityStartedForEditing) {
            if (cb.getFormId() == XMLParser.FORM_ID) {
                String value = savedFormDataControlBean.get(cb.getControlId());
                if (value != null) {
                    defaultValue = value;
                }
            }
        }

        return defaultValue;
    }

    /**
     * Record timestamp with day, English month abbreviation, four-digit year and 24-hour time.
     * Locale.US keeps the month names in English whatever the device language is.
     */
    @SuppressLint("SimpleDateFormat")
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.US);


    /**
     * Validates the form (or one panel of it) and collects the entered values.
     *
     * @return the collected data, or null if validation failed
     */
    public SurveyDataBean processFormDataAndSendResuletToServer(int editIdentifier, int chidltablesize) {

        // Checks controls in list order and stops at the first failure (each failure ends with
        // break), returning null. On success, the sparseArray values and the upload set are copied
        // into a new SurveyDataBean.
        Iterator<ControlBean> itr = controleBeanArrayList.iterator();

        boolean isValidationFailed = false;
        // sparseArray is created only once and kept across calls, so values collected for earlier
        // panels remain when a later panel or the full form is processed.
        if (sparseArray == null)
            sparseArray = new SparseArray<String>();

        SurveyDataBean surveyDataBean = new SurveyDataBean();
        SparseArray<String> spareArrayEventControlId = new SparseArray<String>();
        spareArrayEventControlId.append(editIdentifier, editIdentifier + "");
        surveyDataBean.setControlIdAndValues(spareArrayEventControlId);
        // editIdentifier is stored as the event control id. UploadSurveyData later looks up that
        // control's default value for the print settings, and postSaveUpdate uses it for
        // navigation.
        SurveyDataBean surveyData = new SurveyDataBean();
        surveyData.setFormId(formBean.getFormId());
        Date currentDate = new Date();
        surveyData.setCreatedDate(DATE_FORMAT.format(currentDate));
        surveyData.setRoleId(sharedPrefClass.getRoleId(selectedProjectId));

        // Coordinates default to "0.00". A fresh service location replaces them only when a
        // location was seen at startup.
        surveyData.setLatitude("0.00");
        surveyData.setLongitude("0.00");
        if (mCurrentLocation != null) {
            Location loc = locationUpdateService.getLocation();
            surveyData.setLatitude(loc.getLatitude() + "");
            surveyData.setLongitude(loc.getLongitude() + "");
        }


        surveyData.setUnique_id(UniqueTrnsID);
        surveyData.setUserid(sharedPrefClass.getProjectWiseUser(selectedProjectId));
        surveyData.setOtpRegisteredMobileNumber(sharedPrefClass.getOTPRegisteredMobile());
        surveyData.setCompanyID(sharedPrefClass.getCompanyID(selectedProjectId));
        surveyData.setEventControlID(editIdentifier + "");


        while (itr.hasNext()) {

            ControlBean cb = itr.next();
            // A non-zero chidltablesize limits the pass to that panel number; tabOperation uses
            // this to check one panel before moving on. Zero processes every panel.
            if (chidltablesize != 0 && cb.getPanelNo() != chidltablesize) {
                continue;
            }
            // Controls marked not to be saved, and controls of other forms, are neither validated
            // nor collected.
            if (cb.getToBeSaved().equalsIgnoreCase("N") || cb.getFormId() != formBean.getFormId())
                continue;

            if (cb.getControlType().equalsIgnoreCase("TEXTBOX") || cb.getControlType().equalsIgnoreCase("MULTILINE TEXTBOX")) {
                TextView idLabel = (TextView) parent.findViewWithTag(cb.getLevelTagName());
                EditText idET = (EditText) parent.findViewWithTag(cb.getControlTagName());

                if (cb.getMendatoryControl().equalsIgnoreCase("Y")) {

                    // A mandatory text that is blank after trimming fails, and the error is shown
                    // on the field.
                    if (idET.getText().toString().trim().length() == 0) {
                        idET.setError(cb.getControlCaption() + " is Mandatory");
                        idET.setFocusable(true);
                        isValidationFailed = true;
                        break;
                    } else {
                        // For listed controls the text is parsed as a double. "0" fails with
                        // "value should be > 0", and non-numeric text throws
                        // NumberFormatException.
                        if (greaterThanZeroValidationOnControlId.contains(cb.getControlId())) {
                            if (Double.parseDouble(idET.getText().toString()) <= 0) {
                                idET.setError(cb.getControlCaption() + " value should be > 0");
                                idET.setFocusable(true);
                                isValidationFailed = true;
                                break;
                            }
                        }
                    }
                }
                // The value is recorded before the cross-field check, so the comparison below can
                // read it back.
                sparseArray.append(cb.getControlId(), idET.getText().toString());
                // Control 44245 must be strictly greater than control 44244. With "10" and "10" it
                // fails, with "10" and "12" it passes. 44244 must already be collected, or
                // parseDouble gets null and throws.
                if (cb.getControlId() == 44245) {
                    double contractDemand = Double.parseDouble(sparseArray.get(44245));
                    double connectLoad = Double.parseDouble(sparseArray.get(44244));
                    if (contractDemand <= connectLoad) {
                        idET.setError(cb.getControlCaption() + " should be greater than " + connectLoad);
                        idET.setFocusable(true);
                        isValidationFailed = true;
                        break;

                    }
                }

                // With a hierarchical dropdown, the associated control's text becomes the current
                // pole id, and a child count above 6 is rejected. A non-numeric count throws
                // NumberFormatException.
                if (isHDROPDOWNLIST_ADDED) {
                    if (cb.getControlId() == ASSOCIATED_CONTROL)
                        HDropDownListDefaultValuesBean.currentPoleID = idET.getText().toString();
                    else if (cb.getControlId() == CHILD_COUNT_CONTROL) {
                        HDropDownListDefaultValuesBean.numberOfOutgoing = idET.getText().toString();
                        if (Integer.parseInt(HDropDownListDefaultValuesBean.numberOfOutgoing) > 6) {
                            showToastMessage("The number of outgoing should be 0 to 4 ");
                            isValidationFailed = true;
                            break;

                        }
                    }
                }
            }
            // Cross-tab grid data is stored on the bean separately. sparseArray only receives the
            // "CS_GRID_Data" marker for this control.
            if (cb.getControlType().equalsIgnoreCase("CROSSTABGRID")) {
                CrossTabGridControl cstc = (CrossTabGridControl) saControlBean.get(cb.getControlId());
                LinearLayout llCSGrid = (LinearLayout) parent.findViewById(cb.getControlId());
                surveyData.setTextCSGrid(cstc.saveCSGrid(MainActivity.this, llCSGrid), cb.getControlId());
                sparseArray.append(cb.getControlId(), "CS_GRID_Data");

            }
            // saveGrid returns null when a required child value is missing and an empty map when
            // no rows were added. A mandatory grid fails on either, while an optional grid fails
            // only on null and only when a child control is mandatory.
            if (cb.getControlType().equalsIgnoreCase("GRIDTEXT")) {
                textGrid = new LinkedHashMap<String, String>();
                try {
                    surveyData.setChildBean_size(cb.getChildControl().size(), cb.getControlId());
                    GridTextControl gc = (GridTextControl) saControlBean.get(cb.getControlId());
                    // Any exception inside this try is swallowed, so that grid's data is simply
                    // not stored and the checks continue with the next control.
                    textGrid = gc.saveGrid(MainActivity.this, (LinearLayout) parent.findViewById(cb.getControlId()), surveyData.getUnique_id());

                    if (cb.getMendatoryControl().equalsIgnoreCase("Y")) {
                        if (textGrid == null) {
                            isValidationFailed = true;
                            showToastMessage("Please Fill Mandatory " + cb.getControlCaption());
                            break;
                        } else if (textGrid.size() == 0) {
                            isValidationFailed = true;
                            showToastMessage("Please Add " + cb.getControlCaption());
                            break;
                        }
                    } else {
                        if (textGrid == null) {
                            if (gc.isChieldControlMandatory()) {
                                isValidationFailed = true;
                                break;
                            }
                        }
                    }
                    surveyData.setTextGrid(textGrid, cb.getControlId());
                    sparseArray.append(cb.getControlId(), "Grid_Text_Data");

                } catch (Exception ex) {

                }
            } else if (cb.getControlType().equalsIgnoreCase("LABEL")) {

                TextView idLabel = (TextView) parent.findViewWithTag(cb.getLevelTagName());
                TextView idET = (TextView) parent.findViewWithTag(cb.getControlTagName());

                cb.getControlValue();


                // A mandatory label fails when its shown text is blank.
                if (cb.getMendatoryControl().equalsIgnoreCase("Y")) {

                    if (idET.getText().toString().trim().length() == 0) {
                        idET.setError(cb.getControlCaption() + " is Mandatory");
                        idET.setFocusable(true);
                        isValidationFailed = true;
                        break;
                    }

                }
                String labelValue;
                // A year label gets the prefix "01-Jan-" and a month label the prefix "01-", so
                // the stored value is a full day-month-year string. Other labels are stored
                // unchanged.
                if (cb.getControlDataType().equalsIgnoreCase("YEAR"))
                    labelValue = "01-Jan-" + idET.getText().toString();
                else if (cb.getControlDataType().equalsIgnoreCase("MONTH"))
                    labelValue = "01-" + idET.getText().toString();
                else
                    labelValue = idET.getText().toString();

                sparseArray.append(cb.getControlId(), labelValue);

                if (isHDROPDOWNLIST_ADDED) {
                    if (cb.getControlId() == ASSOCIATED_CONTROL)
                        HDropDownListDefaultValuesBean.currentPoleID = idET.getText().toString();
                    else if (cb.getControlId() == CHILD_COUNT_CONTROL) {
                        HDropDownListDefaultValuesBean.numberOfOutgoing = idET.getText().toString();
                        if (Integer.parseInt(HDropDownListDefaultValuesBean.numberOfOutgoing) > 6) {
                            showToastMessage("The number of outgoing should be 0 to 4 ");
                            isValidationFailed = true;
                            break;

                        }
                    }
                }
            } else if (cb.getControlType().equalsIgnoreCase("DROPDOWNLIST")) {

                TextView idLabel = (TextView) parent.findViewWithTag(cb.getLevelTagName());
                // The spinner must have a selected item; getSelectedItem().toString() would throw
                // on an empty adapter.
                Spinner spinner = (Spinner) parent.findViewWithTag(cb.getControlTagName());
                String remarks = "";

                // For entries starting with "*", the text of the companion "others" field is
                // appended after a comma. This happens only when the bean's getRequiredRemarks is
                // "N".
                if (spinner.getSelectedItem().toString().trim().startsWith("*")) {
                    if (cb.getRequiredRemarks().equalsIgnoreCase("N")) {
                        remarks = "," + ((EditText) parent.findViewWithTag(cb.getControlTagName() + "others")).getText()
                                .toString();
                    }
                }

                spinner.getSelectedItem().toString();
                String controlValue = cb.getControlValue();
                // The value is stored before the mandatory checks below, so a failed check still
                // leaves it in sparseArray.
                sparseArray.append(cb.getControlId(), controlValue + remarks);

                EditText idET = (EditText) parent.findViewWithTag(cb.getControlTagName() + "others");
                if (cb.getMendatoryControl().equalsIgnoreCase("Y")) {

                    // A mandatory dropdown fails on the placeholder entry, and also on a "*" entry
                    // whose remarks field is empty.
                    if (spinner.getSelectedItem().toString().equalsIgnoreCase("--Select--")) {
                        isValidationFailed = true;
                        showToastMessage("Please select " + cb.getControlCaption());
                        break;
                    }
                    if ((spinner.getSelectedItem().toString().trim().startsWith("*"))) {
                        if (idET.getText().toString().equals("")) {
                            isValidationFailed = true;
                            idET.setError(cb.getControlCaption() + "Remarks is Mandatory");
                            break;
                        }

                    }
                }

            } else if (cb.getControlType().equalsIgnoreCase("HDROPDOWNLIST")) {
                // The hierarchical dropdown's value is read through the bean, but nothing is
                // stored in sparseArray here.
                cb.readControlValue(MainActivity.this, parent, cb);
            } else if (cb.getControlType().equalsIgnoreCase("CHECKBOX")) {
                CheckBoxControl chb = (CheckBoxControl) cb;
                // The checkbox control reports whether its mandatory rule is met. If it is, the
                // value is stored and also added to the content summary.
                if (chb.checkBoxMandatoryControl()) {
                    String controlValue = chb.getControlValue();
                    // content gathers "{caption = value}" lines across the pass as a readable
                    // summary of the record.
                    content = content + "{" + cb.getControlCaption() + " = " + controlValue + "}" + "\n";
                    sparseArray.append(cb.getControlId(), controlValue);
                } else {
                    isValidationFailed = true;
                    showToastMessage(cb.getControlCaption() + " is Mandatory");
                    break;
                }

            } else if (cb.getControlType().equalsIgnoreCase("RADIOBUTTON")) {
                TextView idLabel = (TextView) parent.findViewWithTag(cb.getLevelTagName());
                RadioGroup radioGroup = (RadioGroup) parent.findViewWithTag(cb.getControlTagName());
                // getCheckedRadioButtonId is -1 when nothing is checked, and findViewById(-1)
                // gives null, which is treated as empty text.
                RadioButton rb = (RadioButton) radioGroup.findViewById(radioGroup.getCheckedRadioButtonId());
                String radioButtonText = rb != null ? rb.getText().toString() : "";
                if (cb.getMendatoryControl().equalsIgnoreCase("Y")) {
                    if (radioButtonText.length() == 0) {
                        isValidationFailed = true;
                        showToastMessage(cb.getControlCaption() + " is Mandatory");
                        break;
                    }
                }
                content = content + "{" + idLabel.getText() + " = " + radioButtonText + "}" + "\n";
                sparseArray.append(cb.getControlId(), radioButtonText);
            } else if (cb.getControlType().equalsIgnoreCase("DATETIME")) {
                TextView idLabel = (TextView) parent.findViewWithTag(cb.getLevelTagName());
                EditText idET = (EditText) parent.findViewWithTag(cb.getControlTagName());

                if (cb.getMendatoryControl().equalsIgnoreCase("Y")) {
                    if (idET.getText().toString().trim().length() == 0) {
                        isValidationFailed = true;
                        showToastMessage(cb.getControlCaption() + " is Mandatory");
                        idET.setError(cb.getControlCaption() + " is Mandatory");
                        break;
                    }
                }
                content = content + "{" + idLabel.getText() + " = " + idET.getText() + "}" + "\n";
                sparseArray.append(cb.getControlId(), idET.getText().toString());
            } else if (cb instanceof ImageControl) {
                ImageControl ic = (ImageControl) cb;
                String imageLocation = ic.readImageLocation();
                if (cb.getMendatoryControl().equalsIgnoreCase("Y")) {
                    if (imageLocation.trim().length() == 0) {
                        isValidationFailed = true;
                        showToastMessage(cb.getControlCaption() + " is Mandatory");
                        break;
                    }
                }
            } else if (cb.getControlType().equalsIgnoreCase("RATING")) {
                TextView idLabel = (TextView) parent.findViewWithTag(cb.getLevelTagName());
                RatingBar ratingBar = (RatingBar) parent.findViewWithTag(cb.getControlTagName());
                if (cb.getMendatoryControl().equalsIgnoreCase("Y")) {
                    // A rating of 0 counts as not answered.
                    if (ratingBar.getRating() == 0) {
                        isValidationFailed = true;
                        showToastMessage(cb.getControlCaption() + " is Mandatory");
                        break;
                    }
                }
                content = content + "{" + idLabel.getText() + " = " + ratingBar.getRating() + "}" + "\n";
                sparseArray.append(cb.getControlId(), String.valueOf(ratingBar.getRating()));
            } else if (cb.getControlType().equalsIgnoreCase("SMILEY")) {

                TextView idLabel = (TextView) parent.findViewWithTag(cb.getLevelTagName());
                String smileyValue = cb.readControlValue(MainActivity.this, parent, cb);
                if (cb.getMendatoryControl().equalsIgnoreCase("Y")) {
                    // A null smiley value means no face was chosen.
                    if (smileyValue == null) {
                        isValidationFailed = true;
                        showToastMessage(cb.getControlCaption() + " is Mandatory");
                        break;
                    }
                }
                content = content + "{" + idLabel.getText() + " = " + smileyValue + "}" + "\n";
                sparseArray.append(cb.getControlId(), smileyValue);
            }
            // Plain if rather than else-if, so file-upload controls are checked here in addition
            // to any type branch above.
            if (cb instanceof FileUpload) {
                if (cb.getMendatoryControl().equalsIgnoreCase("Y")) {
                    if (((FileUpload) cb).readControlValue() == null) {
                        isValidationFailed = true;
                        showToastMessage(cb.getControlCaption() + " is Mandatory");
                        break;
                    }
                }

                FileUpload fubc = (FileUpload) cb;
                // For a non-empty file choice, an UploadMapping is added to the shared set with
                // the file's URI, path and document tag. Only the file name goes into sparseArray,
                // so "/sdcard/docs/bill.pdf" is stored as "bill.pdf".
                if (!fubc.readControlValue().equalsIgnoreCase("")) {
                    File file = new File(fubc.readControlValue());
                    UploadMapping uploadMapping = new UploadMapping();
                    uploadMapping.setControlId(cb.getControlId());
                    uploadMapping.setFormId(formBean.getFormId());
                    uploadMapping.setUniqueId(UniqueTrnsID + "");
                    uploadMapping.setFileName(fubc.readControlValue());
                    uploadMapping.setFileUri(fubc.readFilUri());
                    uploadMapping.setFilePath(FileUtils.getPath(getApplicationContext(), fubc.readFilUri()));
                    uploadMapping.setDocTagValue(fubc.readTagValue());
                    if (!fubc.readControlValue().equalsIgnoreCase("")) {
                        uploadMappingsSet.add(uploadMapping);
                    }
                    content = content + "{" + cb.getControlCaption() + " = " + file.getName() + "}" + "\n";
                    sparseArray.append(cb.getControlId(), file.getName());
                }
            }

            // Images follow the same pattern: each non-empty image location adds an UploadMapping,
            // and sparseArray keeps only the image's file name.
            if (cb instanceof ImageControl) {
                if (cb.getMendatoryControl().equalsIgnoreCase("Y")) {
                    if (((ImageControl) cb).readImageLocation() == null) {
                        isValidationFailed = true;
                        showToastMessage(cb.getControlCaption() + " is Mandatory");
                        break;
                    }
                }

                ImageControl ic = (ImageControl) cb;
                if (!ic.readImageLocation().equalsIgnoreCase("")) {
                    File file = new File(ic.readImageLocation());
                    UploadMapping uploadMapping = new UploadMapping();
                    uploadMapping.setControlId(ic.getControlId());
                    uploadMapping.setFormId(formBean.getFormId());
                    uploadMapping.setUniqueId(UniqueTrnsID + "");
                    uploadMapping.setFileName(ic.readImageLocation());
                    uploadMapping.setFileUri(ic.readImageUri());
                    uploadMapping.setFilePath(FileUtils.getPath(getApplicationContext(), ic.readImageUri()));
                    uploadMappingsSet.add(uploadMapping);
                    uploadMapping.setDocTagValue(ic.readTagValue());
                    content = content + "{" + cb.getControlCaption() + " = " + file.getName() + "}" + "\n";
                    sparseArray.append(cb.getControlId(), file.getName());
                }
            }
            // RFID and barcode values must not be null when mandatory. Their raw read values are
            // stored as they are.
            if (cb instanceof RFIDControl) {
                if (cb.getMendatoryControl().equalsIgnoreCase("Y")) {
                    if (((RFIDControl) cb).readValue() == null) {
                        isValidationFailed = true;
                        showToastMessage(cb.getControlCaption() + " is Mandatory");
                        break;
                    }
                }

                RFIDControl ric = (RFIDControl) cb;

                content = content + "{" + ric.getControlCaption()
                        + " = " + ric.readValue() + "}" + "\n";
                sparseArray.append(cb.getControlId(), ric.readValue());

            }
            if (cb instanceof BarQrCodeReaderControl) {
                if (cb.getMendatoryControl().equalsIgnoreCase("Y")) {
                    if (((BarQrCodeReaderControl) cb).readValue() == null) {
                        isValidationFailed = true;
                        showToastMessage(cb.getControlCaption() + " is Mandatory");
                        break;
                    }
                }
                BarQrCodeReaderControl bqrc = (BarQrCodeReaderControl) cb;
                content = content + "{" + bqrc.getControlCaption() + " = " + bqrc.readValue() + "}" + "\n";
                sparseArray.append(cb.getControlId(), bqrc.readValue());
            }

        }


        // The SurveyDataBean shares the sparseArray and upload set objects rather than copies.
        if (isValidationFailed == false) {
            surveyData.setControlIdAndValues(sparseArray);
            surveyData.setUploadMapping(uploadMappingsSet);
            return surveyData;
        }

        return null;
    }

    public void showToastMessage(String message) {
        Toast.makeText(getBaseContext(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Only the vertical scroll offset is kept; the drag flags are ignored.
     */
    @Override
    public void onScrollChanged(int i, boolean b, boolean b1) {
        scroll = i;
    }

    @Override
    public void onDownMotionEvent() {

    }

    /**
     * The action bar is shown again at the end of every drag or fling.
     */
    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
        if (mActionBar == null) {
            return;
        }
        mActionBar.show();
    }

    /**
     * Saves the survey data as an XML file in the given project directory.
     */
    private String saveOfflineDateAppSAvvyStandardFormat(SurveyDataBean surveyDataBean, DirectoryStructure.PROJECT_DIRECTORIES directory) {
        // The file path is made from the directory, the app name, the project, the form and the
        // event control id, with an "xml" extension. A null return signals a failed write, and
        // UploadSurveyData checks for it.
        String filePath = FileOperations.createXmlStringOrFile(
                surveyDataBean,
                FileNamingConvension.getFilePath(
                        directory, pb.getApplicationName(),
                        pb.getProjectId() + "", surveyDataBean.getFormId() + "",
                        surveyDataBean.getEventControlID(), "xml"
                )
        );
        // The created-file count is told whether the file went to the sent directory or not.
        sharedPrefClass.fileCreatedInAppSavyCount((directory == DirectoryStructure.PROJECT_DIRECTORIES.sent));
        // The upload mappings are saved alongside the record under its unique id, so its files can
        // be uploaded later with it.
        FileWebDownloadUploadOperation.saveMappingFile(surveyDataBean.getUploadMapping(), surveyDataBean.getUnique_id(), pb.getApplicationName());
        return filePath;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Every result-producing action stops here when cancelled.
        if (resultCode == RESULT_CANCELED) {
            Toast.makeText(getApplication(), "Action Aborted by User", Toast.LENGTH_SHORT).show();
            return;
        }
        // The request code is a control id: the one passed when a control started the picker,
        // camera or scanner.
        ControlBean cb = saControlBean.get(requestCode);
        // Without a registered bean, the result is matched to the view with that id. An image view
        // reloads its picture, and a button or edit text shows the picked file's name and keeps
        // its absolute path and URI as tags.
        if (cb == null && parent != null && requestCode > 0) {
            View view = parent.findViewById(requestCode);
            if (view instanceof ImageView) {
                ImageControl.setImage(view, MainActivity.this, sharedPrefClass.getOTPRegisteredMobile());
            }
            if (view instanceof Button) {
                Button button = (Button) view;
                // data must be non-null for file picks, since getData is called on it directly.
                Uri selectedFile = data.getData();
                String filePath = FileUtils.getPath(getApplicationContext(), selectedFile);
                try {
                    File file = new File(filePath);
                    button.setText(file.getName());
                    button.setTag(R.id.SELECTED_FILE, file.getAbsolutePath());
                    button.setTag(R.id.SELECTED_FILE_URI, selectedFile);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return;
            } else if (view instanceof EditText) {
                EditText et = (EditText) view;
                Uri selectedFile = data.getData();
                String filePath = FileUtils.getPath(getApplicationContext(), selectedFile);
                try {
                    File file = new File(filePath);
                    ((EditText) view).setText(file.getName());
                    view.setTag(R.id.SELECTED_FILE, file.getAbsolutePath());
                    view.setTag(R.id.SELECTED_FILE_URI, selectedFile);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return;
            }
            return;
        }

        if (cb instanceof FileUpload && data != null) {
            FileUpload fileUpload = (FileUpload) cb;
            Uri selectedFile = data.getData();
            // A file upload ignores results without a URI and leaves its earlier selection in
            // place.
            if (selectedFile != null) {
                fileUpload.setSelectedFileWithSize(selectedFile);
            }
            return;
        }

        if (cb instanceof BarQrCodeReaderControl && data != null) {
            BarQrCodeReaderControl bqc = (BarQrCodeReaderControl) cb;
            // The scanner returns its text in the "SCAN_RESULT" extra.
            bqc.setBarQrScannedValue(data.getStringExtra("SCAN_RESULT"));
            return;
        }

        if (cb instanceof ImageControl) {
            ImageControl ic = (ImageControl) cb;
            // Image controls reload their own picture from where the camera saved it, so data is
            // not read.
            ic.setImage();
            return;
        }

        if (cb instanceof MapControl) {
            // A polygon id takes precedence over a marker id, and the pending events of the map
            // control run after the selection is stored.
            if (resultCode == RESULT_OK) {
                MapControl mapControl = (MapControl) cb;
                String selectedPolygonId = data.getStringExtra("polygonId");
                String selectedMarkerId = data.getStringExtra("markerId");
                mapControl.setSelectionTypeAndSelectedId(selectedPolygonId != null ? "polygon" : "marker",
                        selectedPolygonId == null ? selectedMarkerId : selectedPolygonId);

                ValidationBean vb = getValidationBean();
                vb.setControlId(cb.getControlId());
                vb.setButtonText("MapControl");

                EventManager eveMgr = new EventManager();

                eveMgr.execute_PendingEvents(parent, vb);
            } else {
                Toast.makeText(this, "Action Aborted", Toast.LENGTH_SHORT).show();
            }
            return;
        }
    }

    /**
     * Shows the verification dialog and, on confirmation, a review of the entered data before saving.
     */
    public void showAlertDialog(String msg, AlertDialogWorkedFor adwf, final int intentId, final SurveyDataBean serveyDataBean) {
        // Only the verification case is handled; every other case does nothing.
        switch (adwf) {
            case ALERT_DIALOG_DISPLAY_FOR_SHOWING_VARIFICATION_DIALOG:
                new AlertDialog.Builder(this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle("Verification Dialog")
                        .setMessage(msg)

                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Without collected data, "Yes" only closes the dialog.
                                if (serveyDataBean == null)
                                    return;

                                // The review reads the same sparseArray object that
                                // processFormDataAndSendResuletToServer filled.
                                sparseArray = new SparseArray<String>();
                                sparseArray = serveyDataBean.getControlIdAndValues();
                                String value;
                                String msgnew = "";

                                // The review starts with a location line: the coordinates, "Not
                                // Available", or "Not Required" for forms without GPS.
                                if (isFormGpsEnabled) {
                                    if (mCurrentLocation != null) {
                                        Location loc = locationUpdateService.getLocation();
                                        msgnew = "Location : Lat-" + loc.getLatitude() + ", Lon-" + loc.getLongitude() + "\n";
                                    } else if (mCurrentLocation == null) {
                                        msgnew = "Location : Not Available\n";
                                    }
                                } else
                                    msgnew = "Location : Not Required\n";

                                for (int i = 0; i < controleBeanArrayList.size(); i++) {

                                    ControlBean cb = controleBeanArrayList.get(i);
                                    // A control whose wrapper tagged "layout" + id exists but is
                                    // hidden is left out of the review. A control without such a
                                    // wrapper counts as visible.
                                    View svViewLayout = parent.findViewWithTag("layout" + controleBeanArrayList.get(i).getControlId());
                                    boolean containerVisiblity = svViewLayout == null || svViewLayout.getVisibility() == View.VISIBLE;
                                    if (cb.getToBeSaved().equalsIgnoreCase("N") || cb.getVisibility().equalsIgnoreCase("N") || !containerVisiblity)
                                        continue;

                                    // Save and update buttons are never listed.
                                    if (cb.getControlType().equalsIgnoreCase("SAVEBUTTON") ||
                                            cb.getControlType().equalsIgnoreCase("UPDATEBUTTON"))
                                        continue;
                                    else if (cb.getControlType().equalsIgnoreCase("IMAGE")) {
                                        value = sparseArray.get(cb.getControlId());
                                    } else if (cb instanceof SpinnerControl) {
                                        // Dropdowns show the selected item text rather than the
                                        // stored value, so remarks appended after a comma do not
                                        // appear in the review.
                                        Spinner spinner = (Spinner) parent.findViewWithTag(cb.getControlTagName());
                                        String selectedItem = spinner.getSelectedItem().toString();
                                        msgnew = msgnew + cb.getControlCaption() + " :-  " + selectedItem + "\n";

                                    } else {
                                        if (printableFields == null)
                                            printableFields = new LinkedHashMap<String, String>();
                                        intPrintableFields = new LinkedHashMap<String, String>();
                                        // Printable controls are recorded twice: once by caption
                                        // for the printed text and once by id.
                                        // getPrintableControls matches exact ids only.
                                        if ((getPrintableControls().contains("" + cb.getControlId()))) {

                                            printableFields.put(cb.getControlCaption(), sparseArray.get(cb.getControlId()));
                                            intPrintableFields.put(String.valueOf(cb.getControlId()), sparseArray.get(cb.getControlId()));
                                        }
                                        msgnew = msgnew + cb.getControlCaption() + " :-  " + sparseArray.get(cb.getControlId()) + "\n";

                                    }

                                }
                                new AlertDialog.Builder(MainActivity.this)
                                        .setTitle("Data Review")
                                        .setMessage(msgnew)
                                        .setPositiveButton("Save", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Online-only forms refuse to save without a
                                                // network. Otherwise the latest coordinates are put
                                                // into the record and the upload starts.
                                                if (!CheckNetworkConnection.isConnectingToInternet(MainActivity.this)
                                                        && sharedPrefClass.getOnlineMode(formBean.getFormId()).equalsIgnoreCase("Y")) {
                                                    Toast.makeText(MainActivity.this, "Data cannot be save offline.Please open internet connection.", Toast.LENGTH_SHORT).show();
                                                } else {
                                                    if (mCurrentLocation != null) {
                                                        Location loc = locationUpdateService.getLocation();
                                                        serveyDataBean.setLatitude(loc.getLatitude() + "");
                                                        serveyDataBean.setLongitude(loc.getLongitude() + "");
                                                    }
                                                    preSaveUpdate(serveyDataBean, intentId);
                                                }
                                            }
                                        })
                                        .setNegativeButton("Edit", null)
                                        .show();
                            }
                        })
                        .setNegativeButton("No", null)
                        .show();
                break;
            default: {

            }
            break;
        }
    }

    /**
     * Shows the alert dialog for the given situation.
     */
    private void showAlertDialog(String msg, AlertDialogWorkedFor adwf) {
        AlertDialog.Builder builder;

        // Each case builds its own dialog. Choosing Close or CLOSE finishes the activity in most
        // cases.
        switch (adwf) {
            case ALERT_DIALOG_DISPLAY_FOR_NEXT_SURVEY: {

                builder = new AlertDialog.Builder(this);
                // The message is split on "###": part 0 is shown, part 1 is the report location,
                // part 2 the event control id. "RESULT: 1\nMESSAGE: ok###r.pdf###55" shows the
                // first part and lets PDF Report open "r.pdf".
                final String msgArray[] = msg.split("###");
                builder.setTitle("Save Data");
                builder.setMessage(msgArray[0]);
                // The dialog cannot be cancelled, so the user must pick one of its buttons.
                builder.setCancelable(false);


                // Forms with isVerify "N" or "Y" close after saving. Any other value offers "New
                // Entry", which rebuilds the form for the next record.
                if ((formBean.getIsVerify().equals("N") || formBean.getIsVerify().equals("Y"))) {
                    builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            XMLParser.TRANSACTIONID = null;
                            MainActivity.this.finish();
                        }
                    });
                } else {
                    builder.setNegativeButton("New Entry", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            MainActivity.this.clearDataAfterSuccessfulSubmittion();
                            XMLParser.TRANSACTIONID = null;
                        }
                    });
                }


                // Print opens the printer screen with the printable fields as Gson JSON and the
                // print definition. It then closes or resets the form by the same isVerify rule.
                if (isPrintable) {
                    builder.setPositiveButton("Print", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            XMLParser.TRANSACTIONID = null;
                            Intent i = new Intent(getBaseContext(), com.fentalix.aesPrinter.tempproject.MainActivity.class);

                            Gson gs = new Gson();
                            String listS = gs.toJson(printableFields);
                            String listID = gs.toJson(intPrintableFields);

                            i.putExtra("list", listS);
                            i.putExtra("listID", listID);
                            i.putExtra("print", print_data);
                            startActivity(i);
                            if ((formBean.getIsVerify().equals("N") || formBean.getIsVerify().equals("Y"))) {
                                MainActivity.this.finish();
                            } else {
                                MainActivity.this.clearDataAfterSuccessfulSubmittion();
                                XMLParser.TRANSACTIONID = null;
                            }
                        }
                    });
                }

                // The PDF button is offered only when the message has at least two "###" parts,
                // with the second one taken as the report location.
                if (msgArray.length >= 2) {
                    // AlertDialog.Builder keeps only the last positive button set, so when both
                    // apply, PDF Report replaces Print.
                    builder.setPositiveButton("PDF Report", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent in = PdfFileProcess.openPdfFile(msgArray[1]);
                            startActivity(in);
                            finish();
                        }
                    });

                }

                // Showing may fail when the activity is already finishing, and that failure is
                // ignored.
                try {
                    builder.show();
                } catch (Exception ex) {

                }
            }
            break;
            case ALERT_DIALOG_DISPLAY_FOR_FIND_GPS_CORDINATES:
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.this);
                alertDialog.setTitle("GPS Not Available");
                alertDialog.setMessage("please wait For Gps cordinates");
                alertDialog.setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                alertDialog.show();
                break;

            case ALERT_DIALOG_DISPLAY_FOR_YOUR_SURVEY_HAS_BEEN_COMPLETED: {

                new AlertDialog.Builder(this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle("Notificaion Dialog")
                        .setMessage(msg)
                        .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                MainActivity.this.finish();
                            }

                        })
                        .show();
            }
            break;
            case ALERT_DIALOG_DISPLAY_TO_CLOSE_ACTIVITY: {
                new AlertDialog.Builder(this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle("Closing Activity")
                        .setMessage(msg)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                MainActivity.this.finish();
                                overridePendingTransition(R.anim.from_middle, R.anim.to_middle);
                            }
                        })
                        .setNegativeButton("No", null)
                        .show();
            }
            break;
            // CLOSE finishes the form. The other button reads "Retry" when gps_enabled is 3 and
            // restarts the location wait; otherwise it reads "OK" and only closes the dialog.
            case ALERT_DIALOG_DISPLAY_FOR_LOCATION_NOT_AVAILABLE:
                try {
                    new AlertDialog.Builder(this)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle("Location Not Available")
                            .setMessage(msg)
                            .setPositiveButton("CLOSE", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    MainActivity.this.finish();
                                }
                            })
                            .setNegativeButton(formBean.isGps_enabled() == 3 ? "Retry" : "OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (formBean.isGps_enabled() == 3)
                                        new BackgroundEventAfterDelay().execute();
                                }
                            })
                            .show();
                } catch (Exception ex) {

                }
                break;
            case ALERT_DIALOG_DISPLAY_FOR_UNABLE_TO_DETECT_LOCATION:
                new AlertDialog.Builder(this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle("Not in jurisdiction")
                        .setMessage(msg)
                        .setPositiveButton("CLOSE", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                MainActivity.this.finish();
                            }
                        })
                        .setNegativeButton("OK", null)
                        .show();
                break;
            // Opens the system location settings and applies the left-to-right transition.
            case ALERT_DIALOG_DISPLAY_FOR_ENABLE_GPS_SETTINGS:
                AlertDialog.Builder alertDialogGps = new AlertDialog.Builder(this);
                alertDialogGps.setTitle("Enable GPS Settings");
                alertDialogGps.setMessage("GPS is not enabled. Do you want to go to settings menu?");
                alertDialogGps.setPositiveButton("Open Settings", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(intent);
                        MainActivity.this.leftToRight();
                    }
                });
                alertDialogGps.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                alertDialogGps.show();
                break;
            case NETWORK_PROBLEM:

                new AlertDialog.Builder(this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle("Network Problem")
                        .setMessage(msg)
                        .setPositiveButton("CLOSE", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                MainActivity.this.finish();
                            }
                        })
                        .setNegativeButton("OK", null)
                        .show();
                break;
            // Server validation errors keep the form open with all entered data, so the user can
            // correct it and save again.
            case STAY_ON_SAME_ACTIVITY: {

                builder = new AlertDialog.Builder(this);
                String msgArray[] = msg.split("###");
                builder.setTitle("VALIDATION ERROR");
                builder.setMessage(msgArray[0]);
                builder.setCancelable(false);
                // the form stays open so the user can correct the data
                builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.show();
            }
            break;

            default: {

            }
            break;
        }
    }

    public void ShowDialogForhdropDownSurveyCompleted() {

        // The completion message is followed by the survey-initiate id.
        showAlertDialog(MainActivity.this.getBaseContext().getString(R.string.alert_dialog_msg_survey_completed) + initValueToStartSurvey, AlertDialogWorkedFor.ALERT_DIALOG_DISPLAY_FOR_YOUR_SURVEY_HAS_BEEN_COMPLETED);
    }


    /**
     * Consumes every touch on the container until createUserDefinedview sets its own listener on
     * that container, which replaces this one.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        event.getAction();
        return true;
    }

    /**
     * Back closes the form at once, without the closing confirmation dialog.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Clears state that outlives the activity: the RFID reader threads, MapControl's static
     * markers and polygons, and the chart's orientation listener.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (ControlBean cb : controleBeanArrayList) {
            if (cb instanceof RFIDControl) {
                RFIDControl sControl = (RFIDControl) cb;
                sControl.killTreads();
            }
        }
        MapControl.clearMarkerAndPolygon();
        if (ChartControl.myOrientationEventListener != null)
            ChartControl.myOrientationEventListener.disable();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            // Id 0 is a horizontal download progress dialog; id 1 is the spinner dialog that
            // UploadSurveyData shows and dismisses through showDialog(1) and dismissDialog(1).
            case 0:
                pDialog = new ProgressDialog(this);
                pDialog.setMessage("Downloading files please wait...");
                pDialog.setIndeterminate(true);
                pDialog.setMax(100);
                pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                pDialog.setCancelable(true);
                pDialog.show();
                return pDialog;
            case 1:
                pDialog = new ProgressDialog(this);
                pDialog.setMessage("Uploading file. Please wait...");
                pDialog.setIndeterminate(false);
                pDialog.setMax(100);
                pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                pDialog.setCancelable(true);
                pDialog.show();
                return pDialog;
            default:
                return null;
        }
    }

    public void leftToRight() {
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_right_out);
    }

    /**
     * Adds an "Edit pole-id" checkbox for the hierarchical dropdown and fills the id field on selection.
     */
    public View addCheckBoxOnBehalfOfHdropDown(final EditText editTextViewTest, final Spinner spinner) {
        LayoutInflater li = LayoutInflater.from(this);
        final LinearLayout linearLayout = (LinearLayout) li.inflate(R.layout.layout_checkbox, null);
        View viewHorizontal = linearLayout.findViewById(R.id.horizontal_line_view);

        // The label orientation of the form decides which label view is used.
        TextView textView = setTextViewOrientation(linearLayout, formBean.getTextViewLabelOrientation());
        textView.setText("");
        if (pb != null) {
            linearLayout.setBackgroundColor(pb.getCntlBgColor());
            viewHorizontal.setBackgroundColor((pb.getCntlBgStrokeColor()));
        } else {
            linearLayout.setBackgroundColor(sharedPrefClassForColors.getControlBackgroundColor());
            viewHorizontal.setBackgroundColor((sharedPrefClassForColors.getControlBackgroundStorkeColor()));
        }
        ControlColors.setLabelText(getApplicationContext(), pb, textView);

        if (pb != null) {
            linearLayout.setBackgroundColor(pb.getCntlBgColor());
            viewHorizontal.setBackgroundColor((pb.getCntlBgStrokeColor()));
        } else {
            linearLayout.setBackgroundColor(sharedPrefClassForColors.getControlBackgroundColor());
            viewHorizontal.setBackgroundColor((sharedPrefClassForColors.getControlBackgroundStorkeColor()));
        }
        ControlColors.setLabelText(getApplicationContext(), pb, textView);

        final LinearLayout checkBoxLayout = (LinearLayout) linearLayout.findViewById(R.id.linear_layoutid_checkbox);
        LayoutInflater li1 = LayoutInflater.from(this);
        LinearLayout checkBoxRadioLayout = (LinearLayout) li1.inflate(R.layout.layout_checkbox_control, null);

        final CheckBox cb = (CheckBox) checkBoxRadioLayout.findViewById(R.id.checkBox1);
        cb.setTag("editable_checkbox");
        cb.setText("Edit pole-id");
        if (pb != null) {
            cb.setTextColor(pb.getLabelTextColor());
        }
        else
            cb.setTextColor(sharedPrefClassForColors.getLabelTextColor());

        checkBoxLayout.addView(checkBoxRadioLayout);
        // When the first dropdown item is two spaces, the id field starts disabled.
        if (spinner.getItemAtPosition(0).toString().equals("  ")) {
            editTextViewTest.setClickable(false);
            editTextViewTest.setEnabled(false);
        }

        cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cb.isChecked()) {
                    // Editing is allowed only on three hierarchical forms. One of them opens the
                    // edit dialog only when the first item is not two spaces; the other two always
                    // open it. Any other form keeps the field disabled.
                    switch (Integer.parseInt(HDropDownListDefaultValuesBean.formID)) {
                        case 17:
                            if (spinner.getItemAtPosition(0).toString().equals("  ")) {
                                editTextViewTest.setClickable(false);
                                editTextViewTest.setEnabled(false);
                            }
                            else {
                                editTextViewTest.setClickable(true);
                                editTextViewTest.setEnabled(true);
                            }
                            showAlertDialogForEditCurrentPoleID(editTextViewTest, cb);
                            break;
                        case 18:

                            if (spinner.getItemAtPosition(0).toString().equals("  ")) {
                                editTextViewTest.setClickable(false);
                                editTextViewTest.setEnabled(false);
                            }
                            else {
                                editTextViewTest.setClickable(true);
                                editTextViewTest.setEnabled(true);
                                showAlertDialogForEditCurrentPoleID(editTextViewTest, cb);
                            }

                            break;
                        case 22:

                            if (spinner.getItemAtPosition(0).toString().equals("  ")) {
                                editTextViewTest.setClickable(false);
                                editTextViewTest.setEnabled(false);
                            }
                            else {
                                editTextViewTest.setClickable(true);
                                editTextViewTest.setEnabled(true);
                            }

                            showAlertDialogForEditCurrentPoleID(editTextViewTest, cb);
                            break;
                        default:
                            editTextViewTest.setClickable(false);
                            editTextViewTest.setEnabled(false);
                            break;
                    }

                } else {
                    // Unchecking always disables the id field again.
                    editTextViewTest.setClickable(false);
                    editTextViewTest.setEnabled(false);
                }

            }
        });

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Selection events recolour the selected item's text, and failures while doing so
                // are ignored.
                if (parent != null) {
                    TextView textView = (TextView) view;
                    try {
                        ControlColors.setLabelText(getApplicationContext(), pb, textView);

                    } catch (NullPointerException ex) {
                        ex.printStackTrace();
                    } catch (Exception ex) {
                    }
                }
                // Without a stored survey-initiate id, the fixed text "SCHEDULE NOT AVAILABLE"
                // becomes the prefix.
                if (initValueToStartSurvey == null) {
                    initValueToStartSurvey = "SCHEDULE NOT AVAILABLE";
                }

                // The generated id depends on the form. Some forms prefix it with the
                // survey-initiate id; others pass the selected item to the database lookup and use
                // the result alone.
                switch (Integer.parseInt(HDropDownListDefaultValuesBean.formID)) {
                    case 17:

                        String autoGeneratedId = sqliteDB.getAutoGenratedCustomeIDFromTable(sharedPrefClass.getProjectWiseUser(selectedProjectId), String.valueOf(HDropDownListDefaultValuesBean.formID), null);
                        editTextViewTest.setText(initValueToStartSurvey + autoGeneratedId);
                        break;
                    case 18: {
                        autoGeneratedId = sqliteDB.getAutoGenratedCustomeIDFromTable(sharedPrefClass.getProjectWiseUser(selectedProjectId), String.valueOf(HDropDownListDefaultValuesBean.formID), null);
                        editTextViewTest.setText(initValueToStartSurvey + autoGeneratedId);
                    }
                    break;
                    case 19:

                        autoGeneratedId = sqliteDB.getAutoGenratedCustomeIDFromTable(sharedPrefClass.getProjectWiseUser(selectedProjectId), String.valueOf(HDropDownListDefaultValuesBean.formID), parent.getItemAtPosition(position).toString());
                        editTextViewTest.setText(autoGeneratedId);
                        break;
                    case 20:

                        autoGeneratedId = sqliteDB.getAutoGenratedCustomeIDFromTable(sharedPrefClass.getProjectWiseUser(selectedProjectId), String.valueOf(HDropDownListDefaultValuesBean.formID), parent.getItemAtPosition(position).toString());
                        editTextViewTest.setText(autoGeneratedId);
                        break;
                    case 21:

                        autoGeneratedId = sqliteDB.getAutoGenratedCustomeIDFromTable(sharedPrefClass.getProjectWiseUser(selectedProjectId), String.valueOf(HDropDownListDefaultValuesBean.formID), parent.getItemAtPosition(position).toString());
                        editTextViewTest.setText(autoGeneratedId);
                        break;
                    case 22: {

                        autoGeneratedId = sqliteDB.getAutoGenratedCustomeIDFromTable(sharedPrefClass.getProjectWiseUser(selectedProjectId), String.valueOf(HDropDownListDefaultValuesBean.formID), null);
                        // On this form the prefix is added only when the database returns an empty
                        // id.
                        if (autoGeneratedId.equalsIgnoreCase("")) {
                            editTextViewTest.setText(initValueToStartSurvey + autoGeneratedId);

                        } else {
                            editTextViewTest.setText(autoGeneratedId);

                        }
                    }
                    break;

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {


            }
        });
        return linearLayout;
    }

    /**
     * Picks the label view for an orientation. "HORIZONTAL" uses the vertical label view without
     * changing its visibility, "Next Line" uses the horizontal one, and every other value shows
     * the vertical one. Text size 15 is in sp.
     */
    public static TextView setTextViewOrientation(LinearLayout linearLayout, String textViewLabelOrientation) {
        TextView textView = null;
        if (textViewLabelOrientation.equalsIgnoreCase("HORIZONTAL")) {
            textView = (TextView) linearLayout.findViewById(R.id.textView1_vertical);
        } else if (textViewLabelOrientation.equalsIgnoreCase("VERTICAL")) {
            textView = (TextView) linearLayout.findViewById(R.id.textView1_vertical);
            textView.setVisibility(View.VISIBLE);
        } else if (textViewLabelOrientation.equalsIgnoreCase("Next Line")) {
            textView = (TextView) linearLayout.findViewById(R.id.textView1_horizontal);
            textView.setVisibility(View.VISIBLE);

        } else if (textViewLabelOrientation.equalsIgnoreCase("Same Line")) {
            textView = (TextView) linearLayout.findViewById(R.id.textView1_vertical);
            textView.setVisibility(View.VISIBLE);

        } else {
            textView = (TextView) linearLayout.findViewById(R.id.textView1_vertical);
            textView.setVisibility(View.VISIBLE);
        }
        textView.setTextSize(15);
        return textView;
    }


    private AlertDialog.Builder showAlertDialogForEditCurrentPoleID(final EditText editTextViewTest, final CheckBox cb) {

        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("Edit ID");
        final EditText et = new EditText(this);
        // The field must not be empty, since charAt(length - 1) would throw
        // StringIndexOutOfBoundsException.
        String currentPoleIDAvailbleFromEditTExt = editTextViewTest.getText().toString();

        // Removes "-E" plus the last character: "P12-E3" becomes "P12". replaceAll treats the
        // pattern as a regular expression, so a special last character changes what is removed.
        String editTextCurrentText = currentPoleIDAvailbleFromEditTExt.replaceAll("-E" + currentPoleIDAvailbleFromEditTExt.charAt(currentPoleIDAvailbleFromEditTExt.length() - 1), "");
        // show the current pole id without its "-E<n>" suffix
        et.setText(editTextCurrentText);

        alert.setView(et);
        alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String editTextUserChange = et.getText().toString();
                // The database returns a suffix to append, or null. On null the edited text is
                // dropped and the field keeps its old value. The checkbox is unchecked in every
                // outcome.
                String alert = sqliteDB.surveyIsBeingTwice(sharedPrefClass.getProjectWiseUser(selectedProjectId), editTextUserChange);
                if (alert != null) {
                    editTextViewTest.setText(editTextUserChange + alert);
                    cb.setChecked(false);
                } else {
                    cb.setChecked(false);
                }
            }
        });

        alert.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                        cb.setChecked(false);
                    }
                });
        alert.show();
        return alert;

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Arguments: [0] request XML, [1] target control id ("" for version 2 requests), [2] optional
     * event control id, [3] optional "PageLoadEvent". Version 2 replies are populated in
     * onPostExecute; version 1 replies are populated inside doInBackground.
     */
    public class DropDownTask extends AsyncTask<String, Void, Boolean> {

        /**
         * Version 1 target control id, used as the control id in the PDF report's file name.
         */
        private int controlId;
        private String errorMessage;
        /**
         * A SpotsDialog is created with the task, so the task has to be constructed while the
         * activity can still create dialogs.
         */
        final AlertDialog alertDialog = new SpotsDialog(MainActivity.this, R.style.Custom);
        /**
         * Version 2 reply: control id mapped to rows, each row a column name mapped to its values.
         */
        SparseArray<ArrayList<LinkedHashMap<String, ArrayList<String>>>> dataTableResult;
        /**
         * Set only through the one-argument constructor. When present, it is told that GETDATA
         * finished so it can run the next action.
         */
        EventManager eveMgr;
        /**
         * Event control id passed on to the control population step, so controls can tell which
         * event filled them.
         */
        String eventId = "";

        public DropDownTask(EventManager eveMgr) {
            this.eveMgr = eveMgr;
        }

        public DropDownTask() {

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // Shown without a title on a transparent background. BadTokenException, raised
                // when the activity window is gone, is ignored.
                alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                alertDialog.show();
            } catch (WindowManager.BadTokenException e) {

            }

        }

        String childControl1;

        @Override
        protected Boolean doInBackground(String... values) {
            boolean result = false;
            try {
                // At least two arguments are required, since values[1] is read without a length
                // check.
                childControl1 = values[1];

                if (values.length > 2 && !values[2].equalsIgnoreCase(""))
                    eventId = values[2];
                if ("2.0".equalsIgnoreCase("2.0") && childControl1.isEmpty()) {
                    inputXML = values[0];
                    boolean isPageLoadEvent = false;
                    // Only a call with exactly four arguments and the "PageLoadEvent" marker
                    // caches its reply.
                    if (values.length == 4 && values[3].equals("PageLoadEvent"))
                        isPageLoadEvent = true;

                    dataTableResult = new Downloads(getApplicationContext(), String.valueOf(formBean.getFormId())).spinnerValueFromServerV2(inputXML);
                    if (isPageLoadEvent) {
                        // The page-load reply is kept for replay after "New Entry".
                        pageLoadedDataTableResult = dataTableResult;
                    }
                } else {
                    inputXML = values[0];
                    String strControlId = values[1];
                    // The target control must be registered, and its type selects how the version
                    // 1 reply is parsed.
                    String strControlType = saControlBean.get(Integer.parseInt(strControlId)).getControlType();
                    controlId = saControlBean.get(Integer.parseInt(strControlId)).getControlId();
                    ArrayList<LinkedHashMap<String, String>> allData = new Downloads(getApplicationContext(), String.valueOf(formBean.getFormId())).spinnerValueFromServer(inputXML, strControlType);

                    // Grid and download controls also read the grid value list from preferences
                    // into ar. The DOWNLOAD_FILE population takes the file name from it.
                    if (strControlType.equalsIgnoreCase("GRID") || strControlType.equalsIgnoreCase("DOWNLOAD_FILE")) {
                        ar = sharedPrefClass.getGridValue();
                    }
                    if (allData != null)
                        populateControlFromRelationalData(allData, Integer.parseInt(strControlId));
                }

                result = true;
            } catch (Exception e) {

                e.printStackTrace();
                // Any failure gives false with a generic message, which onPostExecute shows as a
                // toast.
                errorMessage = "Response error! Try after some time.";
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (!result && errorMessage != null)
                Toast.makeText(MainActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
            // Version 2 replies fill each returned control with the event id. This branch runs
            // even when the request failed, and then nothing is filled.
            if ("2.0".equalsIgnoreCase("2.0") && childControl1.isEmpty()) {
                if (dataTableResult != null) {
                    for (int index = 0; index < dataTableResult.size(); index++) {
                        int key = dataTableResult.keyAt(index);
                        ArrayList<LinkedHashMap<String, ArrayList<String>>> arrayList = dataTableResult.get(key);
                        populateControlFromRelationalDataV2(arrayList, key, eventId);
                    }
                }
                // Chained event runs continue even when the request failed, because true is always
                // reported here.
                if (eveMgr != null) {
                    eveMgr.setActionExecutedAndExecuteNextActionWiseEvent("GETDATA", true);
                }
            } else {
                super.onPostExecute(result);

                // The HTML result is loaded against the assets base URL so that relative
                // references resolve to bundled assets. The dialog is then stretched to full
                // screen.
                if (isHtml && !html.equals("")) {

                    final android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(MainActivity.this);
                    alert.setTitle("Search Result:");


                    final WebView wv = new WebView(MainActivity.this);
                    wv.getSettings().setBuiltInZoomControls(true);

                    wv.loadData(html, "text/html", "UTF-8");

                    String mimeType = "text/html";
                    String encoding = "utf-8";
                    wv.loadDataWithBaseURL("file:///android_asset/", html, mimeType, encoding, null);

                    wv.getSettings().setAllowFileAccess(true);
                    alert.setNegativeButton("Close", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            isHtml = false;
                        }
                    });
                    final AlertDialog alertDialog = alert.setView(wv).create();
                    alertDialog.show();
                    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                    lp.copyFrom(alertDialog.getWindow().getAttributes());
                    lp.width = WindowManager.LayoutParams.FILL_PARENT;
                    lp.height = WindowManager.LayoutParams.FILL_PARENT;
                    alertDialog.getWindow().setAttributes(lp);

                }
                if (reportType.equalsIgnoreCase("HTML")) {
                    final android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(MainActivity.this);
                    alert.setTitle("Search Result:");


                    final WebView wv = new WebView(MainActivity.this);
                    wv.getSettings().setBuiltInZoomControls(true);

                    wv.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);


                    alert.setNegativeButton("Close", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            isHtml = false;
                        }
                    });
                    alert.setView(wv).create().show();
                }
                // PDF reports are taken from html as Base64 and written to a file named after the
                // target control.
                if (reportType.equalsIgnoreCase("PDF")) {
                    savePDF(html, controlId);
                }
            }
            // The progress dialog is dismissed last, after all population work and result dialogs.
            if (alertDialog != null && alertDialog.isShowing()) {
                try {
                    alertDialog.dismiss();
                } catch (Exception ex) {

                }
            }
        }

    }

    /**
     * Returns true when the event has no role restriction or the current role is one of its roles.
     */
    public static boolean checkRoleId(ControlBeanEvent cbe) {

        // Returns true when the event has no role restriction: an empty value, "0", or text
        // containing "anyType". For roles "3, 5" a user with role "5" passes and role "4" fails,
        // since tokens are trimmed and compared case-insensitively.
        String roleId = cbe.getRoleID().trim();
        if (roleId == null)
            return true;
        if (!(roleId.isEmpty() || roleId.contains("anyType") || roleId.equalsIgnoreCase("0"))) {
            StringTokenizer strTok = new StringTokenizer(roleId, ",");
            while (strTok.hasMoreElements()) {
                if (strTok.nextElement().toString().trim().equalsIgnoreCase(sharedPrefClass.getRoleId(selectedProjectId)))
                    return true;
            }

            return false;
        } else
            return true;
    }

    /**
     * Unlike checkRoleId, this needs the event's role text to equal the user's role exactly. A
     * list such as "3,5" therefore never matches here.
     */
    private void showHideOnPageLoadEvent(ControlBeanEvent cbe) {

        if (cbe.getEventTag().equals("Page Load") &&
                cbe.getRoleID().equals(sharedPrefClass.getRoleId(selectedProjectId))) {
            // The target must be registered, because viewInvisible or viewVisible is called on it
            // directly.
            ControlBean cb = saControlBean.get(cbe.getControlId());
            if (cbe.getAction().equalsIgnoreCase("HIDE"))
                cb.viewInvisible();
            else if (cbe.getAction().equalsIgnoreCase("VISIBLE"))
                cb.viewVisible();
        }
    }

    ArrayList<String> getPrintableControls() {
        // An empty printableControls gives a list holding one empty string, which matches no
        // control id.
        String[] controlIds = printableControls.split(",");


        // contains checks whole ids, so "12" does not match a stored "123".
        ArrayList<String> list = new ArrayList<>(Arrays.asList(controlIds));
        return list;
    }

    private void clearDataAfterSuccessfulSubmittion() {
        // The container's first child is kept, and every generated view after it is removed before
        // the rebuild.
        View restoreView = parent.getChildAt(0);
        parent.removeAllViews();
        parent.addView(restoreView);
        // The rebuild makes a new transaction id and registers the beans again under the same ids.
        createUserDefinedview(controleBeanArrayList);
        // false skips the page-load server requests. The cached reply below refills those controls
        // with event id "0" instead.
        setEventsOnViews(controlBeanEventArrayList, false);
        if (pageLoadedDataTableResult != null)
            for (int index = 0; index < pageLoadedDataTableResult.size(); index++) {
                int key = pageLoadedDataTableResult.keyAt(index);
                populateControlFromRelationalDataV2(pageLoadedDataTableResult.get(key), key, "0");
            }
    }

    // isVerify: Y or 3 ask for verification first, N or 2 save directly
    public void showVerificationMsgOrNot(int intentId, SurveyDataBean surveyDataBean) {
        String isVerify = formBean.getIsVerify();
        if (isVerify.equals("Y") || isVerify.equals("3")) {
            showAlertDialog("Do you want to save this data.", AlertDialogWorkedFor.ALERT_DIALOG_DISPLAY_FOR_SHOWING_VARIFICATION_DIALOG, intentId, surveyDataBean);
        } else if (isVerify.equals("N") || isVerify.equals("2")) {
            // Forms without verification build the printable fields straight from sparseArray
            // before uploading.
            if (printableFields == null)
                printableFields = new LinkedHashMap<String, String>();
            intPrintableFields = new LinkedHashMap<String, String>();
            for (int i = 0; i < controleBeanArrayList.size(); i++) {
                ControlBean cb = controleBeanArrayList.get(i);
                if (getPrintableControls().contains("" + cb.getControlId())) {
                    printableFields.put(cb.getControlCaption(), sparseArray.get(cb.getControlId()));
                    intPrintableFields.put(String.valueOf(cb.getControlId()), sparseArray.get(cb.getControlId()));
                }
            }
            preSaveUpdate(surveyDataBean, intentId);
        }
    }

    private void preSaveUpdate(SurveyDataBean surveyDataBean, int intentId) {
        // Uploads asynchronously; only the first argument is read by UploadSurveyData.
        new UploadSurveyData().execute(surveyDataBean, null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 1 is the one requestPermission uses. Only the first result is checked, and
        // a denial offers a dialog that closes the form.
        if (requestCode == 1) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(getApplicationContext(), "Permission Granted, Now you can Proceed", Toast.LENGTH_SHORT).show();
            } else {
                showAlertDialogMessage("You Can't Proceed Without giving Permission. Press OK to close Application.", true);
            }
        }
    }

    /**
     * Two modes. With one event argument it runs that event's offline query and fills its target
     * in onPostExecute. With no arguments but an EventManager and an event list, it queries each
     * event of the current form, fills the targets on the UI thread, and then signals the manager.
     */
    public class PopulateOfflineData extends AsyncTask<ControlBeanEvent, Void, ArrayList<LinkedHashMap<String, ArrayList<String>>>> {
        private ProgressDialog dialog;
        private EventManager eManager;
        ArrayList<ControlBeanEvent> eventList;
        private ControlBeanEvent valueEvent;

        public PopulateOfflineData(EventManager eManager, ArrayList<ControlBeanEvent> eventList) {
            this.eManager = eManager;
            this.eventList = eventList;
        }

        public PopulateOfflineData() {

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(MainActivity.this);
            // The wait dialog cannot be cancelled, so the user waits until the offline query ends.
            dialog.setCancelable(false);
            dialog.setMessage("Please Wait.");
            try {
                dialog.show();
            } catch (Exception ex) {

            }

        }

        @Override
        protected ArrayList<LinkedHashMap<String, ArrayList<String>>> doInBackground(ControlBeanEvent... values) {
            ArrayList<LinkedHashMap<String, ArrayList<String>>> allData = null;
            // Single-event mode stores the event for onPostExecute and returns its rows.
            if (values.length != 0) {
                valueEvent = values[0];
                String queryId = String.valueOf(valueEvent.getQueryId());
                // The query id and parent list identify the offline query. Parent values are read
                // through saControlBean.
                allData = offlineFormsDB.getDataFromOfflineQueryV2(queryId, valueEvent.getEventParentId(), saControlBean);
            } else {
                if (eManager != null && eventList != null && eventList.size() > 0) {
                    for (final ControlBeanEvent event : eventList) {
                        if (event.getFormId() == formBean.getFormId()) {
                            String queryId = String.valueOf(event.getQueryId());
                            final ArrayList<LinkedHashMap<String, ArrayList<String>>> result = offlineFormsDB.getDataFromOfflineQueryV2(queryId, event.getEventParentId(), saControlBean);
                            if (result != null && result.size() > 0) {
                                // Views may only be changed on the main thread, so each list-mode
                                // result is posted there as it arrives.
                                MainActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        populateControlFromRelationalDataV2(result, event.getControlId(), event.getEventControl() + "");
                                    }
                                });

                            }
                        }

                    }
                }
            }
            return allData;
        }

        @Override
        protected void onPostExecute(ArrayList<LinkedHashMap<String, ArrayList<String>>> result) {
            super.onPostExecute(result);
            // In list mode allData stays null, so this fill is skipped.
            if (result != null && result.size() > 0)
                populateControlFromRelationalDataV2(result, valueEvent.getControlId(), valueEvent.getEventControl() + "");
            if (dialog.isShowing()) {
                try {
                    dialog.dismiss();
                } catch (Exception ex) {

                }
            }

            // The manager is signalled only in list mode, after every list event has been handled.
            if (eManager != null && eventList != null && eventList.size() > 0)
                eManager.setActionExecutedAndExecuteNextActionWiseEvent("GETOFFLINEDATA", true);
        }
    }

    /**
     * Uploads one record. On success it shows the result dialog and runs postSaveUpdate. With no
     * server reply it files the XML in the outbox, unless the form is online-only.
     */
    public class UploadSurveyData extends AsyncTask<SurveyDataBean, Void, String> {
        private String xmlString = null;
        Map<String, Object> resultMap;
        private String errorMessage = null;
        SurveyDataBean sdb;
        String eventControlId;
        int maxFileCounter;

        @Override
        protected void onPreExecute() {
            try {
                showDialog(1);
            } catch (Exception ex) {

            }
        }

        @Override
        protected String doInBackground(SurveyDataBean... values) {

            // The device's total file counter is written into the record before the XML is made.
            maxFileCounter = sharedPrefClass.getTotalFileCounter();
            sdb = values[0];
            sdb.setFileCounterOnDevice(maxFileCounter);
            // The event control must be registered. Its default value decides printing: any value
            // starting with "Print" turns printing on and becomes print_data.
            String print_Func = saControlBean.get(Integer.parseInt(sdb.getEventControlID())).getControlDefaultValues();
            isPrintable = (print_Func.equalsIgnoreCase("Print") || print_Func.startsWith("Print"));
            if (isPrintable) {
                print_data = print_Func;
                // printableFields must already exist. The paths through showVerificationMsgOrNot
                // create it before this task starts.
                printableFields.put("Txn.Id", sdb.getUnique_id());

            }
            // The record is serialised to an XML string, not a file, for the upload.
            xmlString = XMLFileWriter.createXmlStringOrFile(sdb, "string");
            String alertMsgFromServer = null;

            // Without a network, alertMsgFromServer stays null and onPostExecute treats the record
            // as an offline save.
            if (CheckNetworkConnection.isConnectingToInternet(MainActivity.this)) {
                eventControlId = sdb.getEventControlID();
                try {
                    resultMap = FileWebDownloadUploadOperation.uploadSurveyNew(xmlString, sdb.getEventControlID(), sdb.getUnique_id(), pb.getApplicationName(), sdb.getUploadMapping(), false, String.valueOf(sdb.getFormId()), sharedPrefClass.getOTPRegisteredMobile(), sharedPrefClass.getRegisteredToken());
                    // A reply with exactly four entries is treated as an order: non-empty ORDERID
                    // and TOTALAMOUNT are stored as cart info.
                    if (resultMap.size() == 4) {
                        if (!resultMap.get("ORDERID").toString().equalsIgnoreCase("") && !resultMap.get("TOTALAMOUNT").toString().equalsIgnoreCase("")) {
                            sharedPrefClass.saveCartInfo(selectedProjectId, resultMap.get("ORDERID").toString(), resultMap.get("TOTALAMOUNT").toString());
                            alertMsgFromServer = "MESSAGE: " + resultMap.remove("RESULTMESSAGE");
                        } else {
                            alertMsgFromServer = "Orderid or amount received null from server";
                        }
                    }

                    // Any non-empty reply then rebuilds the message from RESULT and RESULTMESSAGE,
                    // replacing the order message set above.
                    if (resultMap.size() != 0)
                        alertMsgFromServer = "RESULT: " + resultMap.remove("RESULT") + "\nMESSAGE: " + resultMap.remove("RESULTMESSAGE");

                } catch (HttpResponseException e) {
                    // Each exception type maps to its own message. onPostExecute then shows only
                    // that toast and saves nothing.
                    e.printStackTrace();
                    errorMessage = "Desired response is not coming from server.";
                } catch (IOException e) {
                    e.printStackTrace();
                    errorMessage = "Faild to connect with server. Network is unreachable";
                } catch (XmlPullParserException xe) {
                    xe.printStackTrace();
                    errorMessage = "Error occured while parsing response.";
                } catch (NullPointerException np) {
                    np.printStackTrace();
                    errorMessage = "Server could not process the request due to internal problem";
                } catch (Exception e) {
                    e.printStackTrace();
                    errorMessage = "Response error! Try after some time.";
                }
            }
            return alertMsgFromServer;
        }

        @Override
        protected void onPostExecute(String msgAfterUploadData) {
            try {
                // The dialog may already be gone, so a failed dismiss is ignored.
                dismissDialog(1);

            } catch (Exception ex) {

            }
            if (errorMessage == null) {
                String uniqueId = UniqueTrnsID;
                // A null message means no upload reply, either offline or an empty reply map.
                // Online-only forms then do nothing more.
                if (msgAfterUploadData == null) {

                    if (!sharedPrefClass.getOnlineMode(formBean.getFormId()).equalsIgnoreCase("Y")) {
                        // The offline copy goes to the outbox, and its id is recorded on the file
                        // counter.
                        String filePath = saveOfflineDateAppSAvvyStandardFormat(sdb, DirectoryStructure.PROJECT_DIRECTORIES.outbox);
                        try {

                            if (fileCounter != null) {
                                fileCounter.offlineCounterAndId(sdb.getUnique_id());
                                fileCounter.saveCounter(MainActivity.this);
                            }
                        } catch (Exception ex) {


                        }
                        // isPrintable is turned off, so the saved-offline dialog shows no Print
                        // button.
                        if (isPrintable)
                            isPrintable = false;
                        if (filePath != null) {
                            showAlertDialog(MainActivity.this.getBaseContext().getString(R.string.alert_dialog_msg_save_data_offline), AlertDialogWorkedFor.ALERT_DIALOG_DISPLAY_FOR_NEXT_SURVEY);
                            postSaveUpdate(Integer.parseInt(sdb.getEventControlID()));
                        } else {
                            Toast.makeText(MainActivity.this.getBaseContext(), "Error in Saving the file", Toast.LENGTH_LONG).show();
                        }
                    }
                } else {
                    try {
                        if (fileCounter != null) {
                            fileCounter.onlineCounterAndId(sdb.getUnique_id());
                            fileCounter.saveCounter(MainActivity.this);
                        }
                    } catch (Exception ex) {
                    }

                    // Saving the "KYC" form marks KYC as filled for the project.
                    if (formBean.getFormName().equalsIgnoreCase("KYC")) {
                        sharedPrefClass.saveFormKYC("Filled", selectedProjectId);
                    }

                    // A report in the reply is appended after "###" with the event control id, so
                    // the result dialog can offer PDF Report.
                    Object pdfUrl = resultMap.remove("RESULTREPORT");
                    if (pdfUrl != null) {
                        msgAfterUploadData += "###" + pdfUrl + "###" + eventControlId;
                    }


                    // A result of "RESULT: 1" counts as success: the result dialog opens and the
                    // follow-up form may open. Anything else keeps the form open with the
                    // validation dialog.
                    if (msgAfterUploadData.contains("RESULT: 1")) {
                        showAlertDialog(msgAfterUploadData, AlertDialogWorkedFor.ALERT_DIALOG_DISPLAY_FOR_NEXT_SURVEY);
                        postSaveUpdate(Integer.parseInt(sdb.getEventControlID()));
                    } else {
                        showAlertDialog(msgAfterUploadData, AlertDialogWorkedFor.STAY_ON_SAME_ACTIVITY);
                    }
                }

            } else {
                Toast.makeText(MainActivity.this.getBaseContext(), errorMessage, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Runs the post process query and opens the destination form configured for the save button.
     */
    private void postSaveUpdate(int controlId) {
        // The post-process query for this button runs first, and it runs even when no follow-up
        // form is configured.
        offlineFormsDB.executePostProcessQuery(String.valueOf(controlId), String.valueOf(formBean.getFormId()), "", saControlBean);
        for (ControlBeanEvent event : controlBeanEventArrayList) {
            // Follow-up events of a save button open a page whatever their action; an update
            // button's events must be OPENPAGE.
            if (event.getEventControl() == controlId && (saControlBean.get(controlId).getControlType().equalsIgnoreCase("SAVEBUTTON") || (saControlBean.get(controlId).getControlType().equalsIgnoreCase("UPDATEBUTTON") && event.getAction().equals("OPENPAGE")))) {
                if (event.getExecute_Condition() == null || event.getExecute_Condition().equalsIgnoreCase("anyType{}") || (new PostFixCompute().execute_condtion(parent, saControlBean, event.getExecute_Condition()).equalsIgnoreCase("true"))) {
                    Intent main = new Intent(this, MainActivity.class);
                    FormBean formBeans = null;
                    // The destination is the current form or a form from the role-filtered list.
                    // If none is found, the intent has no form and the new activity cannot start
                    // its form.
                    int destinationFormId = Integer.parseInt(event.getDestination_FormID());
                    if (destinationFormId == formBean.getFormId())
                        formBeans = formBean;
                    else {
                        for (FormBean formBean : formBeanArrayList) {
                            if (formBean.getFormId() == destinationFormId) {
                                formBeans = formBean;
                                break;
                            }
                        }
                    }
                    // Only the form and the form list are passed, so the new activity loads its
                    // controls and events from preferences.
                    if (formBeans != null) {
                        main.putExtra("SELECTED_FROM", formBeans);
                        main.putExtra("FORMS_BEAN_ARRAYLIST", formBeanArrayList);
                    }
                    String controlMapping = event.getControl_Mapping();
                    // Mapping "101:201,102:202" with labels 101 = "A" and 102 = "B" gives
                    // "201:A,202:B", which setControlValuesFromIntent applies in the new form.
                    // Every source control must be a LabelControl.
                    StringTokenizer strTokenizer = new StringTokenizer(controlMapping, ",");
                    String valueOfCntrl = "", controlVal;
                    int i = 0;
                    while (strTokenizer.hasMoreElements()) {
                        if (i != 0)
                            valueOfCntrl += ",";
                        i++;
                        controlVal = (String) strTokenizer.nextElement();
                        String controlOfDest[] = controlVal.split(":");
                        ControlBean cbs = saControlBean.get(Integer.parseInt(controlOfDest[0]));
                        LabelControl labelControl = (LabelControl) cbs;
                        String valueFromLabelControl = labelControl.getControlValue();
                        valueOfCntrl += controlOfDest[1] + ":" + valueFromLabelControl;
                    }
                    if (!valueOfCntrl.isEmpty())
                        main.putExtra("PARAMETERS_FOR_FORM", valueOfCntrl);
                    // This activity finishes before the next one starts, so Back from the new form
                    // does not return here.
                    finish();
                    startActivity(main);
                }
            }
        }

    }

    private void enableTab(final int index, int first_index, int last_index) {
        // With one panel or none there are no navigation buttons, so nothing changes.
        if (last_index <= 1)
            return;
        mActionBar.show();

        // Shows the registered controls of the chosen panel that are marked visible and hides
        // every registered control of the other panels.
        for (int i = 0; i < saControlBean.size(); i++) {
            ControlBean controlBean = saControlBean.valueAt(i);
            if (controlBean.getPanelNo() == index) {
                if (controlBean.getVisibility().equalsIgnoreCase("Y"))
                    controlBean.viewVisible();
            } else
                controlBean.viewInvisible();
        }
        // With 3 panels: index 2 enables both buttons, index 3 disables Next, and index 1 disables
        // Previous. Disabled buttons get the unselected colour from the project bean.
        if (index > first_index && index < last_index) {
            next.setEnabled(true);
            prev.setEnabled(true);
            next.setBackgroundColor(pb.getBtnTextColor());
            prev.setBackgroundColor(pb.getBtnTextColor());

        } else if (index == last_index) {
            next.setEnabled(false);
            prev.setEnabled(true);
            next.setBackgroundColor(pb.getBtnBgUnselStateColor());
            prev.setBackgroundColor(pb.getBtnTextColor());


        }
        if (index == first_index) {
            prev.setEnabled(false);
            next.setEnabled(true);
            prev.setBackgroundColor(pb.getBtnBgUnselStateColor());
            next.setBackgroundColor(pb.getBtnTextColor());

        }
        // The current panel is stored on next's action_settings tag for tabOperation to read.
        next.setTag(R.id.action_settings, index);
        // Tab positions are zero-based while panel numbers start at 1.
        tabLayout.getTabAt(index - 1).select();

    }

    public void tabOperation(View view) {
        // prev's tag is the first panel, next's plain tag the panel count, and next's
        // action_settings tag the current panel.
        int prev_next_tag = (int) prev.getTag();
        int tab_size_tag = (int) next.getTag();
        int currentTab = (int) next.getTag(R.id.action_settings);
        // Previous moves back without checks; its button is disabled on the first panel.
        if (view.getId() == prev.getId()) {
            enableTab((currentTab - 1), prev_next_tag, tab_size_tag);
        } else if (view.getId() == next.getId()) {
            // Next checks only the current panel's controls and moves forward only when they pass.
            if (tab_size_tag > currentTab) {
                // validate the current panel before moving to the next one
                SurveyDataBean surveyDataBean = processFormDataAndSendResuletToServer(0, currentTab);
                if (surveyDataBean == null)
                    return;
                enableTab((currentTab + 1), prev_next_tag, tab_size_tag);
            }
        }
    }

    private void setPanelName(int pane1) {
        // One panel or none hides the tab bar entirely.
        if (pane1 <= 1) {
            tabLayout.setVisibility(View.GONE);
            return;
        }
        // One tab per panel number from 1 up. A number no control used gets a null title.
        for (int i = 1; i <= pane1; i++)
            tabLayout.addTab(tabLayout.newTab().setText(tabDif.get(i)));

        // tabs are switched only with the previous/next buttons
        LinearLayout tabStrip = ((LinearLayout) tabLayout.getChildAt(0));
        // This relies on the TabLayout's first child being its tab strip LinearLayout.
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            tabStrip.getChildAt(i).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }
    }

    private TabLayout tabLayout;

    /**
     * Converts density-independent pixels for the given context. At density 2.0, 10 dp gives 20
     * px, and fractions are truncated by the int cast.
     */
    public int dpToPx(Context context, int dp) {

        Resources r = context.getResources();

        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
    }

    /**
     * Returns the forms that are available for the given role.
     */
    private ArrayList<FormBean> grtFormsOverRole(ArrayList<FormBean> formBeanArrayListFull, String roleId) {
        // Matches are appended to the existing formBeanArrayList, which is created only if it is
        // null.
        if (formBeanArrayList == null)
            formBeanArrayList = new ArrayList<>();
        for (int i = 0; i < formBeanArrayListFull.size(); i++) {
            String roleIdFromBeanArray = formBeanArrayListFull.get(i).getRoleId();
            // A comma list matches if any trimmed token equals the role, ignoring case: "2, 4"
            // matches role "4". A single role must match the whole trimmed value.
            if (roleIdFromBeanArray.contains(",")) {
                boolean found = false;
                StringTokenizer strTok = new StringTokenizer(roleIdFromBeanArray, ",");
                while (strTok.hasMoreElements()) {
                    String roleIdGvn = strTok.nextElement().toString();
                    found = roleId.trim().equalsIgnoreCase(roleIdGvn.trim());
                    if (found)
                        break;
                }
                if (found)
                    formBeanArrayList.add(formBeanArrayListFull.get(i));
            } else if (roleId.trim().equalsIgnoreCase(roleIdFromBeanArray.trim())) {
                formBeanArrayList.add(formBeanArrayListFull.get(i));
            }
        }
        return formBeanArrayList;
    }

    /**
     * Offline database used for page-load offline queries, for the OfflineDB check in onCreate and
     * for the post-save queries.
     */
    private OfflineFormsDB offlineFormsDB;
    /**
     * Intent used both to start and to bind LocationUpdateService.
     */
    private Intent intent;
    /**
     * False only when the form's gps_enabled value is 2.
     */
    private boolean isFormGpsEnabled;
    /**
     * "controlId:value" list from the previous form, applied in onCreate.
     */
    private String mappedValuesOfIntent;
    /**
     * Print definition taken from the save button's default value and passed to the printer
     * screen.
     */
    private String print_data;
    /**
     * Decided in UploadSurveyData and read when the save result dialog is built.
     */
    private boolean isPrintable;
    private List<Integer> greaterThanZeroValidationOnControlId;
    /**
     * Caption mapped to value for printing. LinkedHashMap keeps the controls in form order, and
     * "Txn.Id" is added by UploadSurveyData.
     */
    private Map<String, String> printableFields;
    /**
     * Control id mapped to value for the same printable controls.
     */
    private Map<String, String> intPrintableFields;
    private FileCounter fileCounter;

    /**
     * Set in onServiceConnected. It stays null until the service is bound, which
     * BackgroundEventAfterDelay allows for by polling.
     */
    private LocationUpdateService locationUpdateService;
    /**
     * Last location seen from the service. Null means no fix yet, and several save steps then keep
     * the default coordinates.
     */
    private Location mCurrentLocation;

    private void showAlertDialogMessage(String msg, final boolean isClose) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Permission Not Guranteed");
        builder.setMessage(msg);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // When isClose is true, OK also finishes the activity.
                if (isClose)
                    MainActivity.this.finish();
            }
        });
        builder.show();
    }

    private void showReportError() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("PDF Report");
        builder.setMessage("Sorry, Report cann't open. Something going wrong");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }

    /**
     * Writes the Base64 encoded report to the downloads directory and opens it.
     */
    private void savePDF(String base64String, int controlId) {
        // The report file is named after the target control with a "_Report" suffix and a pdf
        // extension in the project's downloads directory.
        String filePath = FileNamingConvension.getFilePath(DirectoryStructure.PROJECT_DIRECTORIES.downloads, pb.getApplicationName(), pb.getProjectId() + "", formBean.getFormId() + "", controlId + "_Report", "pdf");
        File file = new File(filePath);
        // Base64.DEFAULT accepts standard Base64 with line breaks. This decode runs before the try
        // block.
        byte[] bs = Base64.decode(base64String, Base64.DEFAULT);
        FileOutputStream fOut = null;

        try {
            // false overwrites any report already saved under the same name.
            fOut = new FileOutputStream(filePath, false);
            fOut.write(bs);
            fOut.flush();
            fOut.close();
            Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
            pdfIntent.setDataAndType(Uri.fromFile(file), "application/pdf");
            // NO_HISTORY keeps the PDF viewer out of the back stack once the user leaves it.
            pdfIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            startActivity(pdfIntent);
        } catch (Exception ex) {
            // Any failure while writing or opening closes the stream if it is open and shows the
            // report error dialog.
            if (fOut != null) {
                try {
                    fOut.close();
                } catch (IOException ignored) {
                }
            }
            showReportError();
        }
    }

    /**
     * Defines callbacks for service binding, passed to bindService()
     */
    private final ServiceConnection locationConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            // The binder must be the service's LocationBinder; the cast fails for any other
            // binder.
            LocationUpdateService.LocationBinder binder = (LocationUpdateService.LocationBinder) service;
            locationUpdateService = binder.getLocationService();
            // The service's current location is taken at once; it may still be null.
            if (locationUpdateService != null) {
                mCurrentLocation = locationUpdateService.getLocation();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
        }
    };

    /**
     * Registers every control as a child of its parent control.
     */
    public void controlParentToChieldRelation1() {

        // For each registered control with a real parent (not 0 or -1), its id is appended to the
        // parent's child list, and the list is created on first use. The parent must be registered
        // too.
        for (int index = 0; index < saControlBean.size(); index++) {
            ControlBean cb = saControlBean.valueAt(index);
            int parentControlId = cb.getParentControlId();
            if (parentControlId == 0 || parentControlId == -1)
                continue;
            ControlBean pc = saControlBean.get(parentControlId);
            List<Integer> list = pc.getChieldControlIds();
            if (list == null) {
                list = new ArrayList<Integer>();
                list.add(cb.getControlId());
                pc.setChieldControlIds(list);
            } else {
                list.add(cb.getControlId());
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        try {
            // Unbinding when not bound throws, and that case is only logged.
            unbindService(locationConnection);
        } catch (Exception ex) {
            System.out.println("Location Service is not bounded");
        }

        // The last-access time is updated on both start and stop.
        sharedPrefClass.updateLastAccess(new Date().getTime());
    }

    /**
     * Waits up to 20 seconds for a location fix, then runs the GPS dependent setup and the form events.
     */
    public class BackgroundEventAfterDelay extends AsyncTask<Void, Void, Void> {
        /**
         * The wait dialog is created with the task, so the task must be constructed while the
         * activity window exists.
         */
        final AlertDialog alertDialog = new SpotsDialog(MainActivity.this, R.style.Custom);

        protected void onPreExecute() {
            super.onPreExecute();
            try {
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                alertDialog.show();
                // The location is read before the wait begins, so a fix already present skips the
                // polling loop.
                if (locationUpdateService != null) {
                    mCurrentLocation = locationUpdateService.getLocation();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        protected Void doInBackground(Void... values) {
            int mSeconds = 0;
            // Polls every 500 ms up to 40 times, so at most 20 s. The loop ends early when a
            // location arrives, and keeps waiting while the service is still unbound.
            while (mCurrentLocation == null && mSeconds < 40 && !isLocationFound) {
                if (locationUpdateService != null) {
                    mCurrentLocation = locationUpdateService.getLocation();
                    if (mCurrentLocation != null) {
                        isLocationFound = true;
                    }
                }
                try {
                    Thread.sleep(500);
                    mSeconds++;
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The location is read once more after the wait, in case it arrived during the last
            // sleep.
            if (locationUpdateService != null) {
                mCurrentLocation = locationUpdateService.getLocation();
            }
            // The fix is shared with MapControl through a static LatLng.
            if (mCurrentLocation != null)
                MapControl.currentLocation = new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude());

            if (alertDialog.isShowing()) {
                try {
                    alertDialog.dismiss();
                } catch (Exception ex) {

                }
            }
            // Without a fix the user gets the location alert. With a fix, the jurisdiction lookup
            // is started before the events are wired.
            if (mCurrentLocation == null) {
                // Without a fix, the location alert opens: CLOSE finishes the form, and Retry (for
                // gps_enabled 3) starts a new wait.
                if (dialog != null && dialog.isShowing())
                    cancelProgressBar();
                showAlertDialog(getResources().getString(R.string.unable_to_detect_location), AlertDialogWorkedFor.ALERT_DIALOG_DISPLAY_FOR_LOCATION_NOT_AVAILABLE);

            } else {
                // With a fix, the jurisdiction lookup starts before the events are wired.
                isLocationFound = true;
                gpsRelatedContent();
            }

            // Events are wired in both cases, so a form without a location still gets its
            // listeners.
            setEventsOnViews(controlBeanEventArrayList, true);

        }
    }

    private class GetPolygon extends AsyncTask<String, Void, Polygons> {

        /**
         * Arguments: latitude, longitude, project id and the registered mobile number.
         */
        protected Polygons doInBackground(String... params) {
            String latitude = params[0];
            String longitude = params[1];
            String pid = params[2];
            String mobileNo = params[3];
            Downloads downloads = new Downloads(getApplicationContext(), String.valueOf(formBean.getFormId()));
            Polygons polygon = null;
            try {
                // Lookup failures are logged and give null, which onPostExecute reports as
                // "location not available".
                polygon = downloads.getContainingPolygon(latitude, longitude, pid, mobileNo);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return polygon;
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Polygons polygons) {
            // The result is stored before any checks, so the call buttons and the map item read
            // the latest lookup.
            poli = polygons;
            try {
                if (poli != null && poli.getStatus()) {
                    for (int i = 0; i < saControlBean.size(); i++) {
                        ControlBean cb = saControlBean.valueAt(i);
                        // On a positive status, three fixed control ids are filled with the beat,
                        // the police station and the beat officer. They must be text views.
                        if (cb.getControlId() == 2708) {
                            TextView tv = (TextView) findViewById(cb.getControlId());
                            tv.setText(poli.getBeat());
                        }
                        if (cb.getControlId() == 2709) {
                            TextView tv = (TextView) findViewById(cb.getControlId());
                            tv.setText(poli.getPoliceStation());
                        }
                        if (cb.getControlId() == 2710) {
                            TextView tv = (TextView) findViewById(cb.getControlId());
                            tv.setText(poli.getBeatOfficer());
                        }
                    }
                } else if (poli != null && !poli.getStatus()) {
                    // A negative status opens the jurisdiction dialog, whose CLOSE finishes the
                    // form.
                    showAlertDialog(getResources().getString(R.string.user_not_in_jurisdiction_area), AlertDialogWorkedFor.ALERT_DIALOG_DISPLAY_FOR_UNABLE_TO_DETECT_LOCATION);
                } else
                    showAlertDialog(getResources().getString(R.string.unable_to_detect_location), AlertDialogWorkedFor.ALERT_DIALOG_DISPLAY_FOR_LOCATION_NOT_AVAILABLE);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void cancelProgressBar() {
        // The dialog is cleared after dismissing, so later checks see no dialog.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Fills the jurisdiction details of form 375 from the polygon containing the current location.
     */
    public void gpsRelatedContent() {

        // Needs a fix, since the service location is read without a null check.
        if (isLocationFound) {
            if (pDialogGps != null)
                pDialogGps.isShowing();
            Location loc = locationUpdateService.getLocation();
            // Only form 375 looks up its jurisdiction polygon. It needs a network, or the network
            // alert opens.
            if (formBean.getFormId() == 375) {
                if (CheckNetworkConnection.isConnectingToInternet(MainActivity.this)) {

                    GetPolygon getPolygon = new GetPolygon();
                    // The fix is stored as "latitude:longitude" for the request headers in
                    // createXMLInputStringV2.
                    gpsLocation = loc.getLatitude() + ":" + loc.getLongitude();
                    try {
                        // The polygon lookup runs in the background; GetPolygon.onPostExecute
                        // fills the jurisdiction fields when it finishes.
                        getPolygon.execute(loc.getLatitude() + "", loc.getLongitude() + "", selectedProjectId, sharedPrefClass.getOTPRegisteredMobile());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        if (dialog != null && dialog.isShowing())
                            cancelProgressBar();
                    }
                } else {
                    showAlertDialog(getResources().getString(R.string.network_problem), AlertDialogWorkedFor.NETWORK_PROBLEM);
                }
            }
            if (dialog != null && dialog.isShowing())
                cancelProgressBar();
        } else {
            if (dialog != null && dialog.isShowing())
                cancelProgressBar();
        }
    }

    private void callMobileNumber(Intent in) {
        // From API 23 the CALL_PHONE permission is checked at run time; without it, a toast
        // replaces the call.
        if (Build.VERSION.SDK_INT >= 23) {

            if (ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(getApplicationContext(), "Sorry, Permission not guranteed for make a call", Toast.LENGTH_SHORT).show();
            } else
                startActivity(in);
        } else
            startActivity(in);
    }

    private void requestPermission() {
        // Runtime permissions exist only from API 23. Earlier versions grant them at install.
        if (Build.VERSION.SDK_INT >= 23) {
            int storageWrite = ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int storageRead = ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
            int coarseloc = ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION);
            int fineLoc = ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.ACCESS_FINE_LOCATION);
            int makePhone = ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.CALL_PHONE);
            int makeCamera=ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.CAMERA);

            // Only permissions not yet granted are requested, and none is requested when all are
            // already granted.
            List<String> permissions = new ArrayList<>();
            if (storageWrite != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (storageRead != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if (coarseloc != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }
            if (fineLoc != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }

            if (makePhone != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.CALL_PHONE);
            }
            if (makeCamera != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.CAMERA);
            }
            if(!permissions.isEmpty())
            {
                // Request code 1 is the one onRequestPermissionsResult handles.
                requestPermissions(permissions.toArray(new String[permissions.size()]),1);
            }

        }
    }

    private AVLoadingIndicatorDialog dialog;

    /**
     * Grid values read from preferences by DropDownTask for grid and download-file replies.
     */
    public ArrayList<LinkedHashMap<String, String>> ar;
    public int gridrowCount = 0;

    /**
     * Fills a control with data returned by the version 1 web service.
     */
    public void populateControlFromRelationalData(final ArrayList<LinkedHashMap<String, String>> allData, final int strControlId) {
        switch (saControlBean.get(strControlId).getControlType()) {
            case "IMAGE":
                ImageControl ic = (ImageControl) saControlBean.get(strControlId);
                ic.populateControl(parent, strControlId, allData, this);
                break;
            case "PHOTOGALLERY":
                PhotoGalleryControl pg = (PhotoGalleryControl) saControlBean.get(strControlId);
                pg.populateControl(parent, strControlId, allData, this);
                break;
            case "DROPDOWNLIST":
                SpinnerControl spc = (SpinnerControl) saControlBean.get(strControlId);
                spc.populateControl(parent, strControlId, allData, this);
                break;
            case "TEXTBOX":
                TextBoxControl tbc = (TextBoxControl) saControlBean.get(strControlId);
                tbc.populateControl(parent, strControlId, allData, this);
                break;

            case "LABEL":
                LabelControl lb = (LabelControl) saControlBean.get(strControlId);
                lb.populateControl(parent, strControlId, allData, this);
                break;
            case "CHART":
                // An empty reply leaves the chart unchanged.
                if (allData.size() == 0)
                    break;
                ChartControl chart = (ChartControl) saControlBean.get(strControlId);
                chart.populateControl(parent, strControlId, allData, this);
                break;

            case "GRIDTEXT": {
                GridTextControl gc = (GridTextControl) saControlBean.get(strControlId);
                gc.populateControl(parent, strControlId, allData, this);
                break;
            }
            case "GRID": {
                GridControl gcontrol = (GridControl) saControlBean.get(strControlId);
                // The grid gets this activity before it is filled.
                gcontrol.setActivity(this);
                gcontrol.populateControl(parent, strControlId, allData, this);
            }
            break;
            case "HTMLVIEW": {
                HtmlViewControl hvc = (HtmlViewControl) saControlBean.get(strControlId);
                hvc.populateControl(parent, strControlId, allData, this);
                break;
            }
            case "REPORT": {
                ReportControl rc = (ReportControl) saControlBean.get(strControlId);
                rc.populateControl(parent, strControlId, allData, this);
            }
            break;
            case "CHECKBOX": {
                CheckBoxControl chb = (CheckBoxControl) saControlBean.get(strControlId);
                chb.populateControl(parent, strControlId, allData, this);
            }
            break;

            case "HEADINGLABEL":
                HeadingControl hc = (HeadingControl) saControlBean.get(strControlId);
                hc.populateControl(parent, strControlId, allData, this);
                break;
            case "MAP":
                MapControl map = (MapControl) saControlBean.get(strControlId);
                map.populateControl(parent, strControlId, allData, this);
                break;
            case "DOWNLOAD_FILE":
                final FileDownload fd = (FileDownload) saControlBean.get(strControlId);
                // Needs at least one row in allData and one in ar. The first value of each becomes
                // the download link and the file name, and the break limits the loop to one pass.
                runOnUiThread(() -> {
                    // the first entry holds the download link, the grid value holds the file name
                    for (Map.Entry<String, String> m : allData.get(0).entrySet()) {
                        findViewById(strControlId).setTag(R.id.DOWNLOAD_FILE_LINK, m.getValue());
                        fd.getView();
                        Map.Entry<String, String> m1 = ar.get(0).entrySet().iterator().next();
                        findViewById(strControlId).setTag(R.id.SELECTED_FILE, m1.getValue());
                        ((EditText) findViewById(strControlId).getTag(R.id.SECONDARY_VIEW)).setText(m1.getValue());
                        break;
                    }

                });

        }
    }

    /**
     * Fills a control with data returned by the version 2 web service or the offline database.
     */
    public void populateControlFromRelationalDataV2(ArrayList<LinkedHashMap<String, ArrayList<String>>> allData, int strControlId, String eventcntlId) {
        String strControlType = null;
        // Unregistered ids and unknown types are ignored, so replies for controls not on this form
        // do nothing.
        if (saControlBean.get(strControlId) != null)
            strControlType = saControlBean.get(strControlId).getControlType();
        if (strControlType != null) {

            switch (strControlType) {
                case "PHOTOGALLERY":
                    PhotoGalleryControl pg = (PhotoGalleryControl) saControlBean.get(strControlId);
                    pg.populateControl(allData);
                    break;

                case "DROPDOWNLIST":
                    SpinnerControl spc = (SpinnerControl) saControlBean.get(strControlId);
                    // Dropdowns and grids also get the event control id, so they can tell which
                    // event filled them.
                    spc.populateControl(allData, eventcntlId);
                    break;
                case "CHECKBOXDROPDOWN":
                    SpinnerMultiSelectControl smd = (SpinnerMultiSelectControl) saControlBean.get(strControlId);
                    smd.populateControl(allData);
                    break;
                case "TEXTBOX":
                    TextBoxControl tbc = (TextBoxControl) saControlBean.get(strControlId);
                    tbc.populateControl(allData);
                    break;

                case "MULTILINE TEXTBOX":
                    TextBoxControl tbcm = (TextBoxControl) saControlBean.get(strControlId);
                    tbcm.populateControl(allData);
                    break;

                case "LABEL":
                    LabelControl lb = (LabelControl) saControlBean.get(strControlId);
                    lb.populateControl(allData);
                    // For one form, a label captioned "Balance" also copies the first "Balance"
                    // value into the "balance" view and clears three related input fields found by
                    // their tags.
                    if (lb.getFormId() == 4732 && lb.getControlCaption().equalsIgnoreCase("Balance")) {
                        if (allData.size() == 0)
                            break;
                        LinkedHashMap<String, ArrayList<String>> map = allData.get(0);
                        for (Map.Entry<String, ArrayList<String>> entry : map.entrySet()) {
                            if (entry.getKey().equalsIgnoreCase("Balance")) {
                                String string = entry.getValue().get(0);
                                TextView t = (TextView) parent.findViewWithTag("balance");
                                t.setText(string);
                                EditText e = (EditText) parent.findViewWithTag("ctrl_42737");
                                e.setText("");
                                EditText e1 = (EditText) parent.findViewWithTag("ctrl_42738");
                                e1.setText("");
                                EditText e2 = (EditText) parent.findViewWithTag("noofdays");
                                e2.setText("");
                            }
                        }

                    }
                    break;
                case "CHART":
                    if (allData.size() == 0)
                        break;
                    ChartControl chrt = (ChartControl) saControlBean.get(strControlId);
                    chrt.populateControl(allData);
                    break;

                case "HEADINGLABEL":
                    HeadingControl hc = (HeadingControl) saControlBean.get(strControlId);
                    hc.populateControl(allData);
                    break;

                case "CHECKBOX":
                    CheckBoxControl cb = (CheckBoxControl) saControlBean.get(strControlId);
                    cb.populateControl(allData);
                    break;
                case "GRID":
                    GridControl gcontrol = (GridControl) saControlBean.get(strControlId);
                    gcontrol.populateControl(allData, eventcntlId);
                    break;
                case "CROSSTABGRID":
                    CrossTabGridControl ctg = (CrossTabGridControl) saControlBean.get(strControlId);
                    ctg.populateControl(allData);
                    // Cross-tab grids run their on-load formulas right after filling, so computed
                    // cells match the new data.
                    ctg.OnLoadFormulaRun();
                    break;
                case "HTMLVIEW": {
                    HtmlViewControl hvc = (HtmlViewControl) saControlBean.get(strControlId);
                    hvc.populateControl(allData);
                    break;
                }
                case "GRIDTEXT": {
                    GridTextControl gc = (GridTextControl) saControlBean.get(strControlId);
                    // Grid-text controls also get isAdd, which tells them whether rows are being
                    // added.
                    gc.populateControl(allData, isAdd, eventcntlId);
                    break;
                }
                case "REPORT": {
                    ReportControl rc = (ReportControl) saControlBean.get(strControlId);
                    rc.populateControlV2(allData);
                }
                break;
                case "MAP": {
                    MapControl map = (MapControl) saControlBean.get(strControlId);
                    map.populateControlV2(allData);
                }
                break;
                case "DOWNLOAD_FILE":
                    FileDownload fd = (FileDownload) saControlBean.get(strControlId);
                    fd.populateControl(allData);

            }
        }
    }

    /**
     * Set to true when a formula returns "false" and to false after a successful event run. Other
     * classes can read it through isFlag_focus.
     */
    public void setFlag_focus(boolean flag_focus) {
        this.flag_focus = flag_focus;
    }

    public boolean flag_focus = false;

    public boolean isFlag_focus() {
        return flag_focus;
    }

    public void show_alert(final ViewGroup parent, final ControlBean cb) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The alert cannot be cancelled, so the user must press OK.
        builder.setMessage(cb.getValidationMsg()).setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                ((EditText) parent.findViewById(cb.getControlId())).requestFocus();
                // OK puts focus back on the failing field and re-enables the textbox check in
                // focusChange_textbox.
                save_flag = true;
                dialog.cancel();
            }
        });
        builder.create().show();
    }

}
