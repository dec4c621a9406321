/*
 * Lists this form's saved survey files from the outbox and sent folders and lets the user view
 * one, delete several, or reopen one for editing. onCreate reads the project and form beans from
 * the intent, builds a map from display name to file path, and gives the names to the adapter. The
 * listeners below share that map, so a row's name is the key to its file. A tap parses the file
 * and opens ShowOfflineFileDetails; the contextual action bar deletes checked files or, for a
 * single checked file, parses it in a background task and hands the values to MainActivity. pb and
 * fb must be set before the map is built, because file names are filtered by their ids.
 */
package com.fentalix.menu;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fentalix.DvvnlVTS.R;
import com.fentalix.adapter.PendingFileListAdapter;
import com.fentalix.database.SharedPrefClass;
import com.fentalix.datadesignstudio.MainActivity;
import com.fentalix.enums.SavedFileLocationStatus;
import com.fentalix.file.rw.XMLFileDelete;
import com.fentalix.files.offline.ShowOfflineFileDetails;
import com.fentalix.files.structure.DirectoryStructure;
import com.fentalix.java_beans.ControlBean;
import com.fentalix.java_beans.FileNamePopulation;
import com.fentalix.java_beans.FormBean;
import com.fentalix.java_beans.ProjectBean;
import com.fentalix.progressbar.ProgressBarHandler;
import com.fentalix.util.control.colors.ControlColors;
import com.fentalix.xml.parser.XMLParser;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class PendingFileList extends AppCompatActivity {

    private ListView listView;
    private PendingFileListAdapter listViewAdapter;
    private ProjectBean pb;
    /**
     * Backs the adapter, with one entry per display name in the map's insertion order.
     */
    private final List<FileNamePopulation> fileNameWordPopulationArrayList = new ArrayList<>();
    private SharedPrefClass sharedPrefClass;
    /**
     * Form whose files are listed; its id is part of every listed file name and selects the
     * control beans.
     */
    FormBean fb ;
    /**
     * Loaded once in onCreate, together with formBeanArrayList, and both are passed as extras to
     * MainActivity when a file is reopened for editing.
     */
    private ArrayList<ControlBean> controlBeanArrayList;
    private ArrayList<FormBean> formBeanArrayList;
    /**
     * Passed through unchanged to MainActivity when a file is reopened.
     */
    private SavedFileLocationStatus EDITABLE_FILE_MODE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pending_file_list);
        Intent i = getIntent();
        sharedPrefClass = new SharedPrefClass(getApplicationContext());
        pb = i.getParcelableExtra("projectBean");
        EDITABLE_FILE_MODE = (SavedFileLocationStatus) i.getSerializableExtra("EDITABLE_FILE_MODE");
		ControlColors.setActionBarColor(getApplicationContext(),pb,getSupportActionBar());
        // FormName must be present in the extras; its text, with spaces turned into underscores,
        // replaces the form id in each display name.
        String formName = i.getExtras().get("FormName").toString();
         fb = (FormBean) i.getSerializableExtra("formBean");
        // Read after fb is set; listingOfflineFiles below also relies on both pb and fb being
        // non-null.
        controlBeanArrayList = sharedPrefClass
                .getControlBeanArrayList(fb.getFormId());
        formBeanArrayList = sharedPrefClass
                .getFormBeanArrayList(pb
                        .getProjectId());

        listView = (ListView) findViewById(R.id.listView1);

        // Final so the listeners can capture it; a delete removes entries here, so later taps and
        // edits only see files that remain.
        final Map offlineFileList = listingOfflineFiles(formName);

        List<String> fileNames = new ArrayList<>(offlineFileList.keySet());

        // One row per key, outbox files first and then sent files, in the map's insertion order.
        for(int index = 0 ; index < fileNames.size(); index++){
            FileNamePopulation populateData = new FileNamePopulation(fileNames.get(index));
            fileNameWordPopulationArrayList.add(populateData);
        }
        // Setting adapter on listView
        listView = (ListView)findViewById(R.id.listView1);

        listViewAdapter = new PendingFileListAdapter(
                this, R.layout.pending_file_list_items, fileNameWordPopulationArrayList);

        listView.setAdapter(listViewAdapter);

        listView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {

            // Keeps the adapter's selection in step with the list's checked state, and shows the
            // count in the title, e.g. "2 Selected".
            @Override
            public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
                // Here you can do something when items are selected/de-selected,
                // such as update the title in the CAB
                mode.setTitle(listView.getCheckedItemCount() + " Selected");
                // Calls toggleSelection method from the adapter
                listViewAdapter.toggleSelection(position);


            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                // Respond to clicks on the actions in the CAB
                switch (item.getItemId()) {
                    case R.id.action_menu_delete:

                        boolean fileDeleteStatus = false;

                        SparseBooleanArray selected = listViewAdapter
                                .getSelectedIds();
                        // Captures all selected ids with a loop
                        for (int i = (selected.size() - 1); i >= 0; i--) {
                            if (selected.valueAt(i)) {
                                FileNamePopulation selectedItem = (FileNamePopulation) listViewAdapter.getItem(selected.keyAt(i));

                                // A row is removed from both the adapter and the map only if its
                                // file was actually deleted; a failed delete leaves the row
                                // listed.
                                if (new File((String) offlineFileList.get(selectedItem.getFileName())).delete()) {
                                    // Remove selected items following the ids
                                    listViewAdapter.remove(selectedItem);
                                    offlineFileList.remove(selectedItem.getFileName());
                                    fileDeleteStatus = true;
                                }
                            }
                        }

                        // One toast for the whole batch, shown only when at least one file was
                        // deleted.
                        if(fileDeleteStatus)
                            showToastMessage("File deleted.");


                        // Close CAB
                        mode.finish();
                        return true;

                    case R.id.action_menu_edit:

                        // Editing needs exactly one checked row, which is then the first key of
                        // the adapter's selection.
                        if( listView.getCheckedItemCount() == 1 ) {
                            SparseBooleanArray selectedId = listViewAdapter.getSelectedIds();
                            FileNamePopulation selectedFile = (FileNamePopulation) listViewAdapter.getItem(selectedId.keyAt(0));
                            String selectedFileName = selectedFile.getFileName();

                            // The task gets the display name and then the path; parsing runs off
                            // the UI thread and the result reaches editExistingFile in
                            // onPostExecute.
                            new ReadXMLDataFromExistingFile().execute(selectedFileName, (String) offlineFileList.get(selectedFileName));

                            // Close CAB
                            mode.finish();
                        }
                        else{
                            showToastMessage("You can not edit more then one file on the same time");
                        }

                        return true;

                    default :
                        // Unknown items are not consumed, so other handlers may act on them.
                        return false;
                }
            }

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                // Inflate the menu for the CAB
                MenuInflater inflater = mode.getMenuInflater();
                inflater.inflate(R.menu.pending_file_action_items, menu);
                // Returning true lets the action mode start with the inflated delete and edit
                // items.
                return true;
            }

            // Clears the adapter's own selection record so it does not outlast the mode.
            @Override
            public void onDestroyActionMode(ActionMode mode) {
                // Here you can make any necessary updates to the activity when
                // the CAB is removed. By default, selected items are deselected/unchecked.
                listViewAdapter.removeSelection();


            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                // Here you can perform updates to the CAB due to
                // an invalidate() request
                return false;
            }
        });


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
                // Takes the display name from the first TextView in the row's first inner layout,
                // so this depends on the nesting of the row layout.
                LinearLayout mainLinearLayout = (LinearLayout) view;
                LinearLayout linearLayout = (LinearLayout) mainLinearLayout.getChildAt(0);
                TextView textView1 = (TextView) linearLayout.getChildAt(0);
                System.out.println(textView1.getText().toString());

                String fileName = textView1.getText().toString();
                String selectedFileLocation = (String) offlineFileList.get(fileName);
                SparseArray<String> controlIdValueMapping;

                try {
                    // Any failure, such as a file removed since the list was built, shows a toast
                    // and keeps this screen open.
                    controlIdValueMapping =
                            XMLParser.savedXmlControlIdValueMapping(sharedPrefClass.getOTPRegisteredMobile(), selectedFileLocation);
                }catch(Exception e){
                    Toast.makeText(getApplicationContext(), "File Details Are not availabe, Either File Uploded or removed", Toast.LENGTH_SHORT).show();
                    return;
                }

                String text = "";
                for(final ControlBean controlBean : sharedPrefClass
                        .getControlBeanArrayList(fb.getFormId()) ) {
                    int controlId = controlBean.getControlId();
                    String controlCaption = controlBean.getControlCaption();
                    String controlValue = controlIdValueMapping.get(controlId);
                    if(controlBean.getVisibility().equalsIgnoreCase("Y"))
                        text += controlCaption + " = "+controlValue+"\n";
                }

                Intent offFileListView = new Intent(PendingFileList.this, ShowOfflineFileDetails.class);
                // Paths go out in map order, which matches the row order, so position picks the
                // tapped file's path.
                offFileListView.putStringArrayListExtra("offlineFileLists", new ArrayList<>(offlineFileList.values()));
                offFileListView.putExtra("formBean", fb);
                offFileListView.putExtra("position", position);
                startActivity(offFileListView);
                // This list closes once the details screen is started.
                finish();
            }

        });

    }

    /**
     * Finds the form named inside the display name and opens MainActivity to refill it with the
     * parsed control values; if no form matches, nothing happens.
     */
    private void editExistingFile(String selectedFileName, HashMap<Integer, String> controlIdValueMap){

        // The lazy group takes the text between the first two underscores: for
        // "1_Survey_abc_Offline", group 2 is "Survey".
        Pattern pattern = Pattern.compile("(\\_)(.*?)(\\_)");
        Matcher matcher = pattern.matcher(selectedFileName);

        if (matcher.find())
        {
            Toast.makeText(getBaseContext(), matcher.group(2), Toast.LENGTH_LONG).show();
            System.out.println("formBeanArrayList " + formBeanArrayList.size());
            FormBean selectedFormBean = null;

            for( FormBean formBean : formBeanArrayList){
                // The match is exact and case-sensitive against the form name.
                if(formBean.getFormName().equals(matcher.group(2))){
                    selectedFormBean = formBean;
                    break;
                }
            }

            // No form with the name taken from the file name
            if (selectedFormBean == null)
                return;

            // OK, Now start Form filling activity
            Intent fillDataIntent = new Intent(this, MainActivity.class);
            fillDataIntent.putExtra("SELECTED_FROM", selectedFormBean);
            fillDataIntent.putExtra("FORMS_BEAN_ARRAYLIST", formBeanArrayList);
            fillDataIntent.putExtra("CONTROL_BEAN_ARRAYLIST", controlBeanArrayList);
            fillDataIntent.putExtra("SAVED_FROM_DATA_CONTROL_BEAN", controlIdValueMap);
            fillDataIntent.putExtra("START_ACTIVITY_FLAG", true);
            fillDataIntent.putExtra("EDITABLE_FILE_MODE", EDITABLE_FILE_MODE);

            startActivity(fillDataIntent);
            // Set right after startActivity so the transition applies to this switch of screens.
            leftToRight();
            finish();
        }
        else
        {
            Toast.makeText(getBaseContext(), "Match Not Found", Toast.LENGTH_LONG).show();
        }
    }

    private void showToastMessage(String message){
        Toast.makeText(getBaseContext(), message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super so the reverse transition applies to this screen closing.
        rightToLeft();
    }


    public void leftToRight() {
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_right_out);
    }

    public void rightToLeft() {
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_left_out);
    }

    /**
     * Maps display name to absolute path for every regular file of this form in outbox, then
     * sent. Subdirectories are only logged. A missing or unreadable folder makes listFiles return
     * null and adds nothing. A later file with the same display name replaces the earlier path.
     */
    private Map<String, String> listingOfflineFiles(String selectedFolder) {
        File outbox = new File(
                DirectoryStructure.getSentFolder(pb.getApplicationName(), DirectoryStructure.PROJECT_DIRECTORIES.outbox));
        File sent = new File(
                DirectoryStructure.getSentFolder(pb.getApplicationName(), DirectoryStructure.PROJECT_DIRECTORIES.sent));

        File[] outboxFiles = outbox.listFiles();
        // Spaces become underscores before the folder name goes into display names.
        selectedFolder = selectedFolder.replace(" ", "_");
        Map<String, String> selTypeAndFName = new LinkedHashMap<>();
        if (outboxFiles !=null ) {
            for (File file : outboxFiles) {
                if (file.isFile()) {
                    String fieldNameAndOfflineStatus = fileNameToFormattedText(file.getName(), selectedFolder, "Offline");
                    if(!fieldNameAndOfflineStatus.equalsIgnoreCase(""))
                        selTypeAndFName.put(fieldNameAndOfflineStatus, file.getAbsolutePath());
                } else if (file.isDirectory()) {
                    System.out.println("Directory " + file.getName());
                }
            }
        }

        File[] sentFiles = sent.listFiles();
        if (sentFiles != null) {
            for (File file : sentFiles) {
                if (file.isFile()) {
                    // The "_SENT" suffix differs from "_Offline", so a sent file never replaces an
                    // outbox entry with the same base name.
                    String fieldNameAndSentStatus = fileNameToFormattedText(file.getName(), selectedFolder, "SENT");
                    if(!fieldNameAndSentStatus.equalsIgnoreCase(""))
                        selTypeAndFName.put(fieldNameAndSentStatus, file.getAbsolutePath());
                } else if (file.isDirectory()) {
                    System.out.println("Directory " + file.getName());
                }
            }
        }
        return selTypeAndFName;
    }


    private String fileNameToFormattedText(String filename, String selectedFolder, String offlineOrSent) {
        // Files are named "<project id>_<form id>_...", so another form's file gives "" and is
        // left out.
        if (!filename.startsWith(pb.getProjectId() + "_" + fb.getFormId() + "_"))
            return "";
        // Every occurrence of the form id's digits is replaced, not just a prefix. With project 1,
        // id 7 and folder "My_Form", "1_7_abc.xml" becomes "1_My_Form_abc_Offline". A 7 elsewhere
        // in the name would be replaced too.
        String fileName = filename.replace(Integer.toString(fb.getFormId()), selectedFolder).replace(".xml","");
        return fileName+"_"+offlineOrSent;
    }

    /**
     * Parses one saved file in the background; execute takes the display name first and the path
     * second.
     */
    class ReadXMLDataFromExistingFile extends AsyncTask<String, Void, HashMap<Integer, String>> {
        ProgressBarHandler progressBarHandler;
        private String errorMessage, selectedItemValue;

        protected void onPreExecute() {
            super.onPreExecute();
            // Created on the UI thread here and hidden in onPostExecute, whether parsing succeeded
            // or failed.
            progressBarHandler = new ProgressBarHandler(PendingFileList.this);
            progressBarHandler.showProgressBar();
        }

        /**
         * Known exception types leave their class name as errorMessage. Any other exception
         * returns null with its simple class name as errorMessage.
         */
        protected HashMap<Integer, String> doInBackground(String... filename){
            // Kept for onPostExecute, which needs the display name to find the form.
            selectedItemValue = filename[0];
            try {
                return XMLParser.ReadXMLFILE(filename[1]);
            }catch(FileNotFoundException fnfe){
                errorMessage = "FileNotFoundException";
                return null;
            }catch (ParserConfigurationException pce){
                errorMessage = "ParserConfigurationException";
                return null;
            }catch(SAXException saxe){
                errorMessage ="SAXException";
                return null;
            }catch(IOException e){
                errorMessage ="IOException";
                return null;
            }catch(Exception e){
                errorMessage = e.getClass().getSimpleName();
                return null;
            }

        }

        /**
         * Runs on the UI thread: hides the progress bar, then either opens the editor or shows the
         * error name as a toast.
         */
        protected void onPostExecute(HashMap<Integer, String> result){
            super.onPostExecute(result);
            progressBarHandler.hideProgressBar();
            if(result != null)
                editExistingFile(selectedItemValue, result);
            else
                showToastMessage(errorMessage);

        }

    }
}
