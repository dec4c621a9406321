/*
 * Builds a form grid whose rows are made of child controls: labels, text boxes, dropdowns,
 * checkboxes, images, file pickers, radio groups and download buttons, all described by
 * ControlBean metadata. createControls inflates the container through createGrid, keeps the
 * activity references and registers the grid with MainActivity. One of the two populateControl
 * overloads then appends one row per data map and tags each input view
 * "<childControlId>grid<row>". saveGrid later finds the views by those same tags for rows
 * 0..numOfRows-1, checks mandatory cells, and returns values keyed "<childControlId>#<index>"
 * while queuing UploadMapping entries for images and files. Download buttons go through
 * startDownload, which either asks what to do with an existing file or fetches it on a
 * DownloadFileAsync task and then offers to open it.
 */
package com.fentalix.com.mobi.uicontrol;

import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.MimeTypeMap;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.fentalix.DvvnlVTS.R;
import com.fentalix.datadesignstudio.MainActivity;
import com.fentalix.files.structure.DirectoryStructure;
import com.fentalix.java_beans.ChieldControlBean;
import com.fentalix.java_beans.ControlBean;
import com.fentalix.java_beans.ControlBeanEvent;
import com.fentalix.java_beans.UploadMapping;
import com.fentalix.java_beans.ValidationBean;
import com.fentalix.util.EventManager;
import com.fentalix.util.control.colors.ControlColors;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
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

/**
 * Extends ControlBean, so the grid carries its own metadata (child controls, orientation, control
 * id, default values) and overrides the value and visibility hooks declared there. The inflated
 * views are kept in transient fields next to that metadata.
 */
public class GridTextControl  extends ControlBean {

    /**
     * Parent view group passed to createControls; a checkbox listener hands it to EventManager so
     * events can act on sibling controls.
     */
    private transient ViewGroup root;

    /**
     * Number of rows currently built; it also serves as the row number in the tags of the next row
     * to be added. populateControl resets it to 0 whenever it clears the rows, and saveGrid reads
     * rows 0..numOfRows-1.
     */
    int numOfRows;
    /**
     * Incremented once per CHECKBOX child cell built by the first populateControl, so every box of
     * one cell shares the same value.
     */
    int k=0;    // id given to the grid checkboxes.

    /**
     * Placeholder placed first in the dropdown lists built from default values; saveGrid treats a
     * selection equal to "--Select--" as an empty mandatory cell.
     */
    String spinnerDefaultVlaue="--Select--";
    private transient LinearLayout layout;
    /**
     * Set by saveGrid when it finds an empty mandatory cell and exposed through
     * isChieldControlMandatory, so callers can check the outcome of the last save.
     */
    boolean checkMandatory=false;

    /**
     * Maps a mode name to its event type. The first populateControl clears the existing rows only
     * when the type for the requested mode is "O".
     */
    private HashMap<String,String> modeEvent=new HashMap<>();
    /**
     * Static, so option maps registered for one child control id are visible to every grid
     * instance; keyed by child control id, each value maps a stored code to its display text.
     */
    private static LinkedHashMap<Integer,LinkedHashMap<String,String>>spinnerData =new LinkedHashMap<>();
    public String mode_gridText="";
    String fieldValueInsertedByUser;
    /**
     * Taken from the activity in createControls; the checkbox listener passes the event list to
     * EventManager through a ValidationBean.
     */
    private ArrayList<ControlBean>controleBeanArrayList;
    private ArrayList<ControlBeanEvent>controlBeanEventArrayList;
    /**
     * Activity set by createControls; the first populateControl, saveGrid and DownloadFileAsync
     * (for its progress dialog) read it, so createControls has to run first.
     */
    private transient MainActivity context;
    private transient AppCompatActivity appContext;
    /**
     * Grid container returned by createGrid; viewVisible and viewInvisible toggle it.
     */
    private transient LinearLayout view;
    /**
     * Copied from the activity's form bean in createControls and stamped on every UploadMapping
     * that saveGrid creates.
     */
    private int formId;
    /**
     * Downloads folder path ending in the separator; recomputed by createGrid and startDownload,
     * and the buttons of openDialog build target paths from it.
     */
    private transient String directory;

    /**
     * Returns null when no options were registered for that child control id; the first
     * populateControl then falls back to the child's comma-separated default values.
     */
    public LinkedHashMap<String,String> getSpinnerData(int gridStyleControlId)
    {
        return spinnerData.get(gridStyleControlId);
    }

    /**
     * Converts parsed option rows into one ordered map of code to display text. In each row only
     * entries whose key contains "#" count, and their value list gives the code at index 0 and the
     * text at index 1. For example, a row {"opt#1": ["A","Alpha"]} yields
     * {"--Select--":"--Select--", "A":"Alpha"}. An empty input list stores an empty map, which
     * populateControl treats the same as no data.
     */
    public static void setSpinnerData(int control_id_for_spinner, ArrayList<LinkedHashMap<String, ArrayList<String>>> spinnerfroXMLdata){

        LinkedHashMap<String,String> insertingDatainSpinner = new LinkedHashMap<>();

        for (int i=0;i<spinnerfroXMLdata.size();i++) {

            LinkedHashMap<String,ArrayList<String>> optionRow = spinnerfroXMLdata.get(i);

            // Re-putting an existing key in a LinkedHashMap keeps its original position, so
            // repeating this for every row still leaves the placeholder first.
            insertingDatainSpinner.put("--Select--", "--Select--");
            for (Map.Entry<String, ArrayList<String>> entry : optionRow.entrySet()) {
                if (entry.getKey().contains("#")) {
                    ArrayList<String> optionValues = entry.getValue();
                    // A repeated code overwrites the earlier display text but keeps its earlier
                    // position in the list.
                    insertingDatainSpinner.put(optionValues.get(0), optionValues.get(1));
                    System.out.println("spinner gridText: "  + insertingDatainSpinner.toString());
                }
            }
        }
        // Replaces any option map registered earlier under the same id.
        spinnerData.put(control_id_for_spinner, insertingDatainSpinner);
    }


    /**
     * A mode that is never added makes getModeEvent return null for it.
     */
    public void addMode(String mode,String event_Type) {
        this.modeEvent.put(mode,event_Type);
    }

    public String getModeEvent(String mode)
    {
        return modeEvent.get(mode);
    }


    /**
     * Chooses the container layout from the orientation: "HORIZONTAL" gets layout_grid_parent, and
     * any other value (such as VERTICAL or FIXEDHEADER) gets layout_grid_parent_v. The control id
     * becomes the view id, so the second populateControl can find the container with
     * findViewById(id). The result is also kept in the layout field that the first populateControl
     * reads.
     */
    public LinearLayout createGrid(Context context,ControlBean controlBean)
    {
        directory = DirectoryStructure.getSentFolder(MainActivity.pb.getApplicationName(), DirectoryStructure.PROJECT_DIRECTORIES.downloads)+DirectoryStructure.fc;

        LinearLayout cntrlLayout;

        if(controlBean.getGridOrientation().equalsIgnoreCase("HORIZONTAL"))
        {
            cntrlLayout=(LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_grid_parent, null);
            cntrlLayout.setId(controlBean.getControlId());
        }
        else
        {
            cntrlLayout=(LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_grid_parent_v, null);
            cntrlLayout.setId(controlBean.getControlId());
        }

        layout=cntrlLayout;

        return cntrlLayout;
    }

    /**
     * Walks every row and every child column in child control order and looks up each cell view by
     * the tag "<childControlId>grid<row>" that populateControl gave it. mIndex counts cells across
     * rows, so when every cell passes, row i and column j get index i*columns + j; with 3 columns,
     * row 1 column 2 gives key "<id>#5". It returns null if any mandatory cell is empty and
     * otherwise returns the filled map. Toasts use the context argument, while upload mappings go
     * into the uploadMappingsSet of the activity stored by createControls.
     */
    public LinkedHashMap<String,String> saveGrid(final MainActivity context, LinearLayout layout, String beanName)
    {
        LinkedHashMap<String,String> hmForGrid=new LinkedHashMap<>();
        // use to check mandatory of Child View Element.
        checkMandatory=false;

        // variable used to provide the index number to the child element......
        int mIndex=0;

        // it is used for get the total child column number......
        ArrayList<ChieldControlBean> childcontrolBean = getChildControl();

        // Covers rows 0..numOfRows-1, so rows appended by either populateControl overload are
        // included.
        for(int i=0;i<=numOfRows-1;i++)
        {
            for(int j=0;j<childcontrolBean.size();j++)
            {
                if(childcontrolBean.get(j).getControlType().equalsIgnoreCase("LABEL"))
                {
                    // For LABEL cells the tagged view is the item_value TextView, whose text holds
                    // the cell value.
                    TextView textView = (TextView) layout.findViewWithTag((childcontrolBean.get(j).getControlId())+"grid"+i);

                    // A blank mandatory label gets an error and the break leaves the column loop
                    // for this row only; the next rows are still checked, so several rows can show
                    // errors at once.
                    if((childcontrolBean.get(j).getMandatory().equalsIgnoreCase("Y"))
                            && (textView.getText().toString().equalsIgnoreCase("")))
                    {

                        textView.setError(childcontrolBean.get(j).getCaption() + " is Mandatory");
                        textView.setFocusable(true);
                        checkMandatory=true;
                        break;
                    }

                    // The text is stored as it is, so an optional empty label saves "".
                    hmForGrid.put(childcontrolBean.get(j).getControlId()+"#"+mIndex,textView.getText().toString());
                }
                else if(childcontrolBean.get(j).getControlType().equalsIgnoreCase("TEXTBOX"))
                {
                    EditText editText = (EditText) layout.findViewWithTag((childcontrolBean.get(j).getControlId())+"grid"+i);

                    if((childcontrolBean.get(j).getMandatory().equalsIgnoreCase("Y"))
                            && (editText.getText().toString().equalsIgnoreCase("")))
                    {

                        editText.setError(childcontrolBean.get(j).getCaption() + " is Mandatory");
                        editText.setFocusable(true);
                        checkMandatory=true;
                        break;
                    }

                    hmForGrid.put(childcontrolBean.get(j).getControlId()+"#"+mIndex,editText.getText().toString());
                }
                else if(childcontrolBean.get(j).getControlType().equalsIgnoreCase("DROPDOWNLIST"))
                {
                    Spinner spinner = (Spinner) layout.findViewWithTag((childcontrolBean.get(j).getControlId())+"grid"+i);

                    // An untouched dropdown still shows the placeholder, so a placeholder
                    // selection counts as empty here.
                    if((childcontrolBean.get(j).getMandatory().equalsIgnoreCase("Y"))
                            && (spinner.getSelectedItem().toString().equalsIgnoreCase("--Select--")))
                    {

                        ((TextView)spinner.getSelectedView()).setError(childcontrolBean.get(j).getCaption() + " is Mandatory");
                        spinner.setFocusable(true);
                        checkMandatory=true;
                        break;
                    }

                    // The saved value is the selected display text, not the code key from
                    // spinnerData.
                    hmForGrid.put(childcontrolBean.get(j).getControlId()+"#"+mIndex,spinner.getSelectedItem().toString());
                }
                else if(childcontrolBean.get(j).getControlType().equalsIgnoreCase("CHECKBOX"))
                {
                    // Checkboxes have no mandatory rule; the value is "Y" when checked and "N"
                    // otherwise.
                    CheckBox myChkBox = (CheckBox) layout.findViewWithTag((childcontrolBean.get(j).getControlId())+"grid"+i);
                    if(myChkBox.isChecked())
                    {
                        hmForGrid.put(childcontrolBean.get(j).getControlId()+"#"+mIndex,"Y");
                    }
                    else
                    {

                        hmForGrid.put(childcontrolBean.get(j).getControlId()+"#"+mIndex,"N");
                    }
                }

                else if(childcontrolBean.get(j).getControlType().equalsIgnoreCase("IMAGE"))
                {
                    ImageView imageView = (ImageView) layout.findViewWithTag((childcontrolBean.get(j).getControlId())+"grid"+i);
                    // the stored uri tells whether the user has attached an image.

                    Uri selectedImageuri = (Uri) imageView.getTag(R.id.SERVER_CONTROL_TAG_NAME);
                    // An image cell is empty when no Uri is stored under SERVER_CONTROL_TAG_NAME,
                    // or when the stored Uri prints as "".
                    if((childcontrolBean.get(j).getMandatory().equalsIgnoreCase("Y"))
                            && (selectedImageuri==null || selectedImageuri.toString().equalsIgnoreCase("")))
                    {
                        Toast.makeText(context, "Image In grid is Mandatory", Toast.LENGTH_LONG).show();
                        checkMandatory = true;
                        break;
                    }

                    if(selectedImageuri!=null) {
                        // The grid value is only the last path segment of the Uri, and the full
                        // Uri and resolved path go into an UploadMapping that uses the grid's
                        // control id, the form id and beanName as its unique id.
                        hmForGrid.put(childcontrolBean.get(j).getControlId()+"#"+mIndex, selectedImageuri.getLastPathSegment());

                        System.out.println("IMAGE URI AT INDEX : "+i+" is "+imageView.getTag(R.id.SERVER_CONTROL_TAG_NAME).toString());

                        UploadMapping uploadMapping = new UploadMapping();
                        uploadMapping.setControlId(getControlId());
                        uploadMapping.setFormId(formId);
                        uploadMapping.setUniqueId("" + beanName);
                        uploadMapping.setFileName(selectedImageuri.getLastPathSegment());
                        uploadMapping.setFileUri(selectedImageuri);
                        uploadMapping.setFilePath(ImageControl.readImagePath(selectedImageuri, imageView.getContext()));
                        this.context.uploadMappingsSet.add(uploadMapping);

                        // The mapping is already in the activity's set, and this call sets the doc
                        // tag on that same object.
                        uploadMapping.setDocTagValue(0);
                    }
                    else
                    {
                        hmForGrid.put(childcontrolBean.get(j).getControlId()+"#"+mIndex, "");
                    }
                }
                else if(childcontrolBean.get(j).getControlType().equalsIgnoreCase("FILEUPLOAD"))
                {
                    Button button=(Button) layout.findViewWithTag((childcontrolBean.get(j).getControlId())+"grid"+i);
                    // The file cell keeps the picked Uri and the file path as two separate view
                    // tags, and the path is read only when the Uri tag is present.
                    Uri selectedImageuri = (Uri) button.getTag(R.id.SELECTED_FILE_URI);
                    String filePathSeq= "";

                    if(selectedImageuri!=null)
                    {
                        filePathSeq=button.getTag(R.id.SELECTED_FILE).toString();
                    }

                    // A mandatory file cell fails when either the Uri is missing or the path tag
                    // is empty.
                    if((childcontrolBean.get(j).getMandatory().equalsIgnoreCase("Y"))
                            && (selectedImageuri==null || (filePathSeq).toString().equalsIgnoreCase("")))
                    {
                        Toast.makeText(context, "Select File is Mandatory", Toast.LENGTH_LONG).show();
                        checkMandatory = true;
                        break;
                    }

                    if(selectedImageuri!=null && !filePathSeq.toString().equalsIgnoreCase("")) {

                        File file = new File(filePathSeq);
                        // Only the file name goes into the grid map; for example, the path
                        // "/docs/a/b.pdf" stores "b.pdf", while the full path is kept in the
                        // UploadMapping.
                        hmForGrid.put(childcontrolBean.get(j).getControlId() + "#" + mIndex, file.getName());

                        UploadMapping fileUploadMapping = new UploadMapping();
                        fileUploadMapping.setControlId(getControlId());
                        fileUploadMapping.setFormId(formId);
                        fileUploadMapping.setUniqueId("" + beanName);
                        fileUploadMapping.setFileName(file.getName());
                        fileUploadMapping.setFileUri(selectedImageuri);
                        fileUploadMapping.setFilePath(filePathSeq);
                        this.context.uploadMappingsSet.add(fileUploadMapping);
                        fileUploadMapping.setDocTagValue(0);
                    }

                    else
                    {
                        hmForGrid.put(childcontrolBean.get(j).getControlId()+"#"+mIndex, "");
                    }
                }
                // Advances for every column, including RADIOBUTTON or DOWNLOAD_FILE columns that
                // saveGrid doesn't read, so those columns still use up an index number.
                mIndex=mIndex+1;
            }
        }

        // Null tells the caller that validation failed; checkMandatory holds the same outcome for
        // isChieldControlMandatory.
        if(checkMandatory)
        {
            return null;
        }

        return hmForGrid;
    }


    /**
     * Stores the activity and its shared lists and resets the row count, then builds the
     * container, tags it "layout<id>" and adds it to postion. It publishes the child list and grid
     * id on the activity and registers this bean in saControlBean under the view id, which is how
     * the second populateControl finds the bean again. The grid is hidden when its visibility is
     * "N". For form type "C", saved cart rows are loaded and handed to the activity to fill the
     * grid.
     */
    public void createControls(final MainActivity context, final ControlBean gridTextControlBean, ViewGroup postion,final int li)
    {
        this.context = context;
        controlBeanEventArrayList = context.controlBeanEventArrayList;
        controleBeanArrayList = context.controleBeanArrayList;
        formId = context.formBean.getFormId();

        this.numOfRows = 0;
        this.appContext=context;
        // createGrid also sets the layout field, so this call has to happen before any
        // populateControl.
        this.view = createGrid(context,gridTextControlBean);
        this.view.setTag("layout"+gridTextControlBean.getControlId());
        context.controlchild= gridTextControlBean.getChildControl();
        postion.addView(this.view);
        // The activity keeps the id of the most recently created grid; the cart branch below
        // passes it on.
        context.gridId=this.view.getId();

        // Registration uses the view id, which createGrid set to the control id.
        context.saControlBean.append(this.view.getId(),gridTextControlBean);

        if(gridTextControlBean.getVisibility().equalsIgnoreCase("N"))
        {
            this.view.setVisibility(View.GONE);
        }
        this.root = postion;

        if (gridTextControlBean.getFormType().equalsIgnoreCase("C")) {

            ArrayList<LinkedHashMap<String, String>> relationData = MainActivity.sharedPrefClass.getAddCart(MainActivity.selectedProjectId);
            // The second populateControl attaches the activity's focus listener to text boxes only
            // when isFormula is set, so the flag is raised before the relational data is applied.
            context.isFormula = true;
            context.populateControlFromRelationalData(relationData, context.gridId);

        }
    }


    /**
     * Each map in FormData is one row whose keys are child control names and whose lists carry the
     * cell value at index 0. With isAdd false the old rows are removed, either on empty data or
     * when the mode's event type is "O"; with isAdd true rows are appended and row tags carry on
     * from numOfRows. FIXEDHEADER grids also get a caption header when there are no rows yet.
     * Cells follow the key order of each data map, and a key with no matching child control
     * produces no cell.
     */
    public void populateControl(ArrayList<LinkedHashMap<String, ArrayList<String>>> FormData,final boolean isAdd,String mode
    ) {

        // Empty data only clears (unless adding) and never touches the header.
        if (FormData.size() == 0) {


            LinearLayout linearLayout = layout;
            View hScrollView = linearLayout.findViewById(R.id.HscrollView1);
            LinearLayout linearLayoutInHScrollView = (LinearLayout) hScrollView.findViewById(R.id.linear_layout_in_HScroll_View);
            // When adding, existing rows and numOfRows stay, so new tags continue from the current
            // count.
            if (!isAdd) {
                linearLayoutInHScrollView.removeAllViews();

                this.numOfRows = 0;
            }

            return;

        }

        final LinearLayout linearLayout = layout;

        View hScrollView = linearLayout.findViewById(R.id.HscrollView1);
        LinearLayout linearLayoutInHScrollView = (LinearLayout) hScrollView.findViewById(R.id.linear_layout_in_HScroll_View);
        if (!isAdd) {
            // With isAdd false and a mode type other than "O", old rows stay and new rows are
            // appended after them.
            if (getModeEvent(mode).equalsIgnoreCase("O")) {
                linearLayoutInHScrollView.removeAllViews();

                this.numOfRows = 0;
            }
        }

        System.out.println("gridtextcb: " + getChildControl());

        final ArrayList<ChieldControlBean> childcontrolBean = getChildControl();
        // The header is built only while no rows exist, so appending rows later doesn't add a
        // second header.
        if (this.getGridOrientation().equalsIgnoreCase("FIXEDHEADER") && numOfRows == 0) {

            LinearLayout linearLayoutHader = (LinearLayout) linearLayout.findViewById(R.id.grid_header);

            if (getModeEvent(mode).equalsIgnoreCase("O")) {
                linearLayoutHader.removeAllViews();
                this.numOfRows = 0;
            }
            linearLayoutHader.setBackgroundColor(MainActivity.pb.getFormHeadingColor());

            // The iterator only counts the entries of the first data row; the caption at position
            // n comes from child control n, not from the key at that position.
            Iterator<Map.Entry<String, ArrayList<String>>> it1 = FormData.get(0).entrySet().iterator();

            // With percentage widths the weights are out of 100; otherwise the sum is the number
            // of entries in the first row.
            if (!childcontrolBean.get(0).getWidth().equalsIgnoreCase("anyType{}")) {
                linearLayoutHader.setWeightSum(100);

            } else {
                linearLayoutHader.setWeightSum(FormData.get(0).entrySet().size());
            }
            int mIndex = 0;
            while (it1.hasNext()) {

                Context c = linearLayout.getContext();

                TextView caption = new TextView(c);

                LinearLayout.LayoutParams params;

                if (!childcontrolBean.get(mIndex).getWidth().equalsIgnoreCase("anyType{}")) {
                    // The width is a percentage of the screen width; for example, "25" on a 1080
                    // px screen gives 0.25 * 1080 = 270 px.
                    double per = Double.parseDouble(childcontrolBean.get(mIndex).getWidth()) / 100;
                    DisplayMetrics mertrics = this.context.getResources().getDisplayMetrics();
                    int width = (int) mertrics.widthPixels;
                    width = (int) (width * per);
                    params = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT, 1);
                } else {
                    // Without a width the column takes half the screen, 540 px on a 1080 px
                    // display.
                    DisplayMetrics mertrics = this.context.getResources().getDisplayMetrics();
                    int width = (int) mertrics.widthPixels;
                    width = (int) ((width * 0.5));
                    params = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT, 1);
                }
                // A hidden column gets a gone caption with zero weight, so it takes no share of
                // the header.
                if (!childcontrolBean.get(mIndex).getIsVisible().equalsIgnoreCase("Y")) {
                    caption.setVisibility(View.GONE);
                    params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 0);
                }

                caption.setLayoutParams(params);
                caption.setTextColor(Color.DKGRAY);
                caption.setSingleLine(false);
                caption.setTextSize(15f);
                caption.setGravity(4);

                it1.next();
                // Falls back to the control name when the caption is null, and appends a colon
                // either way.
                caption.setText((childcontrolBean.get(mIndex).getCaption() != null ? childcontrolBean.get(mIndex).getCaption().toString() : childcontrolBean.get(mIndex).getControlName().toString()) + ":");
                caption.setPadding(5, 5, 5, 5);

                linearLayoutHader.setVisibility(View.VISIBLE);

                caption.setEms(7);
                caption.setMaxLines(5);
                linearLayoutHader.addView(caption);
                mIndex = mIndex + 1;
            }
        }


        // Builds one row container per data map; numOfRows rises after each row, so the tags of
        // the next row use the next number.
        for (int i = 0; i < FormData.size(); i++) {

            LinkedHashMap<String, ArrayList<String>> hm = FormData.get(i);
            LayoutInflater inflater = LayoutInflater.from(linearLayoutInHScrollView.getContext());
            // The row container is tagged "gridItem<n>", where n is the running row count rather
            // than the index within this call.
            LinearLayout rl = (LinearLayout) inflater.inflate(R.layout.layout_grid_parent_container, null);
            rl.setTag("gridItem" + this.numOfRows);
            View model_view_1 = rl.findViewById(R.id.horizontal_line_view);
            Context c = linearLayoutInHScrollView.getContext();
            LinearLayout singleItemList = new LinearLayout(c);

            // Percentage weights (out of 100) apply only to orientations other than VERTICAL and
            // HORIZONTAL that have a first-column width; otherwise each entry gets equal weight.
            if (!childcontrolBean.get(0).getWidth().equalsIgnoreCase("anyType{}") && !(this.getGridOrientation().equalsIgnoreCase("VERTICAL")||this.getGridOrientation().equalsIgnoreCase("HORIZONTAL"))) {
                singleItemList.setWeightSum(100);
            } else {
                singleItemList.setWeightSum(hm.entrySet().size());
            }


            // Grids other than FIXEDHEADER are drawn as cards: HORIZONTAL cards take 80% of the
            // screen width (864 px on 1080 px), and other cards fill the width.
            if (MainActivity.pb != null && !this.getGridOrientation().equalsIgnoreCase("FIXEDHEADER")) {

                model_view_1.setVisibility(View.GONE);
                linearLayoutInHScrollView.setBackgroundColor(Color.parseColor("#E0EEEE"));
                rl.setBackgroundResource(R.drawable.background_card);

                LinearLayout.LayoutParams covparam;

                if (this.getGridOrientation().equalsIgnoreCase("HORIZONTAL")) {
                    DisplayMetrics mertrics = this.context.getResources().getDisplayMetrics();
                    int width = (int) mertrics.widthPixels;
                    width = (int) ((width * 0.8));
                    covparam = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
                } else {


                    covparam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                covparam.setMargins(10, 5, 10, 5);
                rl.setLayoutParams(covparam);
            }

            if (this.getGridOrientation().equalsIgnoreCase("FIXEDHEADER")) {

                // FIXEDHEADER rows alternate colours: even rows use the grid background, and odd
                // rows shift its HSV value by 0.1 toward the middle, so V 0.9 becomes 0.8 and V
                // 0.3 becomes 0.4.
                if (i % 2 == 0) {
                    rl.setBackgroundColor(MainActivity.pb.getGridBackgroundColor());
                } else {
                    int Argb =  MainActivity.pb.getGridBackgroundColor();

                    float[] hsv = new float[3];
                    Color.colorToHSV(Argb, hsv);

                    hsv[2] = (float) (hsv[2] > 0.5 ? hsv[2] - 0.1 : hsv[2] + 0.1); // value component
                    int color = Color.HSVToColor(hsv);

                    rl.setBackgroundColor(color);
                }
            }

            // valueIncrement numbers the cells of this row from 1 for the "textView_tagitemKey"
            // and "child_view_tag" tags, which combine it with i, the index within this call.
            // mIndex counts cells and is stored on checkboxes under the ROW tag.
            int valueIncrement = 1, mIndex = 0;
            for (Map.Entry<String, ArrayList<String>> pairs : hm.entrySet()) {
                for (int j = 0; j < childcontrolBean.size(); j++) {

                    // Matching ignores case; every child whose name equals the key gets a cell.
                    if (childcontrolBean.get(j).getControlName().equalsIgnoreCase(pairs.getKey().toString())) {
                        String caption = (childcontrolBean.get(j).getCaption() != null ? childcontrolBean.get(j).getCaption().toString() : childcontrolBean.get(j).getControlName().toString());

                        LayoutInflater inflater1 = LayoutInflater.from(linearLayout.getContext());
                        // Each cell inflates one layout that holds every widget kind, and the
                        // branches below reveal the widget the control type needs.
                        final LinearLayout items = (LinearLayout) inflater1.inflate(R.layout.layout_grid_child_items, null);

                        LinearLayout item = (LinearLayout) items.findViewById(R.id.linearLayoutitem);
                        TextView item_key = (TextView) items.findViewById(R.id.item_key);
                        TextView item_value = (TextView) items.findViewById(R.id.item_value);
                        EditText editText = (EditText) items.findViewById(R.id.editText);
                        Context c1 = rl.getContext();
                        final ImageView btn = new ImageView(c1);
                        Spinner spinner = (Spinner) items.findViewById(R.id.spinner);
                        LinearLayout li = (LinearLayout) items.findViewById(R.id.linear_grid_checkbox);
                        Context c2 = rl.getContext();
                        Button button = new Button(c2);
                        ControlColors.setLabelText(singleItemList.getContext(), MainActivity.pb, item_key);
                        ControlColors.setLabelText(singleItemList.getContext(), MainActivity.pb, item_value);
                        item_key.setTag("textView_tagitemKey"+i+ valueIncrement);

                        LinearLayout.LayoutParams params;
                        // Percentage widths apply only outside VERTICAL and HORIZONTAL; for
                        // example, "40" on a 1080 px screen gives 432 px, and the fallback is half
                        // the screen.
                        if (!childcontrolBean.get(j).getWidth().equalsIgnoreCase("anyType{}") && !(this.getGridOrientation().equalsIgnoreCase("VERTICAL")||this.getGridOrientation().equalsIgnoreCase("HORIZONTAL"))) {
                            double per = Double.parseDouble(childcontrolBean.get(j).getWidth()) / 100;

                            DisplayMetrics mertrics = this.context.getResources().getDisplayMetrics();
                            int width = (int) mertrics.widthPixels;

                            width = (int) ((width * per));

                            params = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                        } else {
                            DisplayMetrics mertrics = this.context.getResources().getDisplayMetrics();
                            int width = (int) mertrics.widthPixels;
                            width = (int) ((width * 0.5));
                            params = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                        }
                        items.setLayoutParams(params);

                        // The row's orientation is reset for each cell and may be switched to
                        // horizontal below, so the last matching cell of the row decides the final
                        // orientation.
                        singleItemList.setOrientation(LinearLayout.VERTICAL);

                        // In FIXEDHEADER grids the header row already shows the captions, so the
                        // per-cell key label is hidden and cells sit side by side.
                        if (this.getGridOrientation().equalsIgnoreCase("FIXEDHEADER")) {
                            item_value.setEms(7);
                            editText.setEms(5);
                            model_view_1.setVisibility(View.GONE);
                            singleItemList.setOrientation(LinearLayout.HORIZONTAL);
                            item.setOrientation(LinearLayout.VERTICAL);
                            item_key.setVisibility(View.GONE);
                        }

                        // A value position of "Right" puts the key and value on one line; any
                        // other value stacks them.
                        if (childcontrolBean.get(j).getValuePosition().equalsIgnoreCase("Right")) {
                            item.setOrientation(LinearLayout.HORIZONTAL);
                        } else {
                            item.setOrientation(LinearLayout.VERTICAL);
                        }

                        // Consecutive children (in child-list order) with the same row number lay
                        // the row out horizontally, with wider wrapping value text.
                        if (j > 0 && !this.getGridOrientation().equalsIgnoreCase("FIXEDHEADER") && childcontrolBean.get(j).getRowNumber() == childcontrolBean.get(j - 1).getRowNumber()) {


                            singleItemList.setOrientation(LinearLayout.HORIZONTAL);
                            item_value.setEms(10);
                            item_value.setMaxLines(20);
                        }

                        // A hidden child gets zero width and zero weight and all its widgets are
                        // hidden, yet the cell is still added, so saveGrid can still find its
                        // views by tag.
                        if (!childcontrolBean.get(j).getIsVisible().equalsIgnoreCase("Y")) {
                            //Control Hide

                            params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0);
                            items.setLayoutParams(params);
                            item_key.setVisibility(View.GONE);
                            item_value.setVisibility(View.GONE);
                            editText.setVisibility(View.GONE);
                            spinner.setVisibility(View.GONE);
                            li.setVisibility(View.GONE);
                        }

                        if (childcontrolBean.get(j).getControlType().equalsIgnoreCase("IMAGE")) {

                            System.out.println("Image on gridText");
                            btn.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                            item_key.setText(caption.toString());
                            item_value.setVisibility(View.GONE);
                            btn.setImageResource(R.drawable.camera_img);
                            // The tag uses the same "<id>grid<row>" form that saveGrid searches
                            // for.
                            btn.setTag(childcontrolBean.get(j).getControlId() + "grid" + this.numOfRows);
                            btn.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // The view id is the hash code modulo 65535, for example
                                    // 200000 % 65535 = 3395; the same id goes to
                                    // ImageControl.captureImage along with the activity.
                                    int id = v.hashCode() % 65535;

                                    v.setId(id);

                                    System.out.println("OnClickTest : imageViewId :: "+id);

                                    ImageControl.captureImage(v, appContext,id);
                                }
                            });

                            item.addView(btn);

                        } else if (childcontrolBean.get(j).getControlType().equalsIgnoreCase("FILEUPLOAD")) {

                            System.out.println("File on gridText");
                            button.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                            RelativeLayout.LayoutParams relativeParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            relativeParam.addRule(RelativeLayout.RIGHT_OF, R.id.item_value);


                            item_key.setText(caption.toString());
                            item_value.setVisibility(View.GONE);
                            button.setText("Select File");

                            button.setTag(childcontrolBean.get(j).getControlId() + "grid" + this.numOfRows);
                            button.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // The same hash-derived id is set on the button and used as
                                    // the request code, which the activity receives back in
                                    // onActivityResult.
                                    int id = v.hashCode() % 65535;

                                    v.setId(id);

                                    if (FileUpload.isMemoryCardMounted()) {
                                        Intent intent = new Intent();
                                        intent.setType("*/*");
                                        intent.setAction(Intent.ACTION_GET_CONTENT);
                                        appContext.startActivityForResult(intent, id);
                                    } else {
                                        Toast.makeText(v.getContext(), "Memory card not available", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });


                            item.addView(button);
                        } else if (childcontrolBean.get(j).getControlType().equalsIgnoreCase("TEXTBOX")) {

                            // The id is the numeric sum of the control id and the row count (500 +
                            // 2 = 502), while the tag concatenates them as text ("500grid2");
                            // saveGrid relies on the tag.
                            editText.setId(childcontrolBean.get(j).getControlId() + this.numOfRows);
                            editText.setTag(childcontrolBean.get(j).getControlId() + "grid"+this.numOfRows);
                            if(childcontrolBean.get(j).getDataType().equalsIgnoreCase("NUMERIC"))
                            {
                                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                            }
                            else if(childcontrolBean.get(j).getDataType().equalsIgnoreCase("DECIMAL"))
                            {
                                editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                            }
                            else if(childcontrolBean.get(j).getDataType().equalsIgnoreCase("TIME"))
                            {
                                    // TIME cells are not focusable, so a tap opens a
                                    // TimePickerDialog instead of the keyboard; the picker starts
                                    // at the time captured when the cell was built, and the result
                                    // is written as "H:M:00" with no zero padding, for example
                                    // "9:5:00".
                                    final Calendar myCalendar = Calendar.getInstance();

                                    editText.setFocusable(false);
                                    editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });

                                    editText.setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {

                                            int hour = myCalendar.get(Calendar.HOUR_OF_DAY);
                                            int minute = myCalendar.get(Calendar.MINUTE);

                                            TimePickerDialog timePickerDialog = new TimePickerDialog(editText.getContext(),new TimePickerDialog.OnTimeSetListener() {

                                                @Override
                                                public void onTimeSet(TimePicker view, int hourOfDay,
                                                                      int minute) {

                                                    editText.setText(hourOfDay + ":" + minute + ":" +"00");
                                                }
                                            }, hour, minute, false);
                                            timePickerDialog.show();
                                        }
                                    });
                            }

                            editText.setVisibility(View.VISIBLE);
                            ControlColors.setEditTextColors(singleItemList.getContext(), MainActivity.pb, editText);
                            // The activity's focus listener below reacts to focus changes on the
                            // box.
                            ControlColors.setEditTextColors(singleItemList.getContext(), MainActivity.pb, editText);
                            item_value.setVisibility(View.GONE);


                            if (!this.getGridOrientation().equalsIgnoreCase("FIXEDHEADER")) {
                                item_key.setText(caption.toString() + " : ");
                                editText.setTypeface(null, Typeface.BOLD);
                            } else {
                                item_key.setText(caption.toString());
                            }


                            // The cell value is the first element of the data list.
                            editText.setText(pairs.getValue().get(0));

                            editText.setOnFocusChangeListener(context.focusChange);
                            editText.setOnEditorActionListener(new TextView.OnEditorActionListener()
                            {
                                @Override
                                public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
                                {
                                    // Clearing focus on Done fires the activity's focus-change
                                    // listener.
                                    if(actionId == EditorInfo.IME_ACTION_DONE)
                                    {
                                        editText.clearFocus();
                                        return true;
                                    }
                                    return false;
                                }
                            });
                            System.out.println("grid_text textbox: " + editText.getText().toString() + " and control id: " + childcontrolBean.get(j).getControlId() + " x " + j);

                        }


                        else if(childcontrolBean.get(j).getControlType().equalsIgnoreCase("DROPDOWNLIST"))
                        {
                            spinner.setId(childcontrolBean.get(j).getControlId()+numOfRows);
                            spinner.setTag(childcontrolBean.get(j).getControlId()+"grid"+this.numOfRows);

                            spinner.setVisibility(View.VISIBLE);
                            item_key.setVisibility(View.VISIBLE);
                            item_value.setVisibility(View.GONE);
                            item_key.setText(caption.toString()+" : ");

                            ArrayList<String> spinnerValue = pairs.getValue();

                            // Registered options win: the stored code is looked up to get its
                            // display text, and that text's index in the ordered value list is
                            // selected; for example, with {--Select--, A:Alpha, B:Beta}, a stored
                            // "B" selects index 2.
                            if(this.getSpinnerData(childcontrolBean.get(j).getControlId())!=null && !this.getSpinnerData(childcontrolBean.get(j).getControlId()).isEmpty())
                            {

                                LinkedHashMap<String, String> spinnerdatahm = this.getSpinnerData(childcontrolBean.get(j).getControlId());
                                String spinnerDefaultValue = spinnerdatahm.get(spinnerValue.get(0));

                                ArrayList<String> aTemp = new ArrayList<String>(spinnerdatahm.values());

                                int position = aTemp.indexOf(spinnerDefaultValue);

                                ArrayAdapter<String> adapterTemp = new ArrayAdapter<String>(singleItemList.getContext(),
                                        android.R.layout.simple_spinner_item, aTemp);
                                spinner.setAdapter(adapterTemp);
                                spinner.setSelection(position);
                            }

                            else
                            {
                                // Without registered options the list comes from the child's
                                // comma-separated default value, preceded by the placeholder; for
                                // example, default "Red,Blue" and value "Blue" gives [--Select--,
                                // Red, Blue] with index 2 selected.
                                String defaultValue[]=childcontrolBean.get(j).getDefaultValue().split(",");

                                String currentValue=spinnerValue.get(0);

                                boolean b=false;

                                for(int k=0;k<defaultValue.length;k++)
                                {
                                    if(defaultValue[k].equalsIgnoreCase(currentValue))
                                    {
                                        b=true;
                                    }
                                }

                                // When the current value is empty or not among the defaults, the
                                // same list is built but nothing is selected, so the placeholder
                                // shows.
                                if(currentValue!=null && !currentValue.isEmpty() && b)
                                {
                                    LinkedHashMap<String,String> uniqueValue = new LinkedHashMap<String, String>();
                                    uniqueValue.put(spinnerDefaultVlaue, spinnerDefaultVlaue);
                                    if(defaultValue!=null)
                                    {
                                        for(int k=0;k<defaultValue.length;k++)
                                        {
                                            uniqueValue.put(defaultValue[k], defaultValue[k]);
                                        }
                                        ArrayList<String> aTemp = new ArrayList<String>(uniqueValue.values());

                                        ArrayAdapter<String> adapterTemp = new ArrayAdapter<String>(singleItemList.getContext(),
                                                android.R.layout.simple_spinner_item, aTemp);
                                        spinner.setAdapter(adapterTemp);

                                        int position = adapterTemp.getPosition(currentValue);

                                        spinner.setSelection(position);
                                    }
                                }

                                else
                                {
                                    LinkedHashMap<String,String> uniqueValue = new LinkedHashMap<String, String>();
                                    uniqueValue.put(spinnerDefaultVlaue, spinnerDefaultVlaue);

                                    if(defaultValue!=null)
                                    {
                                        for(int k=0;k<defaultValue.length;k++)
                                        {
                                            uniqueValue.put(defaultValue[k], defaultValue[k]);
                                        }
                                        ArrayList<String> aTemp = new ArrayList<String>(uniqueValue.values());

                                        ArrayAdapter<String> adapterTemp = new ArrayAdapter<String>(singleItemList.getContext(),
                                                android.R.layout.simple_spinner_item, aTemp);
                                        spinner.setAdapter(adapterTemp);
                                    }
                                }
                            }
                        }
                        else if (childcontrolBean.get(j).getControlType().equalsIgnoreCase("LABEL")) {
                            if (!this.getGridOrientation().equalsIgnoreCase("FIXEDHEADER")) {
                                item_key.setText(caption.toString() + " : ");
                            } else {
                                item_key.setText(caption.toString());
                            }

                            if (this.getGridOrientation().equalsIgnoreCase("VERTICAL")) {
                                item_value.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                                item_value.setEms(10);
                            }


                            item_value.setTag(childcontrolBean.get(j).getControlId() + "grid" + this.numOfRows);
                            item_value.setText(pairs.getValue().get(0));
                            if (!this.getGridOrientation().equalsIgnoreCase("FIXEDHEADER")) {
                                item_value.setTypeface(null, Typeface.BOLD);
                            }
                        }


                        else if (childcontrolBean.get(j).getControlType().equalsIgnoreCase("CHECKBOX")) {
                            li.setVisibility(View.VISIBLE);


                            if (!this.getGridOrientation().equalsIgnoreCase("FIXEDHEADER")) {
                                item_key.setText(caption.toString() + " : ");
                            } else {
                                item_key.setText(caption.toString());
                            }
                            item_value.setVisibility(View.GONE);
                            // One checkbox is built for each comma-separated entry of the child's
                            // default value, and all boxes of the cell share the "<id>grid<row>"
                            // tag.
                            String prefGroup[] = (childcontrolBean.get(j).getDefaultValue().split(","));
                            for (int z = 0; z < prefGroup.length; z++) {
                                LayoutInflater i3 = LayoutInflater.from(rl.getContext());
                                LinearLayout checkBoxItem = (LinearLayout) i3.inflate(R.layout.layout_checkbox_control, null);
                                final CheckBox chk = (CheckBox) checkBoxItem.findViewById(R.id.checkBox1);
                                final String controlTag = this.getControlTagName() + z;

                                chk.setTag(childcontrolBean.get(j).getControlId() + "grid" + this.numOfRows);

                                // The ROW tag holds the cell counter mIndex and the COLUMN tag
                                // holds i, the data row index in this call; the listener reads
                                // both, and only COLUMN is sent on as the event position.
                                chk.setTag(R.id.ROW, mIndex);
                                chk.setTag(R.id.COLUMN, i);
                                chk.setId(k);
                                chk.setText("");

                                if (MainActivity.pb != null) {
                                    chk.setTextColor(MainActivity.pb.getLabelTextColor());
                                } else {
                                    chk.setTextColor(MainActivity.sharedPrefClassForColors.getLabelTextColor());
                                }


                                // The initial state comes from a default value equal to "Y", and
                                // then a non-empty data value overrides it: a value starting with
                                // y or Y (such as "yes") checks the box, and any other text
                                // unchecks it.
                                if (childcontrolBean.get(j).getDefaultValue().equalsIgnoreCase("Y")) {
                                    chk.setChecked(true);
                                } else {
                                    chk.setChecked(false);
                                }


                                ArrayList<String> prefdata = pairs.getValue();

                                if (!prefdata.get(0).equalsIgnoreCase("")) {
                                    if (prefdata.get(0).toLowerCase().charAt(0) == 'y') {
                                        chk.setChecked(true);
                                    } else {
                                        chk.setChecked(false);
                                    }
                                }

                                // Each change builds a ValidationBean with the grid's control id,
                                // the event list, the row index and the activity, and runs
                                // EventManager against root.
                                chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                                    @Override
                                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                        CheckBox chk1 = (CheckBox) buttonView;
                                        int row = (int) (chk1.getTag(R.id.ROW));
                                        int column = (int) (chk1.getTag(R.id.COLUMN));
                                        ValidationBean bean = new ValidationBean();
                                        bean.setControlId(getControlId());
                                        bean.setBeanEventArrayList(controlBeanEventArrayList);
                                        bean.setPosition(String.valueOf(column));
                                        bean.setContext(context);
                                        EventManager eventManager = new EventManager();
                                        eventManager.execute_Event(bean,root);
                                    }
                                });
                                li.addView(checkBoxItem);
                            }

                            // Advances the shared checkbox id once per checkbox cell, after all
                            // its boxes are built.
                            k++;
                        }

                        else if(childcontrolBean.get(j).getControlType().equalsIgnoreCase("RADIOBUTTON"))
                        {
                            // The group is tagged with the child bean and takes the child control
                            // id as its view id; buttons get ids 0..n-1 in the order of the comma
                            // list.
                            RadioGroup radioGroup = (RadioGroup) items.findViewById(R.id.radioGrid1);
                            radioGroup.setTag(childcontrolBean.get(j));
                            radioGroup.setId(childcontrolBean.get(j).getControlId());
                            String prefGroup[] = (childcontrolBean.get(j).getDefaultValue().split(","));
                            RadioButton radioButton;

                            for (int z = 0; z < prefGroup.length; z++) {
                                radioButton = new RadioButton(this.context);
                                radioButton.setId(z);
                                final String controlTag = this.getControlTagName() + z;
                                radioButton.setTag("gridText"+controlTag);
                                radioButton.setText(prefGroup[z]);

                                if (MainActivity.pb != null) {
                                    radioButton.setTextColor(MainActivity.pb.getLabelTextColor());
                                } else {
                                    radioButton.setTextColor(MainActivity.sharedPrefClassForColors.getLabelTextColor());
                                }

                                radioGroup.addView(radioButton);

                                // When editing, the button whose text matches
                                // validateDefaultValues(this) is checked, and that call is given
                                // the grid bean, not the child; otherwise the first option is
                                // checked.
                                if (context.isActivityStartedForEditing) {

                                    String fetchedDefaultValue = ((MainActivity) context).validateDefaultValues(this);
                                    if (fetchedDefaultValue != null) {
                                        if (radioButton.getText().toString().equalsIgnoreCase(fetchedDefaultValue))
                                            radioButton.setChecked(true);
                                    }

                                } else {
                                    if (z == 0)
                                        radioButton.setChecked(true);
                                }
                            }
                        } else if (childcontrolBean.get(j).getControlType().equalsIgnoreCase("DOWNLOAD_FILE")) {
                            // The button label and file name come from the child control name, and
                            // the link comes from its default value; both are stored as tags so
                            // the click handler reads them from the view.
                            final Button linearDownload = (Button) items.findViewById(R.id.btnDwnld);
                            item_value.setVisibility(View.GONE);
                            item_key.setText(childcontrolBean.get(j).getControlName());
                            linearDownload.setVisibility(View.VISIBLE);
                            linearDownload.setText(childcontrolBean.get(j).getControlName());
                            linearDownload.setTag(R.id.SELECTED_FILE,  childcontrolBean.get(j).getControlName());

                            linearDownload.setTag(R.id.DOWNLOAD_FILE_LINK, childcontrolBean.get(j).getDefaultValue());


                            linearDownload.setOnClickListener(v -> {

                                final Object downloadLink = v.getTag(R.id.DOWNLOAD_FILE_LINK);

                                String fileName = v.getTag(R.id.SELECTED_FILE).toString();
                                fileName.split("\\.");

                                // startDownload runs only when a non-empty link exists; otherwise
                                // a toast reports that none is available.
                                if (downloadLink != null && !downloadLink.toString().equalsIgnoreCase("")) {

                                    startDownload(downloadLink.toString(), fileName,context);

                                    Toast.makeText(linearDownload.getContext(), " File Name :" + fileName + " Url =" + downloadLink, Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(linearDownload.getContext(), "File url not available", Toast.LENGTH_LONG).show();
                                }
                            });

                        } else {
                            // Unhandled control types show "--" for both key and value.
                            item_key.setText("--");
                            item_value.setText("--");
                        }

                        items.setTag("child_view_tag" + i + valueIncrement);
                        singleItemList.addView(items);
                        valueIncrement++;
                        mIndex = mIndex + 1;
                    }
                }
            }
            // The count rises even when a row ends up with no cells, so the next row's tags use
            // the next number.
            this.numOfRows += 1;
            rl.addView(singleItemList);

            if (rl.getChildCount() > 0) {
                rl.setTag("RootView" + i);
                linearLayoutInHScrollView.addView(rl);
            }
        }


        // Publishes the row count to the activity after every call.
        this.context.gridrowCount=this.numOfRows;


    }



    /**
     * Fills the grid found by view id inside vg from rows of plain string values. Empty data
     * clears the rows directly on the calling thread whatever the add flag. Otherwise the work is
     * posted with runOnUiThread, so callers on a background thread are allowed. The bean comes
     * from the activity's saControlBean registry, and cells follow child control order because the
     * child loop is the outer one.
     */
    public void populateControl(final ViewGroup vg, final int id,ArrayList<LinkedHashMap<String,String>> FormData,final MainActivity context) {

        if (FormData.size() == 0) {


            //Geting Linear Layout Control
            LinearLayout linearLayout = (LinearLayout) vg.findViewById(id);
            LinearLayout linearLayoutInHScrollView = (LinearLayout) linearLayout.findViewById(R.id.linear_layout_in_HScroll_View);

            linearLayoutInHScrollView.removeAllViews();
            this.numOfRows=0;
            return;

        }
        context.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                // Relies on createControls having registered the bean under this id.
                final ControlBean controlBean=context.saControlBean.get(id);

                LinearLayout linearLayout = (LinearLayout) vg.findViewById(id);
                View hScrollView = linearLayout.findViewById(R.id.HscrollView1);
                LinearLayout linearLayoutInHScrollView = (LinearLayout) hScrollView.findViewById(R.id.linear_layout_in_HScroll_View);

                // The add flag comes from the activity here, unlike the first overload, which
                // takes it as an argument.
                if (!context.isAdd) {
                    linearLayoutInHScrollView.removeAllViews();
                    numOfRows = 0;
                }

                ArrayList<ChieldControlBean> childcontrolBean = controlBean.getChildControl();

                for (int i = 0; i < FormData.size(); i++) {

                    LinkedHashMap<String, String> hm = FormData.get(i);
                    LayoutInflater inflater = LayoutInflater.from(context);
                    LinearLayout rl = (LinearLayout) inflater.inflate(R.layout.layout_grid_parent_container, null);
                    rl.setTag("gridItem" + numOfRows);

                    if(MainActivity.pb != null)
                    {
                        rl.setBackgroundColor(MainActivity.pb.getGridBackgroundColor());
                    }

                    LinearLayout singleItemList = new LinearLayout(context);
                    singleItemList.setWeightSum(hm.entrySet().size());

                    int valueIncrement = 1;

                    // With the child loop outside and the entry loop inside, cells follow child
                    // order, whatever the key order of the map.
                    for (int j = 0; j < childcontrolBean.size(); j++) {

                        for (Map.Entry<String, String> pairs : hm.entrySet()) {

                            if (childcontrolBean.get(j).getControlName().equalsIgnoreCase(pairs.getKey().toString())) {
                                String caption = (childcontrolBean.get(j).getCaption() != null ? childcontrolBean.get(j).getCaption().toString() : childcontrolBean.get(j).getControlName().toString());

                                // Keeps the most recently read cell value in the field.
                                fieldValueInsertedByUser = pairs.getValue();
                                LayoutInflater inflater1 = LayoutInflater.from(context);
                                final LinearLayout items = (LinearLayout) inflater1.inflate(R.layout.layout_grid_child_items, null);

                                LinearLayout item = (LinearLayout) items.findViewById(R.id.linearLayoutitem);
                                TextView item_key = (TextView) items.findViewById(R.id.item_key);
                                TextView item_value = (TextView) items.findViewById(R.id.item_value);
                                EditText editText = (EditText) items.findViewById(R.id.editText);
                                ImageView btn = new ImageView(context);
                                LinearLayout li = (LinearLayout) items.findViewById(R.id.linear_grid_checkbox);
                                Spinner spinner = (Spinner) items.findViewById(R.id.spinner);

                                ControlColors.setLabelText(context, MainActivity.pb, item_key);
                                ControlColors.setLabelText(context, MainActivity.pb, item_value);
                                item_key.setTag("textView_tagitemKey"+i+ valueIncrement);

                                LinearLayout.LayoutParams paramsLL = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                                items.setLayoutParams(paramsLL);

                                // Children on row 1 make the row horizontal with stacked key and
                                // value; any other row number stacks the cells vertically.
                                if (childcontrolBean.get(j).getRowNumber() == 1) {
                                    singleItemList.setOrientation(LinearLayout.HORIZONTAL);
                                    item.setOrientation(LinearLayout.VERTICAL);
                                    item_value.setEms(10);
                                    item_value.setMaxLines(20);
                                } else {
                                    singleItemList.setOrientation(LinearLayout.VERTICAL);
                                }

                                // Hidden cells keep their default layout weight here; only their
                                // widgets are hidden.
                                if (!childcontrolBean.get(j).getIsVisible().equalsIgnoreCase("Y")) {
                                    //Control Hide
                                    item_key.setVisibility(View.GONE);
                                    item_value.setVisibility(View.GONE);
                                    editText.setVisibility(View.GONE);
                                    spinner.setVisibility(View.GONE);
                                    li.setVisibility(View.GONE);
                                }

                                if (childcontrolBean.get(j).getControlType().equalsIgnoreCase("IMAGE")) {

                                    btn.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                                    RelativeLayout.LayoutParams relativeParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                    relativeParam.addRule(RelativeLayout.RIGHT_OF, R.id.item_value);


                                    item_key.setText(caption.toString());
                                    item_value.setVisibility(View.GONE);
                                    btn.setImageResource(R.drawable.ic_launcher_citizen_new);
                                    // The tag follows the same "<id>grid<row>" form that saveGrid
                                    // searches for.
                                    btn.setTag(childcontrolBean.get(j).getControlId() + "grid" + numOfRows);
                                    btn.setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            int id = v.hashCode() % 65535;
                                            v.setId(id);
                                            ImageControl.captureImage(v, context, id);
                                        }
                                    });

                                    items.addView(btn, relativeParam);

                                } else if (childcontrolBean.get(j).getControlType().equalsIgnoreCase("TEXTBOX")) {
                                    String[] defaultValue = new String[childcontrolBean.size()];

                                    editText.setId(childcontrolBean.get(j).getControlId() + numOfRows);
                                    editText.setTag(childcontrolBean.get(j).getControlId() + "grid" + numOfRows);
                                    if(childcontrolBean.get(j).getDataType().equalsIgnoreCase("NUMERIC"))
                                    {
                                        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                                    }
                                    else if(childcontrolBean.get(j).getDataType().equalsIgnoreCase("DECIMAL"))
                                    {
                                        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                                    }
                                    editText.setVisibility(View.VISIBLE);
                                    item_key.setVisibility(View.VISIBLE);
                                    ControlColors.setEditTextColors(context, MainActivity.pb, editText);
                                    ControlColors.setEditTextColors(context, MainActivity.pb, editText);
                                    item_value.setVisibility(View.GONE);

                                    item_key.setText(caption.toString());
                                    // Text boxes here get no TIME picker; only NUMERIC and DECIMAL
                                    // change the input type.
                                    editText.setText(pairs.getValue());

                                    // The focus listener is attached only in formula mode, which
                                    // createControls turns on before the cart data is loaded.
                                    if(context.isFormula) {
                                        editText.setOnFocusChangeListener(context.focusChange);
                                    }
                                } else if (childcontrolBean.get(j).getControlType().equalsIgnoreCase("DROPDOWNLIST")) {

                                    spinner.setId(childcontrolBean.get(j).getControlId()+numOfRows);
                                    spinner.setTag(childcontrolBean.get(j).getControlId()+"grid"+numOfRows);

                                    spinner.setVisibility(View.VISIBLE);
                                    item_key.setVisibility(View.VISIBLE);
                                    item_value.setVisibility(View.GONE);
                                    item_key.setText(caption.toString());

                                    // Options come only from the child's default list; when that
                                    // is the literal "anyType{}", no adapter is set here, and the
                                    // stored cell value never picks a selection.
                                    if (!childcontrolBean.get(j).getDefaultValue().equalsIgnoreCase("anyType{}")) {

                                        String data[]=childcontrolBean.get(j).getDefaultValue().split(",");
                                        LinkedHashMap<String,String> uniqueValue = new LinkedHashMap<String, String>();
                                        uniqueValue.put(spinnerDefaultVlaue, spinnerDefaultVlaue);
                                        if(data!=null)
                                        {
                                            for(int p=0;p<data.length;p++)
                                            {
                                                uniqueValue.put(data[p], data[p]);
                                            }
                                            ArrayList<String> aTemp = new ArrayList<String>(uniqueValue.values());

                                            ArrayAdapter<String> adapterTemp = new ArrayAdapter<String>(context,
                                                    android.R.layout.simple_spinner_item, aTemp);
                                            spinner.setAdapter(adapterTemp);
                                        }
                                    }
                                } else if (childcontrolBean.get(j).getControlType().equalsIgnoreCase("LABEL")) {


                                    item_key.setText(caption.toString());


                                    item_value.setTag(childcontrolBean.get(j).getControlId()+"grid"+numOfRows);
                                    item_value.setText(pairs.getValue().toString());
                                    // Labels here always reserve three lines of height.
                                    item_value.setLines(3);
                                } else if (childcontrolBean.get(j).getControlType().equalsIgnoreCase("CHECKBOX")) {
                                    li.setVisibility(View.VISIBLE);

                                    item_key.setText(caption.toString());

                                    item_value.setVisibility(View.GONE);

                                    // Options come from the grid bean's default values, not the
                                    // child's. The box state is set three times in turn: from
                                    // validateDefaultValues, from a child default of "Y", and from
                                    // a non-empty data value, so the later steps decide the final
                                    // state.
                                    String prefGroup[] = (controlBean.getControlDefaultValues().split(","));
                                    for (int z = 0; z < prefGroup.length; z++) {
                                        LayoutInflater i3 = LayoutInflater.from(context);
                                        LinearLayout checkBoxItem = (LinearLayout) i3.inflate(R.layout.layout_checkbox_control, null);
                                        final CheckBox chk = (CheckBox) checkBoxItem.findViewById(R.id.checkBox1);
                                        final String controlTag = controlBean.getControlTagName() + z;
                                        // Boxes here get no ROW or COLUMN tags and no change
                                        // listener, so changes raise no events.
                                        chk.setTag(childcontrolBean.get(j).getControlId() + "grid" + numOfRows);

                                        chk.setText("");

                                        if (MainActivity.pb != null) {
                                            chk.setTextColor(MainActivity.pb.getLabelTextColor());
                                        } else {
                                            chk.setTextColor(MainActivity.sharedPrefClassForColors.getLabelTextColor());
                                        }

                                        String value = ((MainActivity) context).validateDefaultValues(controlBean);
                                        if (value != null) {
                                            if (value.contains(prefGroup[z])) {
                                                chk.setChecked(true);
                                            }
                                        }

                                        if (childcontrolBean.get(j).getDefaultValue().equalsIgnoreCase("Y")) {
                                            chk.setChecked(true);
                                        } else {
                                            chk.setChecked(false);
                                        }


                                        if(!pairs.getValue().equalsIgnoreCase("")) {
                                            if (pairs.getValue().toLowerCase().charAt(0) == 'y') {
                                                chk.setChecked(true);
                                            } else {
                                                chk.setChecked(false);
                                            }
                                        }


                                        li.addView(checkBoxItem);


                                    }
                                } else if (childcontrolBean.get(j).getControlType().equalsIgnoreCase("RADIOBUTTON")) {
                                    // The group uses the grid bean's tag name, id and option list,
                                    // not the child's.
                                    RadioGroup radioGroup = (RadioGroup) items.findViewById(R.id.radioGrid1);
                                    radioGroup.setTag(controlBean.getControlTagName());
                                    radioGroup.setId(controlBean.getControlId());
                                    String prefGroup[] = (controlBean.getControlDefaultValues().split(","));
                                    RadioButton radioButton;

                                    for (int z = 0; z < prefGroup.length; z++) {
                                        radioButton = new RadioButton(context);
                                        radioButton.setId(z);
                                        final String controlTag = controlBean.getControlTagName() + z;
                                        radioButton.setTag("gridText"+controlTag);
                                        radioButton.setText(prefGroup[z]);

                                        if (MainActivity.pb != null) {
                                            radioButton.setTextColor(MainActivity.pb.getLabelTextColor());
                                        } else {
                                            radioButton.setTextColor(MainActivity.sharedPrefClassForColors.getLabelTextColor());
                                        }

                                        radioGroup.addView(radioButton);

                                        if (context.isActivityStartedForEditing) {

                                            String fetchedDefaultValue = ((MainActivity) context).validateDefaultValues(controlBean);
                                            if (fetchedDefaultValue != null) {
                                                if (radioButton.getText().toString().equalsIgnoreCase(fetchedDefaultValue))
                                                    radioButton.setChecked(true);
                                            }

                                        } else {
                                            if (z == 0)
                                                radioButton.setChecked(true);
                                        }
                                    }
                                } else if (childcontrolBean.get(j).getControlType().equalsIgnoreCase("DOWNLOAD_FILE")) {
                                    final Button linearDownload = (Button) items.findViewById(R.id.btnDwnld);
                                    item_value.setVisibility(View.GONE);
                                    item_key.setText(childcontrolBean.get(j).getControlName());
                                    linearDownload.setVisibility(View.VISIBLE);
                                    linearDownload.setText(childcontrolBean.get(j).getControlName());
                                    // The same tags as in the first overload carry the file name
                                    // and link into the click handler.
                                    linearDownload.setTag(R.id.SELECTED_FILE, childcontrolBean.get(j).getControlName());

                                    linearDownload.setTag(R.id.DOWNLOAD_FILE_LINK, childcontrolBean.get(j).getDefaultValue());


                                    linearDownload.setOnClickListener(v -> {

                                        final Object downloadLink = v.getTag(R.id.DOWNLOAD_FILE_LINK);

                                        String fileName = v.getTag(R.id.SELECTED_FILE).toString();
                                        fileName.split("\\.");

                                        if (downloadLink != null && !downloadLink.toString().equalsIgnoreCase("")) {

                                            startDownload(downloadLink.toString(), fileName,context);

                                            Toast.makeText(linearDownload.getContext(), " File Name :" + fileName + " Url =" + downloadLink, Toast.LENGTH_LONG).show();
                                        } else {
                                            Toast.makeText(linearDownload.getContext(), "File url not available", Toast.LENGTH_LONG).show();
                                        }
                                    });
                                } else {
                                    item_key.setText("--");
                                    item_value.setText("--");
                                }

                                items.setTag("child_view_tag" + i + valueIncrement);
                                singleItemList.addView(items);
                                valueIncrement++;
                            }
                        }
                    }


                    // The row is counted before it is attached, so the next row's tags use the
                    // next number.
                    numOfRows += 1;

                    rl.addView(singleItemList);

                    if (rl.getChildCount() > 0) {

                        rl.setTag("RootView" + i);

                        linearLayoutInHScrollView.addView(rl);
                    }


                }

                // Runs inside the posted block, so the activity sees the count only once all rows
                // are built.
                context.gridrowCount=numOfRows;

            }
        });
    }


    /**
     * Grid values are collected by saveGrid, so this single-value hook returns null.
     */
    @Override
    public String getControlValue() {
        return null;
    }

    @Override
    public String readControlValue(MainActivity c, ViewGroup vg, ControlBean objControlBean) {
        return null;
    }


    /**
     * GONE also removes the grid's space from the layout; view is set only by createControls.
     */
    @Override
    public void viewInvisible() {

        this.view.setVisibility(View.GONE);
    }

    @Override
    public void viewVisible() {

        this.view.setVisibility(View.VISIBLE);
    }


    /**
     * The target path is the downloads folder plus the given name. If a file already exists there,
     * openDialog asks whether to rename, override or view it; otherwise a toast is shown and a
     * DownloadFileAsync starts. The folder is recomputed here so the dialog buttons use the
     * current path.
     */
    final void startDownload(String url, String mFileNameToDownload, AppCompatActivity context) {

        directory = DirectoryStructure.getSentFolder(MainActivity.pb.getApplicationName(), DirectoryStructure.PROJECT_DIRECTORIES.downloads)+DirectoryStructure.fc;
        File file = new File(directory + mFileNameToDownload);


        if (file.exists()) {

            openDialog(context,mFileNameToDownload,url);

        } else {

            Toast.makeText(context.getBaseContext(), "File Download Started", Toast.LENGTH_LONG).show();

            new DownloadFileAsync().execute(url, directory + mFileNameToDownload);

        }

    }


    /**
     * Takes two parameters, the URL and the local target path, and returns the path on success or
     * null on any exception. The progress dialog is built from the outer context field when the
     * task object is created.
     */
    class DownloadFileAsync extends AsyncTask<String, String, String> {

        String fileNameFor;
        ProgressDialog progress = new ProgressDialog(context);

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

            try {
                URL url = new URL(aurl[0]);
                fileNameFor = aurl[1];
                URLConnection conexion = url.openConnection();
                // doInBackground runs on a worker thread, so the dialog text is changed through
                // runOnUiThread.
                context.runOnUiThread(() -> progress.setMessage("Downloading : " + url));
                conexion.connect();
                int lenghtOfFile = conexion.getContentLength();

                String contentType = conexion.getContentType();

                URLConnection.getFileNameMap();

                Log.d("ANDRO_ASYNC", "Lenght of file: " + lenghtOfFile + " contentType = " + contentType);

                // try-with-resources closes both streams whether the copy finishes or throws.
                try (InputStream input = new BufferedInputStream(url.openStream());
                     OutputStream output = new FileOutputStream(fileNameFor)) {

                    byte data[] = new byte[1024];
                    long total = 0;
                    int count;
                    // Copies in 1 KB chunks. Progress is the percentage read so far, computed in
                    // long arithmetic: 512000 of 1024000 bytes gives 51200000 / 1024000 = 50.
                    while ((count = input.read(data)) != -1) {
                        total += count;

                        // publishProgress hands the string to onProgressUpdate on the UI thread.
                        publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                        output.write(data, 0, count);
                    }
                    output.flush();
                }
            } catch (Exception e) {
                // Any failure returns null, which onPostExecute turns into the failure dialog.
                e.printStackTrace();
                return null;
            }
            return fileNameFor;
        }

        @Override
        protected void onProgressUpdate(String... progressi) {
            Log.d("ANDRO_ASYNC", progressi[0]);
            // The percentage arrives as text and is parsed back to an int for the bar.
            progress.setProgress(Integer.parseInt(progressi[0]));

        }

        @Override
        protected void onPostExecute(String unused) {
            // The progress dialog is closed before the result dialog opens; only a success offers
            // "View File".
            progress.cancel();

            if (unused != null) {
                downloadConfirmation(context, unused, "File Downloded Successfully", true);

            } else {
                downloadConfirmation(context, unused, "File Downlod Failed", false);
            }

        }
    }


    /**
     * Asks what to do when the target file already exists. "Rename" downloads to a time-stamped
     * name, "Override" downloads onto the same path, and "View File" opens the existing copy. All
     * three read the directory field that startDownload just set.
     */
    public void openDialog(AppCompatActivity appContextt, String nameOfFile, String urlIs) {
        // 1. Instantiate an AlertDialog.Builder with its constructor
        AlertDialog.Builder builder = new AlertDialog.Builder(appContextt);

        builder.setMessage("File already Exists, Select Option");


        // Add the buttons
        builder.setPositiveButton("Rename", (dialog, id) -> {

            // Rename puts the current time in milliseconds before the last dot, or at the end when
            // there is no dot: "bill.pdf" becomes "bill<millis>.pdf".
            String []nameParts = nameOfFile.split("\\.");
            String fileExtension = nameParts[nameParts.length - 1];

            System.out.println(fileExtension);
            // The new name comes from GridControl.timeStampedName.
            String newFileName = GridControl.timeStampedName(nameOfFile);

            new DownloadFileAsync().execute(urlIs, directory + newFileName);

            Toast.makeText(appContextt.getApplicationContext(), "request for override", Toast.LENGTH_LONG).show();

        });
        // Writing to the same path replaces the existing file's contents through FileOutputStream.
        builder.setNegativeButton("Override", (dialog, id) -> {
            new DownloadFileAsync().execute(urlIs, directory+ nameOfFile);
        });
        builder.setNeutralButton("View File", (dialog, id) -> {
            openDownlodedFile(directory + nameOfFile, appContextt);

        });

        // 3. Get the AlertDialog from create()
        AlertDialog dialog = builder.create();

        dialog.show();

    }



    /**
     * Shows the result of a download; the "View File" button is added only when viewFile is true,
     * and it opens the file through the context field rather than c.
     */
    public void downloadConfirmation(AppCompatActivity c, String localPath, String message, boolean viewFile) {

        // 1. Instantiate an AlertDialog.Builder with its constructor
        AlertDialog.Builder builder = new AlertDialog.Builder(c);

        builder.setMessage(message);
        if (viewFile) {
            builder.setPositiveButton("View File", (dialog, id) -> {
                openDownlodedFile(localPath, context);

            });
        }

        builder.setNegativeButton("OK", (dialog, id) -> {
        });

        // 3. Get  the AlertDialog from create()
        AlertDialog dialog = builder.create();

        // 4. Show the AlertDialog on  screen
        dialog.show();

    }


    /**
     * Opens a local file in another app through ACTION_VIEW. The MIME type is looked up from the
     * path's extension, so "/x/report.pdf" gives "pdf" and then "application/pdf"; a path without
     * an extension keeps "" as the type. If no app can handle it, a toast is shown instead.
     */
    public static void openDownlodedFile(String localPath, AppCompatActivity context) {
        try {

            Intent intent = new Intent(Intent.ACTION_VIEW);

            File file = new File(localPath);

            String ext = MimeTypeMap.getFileExtensionFromUrl(localPath);
            String type = "";
            if (ext != null) {
                type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
            }


            intent.setDataAndType(Uri.fromFile(file), type);

            System.out.println("URI :: " + Uri.fromFile(file) + " MimeType :: " + type);

            context.startActivity(intent);

        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(context.getApplicationContext(), "No Suitable Application Found For specified file ", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns the outcome of the last saveGrid: true if it found an empty mandatory cell, and
     * false before any save or after a save that passed.
     */
    public boolean isChieldControlMandatory() {

        return checkMandatory;

    }

}
