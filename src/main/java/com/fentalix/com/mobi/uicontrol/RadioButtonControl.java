/*
 * Builds a radio-button form control: a label, a horizontal RadioGroup and one button for each
 * comma-separated entry in the control's default values. Colors come from MainActivity.pb when it
 * is set, and otherwise from the shared color preferences. In edit mode, the button whose text
 * matches the validated default value is checked; otherwise the first button is. getControlValue
 * later finds the group by control id inside the stored layout and returns the checked button's
 * text.
 */
package com.fentalix.com.mobi.uicontrol;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fentalix.DvvnlVTS.R;
import com.fentalix.datadesignstudio.MainActivity;
import com.fentalix.java_beans.ControlBean;
import com.fentalix.java_beans.ControlBeanEvent;
import com.fentalix.util.control.colors.ControlColors;

import java.util.ArrayList;

public class RadioButtonControl extends ControlBean {


    private transient LinearLayout view;
    /**
     * Holds the activity's own list object, assigned in createControls, not a copy.
     */
    private ArrayList<ControlBeanEvent> controlBeanEventArrayList;
    private int formId;

    private transient LinearLayout layout;

    public void createControls(MainActivity reference, ControlBean value, ViewGroup parent, int fullArrowResId) {

        controlBeanEventArrayList = reference.controlBeanEventArrayList;
        formId = reference.formBean.getFormId();
        view = (LinearLayout) LayoutInflater.from(reference).inflate(R.layout.layout_radio, null);
        layout = view;
        // Tags the root "layout" plus the control id, the same scheme the other controls use.
        layout.setTag("layout" + value.getControlId());

        View view1 = view.findViewById(R.id.horizontal_line_view);

        // The label is always placed on the next line, whatever the form's label orientation
        // setting is.
        TextView textView = MainActivity.setTextViewOrientation(view, "Next Line");

        textView.setTag(value.getLevelTagName());
        textView.setText(value.getControlCaption());


        if (MainActivity.pb != null) {
            view.setBackgroundColor(MainActivity.pb.getCntlBgColor());
            view1.setBackgroundColor(MainActivity.pb.getCntlBgStrokeColor());
        } else {
            view.setBackgroundColor(MainActivity.sharedPrefClassForColors.getControlBackgroundColor());
            view1.setBackgroundColor(MainActivity.sharedPrefClassForColors.getControlBackgroundStorkeColor());
        }


        ControlColors.setLabelText(reference, MainActivity.pb, textView);

        RadioGroup radioGroup = view.findViewById(R.id.radioGroup1);
        radioGroup.setTag(value.getControlTagName());

        // getControlValue finds the group within layout by this id.
        radioGroup.setId(value.getControlId());

        radioGroup.setOrientation(RadioGroup.HORIZONTAL);
        System.out.println("value.getLevelTagName() " + value.getLevelTagName());
        System.out.println("value.getControlTagName() " + value.getControlTagName());


        String expectedValues = value.getControlDefaultValues();
        // The string is split on commas without trimming, so "Yes,No,NA" gives three buttons,
        // while "Yes, No" gives a second label of " No".
        String[] expectedValuesInArray = expectedValues.split(",");

        for (int j = 0; j < expectedValuesInArray.length; j++) {

            RadioButton radioButton = new RadioButton(reference);
            RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
            radioButton.setLayoutParams(layoutParams);
            // Button ids are the indexes 0 to n-1, the same in every group, so lookups have to
            // stay inside one group, as getControlValue does.
            radioButton.setId(j);

            String tagName = value.getControlTagName() + j;
            radioButton.setTag(tagName);

            radioButton.setText(expectedValuesInArray[j]);

            System.out.println("tagName " + tagName + " expectedValuesInArray[j]:  " + expectedValuesInArray[j]);

            if (MainActivity.pb != null) {
                radioButton.setTextColor(MainActivity.pb.getLabelTextColor());
            } else {
                radioButton.setTextColor(MainActivity.sharedPrefClassForColors.getLabelTextColor());
            }

            radioGroup.addView(radioButton);
            if (reference.isActivityStartedForEditing) {


                // Checks the button whose label equals the default value, ignoring case. If the
                // value is null or matches no label, nothing is checked.
                String defaultValue = reference.validateDefaultValues(value);

                if (defaultValue != null) {
                    if (radioButton.getText().toString().equalsIgnoreCase(defaultValue)) {
                        System.out.println("radioText13: " + radioButton.getText().toString());
                        radioButton.setChecked(true);
                    }
                }

            } else {
                // In create mode the first entry is preselected, so the group always has a value.
                if (j == 0) {
                    System.out.println("radioText123: " + radioButton.getText().toString());
                    radioButton.setChecked(true);
                }
            }

        }

        reference.saControlBean.append(value.getControlId(), value);

        parent.addView(view);

        if (value.getVisibility().equalsIgnoreCase("N")) {
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public void viewInvisible() {
        view.setVisibility(View.GONE);
    }

    @Override
    public String getControlValue() {

        // Uses the layout field, so createControls must have run on this instance.
        RadioGroup radioGroup = (RadioGroup) layout.findViewById(getControlId());

        // With nothing checked, the id is -1, findViewById returns null and the method returns an
        // empty string.
        RadioButton button = (RadioButton) radioGroup.findViewById(radioGroup.getCheckedRadioButtonId());
        return button == null ? "" : button.getText().toString();
    }

    @Override
    public String readControlValue(MainActivity mainActivity, ViewGroup parentView, ControlBean gridText) {

        return null;
    }


    @Override
    public void viewVisible() {
        view.setVisibility(View.VISIBLE);
    }


}
