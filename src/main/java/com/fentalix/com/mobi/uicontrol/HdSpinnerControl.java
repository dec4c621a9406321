/*
 * A form control for the hierarchical dropdown: a spinner of parent pole IDs loaded from the
 * SQLite store for the current user and form. createControls publishes the control's id and
 * related controls through static fields and activity fields. It fills the spinner and falls back
 * to a two-space placeholder when the store has no IDs. It then picks the initial selection,
 * either from the saved values when editing or from the stored parent ID otherwise, and registers
 * the spinner for validation. readControlValue runs later: it finds the views by their tags,
 * appends the selection to the activity's shared content and passes it on as the child's parent
 * pole ID.
 */
package com.fentalix.com.mobi.uicontrol;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.fentalix.DvvnlVTS.R;
import com.fentalix.datadesignstudio.MainActivity;
import com.fentalix.hdropdowncontrol.HDropDownListDefaultValuesBean;
import com.fentalix.java_beans.ControlBean;
import com.fentalix.java_beans.FormControlForValidation;
import com.fentalix.util.control.colors.ControlColors;
import com.fentalix.xml.parser.XMLParser;

import java.util.ArrayList;
import java.util.Arrays;

public class HdSpinnerControl extends ControlBean {


    /**
     * Inflated spinner layout, set in createControls and used by the visibility methods.
     */
    private transient LinearLayout view ;


    public void createControls(MainActivity activity, ControlBean bean, ViewGroup mainView, int index){


        // These static and activity fields are shared with other dropdown code, so creating a
        // second control overwrites them.
        HDropDownListDefaultValuesBean.controlID=String.valueOf(bean.getControlId());
        activity.ASSOCIATED_CONTROL=bean.getAssociatedControl();
        activity.CHILD_COUNT_CONTROL=bean.getChildCountControl();
        String[] allParentPoleID= activity.sqliteDB.getAllParentPoleIDs(MainActivity.sharedPrefClass.getProjectWiseUser(MainActivity.selectedProjectId),
                String.valueOf(bean.getFormId()), activity.isActivityStartedForEditing, XMLParser.TRANSACTIONID);

        String setDfaultSelection= activity.sqliteDB.getParentPoleID(MainActivity.sharedPrefClass.getProjectWiseUser(MainActivity.selectedProjectId),
                String.valueOf(bean.getFormId()));

        System.out.println("setDfaultSelection "+setDfaultSelection);
        // With neither a list nor a default ID, the spinner gets a single two-space placeholder. A
        // survey count of 0 means a new survey and shows a toast; any other count marks the survey
        // completed and shows the completed dialog.
        if(setDfaultSelection == null  & allParentPoleID==null)
        {
            allParentPoleID=new String[1];

            if (activity.sqliteDB.checkIsSurveyCompleted(MainActivity.sharedPrefClass.getProjectWiseUser(MainActivity.selectedProjectId), String.valueOf(bean.getFormId())) == 0) {
                allParentPoleID[0] = "  ";
                activity.showToastMessage("You have started new survey ...");

            } else {

                activity.isHdropDownSurveyCompleted = true;
                activity.ShowDialogForhdropDownSurveyCompleted();
                allParentPoleID[0] = "  ";
            }
        }
        else if(allParentPoleID==null)
        {
            allParentPoleID=new String[1];
            allParentPoleID[0]= "  ";
        }
        LayoutInflater inflater = LayoutInflater.from(activity);
        view  =  (LinearLayout) inflater.inflate(R.layout.layout_spinner, null);
        view.setTag("layout" + bean.getControlId());
        final View lineView  = (View) view.findViewById(R.id.horizontal_line_view);
        final TextView textview = MainActivity.setTextViewOrientation(view, activity.formBean.getTextViewLabelOrientation());
        textview.setTag(bean.getLevelTagName());
        textview.setText(bean.getControlCaption());

        // Project colours are used when a project bean is loaded; otherwise the colours saved in
        // shared preferences are used.
        if(MainActivity.pb != null){
            view.setBackgroundColor(MainActivity.pb.getCntlBgColor());
            lineView.setBackgroundColor(MainActivity.pb.getCntlBgStrokeColor());
        }else{
            view.setBackgroundColor(MainActivity.sharedPrefClassForColors.
                    getControlBackgroundColor());
            lineView.setBackgroundColor(MainActivity.sharedPrefClassForColors.
                    getControlBackgroundStorkeColor());
        }
        ControlColors.setLabelText(activity,MainActivity.pb,textview);

        Spinner spinner = (Spinner)view.findViewById(R.id.spinner1);
        // The spinner takes the control id and is published to the activity, with the bean
        // recorded in its registry under that id.
        spinner.setId(bean.getControlId());
        activity.hdripDownSpinner = spinner;
        activity.saControlBean.append(bean.getControlId(),bean);

        // This tag, together with the caption's level tag, is how readControlValue finds both
        // views later.
        spinner.setTag(bean.getControlTagName());



        ArrayList<String> arrayList=new ArrayList<String>(Arrays.asList(allParentPoleID));

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(activity,
                R.layout.layout_spinner_item,arrayList);




        spinner.setAdapter(dataAdapter);

        mainView.addView(view);

        if (activity.isActivityStartedForEditing)
        {
            String spinnerCaptionAndValue = activity.validateDefaultValues(bean);

            if(spinnerCaptionAndValue!=null) {

                // Only the first comma-separated field is used: it is selected and remembered as
                // the previous parent pole ID.
                String[] temparray=spinnerCaptionAndValue.split(",");
                spinner.setSelection(dataAdapter.getPosition(temparray[0]));
                HDropDownListDefaultValuesBean.previousParentPoleID=temparray[0];

                // Selecting the placeholder locks the spinner, so the two-space value cannot be
                // changed.
                if(temparray[0].equals("  "))
                {
                    spinner.setEnabled(false);
                    spinner.setClickable(false);
                    System.out.println("default selection ************* "+temparray[0]);
                }
            }
        }
        else if(setDfaultSelection!=null)
        {
            // When not editing, the stored parent ID is preselected if the database returned one.
            spinner.setSelection(dataAdapter.getPosition(setDfaultSelection));
        }



        FormControlForValidation sc = new FormControlForValidation();
        sc.setCaption(bean.getControlCaption());
        sc.setView(spinner); //passing spinner view to FormControlForValidation class
        sc.setType("Spinner");
        // The spinner is registered at this form index with type "Spinner", so form validation can
        // check it by its caption.
        activity.viewsOnForm.append(index, sc); // adding sc object to viewsOnForm
        // This flag lets readControlValue pass the selection on as the child spinner's parent pole
        // ID.
        activity.isHDROPDOWNLIST_ADDED=true; // set the boolean flag of is it ADDED_HDROPDOWNLIST
        if(bean.getVisibility().equalsIgnoreCase("N"))
            view.setVisibility(View.GONE);
    }

    @Override
    public String readControlValue( MainActivity activity, ViewGroup mainView, ControlBean bean) {

        TextView caption = (TextView)mainView.findViewWithTag(bean.getLevelTagName());
        Spinner userSpinner = (Spinner) mainView.findViewWithTag(bean.getControlTagName());

        activity.content += "{" + caption.getText() + " = "+ userSpinner.getSelectedItem() + "}" + "\n";
        activity.sparseArray.append(bean.getControlId(),userSpinner.getSelectedItem().toString());
        //setting parent pole id to child spinner
        if(activity.isHDROPDOWNLIST_ADDED)
            HDropDownListDefaultValuesBean.parentPoleID=userSpinner.getSelectedItem().toString();

       return activity.content;
    }

    @Override
    public void viewInvisible() {
        view.setVisibility(View.GONE);

    }

    @Override
    public void viewVisible() {
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public String getControlValue() {
        return null;
    }
}
