/*
 * Renders a form grid from rows of column maps and reacts when a row is picked or a file cell is
 * tapped. createControls must run first: it inflates the container, registers the bean with the
 * activity and stores the activity, the control and event lists, the parent group and the download
 * folder that every later method reads. The first populateControl fills rows from value/type/label
 * lists. Above 100 rows it pages through a kept copy with Next/Prev buttons, which reload a slice
 * on an AsyncTask through updateGrid and getArrayList before populateData draws it. The second
 * populateControl draws string rows on the UI thread, taking each cell's type from the matching
 * row of context.ar. Download cells go through startDownload, then openDialog or
 * DownloadFileAsync, then downloadConfirmation and openDownlodedFile, and file names that resolve
 * outside the downloads folder are refused.
 */
package com.fentalix.com.mobi.uicontrol;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.fentalix.DvvnlVTS.R;
import com.fentalix.datadesignstudio.MainActivity;
import com.fentalix.files.structure.DirectoryStructure;
import com.fentalix.java_beans.ControlBean;
import com.fentalix.java_beans.ControlBeanEvent;
import com.fentalix.java_beans.ValidationBean;
import com.fentalix.util.EventManager;
import com.fentalix.util.control.colors.ControlColors;
import com.fentalix.ws.network.error.CheckNetworkConnection;
import com.squareup.picasso.Picasso;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class GridControl extends ControlBean {

    /**
     * Holds the value of the last picked row and is read back by getControlValue. The row click
     * handler in populateData sets it to the row's first-column value when a matching GETDATA,
     * OPENPAGE or GETOFFLINEDATA event exists.
     */
    public transient String controlValue = "";
    transient AppCompatActivity activity;
    /**
     * Activity passed to createControls. It supplies the form flags, the context for the dialogs
     * and the context DownloadFileAsync uses, so createControls must come before any populate or
     * download call.
     */
    private transient MainActivity context;
    /**
     * Downloads folder path ending with DirectoryStructure.fc. File names are appended to it
     * directly, with no separator added in between, by startDownload, openDialog and
     * isInsideDirectory.
     */
    private transient String directory;
    /**
     * Its value is stored as the tag of every non-FIXEDHEADER card that populateData builds.
     */
    private boolean gridCollapse;
    private transient LinearLayout view = null;
    /**
     * Same view as view, typed as ViewGroup. The first populateControl searches inside it, and
     * populateData takes its context for new views.
     */
    private transient ViewGroup layout1;
    /**
     * The form's control and event lists, taken from the activity in createControls and scanned by
     * the row click handlers to fill LABEL controls and to match events.
     */
    private ArrayList<ControlBean> controleBeanArrayList;
    private ArrayList<ControlBeanEvent> controlBeanEventArrayList;
    /**
     * Group the grid was added to. The click handlers look up LABEL controls by id inside it and
     * pass it to EventManager.
     */
    private transient ViewGroup parent;
    public String mode_grid = "";
    /**
     * True while updateGrid loads a page in the background. A row click in that time still sets
     * controlValue but skips running pending events.
     */
    public boolean isNext_clicked = false;
    /**
     * Current page window [start, end) into preserveData, shared by the Next and Prev listeners
     * and read by updateGrid's visibility rules. Both are multiples of 100, except end on the last
     * page.
     */
    private int start, end;
    /**
     * Shallow copy of the last non-empty row list given to the first populateControl. Every page
     * is cut from it, so paging keeps working even if the caller later changes its own list.
     */
    private ArrayList<LinkedHashMap<String, ArrayList<String>>> preserveData;
    private ArrayList<Integer> tagForRemove = new ArrayList<Integer>();
    private ControlBean bean;
    /**
     * "Y" turns on filling the FORM_ID_ and DATA_ID_ labels on row click. createControls reads the
     * value from the form bean once, so later changes to that flag do not reach the handlers.
     */
    private String isWorkflowEnabled = "N";
    /**
     * Maps a mode name to its event code. An "O" code makes the next populate for that mode clear
     * old header cells and rows before drawing; any other code appends.
     */
    private HashMap<String, String> modeEvent = new HashMap<String, String>();
    int sorting = 0;

    public void setActivity(AppCompatActivity act) {
        activity = act;
    }

    /**
     * Rebuilds the map if it is null so put never fails. A second call with the same mode replaces
     * the earlier value.
     */
    public void addMode(String mode, String value) {
        if (modeEvent == null) {
            modeEvent = new HashMap<String, String>();
        }
        modeEvent.put(mode, value);
    }

    /**
     * Unknown modes give "" rather than null, so callers can call equalsIgnoreCase on the result.
     * "" never matches "O", so populates for those modes append.
     */
    public String getModeEvent(String mode) {
        return modeEvent.get(mode) == null ? "" : modeEvent.get(mode);
    }

    /**
     * Needs createControls to have run, since view is null until then.
     */
    @Override
    public void viewVisible() {
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Inflates the grid container, adds it to viewGroup and copies the form's lists, workflow flag
     * and parent group into fields that every later populate, click and download reads.
     */
    @SuppressLint("InflateParams")
    public void createControls(final MainActivity contextNew,
                               final ControlBean bean, final ViewGroup viewGroup, int ctr) {

        context = contextNew;
        this.bean = bean;
        isWorkflowEnabled = context.formBean.getWORKFLOW_ENABLED();
        controleBeanArrayList = contextNew.controleBeanArrayList;
        controlBeanEventArrayList = contextNew.controlBeanEventArrayList;
        parent = viewGroup;

        // The downloads folder for the current application name, with DirectoryStructure.fc
        // appended. startDownload recomputes the same value before each download.
        directory = DirectoryStructure
                .getSentFolder(MainActivity.pb.getApplicationName(),
                        DirectoryStructure.PROJECT_DIRECTORIES.downloads) + DirectoryStructure.fc;

        // contains is case-sensitive, so "HORIZONTAL" and "HORIZONTAL2" get the horizontal parent
        // layout. FIXEDHEADER and every other value, including a lower-case "horizontal", get the
        // vertical one; the FIXEDHEADER and else branches are identical.
        if (bean.getGridOrientation().contains("HORIZONTAL")) {
            view = (LinearLayout) LayoutInflater.from(contextNew).inflate(
                    R.layout.layout_grid_parent, null);
            view.setId(bean.getControlId());
            // Registering the bean under its id lets the second populateControl fetch it with
            // saControlBean.get(controlId) to read orientation and showSelect.
            contextNew.saControlBean.append(bean.getControlId(), bean);

        } else if (bean.getGridOrientation().equals("FIXEDHEADER")) {
            view = (LinearLayout) LayoutInflater.from(contextNew).inflate(
                    R.layout.layout_grid_parent_v, null);
            view.setId(bean.getControlId());
            contextNew.saControlBean.append(bean.getControlId(), bean);

        } else {

            view = (LinearLayout) LayoutInflater.from(contextNew).inflate(
                    R.layout.layout_grid_parent_v, null);
            view.setId(bean.getControlId());
            contextNew.saControlBean.append(bean.getControlId(), bean);


        }

        ViewGroup vg = view;
        layout1 = vg;
        // Tag "layout" plus the control id, for example "layout42" for id 42, so the container can
        // be found with findViewWithTag.
        layout1.setTag("layout" + bean.getControlId());
        viewGroup.addView(vg);

        // Visibility "N", in any case, starts the grid as GONE; viewVisible shows it later.
        if (bean.getVisibility().equalsIgnoreCase("N")) {
            view.setVisibility(View.GONE);
        }

    }


    /**
     * Fills the grid from rows whose entries map a column key to a list: index 0 is the value, 1
     * the type and 4 the label. An empty list clears the header and rows. Otherwise the list is
     * copied to preserveData, FIXEDHEADER grids get a header row, and lists over 100 rows are
     * shown one page at a time. Needs createControls to have set layout1.
     */
    public void populateControl(ArrayList<LinkedHashMap<String, ArrayList<String>>> data, String mode) {

        if (data.size() == 0) {
            // findViewById also checks layout1 itself, so this finds the root when it carries this
            // control's id.
            LinearLayout gridLayout = (LinearLayout) layout1
                    .findViewById(getControlId());
            LinearLayout layoutHeaderItems = (LinearLayout) gridLayout
                    .findViewById(R.id.grid_header);
            View hsv = gridLayout
                    .findViewById(R.id.HscrollView1);
            LinearLayout layoutItems = (LinearLayout) hsv
                    .findViewById(R.id.linear_layout_in_HScroll_View);
            // The null checks let a layout without a header or item container be cleared without
            // failing.
            if (layoutHeaderItems != null) layoutHeaderItems.removeAllViews();
            if (layoutItems != null) layoutItems.removeAllViews();
        } else if (data.size() != 0) {
            ViewGroup layout = layout1;
            int controlID = getControlId();
// id of layout
            preserveData = new ArrayList<LinkedHashMap<String, ArrayList<String>>>(data);
            LinearLayout gridLayout = (LinearLayout) layout
                    .findViewById(controlID);
            View hsv = gridLayout
                    .findViewById(R.id.HscrollView1);
            // Column weights as a comma list of integers, one per key in row order, for example
            // "1,2,3". The literal "anyType{}" in the first slot means equal weights.
            String[] columnDesign = getColumnDesign().split(",");
            if (getGridOrientation().equalsIgnoreCase("FIXEDHEADER")) {
                LinearLayout layoutHeaderItems = (LinearLayout) gridLayout
                        .findViewById(R.id.grid_header);
                // Without an "O" event for this mode, header cells from the previous call stay,
                // and the new ones are added after them.
                if (getModeEvent(mode).equalsIgnoreCase("O"))
                    layoutHeaderItems.removeAllViews();
                layoutHeaderItems
                        .setBackgroundColor(MainActivity.pb.getFormHeadingColor());
                // Header labels come from the keys of the first row only, so all rows are expected
                // to share that key order.
                Iterator iter = data.get(0).entrySet().iterator();
                int ctr = 0;
                while (iter.hasNext()) {

                    // With showSelect "Y" the first key is the row id and gets no header cell, but
                    // ctr still advances so the weights stay aligned. For keys ID, Name, City and
                    // columnDesign "1,2,3", Name gets weight 2 and City gets 3.
                    if (ctr == 0 && getShowSelect().equalsIgnoreCase("Y")) {
                        iter.next();
                        ctr = ctr + 1;
                        continue;
                    }
                    TextView tv = new TextView(layout.getContext());
                    // A width of 0 with a weight splits the row width by weight. parseInt throws
                    // NumberFormatException on a non-number, and the array index throws when
                    // columnDesign has fewer entries than there are keys.
                    if (!(columnDesign[0].equalsIgnoreCase("anyType{}"))) {
                        LayoutParams lp = new LayoutParams(0,
                                LayoutParams.MATCH_PARENT, Integer.parseInt(columnDesign[ctr]));
                        tv.setLayoutParams(lp);
                    } else {
                        LayoutParams lp = new LayoutParams(0,
                                LayoutParams.MATCH_PARENT, 1);
                        tv.setLayoutParams(lp);
                    }

                    tv.setTextColor(Color.DKGRAY);
                    tv.setSingleLine(false);
                    tv.setTextSize(15);
                    tv.setGravity(Gravity.AXIS_PULL_AFTER);
                    // The entry is taken only after the skip test, so the skipped key and ctr stay
                    // in step.
                    Map.Entry entry = (Map.Entry) iter.next();
                    tv.setText(entry.getKey() + ":");

                    tv.setPadding(5, 5, 5, 5);
                    layoutHeaderItems.setVisibility(View.VISIBLE);
                    tv.setMaxEms(5);
                    tv.setMaxLines(5);
                    layoutHeaderItems.addView(tv);
                    ctr = ctr + 1;
                }

            }
            // Only lists above 100 rows are paged; a list of exactly 100 is drawn whole with both
            // buttons hidden. The first page is rows 0 to 99, with Next shown and Prev hidden.
            if (preserveData.size() > 100) {
                start = 0;
                end = 100;
                final Button btnNext = (Button)
                        gridLayout.findViewById(R.id.btnNext);
                ArrayList<LinkedHashMap<String, ArrayList<String>>> nextPageArray = getArrayList(start, end);
                populateData(nextPageArray, mode, layout, hsv, columnDesign, controlID);
                btnNext.setVisibility(View.VISIBLE);
                final Button btnPrev = (Button) gridLayout
                        .findViewById(R.id.btnPrev);
                btnPrev.setVisibility(View.GONE);
                // The listeners capture this call's mode, layout, hsv, column weights and
                // controlID. start and end are fields, so Next and Prev move the same window.
                btnNext.setOnClickListener((View view) -> {
                    // Next moves the window forward by up to 100 rows. For 250 rows, 0–100 becomes
                    // 100–200 and then 200–250, where the last page holds the remaining 50.
                    start = end;
                    end = (preserveData.size() - start) > 100 ? end + 100 : preserveData.size();
                    updateGrid(start, end, mode, layout, hsv, columnDesign, controlID, btnNext, btnPrev);
                });
                btnPrev.setOnClickListener((View view) -> {
                    // Prev steps back one full page: from 200–250 it goes to 100–200 because end
                    // takes the old start. start is always a multiple of 100, so it never drops
                    // below 0 while Prev is visible.
                    end = start;
                    start = end - 100;
                    updateGrid(start, end, mode, layout, hsv, columnDesign, controlID, btnNext, btnPrev);
                });

            } else {
                gridLayout.findViewById(R.id.btnNext).setVisibility(View.GONE);
                gridLayout.findViewById(R.id.btnPrev).setVisibility(View.GONE);
                populateData(data, mode, layout, hsv, columnDesign, controlID);
            }


        }

    }

    /**
     * Loads a page off the UI thread and then redraws it. The start and end used inside are this
     * method's parameters, captured at call time, not the fields. A non-cancelable progress dialog
     * blocks input until onPostExecute dismisses it.
     */
    @SuppressLint("StaticFieldLeak")
    private void updateGrid(int start, int end, String mode, ViewGroup
            layout, View hsv, String[] columnDesign, int
                                    controlID, Button btnNext, Button btnPrev) {
        new AsyncTask<Integer, Void, ArrayList<LinkedHashMap<String,
                ArrayList<String>>>>() {
            ProgressDialog dialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                dialog = new ProgressDialog(context);
                dialog.setMessage("Please Wait.");
                dialog.setCancelable(false);
                dialog.show();
            }


            @Override
            protected ArrayList<LinkedHashMap<String, ArrayList<String>>> doInBackground(Integer... integers) {
                // The flag is set in the background before slicing and cleared in onPostExecute,
                // so a row click that lands in between runs no pending events.
                isNext_clicked = true;
                return getArrayList(start, end);
            }

            @Override
            protected void onPostExecute(ArrayList<LinkedHashMap<String,
                    ArrayList<String>>> nextPageArray) {
                super.onPostExecute(nextPageArray);
                // populateData clears the previous page only when this mode's event is "O";
                // otherwise the new page is appended below the old rows.
                populateData(nextPageArray, mode, layout, hsv, columnDesign, controlID);
                // The first page shows only Next, and a full page that does not end the list shows
                // both buttons; anything else is the last page and shows only Prev. With 250 rows,
                // page 100–200 holds 100 rows and 200 ≠ 250, so both show; page 200–250 holds 50,
                // so Next hides.
                if (start == 0) {
                    btnPrev.setVisibility(View.GONE);
                    btnNext.setVisibility(View.VISIBLE);
                } else if (nextPageArray.size() >= 100 && end != preserveData.size()) {
                    btnNext.setVisibility(View.VISIBLE);
                    btnPrev.setVisibility(View.VISIBLE);
                } else {
                    btnNext.setVisibility(View.GONE);
                    btnPrev.setVisibility(View.VISIBLE);
                }
                isNext_clicked = false;
                dialog.dismiss();
            }
        }.execute(start, end);

    }

    private ArrayList<LinkedHashMap<String, ArrayList<String>>> getArrayList(int start, int end) {
        // subList's end is exclusive, and it throws IndexOutOfBoundsException outside 0..size.
        // Wrapping it in a new ArrayList keeps the page from being a live view of preserveData.
        // The page is also printed to standard output.
        ArrayList<LinkedHashMap<String, ArrayList<String>>> arrayList = new ArrayList<LinkedHashMap<String, ArrayList<String>>>(preserveData.subList(start, end));
        System.out.println(arrayList);
        return arrayList;
    }

    /**
     * Draws one card per row into the scroll container. An inner LinearLayout gets one child view
     * per column, rendered by the type at index 1; with showSelect "Y" the first column becomes
     * the row id, and a blinking select element and a click handler are added. Every entry list
     * needs at least two items, and five unless its type is CHART, since index 4 holds the label.
     */
    private void populateData(ArrayList<LinkedHashMap<String,
            ArrayList<String>>> data, String mode, ViewGroup layout,
                              View hsv, String[] columnDesign,
                              int controlID) {

        LinearLayout layoutItems = (LinearLayout) hsv
                .findViewById(R.id.linear_layout_in_HScroll_View);
        // Same "O" rule as for the header; otherwise rows accumulate across calls.
        if (getModeEvent(mode).equalsIgnoreCase("O"))
            layoutItems.removeAllViews();
        for (int j = 0; j < data.size(); j++) {

            LinkedHashMap<String, ArrayList<String>> childItems = data
                    .get(j);
            // This local layout1 is the row's card and hides the field of the same name;
            // this.layout1 below is the grid root.
            LinearLayout layout1 = (LinearLayout) LayoutInflater
                    .from(layout.getContext()).inflate(
                            R.layout.layout_grid_parent_container, null);
            String dataFormId = "";
            // The card's divider line, hidden for card layouts and for FIXEDHEADER rows.
            View hline = layout1.findViewById(R.id.horizontal_line_view);
            Context viewcnt = this.layout1.getContext();
            LinearLayout innerView = new LinearLayout(viewcnt);

            // Card styling applies to every orientation except FIXEDHEADER, and only when
            // MainActivity.pb is set. HORIZONTAL and HORIZONTAL2 cards take 80% of the screen
            // width, for example 864 px on a 1080 px screen; the others take the full width.
            if (MainActivity.pb != null && !getGridOrientation().equalsIgnoreCase("FIXEDHEADER")) {
                hline.setVisibility(View.GONE);
                layoutItems.setBackgroundColor(Color.parseColor("#E0EEEE"));
                layout1.setBackgroundResource(R.drawable.background_card);
                innerView.setBackgroundColor(MainActivity.pb.getGridBackgroundColor());


                LayoutParams lp;
                if (getGridOrientation().equalsIgnoreCase("HORIZONTAL") || getGridOrientation().equalsIgnoreCase("HORIZONTAL2")) {
                    double div = 0.8;
                    int width = context.getResources().getDisplayMetrics().widthPixels;
                    lp = new LayoutParams((int) (width * div),
                            LayoutParams.WRAP_CONTENT);
                } else {
                    int width = context.getResources().getDisplayMetrics().widthPixels;
                    lp = new LayoutParams(width,
                            LayoutParams.WRAP_CONTENT);
                }
                lp.setMargins(10, 5, 10, 5);
                layout1.setLayoutParams(lp);
                layout1.setTag(gridCollapse);
            }

            if (getGridOrientation().equalsIgnoreCase("FIXEDHEADER")) {
                LayoutParams lp;
                // FIXEDHEADER rows are striped: even rows (0, 2, 4 and so on) use the grid
                // background colour as it is, and odd rows a brightness-shifted copy. A V of 0.9
                // becomes 0.8, and a V of 0.2 becomes 0.3.
                if (j % 2 == 0) {
                    layout1.setBackgroundColor(MainActivity.pb
                            .getGridBackgroundColor());
                    lp = new LayoutParams(
                            LayoutParams.MATCH_PARENT,
                            LayoutParams.WRAP_CONTENT);
                    lp.setMargins(10, 5, 10, 5);
                    layout1.setLayoutParams(lp);
                } else {
                    float[] hsv_color = new float[3];
                    Color.colorToHSV(MainActivity.pb.getGridBackgroundColor(), hsv_color);
                    // alternate rows: shift the HSV brightness (0..1) by 0.1 towards the middle
                    hsv_color[2] = hsv_color[2] > 0.5 ? (float) (hsv_color[2] - 0.1) : (float) (hsv_color[2] + 0.1);
                    layout1.setBackgroundColor(Color.HSVToColor(hsv_color));
                    lp = new LayoutParams(
                            LayoutParams.MATCH_PARENT,
                            LayoutParams.WRAP_CONTENT);
                }


                lp.setMargins(10, 5, 10, 5);
                layout1.setLayoutParams(lp);
            }

            // to display all the values entered
            int i = 1;

            for (Map.Entry<String, ArrayList<String>> entry : childItems
                    .entrySet()) {
                LinearLayout innInnerView = (LinearLayout) LayoutInflater
                        .from(layout1.getContext()).inflate(
                                R.layout.layout_grid_child_items, null);

                LinearLayout lt = (LinearLayout) innInnerView
                        .findViewById(R.id.linearLayoutitem);
                TextView tvKey = (TextView) innInnerView
                        .findViewById(R.id.item_key);
                TextView tvValue = (TextView) innInnerView
                        .findViewById(R.id.item_value);
                ImageView iv = (ImageView) innInnerView
                        .findViewById(R.id.gridImageView1);
                final Button btnDwnld = (Button) innInnerView
                        .findViewById(R.id.btnDwnld);


                ControlColors.setLabelText(innerView.getContext(), MainActivity.pb, tvKey);
                ControlColors.setLabelText(innerView.getContext(), MainActivity.pb, tvValue);



                // HORIZONTAL2 and VERTICAL2 lay the columns side by side, with each label above
                // its value. Other orientations stack the columns, with each label beside its
                // value.
                if (getGridOrientation().equalsIgnoreCase("HORIZONTAL2")
                        || getGridOrientation().equalsIgnoreCase("VERTICAL2")) {
                    innerView.setOrientation(LinearLayout.HORIZONTAL);
                    lt.setOrientation(LinearLayout.VERTICAL);
                } else {
                    innerView.setOrientation(LinearLayout.VERTICAL);
                    lt.setOrientation(LinearLayout.HORIZONTAL);
                }

                tvValue.setMaxLines(20);

                // Here i - 1 counts the select column too, matching the header's ctr, so a given
                // weight lands on the same column in the header and in the rows. In the
                // equal-weight case the row-id column gets no weight, but that column is not added
                // to the row anyway.
                if (!(columnDesign[0].equalsIgnoreCase("anyType{}"))) {
                    float weight = (float) Integer
                            .parseInt(columnDesign[i - 1]);

                    LayoutParams lp = new LayoutParams(0,
                            LayoutParams.WRAP_CONTENT, weight);
                    innInnerView.setLayoutParams(lp);

                } else {
                    if (getShowSelect().equalsIgnoreCase("Y") && i == 1) {
                        innInnerView
                                .setLayoutParams(new LayoutParams(
                                        LayoutParams.MATCH_PARENT,
                                        LayoutParams.MATCH_PARENT));

                    } else {
                        LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                                LayoutParams.MATCH_PARENT, 1.0f);
                        innInnerView.setLayoutParams(lp);
                    }
                }

                // FIXEDHEADER forces side-by-side columns and hides each key label, since the
                // header row already names the columns.
                if (getGridOrientation().equalsIgnoreCase("FIXEDHEADER")) {
                    hline.setVisibility(View.GONE);
                    innerView.setOrientation(LinearLayout.HORIZONTAL);
                    lt.setOrientation(LinearLayout.VERTICAL);
                    tvKey.setVisibility(View.GONE);
                }
                // Tags join the row and column numbers as text; row 0, column 3 gives
                // "textView_tagitemKey03".
                tvKey.setTag("textView_tagitemKey" + j + i);
                tvValue.setTag("textView_tagitemValue" + j + i);

                // The type at index 1 picks the renderer. TEXT shows the value, IMAGE loads a
                // picture, CHART leaves the cell empty, and any other type becomes a download
                // button.
                if (entry.getValue().get(1).equalsIgnoreCase("TEXT")) {
                    if (entry.getValue() != null
                            && entry.getKey() != null) {

                        tvValue.setVisibility(View.VISIBLE);
                        iv.setVisibility(View.INVISIBLE);

                        // The label at index 4 replaces the key when it is non-empty. Both
                        // orientation branches produce the same text.
                        String labelName = entry.getValue().get(4);
                        boolean checkLabelName = !labelName.equalsIgnoreCase("");

                        if (!getGridOrientation().equalsIgnoreCase("FIXEDHEADER"))
                            if (checkLabelName)
                                tvKey.setText(entry.getValue().get(4).toString() + " : ");
                            else
                                tvKey.setText(entry.getKey().toString() + " : ");
                        else if (checkLabelName)
                            tvKey.setText(entry.getValue().get(4).toString() + " : ");
                        else
                            tvKey.setText(entry.getKey().toString() + " : ");

                        // The DATA_FORM_ID cell is tagged with the row id so the click handler can
                        // find it with findViewWithTag. dataFormId is set only after column 1 is
                        // handled, so the id is in the tag only when DATA_FORM_ID is a later
                        // column.
                        if (entry.getKey().equalsIgnoreCase("DATA_FORM_ID")) {
                            tvValue.setTag("DATA_FORM_ID" + dataFormId);
                            System.out.println("DATA_FORM_ID" + dataFormId);
                        }
                        if (entry.getValue().size() > 0 && entry.getValue().get(0) != null)
                            tvValue.setText(entry.getValue().get(0).toString());
                        else
                            tvValue.setText("");

                        // Values are bold only in card layouts; FIXEDHEADER rows keep normal
                        // weight.
                        if (!getGridOrientation().equalsIgnoreCase("FIXEDHEADER"))
                            tvValue.setTypeface(null, Typeface.BOLD);
                    } else {
                        tvKey.setText("--");
                        tvValue.setText("--");
                    }

                } else if (entry.getValue().get(1).equalsIgnoreCase("IMAGE")) {
                    iv.setVisibility(View.VISIBLE);

                    String labelName = entry.getValue().get(4);
                    boolean checkLabelName = !labelName.equalsIgnoreCase("");

                    if (!getGridOrientation().equalsIgnoreCase("FIXEDHEADER"))
                        if (checkLabelName)
                            tvKey.setText(entry.getValue().get(4).toString() + " : ");
                        else
                            tvKey.setText(entry.getKey().toString() + " : ");
                    else if (checkLabelName)
                        tvKey.setText(entry.getValue().get(4).toString() + " : ");
                    else
                        tvKey.setText(entry.getKey().toString() + " : ");

                    tvValue.setVisibility(View.GONE);
                    // Picasso fetches the URL or path at index 0 asynchronously and scales it to
                    // 200 × 150 px into iv.
                    Picasso.with(this.layout1.getContext())
                            .load(entry.getValue().get(0)).resize(200, 150)
                            .into(iv);

                } else if (entry.getValue().get(1).equalsIgnoreCase("CHART")) {

                } else {
                    tvValue.setVisibility(View.GONE);

                    String labelName = entry.getValue().get(4);
                    boolean checkLabelName = !labelName.equalsIgnoreCase("");

                    if (!getGridOrientation().equalsIgnoreCase("FIXEDHEADER"))
                        if (checkLabelName)
                            tvKey.setText(entry.getValue().get(4).toString() + " : ");
                        else
                            tvKey.setText(entry.getKey().toString() + " : ");
                    else if (checkLabelName)
                        tvKey.setText(entry.getValue().get(4).toString() + " : ");
                    else
                        tvKey.setText(entry.getKey().toString() + " : ");

                    // For download cells the type string doubles as the file name: it becomes the
                    // button caption and the SELECTED_FILE tag, while the link at index 0 goes in
                    // the DOWNLOAD_FILE_LINK tag. A cell with type "report.pdf" and link L
                    // therefore saves L in the downloads folder as report.pdf.
                    btnDwnld.setVisibility(View.VISIBLE);
                    btnDwnld.setText(entry.getValue().get(1));
                    btnDwnld.setTag(R.id.SELECTED_FILE, entry.getValue().get(1));
                    btnDwnld.setTag(R.id.DOWNLOAD_FILE_LINK, entry.getValue()
                            .get(0));
                    btnDwnld.setOnClickListener((View view) -> {

                        // The listener reads both tags back from the clicked view, so each button
                        // downloads its own cell. An empty link or name shows a toast instead.
                        Object tagvalue = view.getTag(R.id.DOWNLOAD_FILE_LINK);
                        String selectedfile = view.getTag(R.id.SELECTED_FILE)
                                .toString();

                        selectedfile.split("\\.");

                        if (tagvalue != null
                                && !tagvalue.toString().equalsIgnoreCase("")
                                && selectedfile != null
                                && !selectedfile.isEmpty()) {
                            startDownload(tagvalue.toString(),
                                    selectedfile, context);
                            Toast.makeText(
                                    layout.getContext(),
                                    " File Name :" + selectedfile + " Url ="
                                            + tagvalue, Toast.LENGTH_LONG).show();

                        } else {

                            Toast.makeText(
                                    layout.getContext(),
                                    "File url not available",
                                    Toast.LENGTH_LONG).show();
                        }

                    });

                }

                // With showSelect "Y", column 1 is not shown; its value becomes the row id used
                // for the tags and the click. Every other column is added to the row in key order.
                if (i == 1 && getShowSelect().equalsIgnoreCase("Y")) {
                    dataFormId = entry.getValue().get(0);
                } else {
                    innInnerView.setTag("child_view_tag" + j + i);
                    innerView.addView(innInnerView);
                }
                i++;
            }
            layout1.addView(innerView);
            // The select element is added only when showSelect is "Y" and the row has columns. fs
            // is two past the last column: with four columns i ends at 5, giving the tag
            // "child_view_tag06" for row 0.
            if (childItems.size() > 0 && getShowSelect().equalsIgnoreCase("Y")) {
                int tempj = j;
                int fs = i + 1;
                LinearLayout innerinnerView = (LinearLayout) LayoutInflater
                        .from(layout1.getContext()).inflate(
                                R.layout.layout_grid_child_items2, null);

                final ImageView imageView = (ImageView) innerinnerView
                        .findViewById(R.id.blinkImg);
                // Alpha fades from 1 to 0 and back again, each half taking 1000 ms, forever;
                // REVERSE mode makes a smooth pulse rather than a jump back to full.
                Animation anim = new AlphaAnimation(1.0f, 0.0f);
                anim.setDuration(1000); //You can manage the blinking time with this parameter
                anim.setInterpolator(new LinearInterpolator());
                anim.setRepeatCount(Animation.INFINITE);
                anim.setRepeatMode(Animation.REVERSE);
                imageView.startAnimation(anim);

                // Both the image and the whole card carry the row id. The card is the click
                // target, and the handler reads the id back from the image.
                imageView.setTag(dataFormId);
                layout1.setTag(dataFormId);
                layout1.setOnClickListener((View view) -> {

                    System.out.println("ID of view" + imageView.getId());
                    View vwPrev = (View) imageView.getParent().getParent().getParent().getParent().getParent().getParent().getParent();
                    Iterator<ControlBeanEvent> iterator = controlBeanEventArrayList.iterator();

                    // With workflow on, the handler finds the row's DATA_FORM_ID cell by its tag.
                    // It copies that cell's text into the LABEL captioned "FORM_ID_" plus this
                    // grid's id, and the row id into the one captioned "DATA_ID_" plus the id;
                    // grid 42 fills "FORM_ID_42" and "DATA_ID_42". If the cell is missing, nothing
                    // is filled.
                    if (isWorkflowEnabled.equalsIgnoreCase("Y")) {
                        TextView txtview = (TextView) layout
                                .findViewWithTag("DATA_FORM_ID"
                                        + imageView.getTag());
                        if (txtview != null) {
                            String data_form_id = txtview.getText().toString();
                            for (int k11 = 0; k11 < controleBeanArrayList.size(); k11++) {
                                ControlBean bean = controleBeanArrayList.get(k11);
                                if (bean.getControlType().equalsIgnoreCase("LABEL")) {
                                    TextView tv = (TextView) parent.findViewById(bean.getControlId());
                                    if (tv != null) {
                                        if (bean.getControlCaption().equals("FORM_ID_" + getControlId())) {
                                            tv.setText(data_form_id);
                                            if (!getGridOrientation().equalsIgnoreCase("FIXEDHEADER"))
                                                tv.setTypeface(null, Typeface.BOLD);
                                        } else if (bean.getControlCaption().equals("DATA_ID_" + getControlId())) {
                                            tv.setText(((String) imageView.getTag()));
                                            if (!getGridOrientation().equalsIgnoreCase("FIXEDHEADER"))
                                                tv.setTypeface(null, Typeface.BOLD);
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Each event fired by this grid whose role check passes sets controlValue to
                    // the row id. The three actions set the same value; other actions leave it
                    // unchanged.
                    while (iterator.hasNext()) {
                        ControlBeanEvent bean = iterator.next();

                        if (bean.getEventControl() == controlID
                                && MainActivity.checkRoleId(bean)) {
                            if (bean.getAction().equalsIgnoreCase(
                                    "GETDATA")) {
                                this.controlValue = ((String) imageView
                                        .getTag());
                            } else if (bean.getAction().equalsIgnoreCase(
                                    "OPENPAGE")) {
                                this.controlValue = (String) imageView.getTag();
                            } else if (bean.getAction().equalsIgnoreCase(
                                    "GETOFFLINEDATA")) {
                                this.controlValue = (String) imageView.getTag();
                            }
                        }
                    }
                    // Pending events for this grid run only when no page load is in progress. The
                    // ValidationBean carries the event list, the grid id and the activity to
                    // EventManager.
                    if (!isNext_clicked) {
                        ValidationBean vb = new ValidationBean();
                        vb.setBeanEventArrayList(controlBeanEventArrayList);
                        vb.setControlId(controlID);
                        vb.setContext(context);

                        EventManager em = new EventManager();
                        em.execute_PendingEvents(parent, vb);
                    }
                    // isHtml is set on every click, whether or not any events ran.
                    MainActivity.isHtml = true;

                });

                innerinnerView.setTag("child_view_tag" + tempj + fs);
                layout1.addView(innerinnerView);
            }

            if (layout1.getChildCount() > 0)
                layoutItems.addView(layout1);
        }
    }

    @Override
    public String getControlValue() {
        return this.controlValue;
    }


    /**
     * Second fill path, for rows of plain strings. Types come entry by entry from the row of
     * context.ar at the same index, and all view work is posted with runOnUiThread. There is no
     * paging, and old rows are always cleared. Orientation and showSelect come from the bean that
     * createControls registered, while key and bold formatting follow this control's own
     * orientation.
     */
    public void populateControl(final ViewGroup layout,
                                final int controlId,
                                final ArrayList<LinkedHashMap<String, String>> data,
                                final MainActivity context) {
        if (data.size() == 0) {
            context.runOnUiThread(() -> {
                LinearLayout gridLayout = (LinearLayout) layout.findViewById(controlId);
                LinearLayout layoutHeaderItems = (LinearLayout) gridLayout.findViewById(R.id.grid_header);
                View hsv = gridLayout.findViewById(R.id.HscrollView1);
                LinearLayout layoutItems = (LinearLayout) hsv.findViewById(R.id.linear_layout_in_HScroll_View);
                if (layoutHeaderItems != null) layoutHeaderItems.removeAllViews();
                if (layoutItems != null) layoutItems.removeAllViews();
            });

        } else {
            final GridControl gc = this;
            context.runOnUiThread(() -> {

                // The bean must have been registered under controlId by createControls, since b is
                // dereferenced below.
                ControlBean b = context.saControlBean.get(controlId);
                LinearLayout gridLayout = (LinearLayout) layout
                        .findViewById(controlId);
                LinearLayout layoutHeaderItems = (LinearLayout) gridLayout
                        .findViewById(R.id.grid_header);
                View hsv = gridLayout
                        .findViewById(R.id.HscrollView1);
                LinearLayout layoutItems = (LinearLayout) hsv
                        .findViewById(R.id.linear_layout_in_HScroll_View);
                // This header is rebuilt on every call: light gray, with one weight-1 cell per key
                // of the first row, the row-id key included, and weightSum equal to the key count.
                // Four keys give a sum of 4 and four equal cells.
                if (b.getGridOrientation().equalsIgnoreCase("FIXEDHEADER")) {
                    layoutHeaderItems.setBackgroundColor(Color.LTGRAY);
                    layoutHeaderItems.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.00f));
                    Iterator iter = data.get(0).entrySet().iterator();
                    LinearLayout headercontainer = layoutHeaderItems;
                    LinearLayout hColumns = headercontainer;
                    hColumns.setWeightSum(data.get(0).entrySet().size());
                    hColumns.removeAllViews();
                    while (iter.hasNext()) {
                        TextView tv = new TextView(context);
                        tv.setLayoutParams(new LayoutParams(
                                LayoutParams.WRAP_CONTENT,
                                LayoutParams.WRAP_CONTENT, 1.0f));
                        tv.setTextColor(Color.DKGRAY);
                        tv.setTextSize(15);
                        tv.setGravity(Gravity.AXIS_PULL_AFTER);
                        Map.Entry entry = (Map.Entry) iter.next();
                        tv.setText(entry.getKey() + ":");
                        hColumns.setVisibility(View.VISIBLE);
                        tv.setEms(7);
                        tv.setMaxLines(5);
                        hColumns.addView(tv);
                    }

                }

                layoutItems.removeAllViews();
                // Rows are drawn only when context.ar has entries. It must hold at least as many
                // rows as data, because row j of both lists is read together.
                if (context.ar.size() != 0) {
                    for (int j = 0; j < data.size(); j++) {

                        LinkedHashMap<String, String> childItems = data.get(j);
                        LinearLayout layout1 = (LinearLayout) LayoutInflater
                                .from(context).inflate(
                                        R.layout.layout_grid_parent_container,
                                        null);

                        LinearLayout innerView = new LinearLayout(context);
                        // weightSum matches the column count so the weight-1 children share the
                        // width evenly.
                        innerView.setWeightSum(childItems.entrySet()
                                .size());
                        if (MainActivity.pb != null) {
                            layout1.setBackgroundColor(MainActivity.pb
                                    .getGridBackgroundColor());
                        }
                        int i = 1;

                        LinkedHashMap<String, String> row1 = context.ar
                                .get(j);
                        // FIXEDHEADER stripes even rows with a fixed light colour over the grid
                        // background set just above.
                        if (j % 2 == 0
                                && b.getGridOrientation().equalsIgnoreCase(
                                "FIXEDHEADER"))
                            layout1.setBackgroundColor(Color
                                    .parseColor("#f9f9f9"));
                        Iterator<Map.Entry<String, String>> ii = childItems
                                .entrySet().iterator();
                        Iterator<Map.Entry<String, String>> iiValues = row1
                                .entrySet().iterator();
                        String dfi = "";

                        // Each data entry is paired with the entry at the same position in the
                        // type row: the data supplies the key and value, and the type row's value
                        // is the type. Both rows need the same number of entries, since next() is
                        // called on both each pass and throws NoSuchElementException on the
                        // shorter one.
                        while (ii.hasNext()
                                || iiValues.hasNext()) {
                            Map.Entry entry = ii.next();
                            Map.Entry<String, String> value = iiValues
                                    .next();

                            LinearLayout childLayout = (LinearLayout) LayoutInflater
                                    .from(context).inflate(
                                            R.layout.layout_grid_child_items,
                                            null);

                            LinearLayout lt = (LinearLayout) childLayout
                                    .findViewById(R.id.linearLayoutitem);
                            TextView tvKey = (TextView) childLayout
                                    .findViewById(R.id.item_key);
                            TextView tvValue = (TextView) childLayout
                                    .findViewById(R.id.item_value);
                            ImageView iv = (ImageView) childLayout
                                    .findViewById(R.id.gridImageView1);
                            final Button btnDwnld = (Button) childLayout
                                    .findViewById(R.id.btnDwnld);


                            ControlColors.setLabelText(context, MainActivity.pb, tvKey);
                            ControlColors.setLabelText(context, MainActivity.pb, tvValue);


                            innerView.setOrientation(LinearLayout.VERTICAL);
                            lt.setOrientation(LinearLayout.HORIZONTAL);

                            tvValue.setMaxLines(20);

                            LayoutParams lp = new LinearLayout.LayoutParams(
                                    LayoutParams.WRAP_CONTENT,
                                    LayoutParams.WRAP_CONTENT, 1f);
                            childLayout.setLayoutParams(lp);

                            // FIXEDHEADER values get 7 ems, the same as the header cells, so
                            // header and columns line up; key labels hide because the header names
                            // them.
                            if (b.getGridOrientation().equalsIgnoreCase(
                                    "FIXEDHEADER")) {
                                tvValue.setEms(7);
                                innerView.setOrientation(LinearLayout.HORIZONTAL);
                                lt.setOrientation(LinearLayout.VERTICAL);
                                tvKey.setVisibility(View.GONE);
                            }
                            tvKey.setTag("textView_tagitemKey" + j + i);
                            tvValue.setTag("textView_tagitemValue" + j + i);

                            // Three renderers here: TEXT, IMAGE, and a download button for every
                            // other type. Unlike the first fill path there is no CHART case and no
                            // label lookup; the key is shown as it is.
                            if (value.getValue().equalsIgnoreCase("TEXT")) {
                                if (entry.getValue() != null
                                        && entry.getKey() != null) {
                                    tvValue.setVisibility(View.VISIBLE);
                                    iv.setVisibility(View.INVISIBLE);
                                    if (!gc
                                            .getGridOrientation()
                                            .equalsIgnoreCase(
                                                    "FIXEDHEADER")) {
                                        tvKey.setText(entry.getKey()
                                                .toString()
                                                + " : ");
                                    } else
                                        tvKey.setText(entry.getKey()
                                                .toString());

                                    // Same tagging rule as the first path: dfi is filled only
                                    // after column 1, so only a later DATA_FORM_ID column carries
                                    // the id in its tag.
                                    if (((String) entry.getKey()).equalsIgnoreCase(
                                            "DATA_FORM_ID")) {
                                        tvValue.setTag(
                                                "DATA_FORM_ID"
                                                        + dfi);
                                    }
                                    tvValue.setText((CharSequence) entry
                                            .getValue());

                                    if (!gc
                                            .getGridOrientation()
                                            .equalsIgnoreCase(
                                                    "FIXEDHEADER"))
                                        tvValue.setTypeface(null,
                                                Typeface.BOLD);
                                } else {
                                    tvKey.setText("--");
                                    tvValue.setText("--");
                                }

                            } else if (value.getValue().equalsIgnoreCase(
                                    "IMAGE")) {
                                iv.setVisibility(View.VISIBLE);
                                if (!gc
                                        .getGridOrientation()
                                        .equalsIgnoreCase(
                                                "FIXEDHEADER")) {
                                    tvKey.setText(entry.getKey()
                                            .toString()
                                            + " : ");
                                } else
                                    tvKey.setText(entry.getKey()
                                            .toString());

                                tvValue.setVisibility(View.GONE);
                                Picasso.with(context)
                                        .load((String) (entry
                                                .getValue())).resize(200, 150)
                                        .into(iv);
                            } else {
                                tvValue.setVisibility(View.GONE);

                                if (!gc
                                        .getGridOrientation()
                                        .equalsIgnoreCase(
                                                "FIXEDHEADER")) {
                                    tvKey.setText(entry.getKey()
                                            .toString()
                                            + " : ");
                                } else
                                    tvKey.setText(entry.getKey()
                                            .toString());

                                // Download cells take the type string as caption and file name and
                                // the data value as the link; type "plan.pdf" with value L saves L
                                // as plan.pdf.
                                btnDwnld.setVisibility(View.VISIBLE);
                                btnDwnld.setText(value.getValue());
                                btnDwnld.setTag(R.id.SELECTED_FILE,
                                        value.getValue());
                                btnDwnld.setTag(R.id.DOWNLOAD_FILE_LINK,
                                        entry.getValue());
                                btnDwnld.setOnClickListener((View v) -> {

                                    Object tagvalue = v.getTag(R.id.DOWNLOAD_FILE_LINK);
                                    String selectedfile = v.getTag(R.id.SELECTED_FILE).toString();
                                    selectedfile.split("\\.");

                                    if (tagvalue != null && !tagvalue.toString().equalsIgnoreCase("") && selectedfile != null && !selectedfile.isEmpty()) {

                                        startDownload(tagvalue.toString(), selectedfile, context);
                                        Toast.makeText(context, " File Name :" + selectedfile + " Url =" + tagvalue, Toast.LENGTH_LONG).show();
                                    } else {
                                        Toast.makeText(context.getBaseContext(), "File url not available", Toast.LENGTH_LONG).show();
                                    }

                                });

                            }

                            // Same rule as in populateData: with showSelect "Y", column 1 is
                            // hidden and kept in dfi as the row id.
                            if (i == 1 && b.getShowSelect().equalsIgnoreCase("Y")) {
                                dfi = (String) entry.getValue();
                            } else {
                                childLayout.setTag("child_view_tag" + j + i);
                                innerView.addView(childLayout);
                            }

                            i++;
                        }

                        layout1.addView(innerView);

                        // Here the select element is a "Select" button tagged with the row id, not
                        // a clickable card. ip is two past the last column, as fs is in
                        // populateData.
                        if (childItems.size() > 0 && b.getShowSelect().equalsIgnoreCase("Y")) {
                            int ip = i + 1;
                            LinearLayout childLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_grid_child_items2, null);
                            Button btn = (Button) childLayout.findViewById(R.id.button1);
                            btn.setText("Select");
                            btn.setTag(dfi);
                            final LinearLayout lout = layout1;
                            btn.setOnClickListener((View view) -> {

                                // vwPrev, five parents up from the button, is taken as the grid.
                                // Its id names the FORM_ID_/DATA_ID_ labels and selects which
                                // events fire.
                                View vwPrev = (View) view.getParent().getParent().getParent().getParent().getParent();
                                Iterator<ControlBeanEvent> iterator = controlBeanEventArrayList.iterator();
                                StringBuilder xmlString = new StringBuilder();
                                xmlString.append("<CHILDS>");

                                // Workflow labels are filled as in populateData, but keyed by
                                // vwPrev's id and without bold text. Labels that are not found are
                                // skipped.
                                if (isWorkflowEnabled.equalsIgnoreCase("Y")) {
                                    TextView txtview = (TextView) layout.findViewWithTag("DATA_FORM_ID" + btn.getTag());
                                    String data_form_id = txtview != null ? txtview.getText().toString() : "";
                                    for (int k = 0; txtview != null && k < controleBeanArrayList.size(); k++) {
                                        ControlBean bean = controleBeanArrayList.get(k);
                                        if (bean.getControlType().equalsIgnoreCase("LABEL")) {
                                            TextView tv = (TextView) parent.findViewById(bean.getControlId());
                                            if (tv == null) continue;

                                            if (bean.getControlCaption().equals("FORM_ID_" + vwPrev.getId())) {
                                                tv.setText(data_form_id);
                                            } else if (bean.getControlCaption().equals("DATA_ID_" + vwPrev.getId())) {
                                                tv.setText(((String) view.getTag()));
                                            }
                                        }
                                    }
                                }
                                // For each event fired by that grid, an XML request is built from
                                // the event's source control, its target control and the row id. A
                                // DropDownTask for the target runs only when a network connection
                                // is available; with no connection, no task starts for that event.
                                while (iterator.hasNext()) {
                                    ControlBeanEvent bean = iterator.next();
                                    if (bean.getEventControl() == vwPrev.getId()) {
                                        String inputString = context.createXMLInputString(bean.getEventControl() + "", bean.getControlId() + "", (String) view.getTag());
                                        if (CheckNetworkConnection.isConnectingToInternet(context)) {
                                            context.new DropDownTask().execute(
                                                    inputString,
                                                    "" + bean.getControlId());
                                        }
                                        xmlString.append("<CHILD>" + bean.getControlId() + "</CHILD>");
                                    }
                                }
                                MainActivity.isHtml = true;
                            });
                            childLayout.setTag("child_view_tag" + j + ip);
                            layout1.addView(childLayout);
                        }
                        // Cards get the tag "RootView" plus the row index, for example
                        // "RootView0".
                        if (layout1.getChildCount() > 0) {
                            layout1.setTag("RootView" + j);
                            layoutItems.addView(layout1);
                        }
                    }
                }
            });
        }
    }

    /**
     * Always returns null for this control; the picked row's value is read through
     * getControlValue.
     */
    @Override
    public String readControlValue(MainActivity context, ViewGroup layout,
                                   ControlBean bean) {
        return null;
    }

    /**
     * GONE takes the grid out of the layout entirely, unlike INVISIBLE.
     */
    @Override
    public void viewInvisible() {
        view.setVisibility(View.GONE);
    }

    /**
     * Downloads url into the downloads folder under TrimmedFile. The folder is recomputed first
     * because openDialog and DownloadFileAsync both build paths from this.directory. A name that
     * resolves outside the folder, such as "../x.pdf", is refused with a toast. An existing file
     * opens the rename/override/view dialog; otherwise the download starts.
     */
    private void startDownload(String url, String TrimmedFile, AppCompatActivity context) {

        directory = DirectoryStructure.getSentFolder(MainActivity.pb.getApplicationName(), DirectoryStructure.PROJECT_DIRECTORIES.downloads) + DirectoryStructure.fc;
        if (!isInsideDirectory(TrimmedFile)) {
            Toast.makeText(context.getBaseContext(), "Invalid file name", Toast.LENGTH_LONG).show();
            return;
        }
        // The local File hides the field of the same name; this.directory still refers to the
        // folder string.
        File directory = new File(this.directory + TrimmedFile);
        // file already downloaded
        if (directory.exists()) {
            openDialog(context, TrimmedFile, url);
        } else {
            Toast.makeText(context.getBaseContext(), "File Download Started", Toast.LENGTH_LONG).show();
            new DownloadFileAsync().execute(url, this.directory + TrimmedFile);

        }

    }

    /**
     * Puts the current time in milliseconds before the last dot, or at the end when there is no
     * dot. For example, "report.pdf" becomes "report<millis>.pdf".
     */
    static String timeStampedName(String fileName) {
        // lastIndexOf keeps only the final extension intact, so "a.tar.gz" becomes
        // "a.tar<millis>.gz".
        int dot = fileName.lastIndexOf('.');
        long millis = Calendar.getInstance().getTimeInMillis();
        return dot < 0 ? fileName + millis
                : fileName.substring(0, dot) + millis + fileName.substring(dot);
    }

    /**
     * Used after startDownload finds that the file already exists, and relies on the
     * this.directory set there. Rename downloads to a time-stamped name beside the old file,
     * Override writes over the same path, and View File opens the existing copy.
     */
    public void openDialog(AppCompatActivity context, String TrimmedFile, String downLoadURL) {
        AlertDialog.Builder alertObj = new AlertDialog.Builder(context);
        alertObj.setMessage("File already Exists, Select Option");
        alertObj.setPositiveButton("Rename", (DialogInterface dialog, int which) -> {
            String[] fileSplit = TrimmedFile.split("\\.");
            int len = fileSplit.length;
            String fileExtension = fileSplit[len - 1];
            System.out.println(fileExtension);

            // The time-stamped name will not collide with the existing file.
            String rename = timeStampedName(TrimmedFile);
            // The new name is checked again because the time stamp changes the string being
            // resolved.
            if (!isInsideDirectory(rename)) {
                Toast.makeText(context.getApplicationContext(),
                        "Invalid file name", Toast.LENGTH_LONG).show();
                return;
            }
            new DownloadFileAsync().execute(downLoadURL,
                    this.directory + rename);
            Toast.makeText(context.getApplicationContext(),
                    "request for override", Toast.LENGTH_LONG).show();

        });
        alertObj.setNegativeButton("Override", (DialogInterface dailog, int id) -> {
            // FileOutputStream in DownloadFileAsync truncates the existing file, so its old
            // content is replaced.
            new DownloadFileAsync().execute(downLoadURL, this.directory + TrimmedFile);
        });

        alertObj.setNeutralButton("View File", (DialogInterface dialog, int which) -> {
            openDownlodedFile(this.directory + TrimmedFile, context);
        });
        alertObj.create().show();
    }

    /**
     * Canonical paths resolve "..", "." and symbolic links before comparing, and the prefix of the
     * base plus a separator lets only paths strictly inside the folder pass. If the folder path is
     * /data/dl/, "../x" resolves to /data/x and "../dl2/x" to /data/dl2/x, and both fail. Any
     * IOException counts as outside.
     */
    private boolean isInsideDirectory(String name) {
        try {
            File base = new File(this.directory).getCanonicalFile();
            File target = new File(this.directory + name).getCanonicalFile();
            return target.getPath().startsWith(base.getPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Shows the outcome of a download. The View File button appears only when isViewFile is true,
     * and it opens file with the activity stored by createControls rather than the context passed
     * in; OK only closes the dialog.
     */
    public void downloadConfirmation(AppCompatActivity context, String file,
                                     String message, boolean isViewFile) {
        AlertDialog.Builder confirmDwnld = new AlertDialog.Builder(context);
        confirmDwnld.setMessage(message);
        if (isViewFile) {
            confirmDwnld.setPositiveButton("View File", (DialogInterface dialog,
                                                         int which) -> openDownlodedFile(file, this.context));
        }
        confirmDwnld.setNegativeButton("OK", (dailog, id) -> {

        });
        confirmDwnld.create().show();
    }

    /**
     * Opens a file in any app that handles ACTION_VIEW for its type. The type is looked up from
     * the path's extension, so ".pdf" gives "application/pdf"; it is null when the extension is
     * unknown. When no app matches, a toast is shown instead of an exception escaping.
     */
    public static void openDownlodedFile(String Selectedfile, AppCompatActivity context) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri fileUrl = Uri.fromFile(new File(Selectedfile));
            String url = Selectedfile;
            String mimeType = "";
            String extension = MimeTypeMap.getFileExtensionFromUrl(url);

            if (extension != null) {
                mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                        extension);
            }

            intent.setDataAndType(fileUrl, mimeType);
            System.out.println("URI :: " + fileUrl + " MimeType :: " + mimeType);
            context.startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            anfe.printStackTrace();
            Toast.makeText(
                    context.getApplicationContext(),
                    "No Suitable Application Found For specified file ",
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Downloads params[0] to the path in params[1] and returns that path, or null on any failure.
     * The progress dialog is built when the task object is created, from the activity stored by
     * createControls, so the task must not be created before createControls runs.
     */
    @SuppressLint("StaticFieldLeak")
    class DownloadFileAsync extends AsyncTask<String, String, String> {
        ProgressDialog progress = new ProgressDialog(context);
        String filenameFor;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress.setMessage("Downloading Files ");
            progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progress.setIndeterminate(true);
            progress.setCancelable(false);
            progress.show();
        }

        @Override
        protected String doInBackground(String... aurl) {
            int count;
            try {

                URL url = new URL(aurl[0]);
                filenameFor = aurl[1];
                // This first connection only reads the length and type for the log; the bytes come
                // from a second connection opened by url.openStream.
                URLConnection conection = url.openConnection();
                // doInBackground runs off the UI thread, so the dialog text is updated through
                // runOnUiThread.
                context.runOnUiThread(() -> progress.setMessage("Downloading : " + url));
                conection.connect();
                // used to show a 0-100% progress bar
                int lenghtOfFile = conection.getContentLength();
                String mimetype = conection.getContentType();
                URLConnection.getFileNameMap();

                Log.d("ANDRO_ASYNC", "Lenght of file: " + lenghtOfFile + " contentType = " + mimetype);

                // try-with-resources closes both streams even on error. Any exception is caught
                // below and turned into a null result.
                try (InputStream input = new BufferedInputStream(url.openStream());
                     OutputStream output = new FileOutputStream(filenameFor)) {

                    byte data[] = new byte[1024];

                    long total = 0;

                    while ((count = input.read(data)) != -1) {
                        // total is a long, so total * 100 stays exact for large files. With 2048
                        // bytes of content, the first 1024-byte read publishes 1024 * 100 / 2048 =
                        // 50.
                        total += count;
                        // publishing the progress....
                        publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                        output.write(data, 0, count);
                    }

                    output.flush();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A null result tells onPostExecute to show the failure message.
                return null;
            }
            return filenameFor;

        }

        @Override
        protected void onProgressUpdate(String... progressX) {
            Log.d("ANDRO_ASYNC", progressX[0]);
            // Each update is logged and parsed back to an int before being set on the dialog.
            progress.setProgress(Integer.parseInt(progressX[0]));

        }

        @Override
        protected void onPostExecute(String result) {

            // Runs on the UI thread. The progress dialog is cancelled before the result dialog
            // appears, and a null result gives the failure message without a View File button.
            progress.cancel();
            if (result != null) {
                downloadConfirmation(context, result,
                        "File Downloded Successfully", true);
            } else {
                downloadConfirmation(context, result,
                        "File Downlod Failed", false);
            }

        }

    }
}
