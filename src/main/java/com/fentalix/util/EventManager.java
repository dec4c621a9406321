package com.fentalix.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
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
import com.fentalix.backgroundservice.LocationUpdateService;
import com.fentalix.com.mobi.uicontrol.FileUpload;
import com.fentalix.com.mobi.uicontrol.GridControl;
import com.fentalix.com.mobi.uicontrol.LabelControl;
import com.fentalix.com.mobi.uicontrol.MapControl;
import com.fentalix.com.mobi.uicontrol.RadioButtonControl;
import com.fentalix.datadesignstudio.MainActivity;
import com.fentalix.java_beans.ChieldControlBean;
import com.fentalix.java_beans.ControlBean;
import com.fentalix.java_beans.ControlBeanEvent;
import com.fentalix.java_beans.FormBean;
import com.fentalix.java_beans.FormulaBean;
import com.fentalix.java_beans.ValidationBean;
import com.fentalix.ws.network.error.CheckNetworkConnection;

import java.io.File;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.StringTokenizer;

/**
 * The view and dialog calls throughout this class must run on the Android main thread. Its fields
 * are plain instance state that persists between calls, so the formula counter and the grouped
 * events carry over from one call to the next.
 */
public class EventManager {

    /**
     * Formula IDs taken from the matching event by get_formula. It is assigned only when a
     * matching event is found, so a call that finds no match returns whatever an earlier call
     * stored, or null on a fresh instance.
     */
    private ArrayList<String> formula_list;
    /**
     * Every event of the current ValidationBean, stored by get_formula. The CHECKBOX and ADDBUTTON
     * branches of execute_PendingEvents iterate this field rather than the bean passed to them, so
     * they rely on execute_Event having run on this instance first.
     */
    private ArrayList<ControlBeanEvent> controlBeanEventArrayList;
    /**
     * Position in the formula list of the next formula to evaluate. execute_Event moves it forward
     * after each result other than "break", and the soft dialog's Yes button moves it past a
     * failed formula; no code here moves it back.
     */
    private int counter = 0;
    /**
     * Container stored by execute_PendingEvents; the action executors search it for target views,
     * mostly wrapper layouts tagged "layout" plus the target control id.
     */
    private ViewGroup parentUIControls;
    /**
     * Bean stored by execute_PendingEvents; the action executors take the MainActivity, its
     * control map and the validated control id from it, so they work only after that call.
     */
    private ValidationBean validationBean;
    /**
     * Last formula result kept as text. It starts as "false", becomes "true" when the control has
     * no formula list, "false" on a break, and otherwise whatever formulaEvaluate returned, such
     * as "true", "" or a computed value.
     */
    private String output = "false";
    /**
     * Events of the current control grouped by action, built by getActionWiseEvent. Only the keys
     * GETDATA, GETOFFLINEDATA, POSTFORMULA, HIDE, ACTIVE and OPENPAGE occur, and only for
     * non-empty groups, so a present key always means there is work for that group.
     */
    private Map<String, ArrayList<ControlBeanEvent>> actionWiseEventsSeparated;
    /**
     * Group key to done flag, filled by setActionExecutedAndExecuteNextActionWiseEvent and created
     * on its first call.
     */
    private Map<String, Boolean> executedEventsActionWise;

    /**
     * Shared by every *DIFF operator in compute. The pattern is a two-digit day, an English short
     * month name and a four-digit year joined by hyphens, the shape compute's date regex looks
     * for; it has no time fields, so a parsed value starts at midnight of its day.
     */
    private static final transient SimpleDateFormat DATE_FORMAT
            = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);

    /**
     * Runs the validated control's formulas in order by recursion: each call evaluates the formula
     * ID at counter, then advances counter and calls itself until the list is exhausted or a
     * formula answers "break". The nested calls' return values are dropped; the shared output
     * field carries the final answer back. With IDs [12, 15] and counter 0: 12 yields "true",
     * counter becomes 1, the nested call evaluates 15; if that yields "break", output becomes
     * "false" and the outer call returns "false" with counter still 1.
     */
    public String execute_Event(ValidationBean validationBean_, ViewGroup uiControlsContainer) {

        ArrayList<String> formula_list_ = get_formula(validationBean_);
        if (formula_list_ != null && formula_list_.size() != 0 && counter < formula_list_.size()) {
            String formulaResponse = formulaEvaluate(formula_list_.get(counter), null, uiControlsContainer, validationBean_, formula_list_);
            // A break leaves counter on the failed formula, which the soft dialog's Yes button
            // relies on when it skips that formula and resumes here.
            if (formulaResponse.equalsIgnoreCase("break")) {
                output = "false";
                return output;
            } else {
                counter++;
                output = formulaResponse;
                execute_Event(validationBean_, uiControlsContainer);
            }
        } else if (formula_list_ == null) {
            output = "true";
            return output;
        }
        if (counter == formula_list_.size() && output.equals("true")) {
            return output;
        }
        return output;
    }

    /**
     * Scans every event of the bean and keeps the formula list of the last event whose event
     * control equals the validated control id, passing over lists that hold an "anyType{}" entry.
     * The event list is kept in controlBeanEventArrayList and the result in formula_list, both
     * read later by other methods.
     */
    private ArrayList<String> get_formula(ValidationBean validationBean_) {
        controlBeanEventArrayList = validationBean_.getBeanEventArrayList();
        for (int i = 0; i < controlBeanEventArrayList.size(); i++) {
            if (controlBeanEventArrayList.get(i).getEventControl() == validationBean_.getControlId()) {
                if (!controlBeanEventArrayList.get(i).getFormula().contains("anyType{}")) {
                    formula_list = controlBeanEventArrayList.get(i).getFormula();
                }

            }
        }
        return formula_list;
    }

    /**
     * Linear search of MainActivity's control list for the validated control id; returns the first
     * match, or null, which execute_PendingEvents treats like the generic control types.
     */
    private ControlBean getcontroldetails(ValidationBean validationBean_) {
        ArrayList<ControlBean> cbList = validationBean_.getContext().controleBeanArrayList;
        for (int i = 0; i < cbList.size(); i++) {
            if (validationBean_.getControlId() == cbList.get(i).getControlId()) {
                return cbList.get(i);
            }
        }
        return null;
    }

    /**
     * Starts the action chain at the first present group, in the fixed order GETDATA,
     * GETOFFLINEDATA, POSTFORMULA, HIDE, ACTIVE, OPENPAGE. Later groups run because each executor
     * from POSTFORMULA on ends by calling setActionExecutedAndExecuteNextActionWiseEvent. With
     * groups POSTFORMULA and ACTIVE present, POSTFORMULA runs and hands over, HIDE is absent so
     * ACTIVE runs next, and the chain ends since OPENPAGE is absent.
     */
    public void executeEvents() {
        Set<String> keySet = actionWiseEventsSeparated.keySet();
        if (keySet.contains("GETDATA")) {
            // Only the first GETDATA event is started here; the rest of that group is not read
            // anywhere in this class.
            executeGetDataEvents(actionWiseEventsSeparated.get("GETDATA").get(0));
        } else if (keySet.contains("GETOFFLINEDATA")) {
            executeEventAction_GETOFFLINE_DATA();
        } else if (keySet.contains("POSTFORMULA")) {
            executeEventAction_POST_FORMULA();
        } else if (keySet.contains("HIDE")) {
            executeEventAction_SHOW_HIDE();
        } else if (keySet.contains("ACTIVE")) {
            executeEventAction_ACTIVE_INACTIVE();
        } else if (keySet.contains("OPENPAGE")) {
            executeEventAction_OPENPAGE_OPENDIALOG_CLOSEDIALOG();
        }
    }

    /**
     * Builds the request parameter with createXMLInputStringV2 for the event's source control and
     * starts MainActivity's DropDownTask with it, passing this manager to the task. Unlike the
     * executors from POSTFORMULA on, it does not call
     * setActionExecutedAndExecuteNextActionWiseEvent itself. Without a connection it shows a toast
     * and starts nothing; exceptions from starting the task are printed and swallowed.
     */
    private void executeGetDataEvents(ControlBeanEvent controleBeanEvent) {
        MainActivity context = validationBean.getContext();
        String urlParameter = validationBean.getContext().createXMLInputStringV2(controleBeanEvent.getEventControl() + "", true);
        if (CheckNetworkConnection.isConnectingToInternet(context)) {

            try {

                // The task receives three strings: the request parameter, an empty second value
                // and the event control id as text.
                context.new DropDownTask(this)
                        .execute(new String[]{urlParameter, "", controleBeanEvent.getEventControl() + ""});
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(context, "Network Problem!! Check connection and try again.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Entry point for a control's events. It stores the bean and container in fields, regroups the
     * events, then picks a path by the control's type: a missing bean and the GRID, MAP,
     * DROPDOWNLIST, SEARCH, BUTTON and RADIOBUTTON types start the grouped action chain; CHECKBOX
     * and ADDBUTTON are handled inline; any other type does nothing here.
     */
    public void execute_PendingEvents(ViewGroup uiControlsContainer, ValidationBean validationbean_) {
        validationBean = validationbean_;
        parentUIControls = uiControlsContainer;
        // The grouping is rebuilt on every call, so the action executors see only the events of
        // the control passed this time.
        actionWiseEventsSeparated = getActionWiseEvent(validationBean);

        ControlBean cb = getcontroldetails(validationbean_);
        if (cb == null) {
            executeEvents();
        } else if (cb.getControlType().equalsIgnoreCase("GRID")) {
            executeEvents();
        } else if (cb.getControlType().equalsIgnoreCase("MAP")) {
            executeEvents();
        } else if (cb.getControlType().equalsIgnoreCase("DROPDOWNLIST")) {
            executeEvents();
        } else if (cb.getControlType().equalsIgnoreCase("SEARCH")
                || cb.getControlType().equalsIgnoreCase("BUTTON")) {
            executeEvents();
        } else if (cb.getControlType().equalsIgnoreCase("RADIOBUTTON")) {
            executeEvents();
        } else if (cb.getControlType().equalsIgnoreCase("CHECKBOX")) {
            // Checkbox events skip the grouped chain and act directly on each event whose source
            // is this checkbox and whose role check passes.
            for (ControlBeanEvent controlBeanEventObject : controlBeanEventArrayList) {
                if (controlBeanEventObject.getEventControl() == validationbean_.getControlId()) {
                    MainActivity context1 = validationbean_.getContext();
                    boolean flag = context1.checkRoleId(controlBeanEventObject);
                    if (flag) {
                        // Targets are found by the wrapper tag "layout" plus the target id, so
                        // showing or hiding affects that whole wrapper.
                        View viewBox = uiControlsContainer.findViewWithTag("layout" + controlBeanEventObject.getControlId());
                        // Both states apply VISIBLE and HIDE exactly as configured rather than
                        // reversing them; only the checked state starts a GETDATA request.
                        if (validationbean_.isCheck()) {
                            switch (controlBeanEventObject.getAction()) {
                                case "VISIBLE":
                                    viewBox.setVisibility(View.VISIBLE);
                                    break;
                                case "HIDE":
                                    viewBox.setVisibility(View.GONE);
                                    break;
                                case "GETDATA":
                                    String urlParameter = validationbean_.getContext().createXMLInputStringV2(controlBeanEventObject.getEventControl() + "", true);
                                    if (CheckNetworkConnection.isConnectingToInternet(validationbean_.getContext())) {
                                        // This GETDATA request is started without passing the
                                        // manager, unlike the one in executeGetDataEvents.
                                        validationbean_.getContext().new DropDownTask()
                                                .execute(new String[]{urlParameter, "", controlBeanEventObject.getEventControl() + ""});
                                    } else {
                                        Toast.makeText(validationbean_.getContext(), "Network Problem!! Check connection and try again.", Toast.LENGTH_SHORT).show();
                                    }
                                    break;
                            }
                        } else {
                            switch (controlBeanEventObject.getAction()) {
                                case "VISIBLE":
                                    viewBox.setVisibility(View.VISIBLE);
                                    break;
                                case "HIDE":
                                    viewBox.setVisibility(View.GONE);
                                    break;
                            }

                        }
                    }
                }
            }
        } else if (cb.getControlType().equalsIgnoreCase("ADDBUTTON")) {
            // ADDBUTTON copies values from mapped form controls into one new row of the grid named
            // by MainActivity.gridId, collecting them per grid column name in grid_mapping before
            // handing the row over.
            LinkedHashMap<String, String> temp = new LinkedHashMap<String, String>();
            LinkedHashMap<String, String> grid_mapping = new LinkedHashMap<String, String>();
            Animation anim = AnimationUtils.loadAnimation(validationbean_.getContext(), R.anim.anim_blink);
            // The target grid is looked up by MainActivity.gridId in saControlBean; its child
            // controls are the row's columns.
            ControlBean gridcb_child = validationbean_.getContext().saControlBean.get(validationbean_.getContext().gridId);
            System.out.println("gridcb_child: " + gridcb_child);
            ArrayList<ChieldControlBean> child = new ArrayList<ChieldControlBean>();
            // While isAddCart is set the column list stays empty, so the mapping loop does no work
            // and the row check below fails; no row is added in that mode.
            if (validationbean_.getContext().isAddCart == false) {
                child = gridcb_child.getChildControl();
            }
            ArrayList<ArrayList<String>> invalid_maping = new ArrayList<ArrayList<String>>();
            String mappingArr[];
            for (int i = 0; i < controlBeanEventArrayList.size(); i++) {
                ControlBeanEvent eventBean = controlBeanEventArrayList.get(i);
                String addValueText[] = new String[2];
                // An event qualifies only if its tag is "On Button Click" or "Add To Cart", it
                // belongs to the current form, its mapping is not the single "anyType{}" entry and
                // its source is this button.
                if (eventBean.getEventTag().equalsIgnoreCase("On Button Click") || eventBean.getEventTag().equalsIgnoreCase("Add To Cart")) {
                    if (eventBean.getFormId() == ((MainActivity) validationbean_.getContext()).formBean.getFormId()) {
                        if (!eventBean.getMapping().toString().equalsIgnoreCase("[anyType{}]")) {
                            if (eventBean.getEventControl() == cb.getControlId()) {
                                ArrayList<String> Mapping = eventBean.getMapping();
                                System.out.println("mapping add: " + Mapping.toString());
                                // Every child column is tried against every mapping entry; an
                                // entry fills a column only when its first part equals the
                                // column's control id.
                                for (int j = 0; j < child.size(); j++) {
                                    for (int maping_index = 0; maping_index < Mapping.size(); maping_index++) {
                                        // Each mapping entry splits on colons into the grid column
                                        // id, a middle part read only for logging, and the source
                                        // control id. For "101:x:205.TEXT" the column is 101, the
                                        // source 205, and the TEXT suffix asks for a dropdown's
                                        // shown text; a third part without a dot sets isIdflag
                                        // true, so a dropdown's stored value is used.
                                        mappingArr = Mapping.get(maping_index).split(":");
                                        System.out.println("mapping String: " + mappingArr[0] + "-" + mappingArr[1] + "-" + mappingArr[2]);
                                        if (mappingArr[2].contains(".")) {
                                            addValueText = mappingArr[2].split("\\.");
                                            System.out.println("add Value Text: " + addValueText[0] + "--" + addValueText[1]);
                                            mappingArr[2] = addValueText[0];
                                            validationbean_.getContext().isIdflag = false;
                                            System.out.println("String str changes: " + mappingArr[2]);
                                        } else {
                                            validationbean_.getContext().isIdflag = true;
                                        }
                                        if (child.get(j).getControlId() == Integer.parseInt(mappingArr[0])) {
                                            // A source id of 0 fills the column with an empty
                                            // string and sets MainActivity.isFormula, so the
                                            // column still counts toward the full-row check.
                                            if (Integer.parseInt(mappingArr[2]) == 0) {
                                                grid_mapping.put(child.get(j).getControlName(), "");
                                                validationbean_.getContext().isFormula = true;
                                            } else {
                                                // Otherwise the source's type, looked up in
                                                // saControlBean, decides how its current value is
                                                // read from the view with that id.
                                                if (validationbean_.getContext().saControlBean.get(Integer.parseInt(mappingArr[2])).getControlType().equalsIgnoreCase("LABEL")) {
                                                    TextView title = (TextView) uiControlsContainer.findViewById(Integer.parseInt(mappingArr[2]));
                                                    grid_mapping.put(child.get(j).getControlName(), title.getText().toString());
                                                    System.out.println("valuefound: " + title.getText().toString() + " control name: " + validationbean_.getContext().saControlBean.get(Integer.parseInt(mappingArr[2])).getControlName());
                                                } else if (validationbean_.getContext().saControlBean.get(Integer.parseInt(mappingArr[2])).getControlType().equalsIgnoreCase("RFID")) {
                                                    // For RFID the editable field is not the view with
                                                    // the id itself but the EditText stored in its
                                                    // SECONDARY_VIEW tag.
                                                    EditText btn = (EditText) uiControlsContainer.findViewById(Integer
                                                            .parseInt(mappingArr[2])).getTag(R.id.SECONDARY_VIEW);
                                                    grid_mapping.put(child.get(j).getControlName(), btn.getText().toString());
                                                } else if (validationbean_.getContext().saControlBean.get(Integer.parseInt(mappingArr[2])).getControlType().equalsIgnoreCase("DROPDOWNLIST")) {
                                                    Spinner spinner = (Spinner) uiControlsContainer.findViewById(Integer.parseInt(mappingArr[2]));

                                                    // An unselected dropdown, or one showing the
                                                    // "anyType{}" entry, puts nothing, which leaves the
                                                    // column unfilled and stops the row from being
                                                    // added.
                                                    if (!spinner.getSelectedItem().toString().equals("--Select--") && !spinner.getSelectedItem().toString().equalsIgnoreCase("anyType{}")) {
                                                        String controlValue = validationbean_.getContext().saControlBean.get(Integer.parseInt(mappingArr[2])).getControlValue();
                                                        // isIdflag was set by the split step of this same
                                                        // entry: true means no suffix, so the stored control
                                                        // value is used; with a suffix, TEXT in any case
                                                        // takes the spinner's shown item and any other
                                                        // suffix the stored value.
                                                        if (validationbean_.getContext().isIdflag == true) {
                                                            grid_mapping.put(child.get(j).getControlName(), controlValue);
                                                        } else {
                                                            if (addValueText[1].equalsIgnoreCase("TEXT")) {
                                                                grid_mapping.put(child.get(j).getControlName(), spinner.getSelectedItem().toString());
                                                            } else {
                                                                grid_mapping.put(child.get(j).getControlName(), controlValue);
                                                            }
                                                        }
                                                    }
                                                } else if (validationbean_.getContext().saControlBean.get(Integer.parseInt(mappingArr[2])).getControlType().equalsIgnoreCase("TEXTBOX")) {
                                                    EditText txtbox = (EditText) uiControlsContainer.findViewById(Integer.parseInt(mappingArr[2]));
                                                    // An empty text box still fills its column with an
                                                    // empty string.
                                                    if (txtbox.length() == 0) {
                                                        grid_mapping.put(child.get(j).getControlName(), "");
                                                    } else {
                                                        grid_mapping.put(child.get(j).getControlName(), txtbox.getText().toString());
                                                    }
                                                } else if (validationbean_.getContext().saControlBean.get(Integer.parseInt(mappingArr[2])).getControlType().equalsIgnoreCase("RADIOBUTTON")) {
                                                    RadioGroup rg = (RadioGroup) uiControlsContainer.findViewById(Integer.parseInt(mappingArr[2]));
                                                    RadioButton radiobtn = (RadioButton) rg.findViewById(rg.getCheckedRadioButtonId());
                                                    // With no radio button checked the column gets
                                                    // nothing.
                                                    if (radiobtn != null) {
                                                        String Value = radiobtn.getText().toString();
                                                        grid_mapping.put(child.get(j).getControlName(), Value);
                                                    }
                                                } else if (validationbean_.getContext().saControlBean.get(Integer.parseInt(mappingArr[2])).getControlType().equalsIgnoreCase("CHECKBOX")) {
                                                    LinearLayout checkBoxParent = (LinearLayout) uiControlsContainer.findViewById(Integer.parseInt(mappingArr[2]));
                                                    // Check boxes sit in the first child layout of the
                                                    // mapped container; the labels of checked ones are
                                                    // joined with commas, so checked boxes A and C give
                                                    // "A,C", and none checked gives an empty string.
                                                    LinearLayout checklayout = (LinearLayout) checkBoxParent.getChildAt(0);
                                                    String selectList = "";
                                                    for (int s = 0; s < checklayout.getChildCount(); s++) {
                                                        View v = checklayout.getChildAt(s);
                                                        if (v instanceof CheckBox) {
                                                            CheckBox mselect = (CheckBox) v;
                                                            if (mselect.isChecked()) {
                                                                selectList = selectList + (selectList.equals("") ? "" : ",")
                                                                        + mselect.getText().toString();
                                                            }
                                                        }
                                                        // The put runs once per child view, each overwriting
                                                        // the last, so the stored value is the list after
                                                        // the final child; a layout with no children puts
                                                        // nothing.
                                                        grid_mapping.put(child.get(j).getControlName(), selectList);
                                                    }

                                                }

                                            }
                                        }
                                    }

                                }
                                // The row is added only when grid_mapping holds one entry per grid
                                // column, keyed by column name. With three columns and an
                                // unselected dropdown feeding one, the map holds two entries and
                                // nothing happens. grid_mapping is created once for the whole
                                // event loop, so values from earlier qualifying events stay in it.
                                if (grid_mapping.size() == child.size() && validationbean_.getContext().isAddCart == false) {
                                    validationbean_.getContext().counterr = validationbean_.getContext().counterr + 1;
                                    View cartBtn = uiControlsContainer.findViewWithTag("layout" + cb.getControlId());
                                    // The count button with id show_add_button is looked up inside
                                    // this add button's wrapper layout; it blinks and shows the
                                    // running total kept in MainActivity.counterr.
                                    Button cartlayout = (Button) ((LinearLayout) cartBtn).findViewById(R.id.show_add_button);
                                    cartlayout.startAnimation(anim);
                                    cartlayout.setText(Integer.toString(validationbean_.getContext().counterr));

                                    // The row goes to populateControlFromRelationalData as a
                                    // one-element list, with MainActivity.isAdd set before the
                                    // call.
                                    ArrayList<LinkedHashMap<String, String>> dynmapping = new ArrayList<LinkedHashMap<String, String>>();
                                    dynmapping.add(grid_mapping);
                                    validationbean_.getContext().isAdd = true;
                                    validationbean_.getContext().populateControlFromRelationalData(dynmapping, validationbean_.getContext().gridId);
                                }

                            }

                        }
                    }
                }
            }

        }

    }

    /**
     * Evaluates a postfix token list on a stack of strings. Numbers, dates, words and other tokens
     * are pushed as they are; each operator pops its operands, the top being the right-hand one,
     * and pushes its result as text, so booleans travel as "true" and "false" and numbers as
     * doubles such as "6.0". For [5, 3, -] the result is "2.0". Date operators push "EXP" when
     * their operands cannot be read, which formulaEvaluate treats as a failure.
     */
    public String compute(List<String> expression) {
        Stack<String> stack = new Stack<String>();

        for (String token : expression) {
            // The unselected dropdown text becomes an empty operand, which the *, /, < and >
            // branches turn into 0.
            if (token.matches("--Select--")) {
                stack.push("");
            } else if (token.matches("(\\d+(?:\\.\\d+)?)")) {
                stack.push(token);
            } else if (token.matches("([0-9]{2})-([a-zA-Z]+)-([0-9]{4})") || token.contains("AM") || token.contains("PM")) {
                stack.push(token);
            } else if (token.equals("*")) {
                // Empty operands are pushed back as 0 before parsing, so 4 times a blank gives
                // "0.0". Multiplication ignores order, so the swapped re-push does not change the
                // result.
                String a = (stack.pop());
                String b = (stack.pop());
                if (a.length() == 0) {
                    stack.push("" + 0);
                } else {
                    stack.push(a);
                }
                if (b.length() == 0) {
                    stack.push("" + 0);
                } else {
                    stack.push(b);
                }
                double a1 = Double.parseDouble(stack.pop());
                double a2 = Double.parseDouble(stack.pop());
                stack.push("" + (a2 * a1));
            } else if (token.equals("-")) {
                // Unlike *, /, < and >, minus and plus parse their operands directly, so a blank
                // operand throws NumberFormatException, which formulaEvaluate catches and logs.
                // The result is left minus right: [2, 7, -] gives "-5.0".
                double a = Double.parseDouble(stack.pop());
                double b = Double.parseDouble(stack.pop());
                stack.push((b - a) + "");
            } else if (token.equals("/")) {
                // Blanks become 0 as for *. After the re-push, a1 is the left operand and a2 the
                // right, so [10, 4, /] gives "2.5".
                String a = (stack.pop());
                String b = (stack.pop());
                if (a.length() == 0) {
                    stack.push("" + 0);
                } else {
                    stack.push(a);
                }
                if (b.length() == 0) {
                    stack.push("" + 0);
                } else {
                    stack.push(b);
                }
                double a1 = Double.parseDouble(stack.pop());
                double a2 = Double.parseDouble(stack.pop());
                stack.push("" + (a1 / a2));
            } else if (token.equals("+")) {
                double a = Double.parseDouble(stack.pop());
                double b = Double.parseDouble(stack.pop());
                stack.push((b + a) + "");
            } else if (token.equals("!=")) {
                // String comparison ignoring case, so "Yes" != "YES" gives "false" while "5" !=
                // "5.0" gives "true".
                String b = (stack.pop());
                String a = (stack.pop());
                if (!a.equalsIgnoreCase(b)) {

                    stack.push("true");
                } else {
                    stack.push("false");
                }
            } else if (token.equals(">=")) {
                // >= and <= compare the left operand (a2) with the right (a1) numerically, with no
                // blank handling, so [7, 7, >=] gives "true".
                double a1 = Double.parseDouble(stack.pop());
                double a2 = Double.parseDouble(stack.pop());
                boolean flag = false;
                if (a2 >= a1) {
                    flag = true;
                }
                stack.push(flag + "");
            } else if (token.equals("<=")) {
                double a1 = Double.parseDouble(stack.pop());
                double a2 = Double.parseDouble(stack.pop());
                boolean flag = false;
                if (a2 <= a1) {
                    flag = true;
                }
                stack.push(flag + "");
            } else if (token.equals("S+")) {
                // Unary plus reparses the top as a double, turning "5" into "5.0".
                double a = Double.parseDouble(stack.pop());
                stack.push(+a + "");
            } else if (token.equals("=")) {
                // Equality is textual and case-insensitive rather than numeric, so [5, 5.0, =]
                // gives "false"; the number form an operand arrives in decides whether such a
                // match succeeds.
                String a = (stack.pop());
                String b = (stack.pop());

                if (a.equalsIgnoreCase(b)) {

                    stack.push("true");
                } else {
                    stack.push("false");
                }
            } else if (token.equals("DAYDIFF")) {
                // DAYDIFF pops the right operand into date1 and the left into date2 and pushes
                // left minus right in days, rounded, so a left date nine days after the right
                // gives "9" and the reverse "-9".
                Calendar date1 = Calendar.getInstance();
                Calendar date2 = Calendar.getInstance();
                try {
                    // With fewer than two entries it drops the one it can pop and pushes "EXP"; on
                    // an empty stack that pop throws EmptyStackException instead. Every *DIFF
                    // branch uses the same guard.
                    if (stack.size() >= 2) {

                        date1.setTime(DATE_FORMAT.parse(stack.pop()));
                        date2.setTime(DATE_FORMAT.parse(stack.pop()));
                        long difference = date2.getTimeInMillis() - date1.getTimeInMillis();
                        int dayCount = (int) Math.round(difference / (1000.0 * 60 * 60 * 24));
                        stack.push(String.valueOf(dayCount));
                    } else {
                        stack.pop();
                        stack.push("EXP");
                    }
                } catch (ParseException e) {
                    stack.push("EXP");
                }


            } else if (token.equals("MINDIFF")) {
                // MINDIFF and HOURDIFF truncate toward zero instead of rounding; since DATE_FORMAT
                // reads no time fields, both dates start at midnight, so time of day never
                // contributes to these results.
                Calendar date1 = Calendar.getInstance();
                Calendar date2 = Calendar.getInstance();
                try {
                    if (stack.size() >= 2) {

                        date1.setTime(DATE_FORMAT.parse(stack.pop()));
                        date2.setTime(DATE_FORMAT.parse(stack.pop()));
                        long difference = date2.getTimeInMillis() - date1.getTimeInMillis();
                        int dayCount = (int) (difference / (1000 * 60));
                        stack.push(String.valueOf(dayCount));
                    } else {
                        stack.pop();
                        stack.push("EXP");
                    }
                } catch (ParseException e) {
                    stack.push("EXP");
                }
            } else if (token.equals("HOURDIFF")) {
                Calendar date1 = Calendar.getInstance();
                Calendar date2 = Calendar.getInstance();
                try {
                    if (stack.size() >= 2) {

                        date1.setTime(DATE_FORMAT.parse((stack.pop())));
                        date2.setTime(DATE_FORMAT.parse((stack.pop())));
                        long difference = date2.getTimeInMillis() - date1.getTimeInMillis();
                        int dayCount = (int) (difference / (1000 * 60 * 60));
                        stack.push(String.valueOf(dayCount));
                    } else {
                        stack.pop();
                        stack.push("EXP");
                    }
                } catch (ParseException e) {
                    stack.push("EXP");
                }
            } else if (token.equals("MONTHDIFF")) {
                // MONTHDIFF compares year*12+month and ignores days: a left date in month index 2
                // of year Y and a right date in month index 10 of year Y-1 give (12Y+2) - (12Y-2)
                // = 4.
                Calendar date1 = Calendar.getInstance();
                Calendar date2 = Calendar.getInstance();
                try {
                    if (stack.size() >= 2) {
                        date1.setTime(DATE_FORMAT.parse((stack.pop())));
                        date2.setTime(DATE_FORMAT.parse((stack.pop())));
                        int dayCount = ((date2.get(Calendar.YEAR) * 12 + date2.get(Calendar.MONTH)) - (date1.get(Calendar.YEAR) * 12 + date1.get(Calendar.MONTH)));
                        stack.push(String.valueOf(dayCount));
                    } else {
                        stack.pop();
                        stack.push("EXP");
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                    stack.push("EXP");
                }
            } else if (token.equals("YEARDIFF")) {
                // YEARDIFF subtracts calendar years only, so dates in the last month of one year
                // and the first month of the next still give 1.
                Calendar date1 = Calendar.getInstance();
                Calendar date2 = Calendar.getInstance();
                try {
                    if (stack.size() >= 2) {
                        date1.setTime(DATE_FORMAT.parse((stack.pop())));
                        date2.setTime(DATE_FORMAT.parse((stack.pop())));
                        int dayCount = (date2.get(Calendar.YEAR) - date1.get(Calendar.YEAR));
                        stack.push(String.valueOf(dayCount));
                    } else {
                        stack.pop();
                        stack.push("EXP");
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                    stack.push("EXP");
                }
            } else if (token.equals("<")) {
                // < and > pop right then left, turn blanks into 0 and re-push them so that a1 is
                // the right operand and b1 the left; [3, 8, <] gives "true".
                String b = (stack.pop());
                String a = (stack.pop());
                if (a.length() == 0) {
                    stack.push("" + 0);
                } else {
                    stack.push(a);
                }
                if (b.length() == 0) {
                    stack.push("" + 0);
                } else {
                    stack.push(b);
                }
                double a1 = Double.parseDouble(stack.pop());
                double b1 = Double.parseDouble(stack.pop());
                boolean flag = false;
                if (b1 < a1) {
                    flag = true;
                }
                stack.push(flag + "");
            } else if (token.equals(">")) {
                String b = (stack.pop());
                String a = (stack.pop());
                if (a.length() == 0) {
                    stack.push("" + 0);
                } else {
                    stack.push(a);
                }
                if (b.length() == 0) {
                    stack.push("" + 0);
                } else {
                    stack.push(b);
                }
                double a1 = Double.parseDouble(stack.pop());
                double b1 = Double.parseDouble(stack.pop());
                boolean flag = false;
                if (b1 > a1) {
                    flag = true;
                }
                stack.push(flag + "");
            } else if (token.equals("AND")) {
                // AND and OR read operands with Boolean.parseBoolean, so any text other than
                // "true" in any case counts as false; [true, 1, AND] gives "false".
                boolean a = Boolean.parseBoolean(stack.pop());
                boolean b = Boolean.parseBoolean(stack.pop());
                boolean flag = false;

                if (a == true && b == true) {
                    flag = true;
                }
                stack.push(flag + "");

            } else if (token.equals("OR")) {
                boolean a = Boolean.parseBoolean(stack.pop());
                boolean b = Boolean.parseBoolean(stack.pop());
                boolean flag = false;

                if (a == true || b == true) {
                    flag = true;
                }
                stack.push(flag + "");

            } else if (token.matches("[a-zA-Z]+")) {
                // Words and any remaining tokens, such as unknown operators, are pushed unchanged
                // and may become the returned result.
                stack.push(token);
            } else {
                stack.push(token);
            }


        }


        // Only the top is returned; leftovers below it are dropped, and an empty token list throws
        // EmptyStackException.
        return (stack.pop());

    }

    /**
     * Turns one formula part, already split on spaces, into the operand list compute evaluates,
     * reading live values from the screen. Bare digit tokens name controls, bracketed tokens are
     * literals, dotted tokens name a grid column in the row given by the bean's position, and
     * other non-empty tokens, such as operators, are copied. Because bare integers are read as
     * control ids and dotted tokens as grid references, a numeric constant reaches compute only in
     * brackets, such as [5] or [2.5].
     */
    public ArrayList<String> getpostfix_Compute(ValidationBean validationBean_, String formula[], ViewGroup uiControlsContainer
            , ArrayList<FormulaBean> formulaBeanArrayList, int z) {
        ControlBean cb;
        double a = 0.0;
        ArrayList<String> postfix_list = new ArrayList<>();

        double c = 0.0;
        for (int i = 0; i < formula.length; i++) {
            if (formula[i].equals("IF")) {
                // the IF keyword itself carries no value
            } else if (formula[i].matches("[0-9]*") && !formula[i].isEmpty()) {
                // A token of digits only is a control id; its type in saControlBean decides how
                // the value is read, and types not handled below add nothing.
                cb = ((MainActivity) uiControlsContainer.getContext()).saControlBean.get(Integer.parseInt(formula[i]));
                if (cb.getControlType().equalsIgnoreCase("LABEL")) {
                    TextView title = (TextView) uiControlsContainer.findViewById(Integer.parseInt(formula[i]));
                    // A blank label counts as "0".
                    if (title.getText().length() != 0) {
                        postfix_list.add(title.getText().toString());
                    } else if (title.getText().length() == 0) {
                        postfix_list.add("0");
                    }
                } else if (cb.getControlType().equalsIgnoreCase("DROPDOWNLIST")) {
                    String value = cb.getControlValue();
                    // A dropdown with an empty stored value adds nothing, so the operator after it
                    // pairs with whatever operands came earlier.
                    if (!value.equals("")) {
                        postfix_list.add(value);
                    }
                } else if (cb.getControlType().equalsIgnoreCase("CHECKBOX")) {
                    // The checkbox is found by a tag equal to its id as an Integer object, not by
                    // view id; it adds "Y" or "N", and nothing if no such view exists.
                    CheckBox cd = uiControlsContainer.findViewWithTag(Integer.parseInt(formula[i]));
                    if (cd != null) {
                        if (cd.isChecked()) {
                            postfix_list.add("Y");
                        } else {
                            postfix_list.add("N");
                        }
                    }
                } else if (cb.getControlType().equalsIgnoreCase("RADIOBUTTON")) {
                    RadioGroup rg = (RadioGroup) uiControlsContainer.findViewById(Integer.parseInt(formula[i]));
                    // An unchecked group, or a checked button with empty text, adds nothing.
                    RadioButton radiobtn = (RadioButton) rg.findViewById(rg.getCheckedRadioButtonId());
                    if (radiobtn != null && radiobtn.getText().length() != 0) {
                        postfix_list.add(radiobtn.getText().toString());
                    }
                } else if (cb.getControlType().equalsIgnoreCase("TEXTBOX")) {
                    EditText editUi = (EditText) uiControlsContainer.findViewById(Integer.parseInt(formula[i]));
                    String text = editUi.getText().toString();
                    // The text is added even when empty; compute's *, /, < and > turn that into 0,
                    // while + and - fail on it.
                    postfix_list.add(text);
                } else if (cb instanceof FileUpload) {

                    // Reached only when the type string matched none of the above; the file name
                    // of the stored path is added, or "NULL" when that name is empty.
                    String path = ((FileUpload) cb).readControlValue();
                    File file = new File(path);
                    String value = null;
                    if (!file.getName().isEmpty() || file.getName().length() != 0) {
                        value = file.getName();
                    } else {
                        value = "NULL";
                    }
                    postfix_list.add(value);
                }


            } else if (formula[i].matches("\\[(.*?)\\]") && !formula[i].isEmpty()) {
                // A bracketed literal is unwrapped: ["abc"] with quotes becomes abc by dropping
                // two characters on each side, and [5] becomes 5. Tokens were split on single
                // spaces first, so a literal holding a space does not arrive whole.
                if (formula[i].contains("\"")) {
                    postfix_list.add(formula[i].substring(formula[i].indexOf("[") + 2, formula[i].length() - 2));
                } else {
                    postfix_list.add(formula[i].substring(formula[i].indexOf("[") + 1, formula[i].indexOf("]")));
                }

            } else if (formula[i].contains(".")) {
                // A dotted token is gridId.childId. Every row from gridrowCount-1 down to 0 is
                // visited, but only the row equal to the bean's position contributes; the cell
                // view is found by the tag childId + "grid" + row.
                String getcontrolId[] = formula[i].split("\\.");
                ArrayList<ChieldControlBean> child = ((MainActivity) uiControlsContainer.getContext()).saControlBean.get(Integer.parseInt(getcontrolId[0])).getChildControl();
                for (int m = ((MainActivity) uiControlsContainer.getContext()).gridrowCount - 1; m >= 0; m--) {
                    for (int n = 0; n < child.size(); n++) {
                        if (Integer.parseInt(validationBean_.getPosition()) == m) {
                            if (child.get(n).getControlType().equalsIgnoreCase("CHECKBOX") && child.get(n).getControlId() == Integer.parseInt(getcontrolId[1])) {
                                CheckBox cd = uiControlsContainer.findViewWithTag(getcontrolId[1] + "grid" + m);
                                if (cd != null) {
                                    if (cd.isChecked()) {
                                        postfix_list.add("Y");
                                    } else {
                                        postfix_list.add("N");
                                    }
                                }
                            } else if (child.get(n).getControlType().equalsIgnoreCase("LABEL") && child.get(n).getControlId() == Integer.parseInt(getcontrolId[1])) {
                                TextView textui1 = uiControlsContainer.findViewWithTag(getcontrolId[1] + "grid" + m);
                                if (textui1 != null) {
                                    postfix_list.add(textui1.getText().toString());
                                }
                            } else if (child.get(n).getControlType().equalsIgnoreCase("TEXTBOX") && child.get(n).getControlId() == Integer.parseInt(getcontrolId[1])) {
                                TextView textui = uiControlsContainer.findViewWithTag(getcontrolId[1] + "grid" + m);
                                a = 0.0;
                                if (textui != null) {
                                    if (!textui.getText().toString().equalsIgnoreCase("")) {
                                        a = Double.parseDouble(textui.getText().toString());
                                    }
                                }

                                c = a;
                                // A text-box cell is parsed as a double, blank or missing as 0.0.
                                // For formula type "A" it is added in double form such as "12.0";
                                // otherwise DecimalFormat "0.#" keeps at most one decimal, giving
                                // "12", "12.5", or "12.2" for 12.25.
                                if (formulaBeanArrayList.get(z).getFormulaType().equalsIgnoreCase("A")) {
                                    postfix_list.add(String.valueOf(c));
                                } else {
                                    postfix_list.add(new DecimalFormat("0.#").format(c));
                                }

                            }


                        }
                    }
                }


            } else if (!formula[i].isEmpty()) {
                // Operators, keywords and other words are copied; empty tokens left by doubled
                // spaces are dropped.
                postfix_list.add(formula[i]);
            }
        }

        return postfix_list;
    }

    /**
     * Shows a hard failure's message in a dialog that back and outside touches do not dismiss,
     * with only an OK button. It does not resume the formula chain; execute_Event has already
     * returned "false" by the time OK is pressed.
     */
    public void show_alertforHard(final ViewGroup uiControlsContainer, ArrayList<FormulaBean> formulaBeanArrayList, final int z) {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(uiControlsContainer.getContext());
        builder1.setMessage(formulaBeanArrayList.get(z).getFailMsg())
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // OK sets the static MainActivity.isfocus_formula_executed flag, which
                        // both soft dialog buttons also set, then closes the dialog.
                        MainActivity.isfocus_formula_executed = true;
                        dialog.cancel();
                    }
                });

        AlertDialog alert11 = builder1.create();
        alert11.show();
    }

    /**
     * Finds the formula bean whose ID equals msgPos and evaluates it in one of four shapes: a
     * grid-row formula (dotted target id, no THEN or ELSE), an IF rule with THEN and optional
     * ELSE, a plain formula while MainActivity.isFormula is set, or any other formula containing a
     * space. It returns "break" when a hard or soft failure stops the chain, the computed text
     * otherwise, or "" when no bean matched or nothing was computed. position is read only by the
     * grid-row shape.
     */
    public String formulaEvaluate(String msgPos, String position, ViewGroup uiControlsContainer, ValidationBean validationBean_, ArrayList<String> formula_list_) {
        ArrayList<FormulaBean> formulaBeanArrayList = validationBean_.getContext().formulaBeanArrayList;
        System.out.println("formula bean: " + formulaBeanArrayList.toString());
        List<String> postfix = new ArrayList<String>();
        String res = "";
        int stoploop = 0;
        // Setting stoploop to 1 ends the inner part loops and then this bean loop.
        for (int z = 0; z < formulaBeanArrayList.size(); z++) {
            if (stoploop == 1) {
                break;
            }
            try {
                // msgPos is parsed on every pass; a non-numeric ID throws inside the try, is
                // logged once per bean and leaves res as "".
                if (formulaBeanArrayList.get(z).getFormulaID() == Integer.parseInt(msgPos)) {
                    if (formulaBeanArrayList.get(z).getControlID().contains(".") && !formulaBeanArrayList.get(z).getFormula().contains("THEN ") && !formulaBeanArrayList.get(z).getFormula().contains("ELSE ")) {
                        String getcontrolId[] = formulaBeanArrayList.get(z).getControlID().split("\\.");
                        String fm[] = formulaBeanArrayList.get(z).getFormula().split(" ");

                        for (int i = 0; i < fm.length; i++) {

                            // Tokens are added at their own index so positions line up with fm; a
                            // digit token is read straight as a TextView by id, with no type
                            // lookup, and one with empty text adds nothing.
                            if (fm[i].matches("\\[(.*?)\\]")) {

                                postfix.add(i, (fm[i].substring(fm[i].indexOf("[") + 1, fm[i].indexOf("]"))));

                            } else if (fm[i].matches("[0-9]*")) {
                                TextView test2 = ((TextView) uiControlsContainer.findViewById(Integer.parseInt(fm[i])));
                                if (test2.getText().length() != 0) {
                                    postfix.add(i, test2.getText().toString());
                                }

                            } else if (fm[i].contains(".")) {
                                // A dotted token reads the cell tagged childId + "grid" +
                                // position, as an EditText when it is one and as a TextView
                                // otherwise.
                                String str[] = fm[i].split("\\.");
                                String tag = str[1] + "grid" + position;
                                if (uiControlsContainer.findViewWithTag(tag) instanceof EditText) {
                                    postfix.add(i, ((EditText) uiControlsContainer.findViewWithTag(tag)).getText().toString());

                                } else {
                                    postfix.add(i, ((TextView) uiControlsContainer.findViewWithTag(tag)).getText().toString());
                                }

                            } else {
                                postfix.add(i, fm[i]);
                            }
                        }
                        // compute runs only when every token yielded a value; otherwise res keeps
                        // its earlier text.
                        if (postfix.size() == fm.length) {
                            res = compute(postfix);
                        }
                        System.out.println("Formula result: " + res);
                        // The result is written back only when a row was given, into the target
                        // column's cell of that row; isFormula is set either way.
                        if (position != null) {
                            if (uiControlsContainer.findViewWithTag(getcontrolId[1] + "grid" + position) instanceof EditText) {
                                ((EditText) uiControlsContainer.findViewWithTag(getcontrolId[1] + "grid" + position)).setText(res);
                            } else {
                                ((TextView) uiControlsContainer.findViewWithTag(getcontrolId[1] + "grid" + position)).setText(res);
                            }
                        }
                        ((MainActivity) uiControlsContainer.getContext()).isFormula = true;

                    } else if ((formulaBeanArrayList.get(z).getFormula().contains("THEN "))) {
                        int len = 0;

                        // An IF rule splits on "ELSE " into alternatives and each alternative on
                        // "THEN " into a condition and an action. For "IF 101 [5] > THEN 101 [2] *
                        // ELSE [0]" with type "A": if control 101 shows 8, the condition is true
                        // and the action writes "16.0" to the target; if it shows 3, the condition
                        // is false, the first alternative is left and "[0]" writes "0".
                        if (formulaBeanArrayList.get(z).getFormula().contains("ELSE ")) {
                            String formulaarr[] = formulaBeanArrayList.get(z).getFormula().split("ELSE ");
                            String postfix_formula;
                            for (int arrlen = 0; arrlen < formulaarr.length; arrlen++) {
                                String postfix_formulaArr[] = formulaarr[arrlen].split("THEN ");
                                // After the decrement below, len counts the parts still following
                                // the current one: 1 while evaluating a condition with an action
                                // after it, 0 on the last part of an alternative.
                                len = postfix_formulaArr.length;
                                if (stoploop == 1) {
                                    break;
                                }
                                for (int s = 0; s < postfix_formulaArr.length; s++) {
                                    len--;
                                    postfix_formula = postfix_formulaArr[s];
                                    String fm[] = postfix_formula.split(" ");
                                    if (stoploop == 1) {
                                        break;
                                    }
                                    postfix = getpostfix_Compute(validationBean_, fm, uiControlsContainer, formulaBeanArrayList, z);

                                    res = compute(postfix);

                                    // An "EXP" result returns "break" without a dialog when the
                                    // fail action is "SP" or the category "H"; otherwise, or if
                                    // reading those fields throws, evaluation stops and "EXP" is
                                    // returned.
                                    if (res.equalsIgnoreCase("EXP")) {
                                        try {
                                            if (formulaBeanArrayList.get(z).getFailAction().equals("SP") || formulaBeanArrayList.get(z).getCategory().equals("H")) {
                                                return "break";
                                            }
                                        } catch (Exception e) {
                                            stoploop = 1;
                                            Log.i("TAG_FORMULA", e.toString());
                                            break;
                                        }
                                        stoploop = 1;
                                        break;
                                    }
                                    if (res.equalsIgnoreCase("false")) {
                                        // a false condition with a following part moves on to the ELSE part
                                        if (len == 1) {
                                            break;
                                        } else if (len == 0) {
                                            try {
                                                if (formulaBeanArrayList.get(z).getFailAction().equals("SP")
                                                        || formulaBeanArrayList.get(z).getCategory().equals("H")) {
                                                    show_alertforHard(uiControlsContainer, formulaBeanArrayList, z);
                                                    return "break";
                                                } else if (formulaBeanArrayList.get(z).getCategory().equals("S")) {
                                                    show_alertforSoft(uiControlsContainer, formulaBeanArrayList, z, validationBean_, formula_list_);
                                                    return "break";
                                                }
                                                stoploop = 1;
                                                break;
                                            } catch (Exception e) {
                                                stoploop = 1;
                                                Log.i("TAG_FORMULA", e.toString());
                                                break;
                                            }
                                        }


                                    } else if (res.equalsIgnoreCase("true")) {
                                        // A true last part, such as a final condition with no
                                        // action, ends evaluation with "true"; a true condition
                                        // with an action after it lets the loop go on to that
                                        // action.
                                        if (len == 0) {

                                            stoploop = 1;
                                            break;
                                        }
                                    } else if (!res.equalsIgnoreCase("false")) {
                                        // A result that is neither "true" nor "false" is a value;
                                        // for type "A" it is written to the target and evaluation
                                        // stops, for other types the loop goes on to the next part
                                        // or alternative.
                                        if (formulaBeanArrayList.get(z).getFormulaType().equals("A")) {
                                            setoutput_Value(uiControlsContainer, formulaBeanArrayList, z, res);
                                            stoploop = 1;
                                            break;
                                        }
                                    }
                                }
                            }
                        } else {
                            /*
                             * If condition with only THEN Action without ELSE Action
                             */
                            String postfix_formulaArr[] = formulaBeanArrayList.get(z).getFormula().split("THEN ");
                            // len works as in the ELSE branch: 1 on a condition with an action
                            // after it, 0 on the last part.
                            len = postfix_formulaArr.length;
                            String postfix_formula;
                            for (int s = 0; s < postfix_formulaArr.length; s++) {
                                len--;

                                postfix_formula = postfix_formulaArr[s];

                                String fm[] = postfix_formula.split(" ");


                                if (stoploop == 1) {
                                    break;
                                }

                                postfix = getpostfix_Compute(validationBean_, fm, uiControlsContainer, formulaBeanArrayList, z);

                                res = compute(postfix);
                                if (res.equalsIgnoreCase("EXP")) {
                                    try {
                                        if (formulaBeanArrayList.get(z).getFailAction().equals("SP") || formulaBeanArrayList.get(z).getCategory().equals("H")) {
                                            return "break";
                                        }
                                    } catch (Exception e) {
                                        stoploop = 1;
                                        Log.i("TAG_FORMULA", e.toString());
                                        break;
                                    }
                                    stoploop = 1;
                                    break;
                                }
                                if (res.equalsIgnoreCase("false")) {

                                    // A false condition with an action after it stops with "false"
                                    // and no dialog; only a false last part raises a failure
                                    // dialog.
                                    if (len == 1) {
                                        stoploop = 1;
                                        break;
                                    } else if (len == 0) {
                                        if (formulaBeanArrayList.get(z).getFailAction().equals("SP")
                                                || formulaBeanArrayList.get(z).getCategory().equals("H")) {
                                            show_alertforHard(uiControlsContainer, formulaBeanArrayList, z);
                                            return "break";
                                        } else if (formulaBeanArrayList.get(z).getCategory().equals("S")) {
                                            show_alertforSoft(uiControlsContainer, formulaBeanArrayList, z, validationBean_, formula_list_);
                                            return "break";
                                        }
                                    }
                                } else if (!res.equalsIgnoreCase("false")) {
                                    // Any non-false result on the last part, including "true", is
                                    // written to the target for type "A"; a non-false condition
                                    // before it just lets the action run.
                                    if (formulaBeanArrayList.get(z).getFormulaType().equals("A")) {
                                        if (len == 0) {
                                            setoutput_Value(uiControlsContainer, formulaBeanArrayList, z, res);
                                            stoploop = 1;
                                            break;
                                        }
                                    }
                                }
                            }

                        }
                    } else if (((MainActivity) uiControlsContainer.getContext()).isFormula) {
                        // While MainActivity.isFormula is set, the whole formula is evaluated as
                        // one postfix part; the flag is set by the grid-row shape and by the add
                        // button's zero-source mapping, and cleared here after a type "A" write.
                        String formula[] = formulaBeanArrayList.get(z).getFormula().split(" ");
                        postfix = getpostfix_Compute(validationBean_, formula, uiControlsContainer, formulaBeanArrayList, z);
                        res = compute(postfix);
                        if (res.equalsIgnoreCase("false")) {
                            if (formulaBeanArrayList.get(z).getFailAction().equals("SP") || formulaBeanArrayList.get(z).getCategory().equals("H")) {
                                show_alertforHard(uiControlsContainer, formulaBeanArrayList, z);
                                // Setting res to "break" before leaving the bean loop makes the
                                // method return "break", which stops execute_Event.
                                res = "break";
                                break;
                            } else if (formulaBeanArrayList.get(z).getCategory().equals("S")) {
                                show_alertforSoft(uiControlsContainer, formulaBeanArrayList, z, validationBean_, formula_list_);
                                res = "break";
                                break;
                            }
                        }
                        // The target is set through a TextView cast by id rather than through
                        // setoutput_Value, and the flag is cleared so later plain formulas take
                        // the next branch until it is set again.
                        if (formulaBeanArrayList.get(z).getFormulaType().equalsIgnoreCase("A")) {
                            ((TextView) uiControlsContainer.findViewById(Integer.parseInt(formulaBeanArrayList.get(z).getControlID()))).setText(res);
                            ((MainActivity) uiControlsContainer.getContext()).isFormula = false;
                        }

                    } else if (formulaBeanArrayList.get(z).getFormula().contains(" ")) {
                        // Any other formula with at least one space is evaluated the same way but,
                        // for type "A", written through setoutput_Value and returned at once. A
                        // formula without a space, outside the isFormula state, matches no branch
                        // and leaves res as "".
                        String formula[] = formulaBeanArrayList.get(z).getFormula().split(" ");
                        postfix = getpostfix_Compute(validationBean_, formula, uiControlsContainer, formulaBeanArrayList, z);

                        res = compute(postfix);
                        if (res.equalsIgnoreCase("false")) {

                            if (formulaBeanArrayList.get(z).getFailAction().equals("SP") || formulaBeanArrayList.get(z).getCategory().equals("H")) {
                                show_alertforHard(uiControlsContainer, formulaBeanArrayList, z);
                                res = "break";
                                break;
                            } else if (formulaBeanArrayList.get(z).getCategory().equals("S")) {
                                show_alertforSoft(uiControlsContainer, formulaBeanArrayList, z, validationBean_, formula_list_);
                                res = "break";
                                break;
                            }
                        }
                        if (res.equalsIgnoreCase("false")) {
                        } else if (!res.equalsIgnoreCase("false")) {
                            if (formulaBeanArrayList.get(z).getFormulaType().equals("A")) {
                                setoutput_Value(uiControlsContainer, formulaBeanArrayList, z, res);
                                return res;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // An exception while handling a bean, such as a missing view, a failed number
                // parse or an empty stack in compute, is logged and the loop goes on to the next
                // bean.
                Log.i("TAG_FORMULA", e.toString());
            }
        }
        return res;
    }

    /**
     * Writes a result to the formula's target control by id: as the text of a TextView for LABEL,
     * of an EditText for TEXTBOX, and not at all for other types. The target id must be a plain
     * integer; a dotted grid id throws NumberFormatException.
     */
    public void setoutput_Value(ViewGroup uiControlsContainer, ArrayList<FormulaBean> formulaBeanArrayList, int z, String res) {
        ControlBean cd = ((MainActivity) uiControlsContainer.getContext()).saControlBean.get(Integer.parseInt(formulaBeanArrayList.get(z).getControlID()));
        if (cd.getControlType().equalsIgnoreCase("LABEL")) {
            ((TextView) uiControlsContainer.findViewById(Integer.parseInt(formulaBeanArrayList.get(z).getControlID()))).setText(res);
        } else if (cd.getControlType().equalsIgnoreCase("TEXTBOX")) {
            ((EditText) uiControlsContainer.findViewById(Integer.parseInt(formulaBeanArrayList.get(z).getControlID()))).setText(res);
        }
    }

    /**
     * Soft failure dialog. "Yes" skips the failed formula (counter + 1) and resumes execute_Event,
     * then runs the pending events once no formula remains. "No" leaves the chain stopped and,
     * for a text box, refocuses it and hides the keyboard.
     */
    public void show_alertforSoft(final ViewGroup uiControlsContainer, ArrayList<FormulaBean> formulaBeanArrayList, final int z, final ValidationBean valBean, final ArrayList<String> formula_list_) {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(uiControlsContainer.getContext());
        builder1.setMessage(formulaBeanArrayList.get(z).getFailMsg() + "\n Do you want to Continue.")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // execute_Event returned on the failed formula without moving counter, so
                        // this increment is what skips it.
                        counter++;
                        valBean.getContext().setFlag_focus(false);
                        MainActivity.isfocus_formula_executed = true;
                        if (counter == formula_list_.size()) {
                            execute_PendingEvents(uiControlsContainer, valBean);
                        } else {
                            // Resuming may stop again at a later failure and open another dialog;
                            // the check after it runs pending events only when this pass finished
                            // the list.
                            execute_Event(valBean, uiControlsContainer);
                            if (counter == formula_list_.size()) {
                                execute_PendingEvents(uiControlsContainer, valBean);
                            }
                        }
                        dialog.cancel();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        valBean.getContext().setFlag_focus(false);
                        MainActivity.isfocus_formula_executed = true;
                        ControlBean cb = ((MainActivity) uiControlsContainer.getContext()).saControlBean.get(valBean.getControlId());
                        if (cb.getControlType().equalsIgnoreCase("TEXTBOX")) {

                            ((EditText) uiControlsContainer.findViewById(valBean.getControlId())).requestFocus();
                            hidekeyboard(valBean);
                        }
                        dialog.cancel();
                    }
                });

        AlertDialog alert11 = builder1.create();
        alert11.show();
    }

    /**
     * Hides the soft keyboard using the window token of whichever view has focus in MainActivity;
     * with no focused view it does nothing.
     */
    private void hidekeyboard(ValidationBean validationBean__) {

        View view = validationBean__.getContext().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) validationBean__.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Reports whether the GPS location provider is switched on; the OPENPAGE executor checks it
     * before opening a form that needs GPS.
     */
    public boolean isGpsEnabled(MainActivity con) {
        LocationManager locationManager = (LocationManager) con.getSystemService(Context.LOCATION_SERVICE);

        // getting GPS status
        boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        if (!isGPSEnabled) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Groups the bean's events whose source is the validated control and whose role check passes:
     * VISIBLE is filed with HIDE, INACTIVE with ACTIVE, and OPENDIALOG, CLOSEDIALOG and OPENMAP
     * with OPENPAGE, so each executor handles every action of its group. Actions matching none of
     * these eleven names exactly, case included, are dropped. Within a group the events keep their
     * list order.
     */
    Map<String, ArrayList<ControlBeanEvent>> getActionWiseEvent(ValidationBean validationBean_) {
        MainActivity context = validationBean_.getContext();
        Iterator<ControlBeanEvent> iteratorOfControlBeanEvnt = validationBean_.getBeanEventArrayList().iterator();
        Map<String, ArrayList<ControlBeanEvent>> eventBeanWithActionWiseSeparated = new HashMap<>();
        ArrayList<ControlBeanEvent> getDataEvent = new ArrayList<>();
        ArrayList<ControlBeanEvent> getOfflineDataEvent = new ArrayList<>();
        ArrayList<ControlBeanEvent> getPostFormulaEvent = new ArrayList<>();
        ArrayList<ControlBeanEvent> getshowHideEvent = new ArrayList<>();
        ArrayList<ControlBeanEvent> getactiveInactiveEvent = new ArrayList<>();
        ArrayList<ControlBeanEvent> getopenPageDialogEvent = new ArrayList<>();

        ControlBeanEvent tempEventBean;
        while (iteratorOfControlBeanEvnt.hasNext()) {
            tempEventBean = iteratorOfControlBeanEvnt.next();
            if (tempEventBean.getEventControl() == validationBean_.getControlId()) {
                if (context.checkRoleId(tempEventBean)) {
                    switch (tempEventBean.getAction()) {
                        case "GETDATA":
                            getDataEvent.add(tempEventBean);
                            break;
                        case "GETOFFLINEDATA":
                            getOfflineDataEvent.add(tempEventBean);
                            break;
                        case "POSTFORMULA":
                            getPostFormulaEvent.add(tempEventBean);
                            break;
                        case "HIDE":
                            getshowHideEvent.add(tempEventBean);
                            break;
                        case "VISIBLE":
                            getshowHideEvent.add(tempEventBean);
                            break;
                        case "ACTIVE":
                            getactiveInactiveEvent.add(tempEventBean);
                            break;
                        case "INACTIVE":
                            getactiveInactiveEvent.add(tempEventBean);
                            break;
                        case "OPENPAGE":
                            getopenPageDialogEvent.add(tempEventBean);
                            break;
                        case "OPENDIALOG":
                            getopenPageDialogEvent.add(tempEventBean);
                            break;
                        case "CLOSEDIALOG":
                            getopenPageDialogEvent.add(tempEventBean);
                            break;
                        case "OPENMAP":
                            getopenPageDialogEvent.add(tempEventBean);
                            break;
                    }
                }
            }
        }
        // Empty groups get no key, so executeEvents and executeNextActionWiseEvent can test for
        // work with keySet alone.
        if (getDataEvent.size() > 0) eventBeanWithActionWiseSeparated.put("GETDATA", getDataEvent);
        if (getOfflineDataEvent.size() > 0)
            eventBeanWithActionWiseSeparated.put("GETOFFLINEDATA", getOfflineDataEvent);
        if (getPostFormulaEvent.size() > 0)
            eventBeanWithActionWiseSeparated.put("POSTFORMULA", getPostFormulaEvent);
        if (getshowHideEvent.size() > 0) eventBeanWithActionWiseSeparated.put("HIDE", getshowHideEvent);
        if (getactiveInactiveEvent.size() > 0)
            eventBeanWithActionWiseSeparated.put("ACTIVE", getactiveInactiveEvent);
        if (getopenPageDialogEvent.size() > 0)
            eventBeanWithActionWiseSeparated.put("OPENPAGE", getopenPageDialogEvent);
        return eventBeanWithActionWiseSeparated;
    }

    /**
     * Starts MainActivity's PopulateOfflineData task with this manager and the GETOFFLINEDATA
     * events; it does not call setActionExecutedAndExecuteNextActionWiseEvent itself, and returns
     * at once when the group is absent.
     */
    public void executeEventAction_GETOFFLINE_DATA() {
        if (!actionWiseEventsSeparated.containsKey("GETOFFLINEDATA")) return;

        ArrayList<ControlBeanEvent> controlBeanEvents = actionWiseEventsSeparated.get("GETOFFLINEDATA");

        validationBean.getContext().new PopulateOfflineData(this, controlBeanEvents).execute();
    }

    /**
     * Evaluates the execute condition and role check of each POSTFORMULA event through one shared
     * PostFixCompute, then marks the group done and passes the chain on.
     */
    public void executeEventAction_POST_FORMULA() {
        if (!actionWiseEventsSeparated.containsKey("POSTFORMULA")) return;

        ArrayList<ControlBeanEvent> controlBeanEvents = actionWiseEventsSeparated.get("POSTFORMULA");
        PostFixCompute computeObject = new PostFixCompute();
        boolean flag ;
        ControlBeanEvent controlBeanEvent;
        for (ControlBeanEvent eventsIterator : controlBeanEvents) {
            controlBeanEvent = eventsIterator;
            flag = executePostFixCondition(controlBeanEvent, computeObject, parentUIControls,
                    validationBean.getContext().saControlBean);
            if (flag == false) continue;
        }

        setActionExecutedAndExecuteNextActionWiseEvent("POSTFORMULA", true);
    }

    /**
     * Enables or disables each ACTIVE/INACTIVE target whose condition and role check pass. The
     * event's parent control supplies a value when it is a radio group, dropdown or label; the
     * target is switched when the parent id is 0 or the event value equals that value ignoring
     * case. With a parent showing "Yes" and event value "yes", an INACTIVE target is disabled. The
     * chain moves on afterwards.
     */
    public void executeEventAction_ACTIVE_INACTIVE() {
        if (!actionWiseEventsSeparated.containsKey("ACTIVE"))
            return;

        ArrayList<ControlBeanEvent> controlBeanEvents = actionWiseEventsSeparated.get("ACTIVE");
        PostFixCompute computeObject = new PostFixCompute();
        boolean flag ;
        ControlBeanEvent controlBeanEvent;
        for (ControlBeanEvent eventsIterator : controlBeanEvents) {
            controlBeanEvent = eventsIterator;
            flag = executePostFixCondition(controlBeanEvent, computeObject, parentUIControls,
                    validationBean.getContext().saControlBean);
            if (flag == false) continue;

            // The parent id must parse as an integer; a non-numeric one throws out of this method,
            // so the chain does not continue.
            int parentUiId = Integer.parseInt(controlBeanEvent.getEventParentId());

            ControlBean cb = validationBean.getContext().saControlBean.get(parentUiId);
            String value = "";
            if (cb == null) {
                // parent id 0 has no control, so there is no value to read
            } else if (cb.getControlType().equalsIgnoreCase("RADIOBUTTON")) {
                value = ((RadioButtonControl) cb).getControlValue();
            } else if (cb.getControlType().equalsIgnoreCase("DROPDOWNLIST")) {
                value = cb.getControlValue();
            } else if (cb.getControlType().equalsIgnoreCase("LABEL")) {
                value = ((LabelControl) cb).getControlValue();
            }
            View viewBox = parentUIControls.findViewWithTag("layout" + controlBeanEvent.getControlId());
            // The control switched is the view with the target id inside its "layout" wrapper, so
            // the wrapper's own enabled state is untouched.
            View uiControl = viewBox.findViewById(controlBeanEvent.getControlId());
            if (parentUiId == 0 || controlBeanEvent.getEventValue().equalsIgnoreCase(value)) {
                if (controlBeanEvent.getAction().equals("ACTIVE")) {
                    uiControl.setEnabled(true);
                } else if (controlBeanEvent.getAction().equals("INACTIVE")) {
                    uiControl.setEnabled(false);
                }
            }
        }
        setActionExecutedAndExecuteNextActionWiseEvent("ACTIVE", true);
    }

    /**
     * Shows (VISIBLE) or removes from layout (GONE) the wrapper of each HIDE/VISIBLE target whose
     * condition and role check pass. With parent id 0 it acts unconditionally; otherwise the
     * parent's value, read only for radio, dropdown and label parents and empty for other types,
     * must equal the event value ignoring case. Targets with no wrapper view are skipped. The
     * chain moves on afterwards.
     */
    public void executeEventAction_SHOW_HIDE() {
        if (!actionWiseEventsSeparated.containsKey("HIDE")) return;

        ArrayList<ControlBeanEvent> controlBeanEvents = actionWiseEventsSeparated.get("HIDE");
        PostFixCompute computeObject = new PostFixCompute();
        boolean flag ;
        ControlBeanEvent controlBeanEvent;
        for (ControlBeanEvent eventsIterator : controlBeanEvents) {
            controlBeanEvent = eventsIterator;
            flag = executePostFixCondition(controlBeanEvent, computeObject, parentUIControls,
                    validationBean.getContext().saControlBean);
            if (flag == false) continue;

            int parentUiId = Integer.parseInt(controlBeanEvent.getEventParentId());

            ControlBean cb = validationBean.getContext().saControlBean.get(parentUiId);
            if (parentUiId != 0) {

                String value = "";
                String controlType = cb.getControlType();
                if (controlType.equalsIgnoreCase("RADIOBUTTON") || controlType.equalsIgnoreCase("DROPDOWNLIST")
                        || controlType.equalsIgnoreCase("LABEL")) {
                    value = cb.getControlValue();
                }
                View viewBox = parentUIControls.findViewWithTag("layout" + controlBeanEvent.getControlId());
                if (viewBox == null) continue;
                if (controlBeanEvent.getEventValue().equalsIgnoreCase(value)) {
                    if (controlBeanEvent.getAction().equals("VISIBLE")) {
                        viewBox.setVisibility(View.VISIBLE);
                    } else if (controlBeanEvent.getAction().equals("HIDE")) {
                        viewBox.setVisibility(View.GONE);
                    }
                }
            } else {
                View viewBox = parentUIControls.findViewWithTag("layout" + controlBeanEvent.getControlId());
                if (viewBox == null) continue;

                if (controlBeanEvent.getAction().equals("VISIBLE")) {
                    viewBox.setVisibility(View.VISIBLE);
                } else if (controlBeanEvent.getAction().equals("HIDE")) {
                    viewBox.setVisibility(View.GONE);
                }
            }


        }

        setActionExecutedAndExecuteNextActionWiseEvent("HIDE", true);
    }

    /**
     * Runs the OPENPAGE group: OPENPAGE opens another form in a new MainActivity and OPENMAP opens
     * a map control's page. Unlike the other executors it also returns quietly when the grouping
     * was never built. The group is marked done afterwards, even when nothing was opened.
     */
    public void executeEventAction_OPENPAGE_OPENDIALOG_CLOSEDIALOG() {
        if (actionWiseEventsSeparated == null || !actionWiseEventsSeparated.keySet()
                .contains("OPENPAGE")) return;

        ArrayList<ControlBeanEvent> controlBeanEvents = actionWiseEventsSeparated.get("OPENPAGE");
        MainActivity context = validationBean.getContext();
        PostFixCompute computeObject = new PostFixCompute();
        boolean flag ;
        ControlBeanEvent controlBeanEvent;
        for (ControlBeanEvent eventsIterator : controlBeanEvents) {

            controlBeanEvent = eventsIterator;
            flag = executePostFixCondition(controlBeanEvent, computeObject, parentUIControls,
                    context.saControlBean);
            if (flag == false) continue;
            if (controlBeanEvent.getAction().equalsIgnoreCase("OPENPAGE")) {
                PostFixCompute postFixCompute = new PostFixCompute();
                // The execute condition is evaluated again here with a fresh PostFixCompute; an
                // absent or "anyType{}" condition counts as true.
                flag = controlBeanEvent.getExecute_Condition() == null
                        || controlBeanEvent.getExecute_Condition().equalsIgnoreCase("anyType{}")
                        || postFixCompute.execute_condtion(parentUIControls, context.saControlBean,
                        controlBeanEvent.getExecute_Condition())
                        .equalsIgnoreCase("true");

                if (!flag) continue;

                Intent intent = new Intent(context, MainActivity.class);
                FormBean selectedForm = null;
                // The destination is the current form when the ids match, else the first form with
                // that id in formBeanArrayList; with no match nothing is opened.
                int targetFormId = Integer.parseInt(controlBeanEvent.getDestination_FormID());
                if (targetFormId == context.formBean.getFormId()) {
                    selectedForm = context.formBean;
                } else {
                    for (FormBean formBean : context.formBeanArrayList) {
                        if (formBean.getFormId() == targetFormId) {
                            selectedForm = formBean;
                            break;
                        }
                    }
                }
                if (selectedForm != null) {
                    intent.putExtra("SELECTED_FROM", selectedForm);
                    intent.putExtra("FORMS_BEAN_ARRAYLIST", context.formBeanArrayList);
                    // Control_Mapping is a comma list of sourceId:parameterName pairs. Each
                    // becomes parameterName:value, taking a LABEL or GRID source's value and an
                    // empty value for other types; "301:CODE,302:QTY" with label 301 showing A7
                    // and text box 302 gives "CODE:A7,QTY:". A pair whose source is not in
                    // saControlBean adds only a separating comma.
                    String parentControlId_controlId_Array = controlBeanEvent.getControl_Mapping();
                    StringTokenizer mainStr = new StringTokenizer(parentControlId_controlId_Array, ",");
                    String valueOfParameters = "";
                    String value = "";
                    int i = 0;
                    String pair;
                    boolean enabled;
                    while (mainStr.hasMoreElements()) {
                        if (i != 0) {
                            valueOfParameters += ",";
                        }
                        pair = (String) mainStr.nextElement();
                        value = "";
                        String idValuePair[] = pair.split(":");
                        // A source id containing "anyType" is looked up as 0.
                        int id = idValuePair[0].contains("anyType") ? 0 : Integer.parseInt(idValuePair[0]);
                        ControlBean childControlBean = context.saControlBean.get(id);
                        if (childControlBean != null) {
                            if (childControlBean.getControlType().equalsIgnoreCase("LABEL")) {
                                value = ((LabelControl) context.saControlBean.get(Integer.parseInt(idValuePair[0])))
                                        .getControlValue();
                            } else if (childControlBean.getControlType().equalsIgnoreCase("GRID")) {
                                value = ((GridControl) context.saControlBean.get(Integer.parseInt(idValuePair[0])))
                                        .getControlValue();
                            }
                            valueOfParameters += idValuePair[1] + ":" + value;
                        }
                        i++;
                    }
                    if (!valueOfParameters.isEmpty()) {
                        intent.putExtra("PARAMETERS_FOR_FORM", valueOfParameters);
                    }
                    // isGps_enabled() equal to 2 lets the form open without GPS; any other value
                    // requires GPS, which starts LocationUpdateService before opening, or shows a
                    // toast and opens nothing when GPS is off.
                    if (selectedForm.isGps_enabled() == 2) {
                        enabled = false;
                    } else {
                        enabled = true;
                    }
                    if (enabled == false) {
                        // Opening finishes the current MainActivity right after starting the new
                        // one.
                        context.startActivity(intent);
                        context.finish();

                    } else if (enabled && isGpsEnabled(context)) {
                        context.startService(new Intent(context, LocationUpdateService.class));
                        context.startActivity(intent);
                        context.finish();
                    } else if (enabled) {
                        Toast.makeText(context.getApplicationContext(), "GPS Enabled Form, please enable GPS", Toast.LENGTH_LONG).show();
                    }
                }


            } else if (controlBeanEvent.getAction().equalsIgnoreCase("OPENMAP")) {
                System.out.println(actionWiseEventsSeparated);
                // OPENMAP acts on the event's own target id: a MAP control is flagged to open its
                // map page and its activity is started; other types are left alone.
                int controlId = controlBeanEvent.getControlId();
                ControlBean cb = context.saControlBean.get(controlId);
                System.out.println("Test is going on  cb - " + cb);
                if (cb.getControlType().equalsIgnoreCase("MAP")) {
                    MapControl mapCB = (MapControl) cb;
                    mapCB.setOpenMapPage(true);
                    mapCB.startActivity();
                }

            }
        }

        setActionExecutedAndExecuteNextActionWiseEvent("OPENPAGE", true);
    }

    /**
     * Records that a group ran and then calls executeNextActionWiseEvent to advance the chain. The
     * flag is stored, and returned as given, only when the group is present in the current
     * grouping; otherwise nothing is stored and false is returned. Since every executor from
     * POSTFORMULA on calls this at its end, a full run nests one call per group.
     */
    public boolean setActionExecutedAndExecuteNextActionWiseEvent(String actionName, boolean isExecuted) {
        boolean response = false;
        if (executedEventsActionWise == null) executedEventsActionWise = new HashMap<>();
        if (actionWiseEventsSeparated != null && actionWiseEventsSeparated.keySet().contains(actionName)) {
            executedEventsActionWise.put(actionName, isExecuted);
            response = executedEventsActionWise.get(actionName);
        }
        executeNextActionWiseEvent(actionName);
        return response;
    }

    /**
     * Runs the first present group after actionName in the order GETDATA, GETOFFLINEDATA,
     * POSTFORMULA, HIDE, ACTIVE, OPENPAGE. OPENPAGE, like any name not listed, has no successor,
     * so the chain ends there. For actionName HIDE with only OPENPAGE present, the OPENPAGE
     * executor runs next.
     */
    private void executeNextActionWiseEvent(String actionName) {
        final Set<String> keySet = actionWiseEventsSeparated.keySet();
        System.out.println("EXECUTING EVENTS = " + actionName);
        switch (actionName) {
            case "GETDATA":
                if (keySet.contains("GETOFFLINEDATA")) {
                    executeEventAction_GETOFFLINE_DATA();
                } else if (keySet.contains("POSTFORMULA")) {
                    executeEventAction_POST_FORMULA();
                } else if (keySet.contains("HIDE")) {
                    executeEventAction_SHOW_HIDE();
                } else if (keySet.contains("ACTIVE")) {
                    executeEventAction_ACTIVE_INACTIVE();
                } else if (keySet.contains("OPENPAGE")) {
                    executeEventAction_OPENPAGE_OPENDIALOG_CLOSEDIALOG();
                }
                break;
            case "GETOFFLINEDATA":
                if (keySet.contains("POSTFORMULA")) {
                    executeEventAction_POST_FORMULA();
                } else if (keySet.contains("HIDE")) {
                    executeEventAction_SHOW_HIDE();
                } else if (keySet.contains("ACTIVE")) {
                    executeEventAction_ACTIVE_INACTIVE();
                } else if (keySet.contains("OPENPAGE")) {
                    executeEventAction_OPENPAGE_OPENDIALOG_CLOSEDIALOG();
                }
                break;
            case "POSTFORMULA":
                if (keySet.contains("HIDE")) {
                    executeEventAction_SHOW_HIDE();
                } else if (keySet.contains("ACTIVE")) {
                    executeEventAction_ACTIVE_INACTIVE();
                } else if (keySet.contains("OPENPAGE")) {
                    executeEventAction_OPENPAGE_OPENDIALOG_CLOSEDIALOG();
                }
                break;
            case "HIDE":
                if (keySet.contains("ACTIVE")) {
                    executeEventAction_ACTIVE_INACTIVE();
                } else if (keySet.contains("OPENPAGE")) {
                    executeEventAction_OPENPAGE_OPENDIALOG_CLOSEDIALOG();
                }
                break;
            case "ACTIVE":
                if (keySet.contains("OPENPAGE")) {
                    executeEventAction_OPENPAGE_OPENDIALOG_CLOSEDIALOG();
                }
                break;
        }
    }

    /**
     * An event may run when its execute condition is absent, "anyType{}", or evaluates to "true"
     * ignoring case through computeObject, and MainActivity's role check allows it. The condition
     * is not evaluated when absent, because of short-circuiting, but the role check always runs.
     */
    private boolean executePostFixCondition(ControlBeanEvent controlBeanEvent, PostFixCompute computeObject, ViewGroup parentUIControls,
                                            SparseArray<ControlBean> allUiControlWithId) {
        boolean flag = false;
        flag = controlBeanEvent.getExecute_Condition() == null || controlBeanEvent.getExecute_Condition().equalsIgnoreCase("anyType{}")
                || computeObject.execute_condtion(parentUIControls, allUiControlWithId,
                controlBeanEvent.getExecute_Condition()).equalsIgnoreCase("true");
        boolean roleAllowed = MainActivity.checkRoleId(controlBeanEvent);
        return flag && roleAllowed;
    }
}
