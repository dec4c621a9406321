/*
 * Builds a button row that runs a save for the current form when tapped. The click handler first
 * clears focus from an active EditText, then acts only when MainActivity.save_flag is set: it
 * needs a network connection unless the form's online mode is not "Y", shows a dialog instead if
 * the survey is already complete, and checks the focus flags. It then evaluates every type A or B,
 * category H formula for this form, stopping at the first failure and showing its message. If none
 * fail and no focus flag is pending, the activity processes and sends the form data and may show a
 * verification message. Reads of the button's value return null.
 */
package com.fentalix.com.mobi.uicontrol;

import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.fentalix.DvvnlVTS.R;
import com.fentalix.datadesignstudio.MainActivity;
import com.fentalix.java_beans.ControlBean;
import com.fentalix.java_beans.ControlBeanEvent;
import com.fentalix.java_beans.FormulaBean;
import com.fentalix.java_beans.SurveyDataBean;
import com.fentalix.util.PostFixCompute;
import com.fentalix.util.control.colors.ControlColors;
import com.fentalix.ws.network.error.CheckNetworkConnection;

import java.util.ArrayList;

/**
 * UpdateButtonControl is a class which is used to display the update button on
 * UI and define its functionality.
 */


public class UpdateButtonControl extends ControlBean {
    private transient LinearLayout view;
    private transient Button updateButton;
    private ArrayList<ControlBeanEvent> controlBeanEventArrayList;
    /**
     * Taken when the row is created; used to choose this form's formulas and its online-mode
     * setting.
     */
    private int formId;


    /**
     * createControls() define the functionality of the controls.
     *
     * @param context  variable of MainActivity.
     * @param value    variable of controlBean.
     * @param layout   variable of ViewGroup.
     * @param position variable of Control Position.
     */


    public void createControls(MainActivity context, ControlBean value, ViewGroup layout, int position) {
        controlBeanEventArrayList = context.controlBeanEventArrayList;
        formId = context.formBean.getFormId();


        final LayoutInflater mInflater = LayoutInflater.from(context);
        view = (LinearLayout) mInflater.inflate(R.layout.layout_buttons, null);
        view.setTag("layout" + value.getControlId());
        updateButton = (Button) view.findViewById(R.id.save_button1);
        // The button's view id becomes the control id, which the click handler reads back to
        // identify the save.
        updateButton.setId(value.getControlId());
        context.saControlBean.append(value.getControlId(), value);
        updateButton.setTag(value.getLevelTagName());
        updateButton.setText(value.getControlCaption());
        ControlColors.setButtonBackground(context, MainActivity.pb, updateButton);

        updateButton.setOnClickListener(view -> {


            // clear focus of the currently focused edit text
            View v = context.getCurrentFocus();
            if (v != null) {
                View.OnFocusChangeListener listener = v.getOnFocusChangeListener();
                if (v instanceof EditText && listener != null && !MainActivity.isfocus_formula_executed) {
                    if (listener instanceof View.OnFocusChangeListener) {
                        {
                            v.clearFocus();
                        }
                    }
                }
            }

            // When save_flag is false, a tap does nothing beyond the focus handling above.
            if (MainActivity.save_flag) {
                updateButton.requestFocus();
                // The save goes ahead when the device is online or the form's online mode is
                // anything other than "Y"; otherwise the toast below is shown.
                if (CheckNetworkConnection.isConnectingToInternet(context) || !MainActivity.sharedPrefClass.getOnlineMode(formId).equalsIgnoreCase("Y")) {
                    if (context.isHdropDownSurveyCompleted) {
                        context.ShowDialogForhdropDownSurveyCompleted();
                    } else {
                        // Formulas are evaluated when no focus flag is pending or the focus
                        // formula has already run.
                        if (!context.isFlag_focus() || MainActivity.isfocus_formula_executed) {
                            // Evaluate the H category formulas of this form

                            boolean isErrorOnFail = false;
                            ArrayList<FormulaBean> formKeys4 = MainActivity.sharedPrefClass
                                    .getFormulaBeanArrayList(MainActivity.selectedProjectId);

                            if (formKeys4 != null) {
                                for (int i = 0; i < formKeys4.size(); i++) {
                                    // Only formulas of type A or B, in category H, belonging to
                                    // this form are checked.
                                    if ((formKeys4.get(i).getFormulaType()
                                            .equalsIgnoreCase("A") || formKeys4
                                            .get(i).getFormulaType()
                                            .equalsIgnoreCase("B"))
                                            && formKeys4.get(i).getCategory()
                                            .equalsIgnoreCase("H") && formKeys4.get(i).getForm_ID() == formId) {

                                        PostFixCompute pfc = new PostFixCompute();
                                        final String formula_data = pfc
                                                .save_formulaEvaluate(String.valueOf(formKeys4
                                                        .get(i).getFormulaID()), null,
                                                        context.parent, formId);
                                        // A result that is null, empty, "break" or "EXP" (in any
                                        // case) counts as a failure.
                                        if (formula_data == null
                                                || formula_data
                                                .isEmpty()
                                                || formula_data
                                                .equalsIgnoreCase("break")
                                                || formula_data
                                                .equalsIgnoreCase("EXP")) {
                                            isErrorOnFail = true;
                                            AlertDialog.Builder builder = new AlertDialog.Builder(
                                                    context);
                                            builder.setMessage(
                                                    formKeys4.get(i)
                                                            .getFailMsg())
                                                    .setCancelable(false)
                                                    .setPositiveButton(
                                                            "OK",
                                                            (dialog, id) -> dialog.cancel());
                                            final AlertDialog alert = builder
                                                    .create();
                                            alert.show();
                                            // Stops at the first failing formula, so only one
                                            // failure message is shown per tap.
                                            break;

                                        }
                                    }
                                }
                            }

                            // Even when every formula passes, the data is sent only if the focus
                            // flag is clear, so a tap with isfocus_formula_executed set but the
                            // flag still set evaluates formulas without saving.
                            if (!(isErrorOnFail)
                                    && !(context.isFlag_focus())) {
                                // Here view is the lambda parameter, the tapped button, not the
                                // row field, so getId() returns the control id set on the button.
                                SurveyDataBean survey = context
                                        .processFormDataAndSendResuletToServer(view.getId(), 0);
                                // A null result means no verification message is shown.
                                if (survey != null) {
                                    context.showVerificationMsgOrNot(view.getId(), survey);

                                }


                            }


                        }
                    }

                } else {
                    Toast toast_error = Toast.makeText(context,
                            "Data cannot be save offline.Please open internet connection.",
                            Toast.LENGTH_SHORT);
                    toast_error.show();

                }

            }

        });
        // Focusable so that requestFocus in the click handler can move focus to the button.
        updateButton.setFocusable(true);
        layout.addView(view);
        // A hidden row is still added to the layout, so viewVisible can show it later.
        if (value.getVisibility().equalsIgnoreCase("N")) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * getControlValue() used to get final of the control.
     *
     * @return String :- value as a string.
     */
    @Override
    public String getControlValue() {
        // A button holds no value, so this is always null.
        return null;
    }

    /**
     * readControlValue() used to read the value for the all the parents.
     *
     * @param cnt   variable of MainActivity.
     * @param root  variable of ViewGroup.
     * @param value variable of controlBean.
     * @return String :- value as a string.
     */
    @Override
    public String readControlValue(MainActivity cnt, ViewGroup root, ControlBean value) {
        return null;
    }

    /**
     * viewInvisible() used to make visibility false.
     */
    @Override
    public void viewInvisible() {
        view.setVisibility(View.GONE);

    }

    /**
     * viewVisible() used to make visibility true.
     */
    @Override
    public void viewVisible() {
        view.setVisibility(View.VISIBLE);
    }
}
