/*
 * Builds a two-button row for a form. One button shows a running count. Clicking the other
 * collects values from the form's controls, following the mappings of the events bound to that
 * button. In cart mode (cnt.isAddCart) the values become one cart line keyed by control caption,
 * which is appended to a list kept for the life of this control and saved through the activity's
 * shared preferences. In grid mode they become one row keyed by the grid's child column names, and
 * the row is handed to the activity to populate the grid at cnt.gridId. A click reads and writes
 * shared activity state (counterr, isFormula, isIdflag, checkMendatoryFields), and createControls
 * must run before viewVisible or viewInvisible because it creates the view.
 */
package com.fentalix.com.mobi.uicontrol;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.fentalix.DvvnlVTS.R;
import com.fentalix.datadesignstudio.MainActivity;
import com.fentalix.java_beans.ChieldControlBean;
import com.fentalix.java_beans.ControlBean;
import com.fentalix.java_beans.ControlBeanEvent;
import com.fentalix.java_beans.ValidationBean;
import com.fentalix.util.EventManager;
import com.fentalix.util.control.colors.ControlColors;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Button control with no input value of its own; all its work happens in the click listener that
 * createControls sets up.
 */
public class AddButtonControl extends ControlBean {
    /**
     * Activity passed to createControls; it is kept so the click handler can show the empty-row
     * toast.
     */
    private Context context;
    /**
     * The activity's own event list, held by reference, so events present at click time are the
     * ones matched.
     */
    private ArrayList<ControlBeanEvent> controlBeanEventArrayList;
    /**
     * Form id read once in createControls; on click, only events carrying this form id are
     * handled.
     */
    private int formId;
    /**
     * Root of the inflated row, assigned in createControls; transient, so it is left out if the
     * bean is serialized.
     */
    private transient LinearLayout view;

    /**
     * Returns null because the button holds no value to report.
     */
    @Override
    public String getControlValue() {
        return null;
    }

    /**
     * Returns null because there is nothing to read from a button row.
     */
    @Override
    public String readControlValue(MainActivity cnt, ViewGroup parent, ControlBean cb) {
        return null;
    }

    /**
     * Hides the whole row, counter button included; view is only set once createControls has run.
     */
    @Override
    public void viewInvisible() {
        view.setVisibility(View.GONE);
    }

    @Override
    public void viewVisible() {
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Inflates the row, registers cb in the activity's control map, wires the counter and add
     * buttons, then attaches the row to parent.
     */
    public void createControls(final MainActivity cnt, ControlBean cb, final ViewGroup parent, int value) {
        controlBeanEventArrayList = cnt.controlBeanEventArrayList;
        formId = cnt.formBean.getFormId();
        context = cnt;
        // Inflated with no root, so the layout root's own layout attributes are not applied;
        // parent.addView at the end gives it the parent's default parameters.
        view = (LinearLayout) LayoutInflater.from(cnt).inflate(R.layout.layout_button_add, null);
        // The tag is "layout" followed by the control id, e.g. "layout42" for control 42.
        view.setTag("layout" + cb.getControlId());
        Animation blinkAnimation = AnimationUtils.loadAnimation(cnt, R.anim.anim_blink);
        // Created once per createControls and captured by the listener, so it keeps every cart
        // line added through this button across clicks.
        final ArrayList<LinkedHashMap<String, String>> cartList = new ArrayList<LinkedHashMap<String, String>>();
        // Counter button: it shows cnt.counterr, which each successful add increments before the
        // button blinks.
        Button btn = (Button) view.findViewById(R.id.show_add_button);
        // Registers cb under its control id; the click handler looks up all source controls in
        // this same map by id.
        cnt.saControlBean.append(cb.getControlId(), cb);
        btn.setTag(cb.getLevelTagName());
        btn.setText(Integer.toString(cnt.counterr));
        ControlColors.setButtonBackground(cnt, MainActivity.pb, btn);
        Button add_btn = (Button) view.findViewById(R.id.add_button1);
        cnt.saControlBean.append(cb.getControlId(), cb);
        add_btn.setTag(cb.getLevelTagName());
        // Giving the add button the control id makes v.getId() in the listener equal
        // cb.getControlId(), which is how events are matched to this button.
        add_btn.setId(cb.getControlId());
        add_btn.setText(cb.getControlCaption());
        ControlColors.setButtonBackground(cnt, MainActivity.pb, add_btn);

        add_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set when a formula result is "break" (or "false" in grid mode). It ends the
                // mapping loops for the rest of the event, and no cart line is added.
                boolean stopData = false;
                // Grid-mode row: each grid child's column name mapped to the value collected for
                // it.
                Map<String, String> grid_child_Value = new LinkedHashMap<String, String>();
                // Cart-mode line: control caption (with "VAL" appended for stored dropdown values)
                // mapped to its value, plus the formula result under "TOTAL PRICE: ".
                LinkedHashMap<String, String> mapTotal_price = new LinkedHashMap<String, String>();
                final EventManager eventManager_Grid = new EventManager();
                ValidationBean validationBean = new ValidationBean();
                validationBean.setBeanEventArrayList(controlBeanEventArrayList);
                validationBean.setContext(cnt);
                // Reset on every click. Cart mode sets it when a required dropdown or text box is
                // empty, and the cart add and the grid insert below are skipped while it is true.
                cnt.checkMendatoryFields = false;
                // Grid control bean at cnt.gridId; its children are the grid's columns. In cart
                // mode childControlBeans stays an empty list.
                ControlBean gridcb_child = cnt.saControlBean.get(cnt.gridId);
                System.out.println("gridcb_child: " + gridcb_child);
                ArrayList<ChieldControlBean> childControlBeans = new ArrayList<>();
                if (!cnt.isAddCart) {
                    childControlBeans = gridcb_child.getChildControl();
                }

                String value = "";
                // Holds the formula list of the last event whose mapping had source id 0, so those
                // formulas can run again after the add; it stays empty if no such entry was seen.
                ArrayList<String> formulaList = new ArrayList<String>();

                int i = 0;
                for (i = 0; i < controlBeanEventArrayList.size(); i++) {
                    ControlBeanEvent beanEvent = controlBeanEventArrayList.get(i);
                    String[] value_text = new String[2];
                    // Only click or add-to-cart events of this form are handled. The next check
                    // narrows them to events bound to this button whose mapping is not the empty
                    // "[anyType{}]".
                    if ((beanEvent.getEventTag().equalsIgnoreCase("On Button Click") || beanEvent.getEventTag().equalsIgnoreCase("Add To Cart"))
                            && beanEvent.getFormId() == formId) {
                        if ((!beanEvent.getMapping().toString().equalsIgnoreCase("[anyType{}]")) && beanEvent.getEventControl() == v.getId()) {
                            ArrayList<String> mapping = beanEvent.getMapping();
                            System.out.println("mapping add: " + mapping.toString());
                            if (cnt.isAddCart == true) {
                                int j = 0;
                                for (j = 0; j < mapping.size() && stopData != true; j++) {
                                    // Each mapping entry is split on ':' and needs at least three
                                    // parts. The third part is the source control id, optionally
                                    // followed by a dot and a suffix; e.g. "7:Qty:34.TEXT" gives
                                    // source id 34 and suffix TEXT.
                                    String[] strMapping = mapping.get(j).split(":");
                                    System.out.println("mapping String: " + strMapping[0] + "-" + strMapping[1] + "-" + strMapping[2]);
                                    // The suffix is split off so strMapping[2] holds only the
                                    // numeric id, while value_text[1] keeps the suffix for the
                                    // checks below.
                                    if (strMapping[2].contains(".")) {
                                        value_text = strMapping[2].split("\\.");
                                        System.out.println("add Value Text: " + value_text[0] + "--" + value_text[1]);
                                        strMapping[2] = value_text[0];
                                        cnt.isIdflag = false;
                                        System.out.println("String str changes: " + strMapping[2]);
                                    } else {
                                        // An entry without a suffix sets isIdflag, so a dropdown
                                        // gives its stored value; a suffixed entry clears it.
                                        value_text = new String[2];
                                        cnt.isIdflag = true;
                                    }
                                    // Source id 0 stands for the event's formulas, not a control.
                                    // execute_Event runs once per formula entry, and each result
                                    // overwrites "TOTAL PRICE: ".
                                    if (Integer.parseInt(strMapping[2]) == 0) {
                                        int k = 0;
                                        formulaList = beanEvent.getFormula();
                                        for (k = 0; k < formulaList.size(); k++) {
                                            // execute_Event is not given k, so it is simply called
                                            // as many times as there are formula entries.
                                            value = eventManager_Grid.execute_Event(validationBean, parent);
                                            System.out.println("Amount formula: " + value);
                                            mapTotal_price.put("TOTAL PRICE: ", value);
                                            cnt.isFormula = false;
                                            if (value.equalsIgnoreCase("break")) {
                                                stopData = true;
                                                break;
                                            }
                                        }
                                        // isFormula is set back to true after the loop, which lets
                                        // the formulas rerun once the line has been added.
                                        cnt.isFormula = true;
                                    } else if ((Integer.parseInt(strMapping[2]) != 0) && "FORMULA".equalsIgnoreCase(value_text[1])) {
                                        // Evaluated against the grid control's form id, so this
                                        // branch needs gridcb_child to be present in
                                        // saControlBean.
                                        value = eventManager_Grid.formulaEvaluate(String.valueOf(gridcb_child.getFormId()), null, parent, validationBean, null);
                                        System.out.println("Amount formula: " + value);
                                        mapTotal_price.put("TOTAL PRICE: ", value);
                                        cnt.isFormula = false;
                                        if (value.equalsIgnoreCase("break")) {
                                            stopData = true;
                                            break;
                                        }
                                    } else if (cnt.saControlBean.get(Integer.parseInt(strMapping[2])).getControlType().equalsIgnoreCase("LABEL")) {
                                        TextView tv_temp = (TextView) cnt.parent.findViewById(Integer.parseInt(strMapping[2]));
                                        mapTotal_price.put(cnt.saControlBean.get(Integer.parseInt(strMapping[2])).getControlCaption(), tv_temp.getText().toString());
                                        System.out.println("valuefound: " + tv_temp.getText().toString() + " control name: " + cnt.saControlBean.get(Integer.parseInt(strMapping[2])).getControlName());
                                    } else if (cnt.saControlBean.get(Integer.parseInt(strMapping[2])).getControlType().equalsIgnoreCase("DROPDOWNLIST")) {
                                        Spinner spinner = (Spinner) cnt.parent.findViewById(Integer.parseInt(strMapping[2]));
                                        // The "--Select--" placeholder or an "anyType{}" item
                                        // counts as no choice. The field is flagged as missing and
                                        // the mapping loop ends, so no cart line is saved on this
                                        // click.
                                        if (spinner.getSelectedItem().toString().equals("--Select--") || spinner.getSelectedItem().toString().equalsIgnoreCase("anyType{}")) {
                                            spinner.setFocusable(true);
                                            cnt.checkMendatoryFields = true;
                                            break;
                                        } else {
                                            // Stored value of the dropdown bean, as opposed to the
                                            // text shown in the spinner.
                                            String sValueSpinner = cnt.saControlBean.get(Integer.parseInt(strMapping[2])).getControlValue();
                                            if (!cnt.isIdflag) {
                                                // Suffix TEXT stores the shown text under the
                                                // caption. Any other suffix stores the bean value
                                                // under caption + "VAL", e.g. "CityVAL". An entry
                                                // with no suffix stores the bean value under the
                                                // bare caption.
                                                if (value_text[1].equalsIgnoreCase("TEXT")) {
                                                    mapTotal_price.put(cnt.saControlBean.get(Integer.parseInt(strMapping[2])).getControlCaption(), spinner.getSelectedItem().toString());
                                                } else {
                                                    mapTotal_price.put(cnt.saControlBean.get(Integer.parseInt(strMapping[2])).getControlCaption() + "VAL", sValueSpinner);
                                                }
                                            } else {
                                                mapTotal_price.put(cnt.saControlBean.get(Integer.parseInt(strMapping[2])).getControlCaption(), sValueSpinner);
                                            }
                                        }
                                    } else if (cnt.saControlBean.get(Integer.parseInt(strMapping[2])).getControlType().equalsIgnoreCase("TEXTBOX")) {
                                        EditText et = (EditText) cnt.parent.findViewById(Integer.parseInt(strMapping[2]));
                                        // An empty text box gets an error message, the
                                        // missing-input flag is set and the mapping loop ends, so
                                        // nothing is added.
                                        if (et.length() == 0) {
                                            et.setFocusable(true);
                                            cnt.checkMendatoryFields = true;
                                            et.setError("This Field is Mandatory1");
                                            break;
                                        } else {
                                            mapTotal_price.put(cnt.saControlBean.get(Integer.parseInt(strMapping[2])).getControlCaption(), et.getText().toString());
                                        }
                                    }
                                }
                            } else { //Added From Show Grid
                                // Every child column is checked against every mapping entry, and
                                // an entry counts only for the child whose id equals its first
                                // part; e.g. entry "5:Qty:34" fills child 5's column from control
                                // 34.
                                int c, l = 0;
                                for (c = 0; c < childControlBeans.size() && stopData != true; c++) {
                                    for (l = 0; l < mapping.size() && stopData != true; l++) {
                                        String[] strMapping = mapping.get(l).split(":");
                                        System.out.println("mapping String: " + strMapping[0] + "-" + strMapping[1] + "-" + strMapping[2]);
                                        if (strMapping[2].contains(".")) {
                                            value_text = strMapping[2].split("\\.");
                                            System.out.println("add Value Text: " + value_text[0] + "--" + value_text[1]);
                                            strMapping[2] = value_text[0];
                                            cnt.isIdflag = false;
                                            System.out.println("String str changes: " + strMapping[2]);
                                        } else {
                                            value_text = new String[2];
                                            cnt.isIdflag = true;
                                        }
                                        if (childControlBeans.get(c).getControlId() == Integer.parseInt(strMapping[0])) {
                                            if (Integer.parseInt(strMapping[2]) == 0) {
                                                int k = 0;
                                                formulaList = beanEvent.getFormula();
                                                // In grid mode validationBean is given the button id
                                                // before any formula runs.
                                                validationBean.setControlId(v.getId());
                                                for (k = 0; k < formulaList.size(); k++) {
                                                    // An "anyType{}" formula entry leaves the column
                                                    // empty without evaluating anything.
                                                    if (formulaList.get(k).equalsIgnoreCase("anyType{}")) {
                                                        grid_child_Value.put(childControlBeans.get(c).getControlName(), "");
                                                    } else {
                                                        value = eventManager_Grid.execute_Event(validationBean, parent);
                                                        // The first result that is not true, false or break
                                                        // goes into the column and clears isFormula, so
                                                        // later results in this loop do not replace it. A
                                                        // boolean-like result while isFormula is still set
                                                        // blanks the column instead.
                                                        if (cnt.isFormula && !value.equalsIgnoreCase("true") && !value.equalsIgnoreCase("break") && !value.equalsIgnoreCase("false")) {
                                                            grid_child_Value.put(childControlBeans.get(c).getControlName(), value);
                                                            cnt.isFormula = false;
                                                        } else if (cnt.isFormula) {
                                                            grid_child_Value.put(childControlBeans.get(c).getControlName(), "");
                                                            cnt.isFormula = false;
                                                        }
                                                        // Here "false" ends the row as well as "break",
                                                        // while in cart mode only "break" does.
                                                        if (value.equalsIgnoreCase("break") || value.equalsIgnoreCase("false")) {
                                                            stopData = true;
                                                            break;
                                                        }
                                                        // An empty result always blanks the column, even
                                                        // after a value was stored earlier in the loop.
                                                        if (value.equalsIgnoreCase("")) {
                                                            grid_child_Value.put(childControlBeans.get(c).getControlName(), "");
                                                            cnt.isFormula = false;
                                                        }
                                                    }
                                                }
                                                cnt.isFormula = true;
                                            } else if ((Integer.parseInt(strMapping[2]) != 0) && "FORMULA".equalsIgnoreCase(value_text[1])) {
                                                if (value_text[0].equalsIgnoreCase("anyType{}")) {
                                                    grid_child_Value.put(childControlBeans.get(c).getControlName(), "");
                                                } else {
                                                    // Same handling as the formula loop above, applied
                                                    // to a single evaluation against the grid's form id.
                                                    value = eventManager_Grid.formulaEvaluate(String.valueOf(gridcb_child.getFormId()), null, parent, validationBean, null);
                                                    System.out.println("Amount formula1: " + value);
                                                    if (cnt.isFormula && !value.equalsIgnoreCase("true") && !value.equalsIgnoreCase("break") && !value.equalsIgnoreCase("false")) {
                                                        grid_child_Value.put(childControlBeans.get(c).getControlName(), value);
                                                        cnt.isFormula = false;
                                                    } else if (cnt.isFormula) {
                                                        grid_child_Value.put(childControlBeans.get(c).getControlName(), "");
                                                        cnt.isFormula = false;
                                                    }
                                                    if (value.equalsIgnoreCase("break") || value.equalsIgnoreCase("false")) {
                                                        stopData = true;
                                                        break;
                                                    }
                                                    if (value.equalsIgnoreCase("")) {
                                                        grid_child_Value.put(childControlBeans.get(c).getControlName(), "");
                                                        cnt.isFormula = false;
                                                    }
                                                }
                                                cnt.isFormula = true;
                                            } else if (cnt.saControlBean.get(Integer.parseInt(strMapping[2])).getControlType().equalsIgnoreCase("LABEL")) {
                                                TextView tv_temp = (TextView) cnt.parent.findViewById(Integer.parseInt(strMapping[2]));
                                                grid_child_Value.put(childControlBeans.get(c).getControlName(), tv_temp.getText().toString());
                                                System.out.println("valuefound: " + tv_temp.getText().toString() + " control name: " + cnt.saControlBean.get(Integer.parseInt(strMapping[2])).getControlName());
                                            } else if (cnt.saControlBean.get(Integer.parseInt(strMapping[2])).getControlType().equalsIgnoreCase("RFID")) {
                                                // RFID controls are looked up in parent, not
                                                // cnt.parent. Their text comes from the EditText
                                                // stored under the SECONDARY_VIEW tag of the view
                                                // with that id.
                                                ViewGroup rootLayout2 = parent;
                                                View rfidLayout = rootLayout2.findViewById(Integer.parseInt(strMapping[2]));
                                                EditText et = (EditText) rfidLayout.getTag(R.id.SECONDARY_VIEW);
                                                grid_child_Value.put(childControlBeans.get(c).getControlName(), et.getText().toString());
                                            } else if (cnt.saControlBean.get(Integer.parseInt(strMapping[2])).getControlType().equalsIgnoreCase("DROPDOWNLIST")) {
                                                Spinner spinner = (Spinner) cnt.parent.findViewById(Integer.parseInt(strMapping[2]));
                                                // In grid mode an unselected dropdown just leaves
                                                // the column empty; it does not block the add.
                                                if (spinner.getSelectedItem().toString().equals("--Select--") || spinner.getSelectedItem().toString().equalsIgnoreCase("anyType{}")) {
                                                    grid_child_Value.put(childControlBeans.get(c).getControlName(), "");
                                                } else {
                                                    String sValueSpinner = cnt.saControlBean.get(Integer.parseInt(strMapping[2])).getControlValue();
                                                    if (!cnt.isIdflag) {
                                                        // Suffix TEXT stores the shown text; otherwise the
                                                        // bean's stored value is used. The key stays the
                                                        // column name, with no "VAL" added.
                                                        if (value_text[1].equalsIgnoreCase("TEXT")) {
                                                            grid_child_Value.put(childControlBeans.get(c).getControlName(), spinner.getSelectedItem().toString());
                                                        } else {
                                                            grid_child_Value.put(childControlBeans.get(c).getControlName(), sValueSpinner);
                                                        }
                                                    } else {
                                                        grid_child_Value.put(childControlBeans.get(c).getControlName(), sValueSpinner);
                                                    }
                                                }
                                            } else if (cnt.saControlBean.get(Integer.parseInt(strMapping[2])).getControlType().equalsIgnoreCase("TEXTBOX")) {
                                                EditText et = (EditText) cnt.parent.findViewById(Integer.parseInt(strMapping[2]));
                                                grid_child_Value.put(childControlBeans.get(c).getControlName(), et.getText().toString());
                                            } else if (cnt.saControlBean.get(Integer.parseInt(strMapping[2])).getControlType().equalsIgnoreCase("RADIOBUTTON")) {
                                                RadioGroup radioGroup = (RadioGroup) cnt.parent.findViewById(Integer.parseInt(strMapping[2]));
                                                // With none checked, getCheckedRadioButtonId
                                                // returns -1 and the cell is left empty.
                                                int checkedRadioId = radioGroup.getCheckedRadioButtonId();
                                                String sValueButton = checkedRadioId == -1 ? "" : ((RadioButton) radioGroup.findViewById(checkedRadioId)).getText().toString();
                                                grid_child_Value.put(childControlBeans.get(c).getControlName(), sValueButton);
                                            } else if (cnt.saControlBean.get(Integer.parseInt(strMapping[2])).getControlType().equalsIgnoreCase("CHECKBOX")) {
                                                // The checkbox control's first child must be a
                                                // LinearLayout holding the checkboxes.
                                                LinearLayout parentLayout = (LinearLayout) parent.findViewById(Integer.parseInt(strMapping[2]));
                                                LinearLayout linearlayout = (LinearLayout) parentLayout.getChildAt(0);
                                                String sCheckedItems = "";
                                                for (int p = 0; p < linearlayout.getChildCount(); p++) {
                                                    if (linearlayout.getChildAt(p) instanceof CheckBox) {
                                                        CheckBox CB = (CheckBox) linearlayout.getChildAt(p);
                                                        if (CB.isChecked()) {
                                                            // Checked labels are joined with commas; e.g. with A
                                                            // and C checked out of A, B and C, the result is
                                                            // "A,C".
                                                            sCheckedItems = sCheckedItems + (sCheckedItems.equals("") ? "" : ",") + CB.getText().toString();
                                                        }
                                                    }
                                                    // Written on every pass, so the column ends up
                                                    // holding the full list; if the layout has no
                                                    // children, the column is not set at all.
                                                    grid_child_Value.put(childControlBeans.get(c).getControlName(), sCheckedItems);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        System.out.println("gridMap: " + grid_child_Value);
                    }
                }
                // Only cart mode fills mapTotal_price, so this block never runs in grid mode.
                if (!mapTotal_price.isEmpty()) {
                    if (cnt.isAddCart == true && cnt.checkMendatoryFields == false && !stopData) {
                        // The counter, blink and saved cart change only when no required field was
                        // empty and no formula returned break.
                        cnt.counterr++;
                        btn.startAnimation(blinkAnimation);
                        btn.setText(Integer.toString(cnt.counterr));
                        cartList.add(mapTotal_price);
                        // The whole list is saved, not just the new line, under the selected
                        // project id.
                        MainActivity.sharedPrefClass.saveAddCart(cartList, MainActivity.selectedProjectId);
                        // Reruns the formulas remembered in formulaList after the add, stopping at
                        // the first break or false. If no 0-target mapping was seen, the list is
                        // empty and nothing runs.
                        if (cnt.isFormula == true) {
                            int f = 0;
                            for (f = 0; f < formulaList.size(); f++) {
                                value = eventManager_Grid.execute_Event(validationBean, parent);
                                if (value.equalsIgnoreCase("break") || value.equalsIgnoreCase("false")) {
                                    break;
                                }
                            }
                        }
                    }
                }
                // A row whose values are all empty, or a map with no entries, is rejected. In cart
                // mode the grid map is never filled, so this check applies only in grid mode.
                HashSet<String> set = new HashSet<>(grid_child_Value.values());
                set.remove("");
                boolean isEmpty = set.isEmpty();
                if (isEmpty && !cnt.isAddCart) {
                    Toast.makeText(context, "Can not insert empty data in grid", Toast.LENGTH_LONG).show();
                    return;
                }
                // In grid mode checkMendatoryFields stays false and cartList stays empty, so every
                // row that passed the empty check is inserted.
                if (cnt.checkMendatoryFields == false && cartList.isEmpty() && cnt.isAddCart == false) {
                    if (cnt.isFormula == true) {
                        int m = 0;
                        for (m = 0; m < formulaList.size(); m++) {
                            value = eventManager_Grid.execute_Event(validationBean, parent);
                            if (value.equalsIgnoreCase("break") || value.equalsIgnoreCase("false")) {
                                break;
                            }
                        }
                    }
                    cnt.counterr++;
                    btn.startAnimation(blinkAnimation);
                    btn.setText(Integer.toString(cnt.counterr));
                    ArrayList<Map<String, String>> gridDeatils = new ArrayList<Map<String, String>>();
                    gridDeatils.add(grid_child_Value);
                    cnt.isAdd = true;
                    // Each column value is wrapped in a one-element list, e.g. {Qty=2} becomes
                    // {Qty=[2]}, which is the shape passed to populateControlFromRelationalDataV2.
                    Map<String, ArrayList<String>> dataMap = new LinkedHashMap<String, ArrayList<String>>();
                    for (String key : grid_child_Value.keySet()) {
                        String gridValue1 = grid_child_Value.get(key);
                        List<String> stringImgList = new ArrayList<String>(Arrays.asList(gridValue1));
                        dataMap.put(key, (ArrayList<String>) stringImgList);
                    }
                    ArrayList gridDetailList = new ArrayList<>();
                    gridDetailList.add(dataMap);
                    // The grid id and the button id (as a string) go with the row to the activity.
                    cnt.populateControlFromRelationalDataV2(gridDetailList, cnt.gridId, "" + v.getId());
                }
            }
        });

        parent.addView(view);
        // A visibility of "N" hides the row only after it is attached, so findViewById can still
        // reach its buttons.
        if (cb.getVisibility().equalsIgnoreCase("N")) {
            view.setVisibility(View.GONE);
        }
    }
}
