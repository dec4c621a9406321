/*
 * Adds a form's save button and runs the save sequence when it is clicked. On a click it first
 * clears focus from a focused EditText that has a focus listener, then acts only while
 * MainActivity.save_flag is set. The checks run in order: connectivity for online-only forms, then
 * the completed-survey dialog, then the category H formulas of this form. The form data goes to
 * processFormDataAndSendResuletToServer only when no formula failed and the activity's focus flag
 * is clear. The button itself carries no form value.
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

public class SaveButtonControl extends ControlBean {
    private transient Button saveButton;
    private ArrayList<ControlBeanEvent> controlBeanEventArrayList;
    /**
     * Form id captured when the button is built; the click handler checks connectivity and filters
     * formulas against it.
     */
    private int m_FormId;

    public void createControls(final MainActivity mainAcitivity, final ControlBean controlBean, ViewGroup scrollView, int idCounter) {
        controlBeanEventArrayList = mainAcitivity.controlBeanEventArrayList;
        m_FormId = mainAcitivity.formBean.getFormId();
        // Inflated with no parent, so the root's own layout parameters are not applied; the row is
        // added to scrollView at the end.
        final LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(mainAcitivity).inflate(R.layout.layout_buttons, null);

        linearLayout.setTag("layout" + controlBean.getControlId());
        saveButton = (Button) linearLayout.findViewById(R.id.save_button1);
        saveButton.setId(controlBean.getControlId());
        // Registers the bean under its control id in the activity's saControlBean.
        mainAcitivity.saControlBean.append(controlBean.getControlId(), controlBean);
        saveButton.setTag(controlBean.getLevelTagName());
        saveButton.setText(controlBean.getControlCaption());
        ControlColors.setButtonBackgroundRadious(mainAcitivity,MainActivity.pb,saveButton);
        saveButton.setFocusable(true);

        saveButton.setOnClickListener(v -> {
            // If an EditText with a focus listener still has focus and the focus formula has not
            // run, clearing focus makes the platform call that listener before saving goes on.
            View v1=mainAcitivity.getCurrentFocus();
            if(v1!=null){
                View.OnFocusChangeListener onFocusChangeListener = v1.getOnFocusChangeListener();
                if(v1 instanceof EditText && onFocusChangeListener!=null ){
                    if(!MainActivity.isfocus_formula_executed){
                        v1.clearFocus();
                    }
                }
            }
            // While MainActivity.save_flag is false a click does nothing after the focus step.
            if (MainActivity.save_flag) {
                saveButton.requestFocus();
                // Offline saving is blocked only for forms whose online mode is Y; other forms go
                // on without a connection.
                if(!CheckNetworkConnection.isConnectingToInternet(mainAcitivity) && MainActivity.sharedPrefClass.getOnlineMode(m_FormId).equalsIgnoreCase("Y")){
                    Toast.makeText(mainAcitivity, "Data cannot be save offline.Please open internet connection.", Toast.LENGTH_SHORT).show();
                }else if (mainAcitivity.isHdropDownSurveyCompleted) {
                    mainAcitivity.ShowDialogForhdropDownSurveyCompleted();

                } else {
                    /** Category H formulas must pass before the form is saved **/
                    boolean isSaveVerificationFailed=false;
                    // Formulas are checked when no focus flag is pending, or when the focus
                    // formula has already run.
                    if(!mainAcitivity.isFlag_focus() || MainActivity.isfocus_formula_executed) {
                        ArrayList<FormulaBean> formulaBeanHarrayList = MainActivity.sharedPrefClass.getFormulaBeanArrayList(MainActivity.selectedProjectId);
                        if (formulaBeanHarrayList != null) {
                            for (int i = 0; i < formulaBeanHarrayList.size(); i++) {
                                // Only type A or B formulas in category H that belong to this form
                                // are evaluated.
                                if ((formulaBeanHarrayList.get(i).getFormulaType().equalsIgnoreCase("A") || formulaBeanHarrayList.get(i).getFormulaType().equalsIgnoreCase("B")) && formulaBeanHarrayList.get(i).getCategory().equalsIgnoreCase("H")) {
                                    if (formulaBeanHarrayList.get(i).getForm_ID() == m_FormId) {
                                        String result = new PostFixCompute().save_formulaEvaluate(String.valueOf(formulaBeanHarrayList.get(i).getFormulaID()), null, mainAcitivity.parent, m_FormId);
                                        // A null, empty, break or EXP result fails the check: the
                                        // formula's fail message is shown in a dialog and the loop
                                        // stops at that first failure.
                                        if (result == null || result.isEmpty() || result.equalsIgnoreCase("break") || result.equalsIgnoreCase("EXP")) {
                                            isSaveVerificationFailed=true;
                                            AlertDialog.Builder builder = new AlertDialog.Builder(scrollView.getContext());
                                            builder.setMessage(formulaBeanHarrayList.get(i).getFailMsg()).setCancelable(false)
                                                    .setPositiveButton("OK", (dialog, id) -> dialog.cancel());
                                            AlertDialog alert = builder.create();
                                            alert.show();
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Saving also needs flag_focus false, so with flag_focus true and the focus
                    // formula executed the checks run but nothing is sent.
                    if(!isSaveVerificationFailed && !mainAcitivity.isFlag_focus()){
                        // The clicked button's id, which is the control id, is passed with 0; the
                        // verification message follows only for a non-null result.
                        SurveyDataBean surveyDataBean = mainAcitivity.processFormDataAndSendResuletToServer(v.getId(), 0);
                        if (surveyDataBean != null) {
                            mainAcitivity.showVerificationMsgOrNot(v.getId(), surveyDataBean);
                        }
                    }
                }
            }
        });
        saveButton.setFocusable(true);
        scrollView.addView(linearLayout);
        // Visibility N hides the whole row, whereas viewInvisible hides only the button.
        if (controlBean.getVisibility().equalsIgnoreCase("N")) {
            linearLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void viewInvisible() {
        this.saveButton.setVisibility(View.GONE);
    }

    @Override
    public void viewVisible() {
        this.saveButton.setVisibility(View.VISIBLE);
    }

    @Override
    public String readControlValue(MainActivity mainActivity, ViewGroup scrollView,ControlBean controlBean) {
        return null;
    }

    @Override
    public String getControlValue() {
        return null;
    }
}
