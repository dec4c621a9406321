/*
 * Evaluates form formulas written as space-separated postfix tokens against the live views of an
 * Android form. compute runs a string-valued stack machine over a finished operand list. The other
 * public methods build those lists by replacing control ids, bracketed literals and grid-column
 * references with current view text. formulaEvaluate and save_formulaEvaluate find the stored
 * FormulaBean for a form and formula id and pick one of five paths by the formula's shape. They
 * then write a type "A" result into a target view or react to a "false" result, sharing the
 * MainActivity isFormula flag, control map and grid row count.
 */
package com.fentalix.util;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fentalix.com.mobi.uicontrol.FileUpload;
import com.fentalix.com.mobi.uicontrol.LabelControl;
import com.fentalix.datadesignstudio.MainActivity;
import com.fentalix.java_beans.ChieldControlBean;
import com.fentalix.java_beans.ControlBean;
import com.fentalix.java_beans.FormulaBean;
import com.fentalix.java_beans.ValidationBean;

import java.io.File;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Stack;

/**
 * Holds no per-call state of its own; every method works on its arguments, the views under the
 * given layout and the MainActivity that owns them, which is why recheck_conditions can simply
 * create a fresh instance to carry on evaluating.
 */
public class PostFixCompute {

    /**
     * Shared by every instance and used by all five date-difference operators. A date must be two
     * digits, a dash, an English month abbreviation (fixed by Locale.US), a dash and four digits,
     * the same shape compute recognises as a date operand; text that does not parse raises
     * ParseException, which each operator turns into "EXP".
     */
    private static final transient SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);

    /**
     * @param postfix - postfix tokens
     * @return compute results - String
     */
    public String compute(List<String> postfix) {
        // Each token is tested in order: the --Select-- placeholder, a plain number, a date or
        // time string, each operator, then anything else, which is pushed as text. Operators pop
        // their operands, right-hand one first, and push their result back as a string, so numbers
        // travel as text such as "2.5" and booleans as "true". Parse failures in most operators
        // are not caught here and go back to the caller.
        double op1, op2;
        // Every entry is a String, whether it holds a number, a boolean, a date or a word, and
        // each operator converts only what it needs.
        Stack<String> results = new Stack<>();
        for (String character : postfix) {
            // A dropdown with nothing chosen arrives as --Select-- and becomes an empty string,
            // which *, /, < and > later read as 0, which = and != compare as text, and which +, -
            // and >= reject with NumberFormatException.
            if (character.matches("--Select--")) {            //to handle selected controls
                character = "";

                results.push(character);
            } else if (character.matches("(\\d+(?:\\.\\d+)?)")) {    //number is obtained :
                // Only unsigned decimals match, such as 12 or 3.75; a token like -4 or .5 skips
                // this branch and is still pushed unchanged by the final else.
                results.push(character);                              //    push to results stack

            } else if (character.matches("([0-9]{2})-([a-zA-Z]+)-([0-9]{4})") ||
                    character.contains("AM") || character.contains("PM")) {
                // Date tokens in dd-MMM-yyyy form, and any token containing AM or PM, are pushed
                // untouched for the DIFF operators; this test runs before the word test, so a word
                // holding AM or PM lands here, with the same effect.
                results.push(character);

            } else if (character.equals("*")) {
                // Multiplication reads both operands as strings first so an empty one can be
                // replaced by "0"; tokens 3 4 * give "12.0", and 6 with an empty operand gives
                // "0.0".
                String temp1 = results.pop();
                String temp2 = results.pop();
                if (temp1.length() == 0) {
                    results.push("0");
                } else
                    results.push(temp1);
                if (temp2.length() == 0) {
                    results.push("0");
                } else
                    results.push(temp2);

                // After the re-push the top entry is the left operand again, so op2 is the left
                // value and op1 the right.
                op2 = Double.parseDouble(results.pop());
                op1 = Double.parseDouble(results.pop());
                // Results are always double text, so 3 times 4 is "12.0", not "12".
                results.push(String.valueOf(op2 * op1));


            } else if (character.equals("-")) { //subtraction operator obtained
                // Subtraction parses both operands directly, so an empty or non-numeric operand
                // throws NumberFormatException out of compute. The top of the stack is the
                // right-hand side: tokens 10 4 - give 10 minus 4, "6.0".
                op1 = Double.parseDouble(results.pop());
                op2 = Double.parseDouble(results.pop());
                results.push(String.valueOf(op2 - op1));
            } else if (character.equals("/")) {
                // Division uses the same empty-to-0 swap as multiplication; tokens 10 4 / give 10
                // / 4 = "2.5". A divisor that was empty becomes 0, and double division then yields
                // Infinity, or NaN for 0/0, instead of throwing.
                String temp1 = results.pop();
                String temp2 = results.pop();
                if (temp1.length() == 0) {
                    results.push("0");
                } else
                    results.push(temp1);
                if (temp2.length() == 0) {
                    results.push("0");
                } else
                    results.push(temp2);

                // op2 is the left operand and op1 the right, so op2 / op1 keeps the order the
                // formula was written in.
                op2 = Double.parseDouble(results.pop());
                op1 = Double.parseDouble(results.pop());
                results.push(String.valueOf(op2 / op1));
            } else if (character.equals("+")) {
                // Addition follows the subtraction pattern: 2.5 and 4 give "6.5", and an empty
                // operand from an unselected dropdown throws NumberFormatException.
                op1 = Double.parseDouble(results.pop());
                op2 = Double.parseDouble(results.pop());
                results.push(String.valueOf(op2 + op1));
            } else if (character.equals("!=")) {
                // Inequality is a case-insensitive text comparison, so Yes and yes count as equal
                // while 5 and 5.0 count as different.
                String temp1 = results.pop();
                String temp2 = results.pop();
                if (!temp1.equalsIgnoreCase(temp2)) {
                    results.push("true");
                } else results.push("false");

            } else if (character.equals(">=")) {
                // Both sides go through Double.parseDouble: tokens 5 3 >= push "true", and an
                // empty operand throws rather than counting as 0.
                op1 = Double.parseDouble(results.pop());
                op2 = Double.parseDouble(results.pop());
                results.push(String.valueOf(op2 >= op1));
            } else if (character.equals("<=")) {
                // This operator goes through stringToDouble instead, so empty or non-numeric text
                // counts as 0.0: an empty left operand against 3 gives 0.0 <= 3.0, pushed as
                // "true".
                op1 = stringToDouble(results.pop());
                op2 = stringToDouble(results.pop());
                results.push(String.valueOf(op2 <= op1));
            } else if (character.equals("S+")) {
                // S+ rewrites the top operand as double text, so "7" becomes "7.0" and the stack
                // depth stays the same; text that is not a number throws NumberFormatException.
                results.push(String.valueOf(Double.parseDouble(results.pop())));
            } else if (character.equals("=")) {
                // Equality uses the same case-insensitive text test as !=, so Y equals y, and
                // numbers are compared as written, so 2 and 2.0 are not equal.
                String temp1 = results.pop();
                String temp2 = results.pop();
                if (temp1.equalsIgnoreCase(temp2)) {
                    results.push("true");
                } else results.push("false");
            } else if (character.equals("DAYDIFF")) {
                // DAYDIFF puts the top date into c1 and the date below it into c2, and the result
                // is c2 minus c1 in whole days. Each instant is shifted by its zone and
                // daylight-saving offset before subtracting, so a span crossing a clock change
                // still divides evenly by 86,400,000 ms; if the lower date is ten days after the
                // top one the result is "10".
                Calendar c1 = Calendar.getInstance();
                Calendar c2 = Calendar.getInstance();

                try {
                    if (results.size() >= 2) {

                        // Both operands are popped before their text is parsed, so when either
                        // date fails, "EXP" takes the place of both.
                        c1.setTime(DATE_FORMAT.parse(results.pop()));
                        c2.setTime(DATE_FORMAT.parse(results.pop()));
                        // getTimeInMillis gives the absolute instant of each local midnight; the
                        // offsets added below turn both into local wall-clock milliseconds so the
                        // difference is a multiple of a day.
                        long milis1 = c1.getTimeInMillis();
                        long milis2 = c2.getTimeInMillis();
                        long diff = (milis2 + c2.get(Calendar.ZONE_OFFSET) + c2.get(Calendar.DST_OFFSET))
                                - (milis1 + c1.get(Calendar.ZONE_OFFSET) + c1.get(Calendar.DST_OFFSET));
                        long diffDays;
                        diffDays = diff / (24 * 60 * 60 * 1000);
                        // The long day count is narrowed to int before it becomes text, so the
                        // result has no decimal part, for example "10", unlike the arithmetic
                        // operators.
                        results.push(String.valueOf((int) diffDays));
                    } else {
                        // With fewer than two operands the one remaining is discarded and "EXP" is
                        // pushed so callers can detect the failure; on an empty stack this pop
                        // throws EmptyStackException instead, which the catch below does not
                        // handle.
                        results.pop();
                        results.push("EXP");
                    }
                } catch (ParseException e) {
                    // an unparseable date is reported as a failed expression
                    results.push("EXP");
                }
            } else if (character.equals("MINDIFF")) {
                // MINDIFF uses the same operand order as DAYDIFF, lower date minus top date, but
                // subtracts raw milliseconds without the zone and daylight-saving shift and
                // divides by 60,000. Because the format carries no time of day, both instants are
                // local midnights and a one-day gap gives "1440".
                Calendar c1 = Calendar.getInstance();
                Calendar c2 = Calendar.getInstance();

                try {
                    if (results.size() >= 2) {

                        c1.setTime(DATE_FORMAT.parse(results.pop()));
                        c2.setTime(DATE_FORMAT.parse(results.pop()));
                        long milis1 = c1.getTimeInMillis();
                        long milis2 = c2.getTimeInMillis();
                        long diff = milis2 - milis1;
                        long diffDays;
                        diffDays = diff / (60 * 1000);
                        results.push(String.valueOf((int) diffDays));
                    } else {
                        results.pop();
                        results.push("EXP");
                    }
                } catch (ParseException e) {
                    // an unparseable date is reported as a failed expression
                    results.push("EXP");
                }
            } else if (character.equals("HOURDIFF")) {
                // HOURDIFF works like MINDIFF with a divisor of 3,600,000 ms, so a two-day gap
                // gives "48"; no zone or daylight-saving adjustment is made here either.
                Calendar c1 = Calendar.getInstance();
                Calendar c2 = Calendar.getInstance();
                try {
                    if (results.size() >= 2) {


                        c1.setTime(DATE_FORMAT.parse(results.pop()));
                        c2.setTime(DATE_FORMAT.parse(results.pop()));
                        long milis1 = c1.getTimeInMillis();
                        long milis2 = c2.getTimeInMillis();
                        long diff = milis2 - milis1;
                        long diffDays = diff / (60 * 60 * 1000);


                        results.push(String.valueOf((int) diffDays));
                    } else {
                        results.pop();
                        results.push("EXP");
                    }
                } catch (ParseException e) {
                    // an unparseable date is reported as a failed expression
                    results.push("EXP");
                }
            } else if (character.equals("MONTHDIFF")) {
                // MONTHDIFF counts calendar months by turning each date into year times 12 plus
                // month index and subtracting, ignoring the day of the month: a lower date in
                // March of year Y and a top date in November of Y-1 give (12Y + 2) minus (12(Y-1)
                // + 10) = 4.
                Calendar c1 = Calendar.getInstance();
                Calendar c2 = Calendar.getInstance();
                try {
                    if (results.size() >= 2) {

                        c1.setTime(DATE_FORMAT.parse(results.pop()));
                        c2.setTime(DATE_FORMAT.parse(results.pop()));
                        // Calendar.MONTH is zero-based, January being 0, and that offset cancels
                        // out in the subtraction.
                        int m1 = c1.get(Calendar.YEAR) * 12 + c1.get(Calendar.MONTH);
                        int m2 = c2.get(Calendar.YEAR) * 12 + c2.get(Calendar.MONTH);
                        results.push(String.valueOf(m2 - m1));
                    } else {
                        results.pop();
                        results.push("EXP");
                    }
                } catch (ParseException e) {
                    // A date that fails to parse prints the stack trace and is reported as a
                    // failed expression.
                    e.printStackTrace();
                    results.push("EXP");
                }
            } else if (character.equals("YEARDIFF")) {
                // YEARDIFF subtracts calendar years only, so a lower date in early January and a
                // top date in late December of the year before give "1", and any two dates in the
                // same year give "0".
                Calendar c1 = Calendar.getInstance();
                Calendar c2 = Calendar.getInstance();

                try {
                    if (results.size() >= 2) {


                        c1.setTime(DATE_FORMAT.parse(results.pop()));
                        c2.setTime(DATE_FORMAT.parse(results.pop()));
                        int m1 = c1.get(Calendar.YEAR);
                        int m2 = c2.get(Calendar.YEAR);
                        results.push(String.valueOf(m2 - m1));
                    } else {
                        results.pop();
                        results.push("EXP");
                    }

                } catch (ParseException e) {
                    // Unlike DAYDIFF, MINDIFF and HOURDIFF, a parse failure here also prints the
                    // stack trace before pushing "EXP".
                    e.printStackTrace();
                    results.push("EXP");
                }

            } else if (character.equals("<")) {
                // Less-than swaps empty operands for 0 like * and /, but re-pushes them in their
                // original order, so after the second pop op1 is the left-hand value: tokens 3 5 <
                // compare 3 < 5 and push "true".
                String temp1 = results.pop();
                String temp2 = results.pop();
                if (temp2.length() == 0) {
                    results.push("0");
                } else
                    results.push(temp2);
                if (temp1.length() == 0) {
                    results.push("0");
                } else
                    results.push(temp1);

                op2 = Double.parseDouble(results.pop());
                op1 = Double.parseDouble(results.pop());
                results.push(String.valueOf(op1 < op2));
            } else if (character.equals(">")) {
                // Greater-than uses the same ordering: tokens 3 5 > push "false", and an empty
                // left operand compared with 2 gives 0 > 2, also "false".
                String temp1 = results.pop();
                String temp2 = results.pop();
                if (temp2.length() == 0) {
                    results.push("0");
                } else
                    results.push(temp2);
                if (temp1.length() == 0) {
                    results.push("0");
                } else
                    results.push(temp1);

                op2 = Double.parseDouble(results.pop());
                op1 = Double.parseDouble(results.pop());
                results.push(String.valueOf(op1 > op2));
            } else if (character.equals("AND")) {
                // AND reads each operand with Boolean.parseBoolean, so anything other than true in
                // any letter case counts as false, including numbers and "EXP".
                boolean check_temp1 = Boolean.parseBoolean(results.pop());
                boolean check_temp2 = Boolean.parseBoolean(results.pop());

                if (check_temp2 && check_temp1) {
                    results.push("true");
                } else {
                    results.push("false");
                }
            } else if (character.equals("OR")) {
                // OR uses the same reading, so "false" OR "EXP" gives "false", while "TRUE" OR any
                // other operand gives "true".
                boolean check_temp1 = Boolean.parseBoolean(results.pop());
                boolean check_temp2 = Boolean.parseBoolean(results.pop());

                if (check_temp2 || check_temp1) {
                    results.push("true");
                } else {
                    results.push("false");
                }
            } else if (character.matches("[a-zA-Z]+")) {
                // Bare words such as Y, N or NULL, as produced for checkboxes and empty uploads,
                // are pushed as literals for = and != to compare.
                results.push(character);
            } else {
                // Everything else, including signed numbers, mixed text and any operator not
                // handled above, is pushed as it stands rather than rejected.
                results.push(character);
            }
        }
        // The top entry is the result and anything below it is dropped; an empty token list, or a
        // binary operator with too few operands, throws EmptyStackException.
        return results.pop();
    }

    /**
     * Evaluates a condition formula in a single pass with no IF/THEN handling: all-digit tokens
     * are replaced by the named control's current value, bracketed tokens become literals, the
     * rest pass through, then compute runs on the list. A formula without a space yields ""
     * without evaluation, and an id missing from saControlBean yields "false" at once. Exceptions
     * from view casts or compute are not caught here.
     */
    public String execute_condtion(ViewGroup layout, SparseArray<ControlBean> saControlBean, String formula) {

        String formula_result = "";
        ArrayList<String> postfix_operands = new ArrayList();
        if (formula.contains(" ")) {

            // Splitting on single spaces means two spaces in a row produce an empty token, which
            // every branch below ignores.
            String[] splitter = formula.split(" ");                         //splits before and after a space
            List<String> values = new ArrayList<>();
            String temp_result = "";

            for (int i = 0; i < splitter.length; i++) {
                // Any token made only of digits is read as a control id, so an integer constant
                // has to be bracketed, as in [5], while a decimal such as 2.5 passes through
                // unchanged; an id beyond int range makes Integer.parseInt throw
                // NumberFormatException.
                if (splitter[i].matches("[0-9]*") && !splitter[i].isEmpty()) {    //if is_numeric & not null
                    ControlBean controlBean = saControlBean.get(Integer.parseInt(splitter[i]));
                    // Returning "false" skips compute entirely, so one unknown id makes the whole
                    // condition fail.
                    if (controlBean == null) {
                        return formula_result = "false";
                    }
                    if (controlBean.getControlType().equalsIgnoreCase("LABEL")) {
                        // Labels take their value from the LabelControl bean rather than from the
                        // view, unlike formulaEvaluate, which reads label text from the layout; a
                        // LABEL bean of another class throws ClassCastException.
                        values.add(((LabelControl) controlBean).getControlValue());
                    } else if (controlBean.getControlType().equalsIgnoreCase("DROPDOWNLIST")) {
                        // An empty dropdown value is replaced by the --Select-- placeholder, which
                        // compute turns back into an empty operand.
                        String value = controlBean.getControlValue();
                        if (value.equals("")) {
                            value = "--Select--";
                        }
                        values.add(value);
                    } else if (controlBean.getControlType().equalsIgnoreCase("CHECKBOX")) {
                        // Checkboxes are found by an Integer tag equal to the id, not by view id,
                        // and give Y or N; if no view carries that tag nothing is added for this
                        // token, so the operator that follows sees one operand fewer.
                        final CheckBox checkbox = layout.findViewWithTag(Integer.parseInt(splitter[i]));
                        if (checkbox != null) {
                            if (checkbox.isChecked()) {
                                values.add("Y");
                            } else values.add("N");
                        }
                    } else if (controlBean.getControlType().equalsIgnoreCase("RADIOBUTTON")) {
                        // Radio groups are found by view id; the checked button's text is used,
                        // and when no button is checked (id -1) or its text is empty, no operand
                        // is added.
                        RadioGroup rb = layout.findViewById(Integer.parseInt(splitter[i]));
                        RadioButton selectedRadioButton = rb.findViewById(rb.getCheckedRadioButtonId());
                        if (selectedRadioButton != null && selectedRadioButton.getText().length() != 0)
                            values.add(selectedRadioButton.getText().toString());
                    } else if (controlBean.getControlType().equalsIgnoreCase("TEXTBOX")) {
                        // Text boxes are read from the EditText with the same view id; the cast
                        // throws ClassCastException if that id belongs to another kind of view.
                        values.add(((EditText) layout.findViewById(Integer.parseInt(splitter[i]))).getText().toString());
                    } else {
                        // Any other control type contributes only when its bean is a FileUpload;
                        // otherwise the token adds nothing.
                        if (controlBean instanceof FileUpload) {
                            File file = null;
                            FileUpload fileUpload = (FileUpload) controlBean;
                                // The stored path is wrapped in a File only to take getName, the
                                // part after the last separator, so dir/report.pdf gives
                                // report.pdf; an empty name is sent as the word NULL, which
                                // compares equal to a [NULL] literal.
                                file = new File(fileUpload.readControlValue());
                                if (file.getName().isEmpty()) {
                                    values.add("NULL");
                                } else {
                                    values.add(file.getName());
                                }
                        }

                    }
                } else if (splitter[i].matches("\\[(.*?)\\]") && !splitter[i].isEmpty()) {      //if is_string & not-null
                    // A bracketed literal containing a quote loses two characters at each end, so
                    // ["Yes"] becomes Yes; without quotes only the brackets go, so [Yes] gives Yes
                    // and [5] gives 5. Literals cannot contain spaces, since the formula was
                    // already split on them.
                    if (splitter[i].contains("\"")) {
                        values.add(splitter[i].substring(splitter[i].indexOf("[") + 2, splitter[i].length() - 2));
                    } else {
                        values.add(splitter[i].substring(splitter[i].indexOf("[") + 1, splitter[i].indexOf("]")));
                    }

                } else if (!splitter[i].isEmpty()) {
                    // Operators and other plain tokens, such as =, AND or 2.5, are passed to
                    // compute unchanged.
                    values.add(splitter[i]);
                }

            }
            // The operand list keeps postfix order, so for "12 [Y] =" with checkbox 12 ticked,
            // compute sees Y Y = and returns "true".
            temp_result = compute(values);
            formula_result = temp_result;
        }

        // Holds "" when the formula had no space, otherwise compute's text result.
        return formula_result;
    }


    /**
     * Evaluates one stored formula while the form is being edited, choosing one of five paths by
     * its shape: a grid-cell formula whose target id contains a dot, IF ... THEN, IF ... THEN ...
     * ELSE, any other formula while MainActivity.isFormula is set, or any other formula containing
     * a space. position names the grid row for cell references; postfix_tasks and bean go to
     * recheck_conditions when the user agrees to continue past a soft failure. Returns "break" or
     * "false" to stop, otherwise the last result, or "" if nothing matched.
     */
    public String formulaEvaluate(final String formula_id, String position, final ViewGroup layout, int Form_id,
                                  ArrayList<String> postfix_tasks, final ValidationBean bean) {
        String formula_result = "";
        // The formula list is read from shared preferences for the selected project on every call,
        // and its whole content is printed to standard output.
        ArrayList<FormulaBean> alFormulaBean = MainActivity.sharedPrefClass.getFormulaBeanArrayList(MainActivity.selectedProjectId);
        System.out.println("formula bean: " + alFormulaBean.toString());

        // One operand list serves the whole call; paths two to five replace it with a new list
        // before use, while path one appends to whatever it already holds.
        ArrayList<String> postfix_operands = new ArrayList();
        // isBreak stops the scan once a chain has reached a decision, so later beans with the same
        // ids are skipped even though the loop keeps counting.
        boolean isBreak = false;

        // The scan runs over every stored formula of the project, not just those of this form.
        for (int k = 0; k < alFormulaBean.size(); k++) {
            if (!isBreak) {
                // Each bean is handled inside its own try, so a missing view, failed cast or
                // unparsable number ends only that bean's evaluation; the exception is logged and
                // the scan moves on.
                try {
                    // A bean is used only when both its form id and formula id match; formula_id
                    // is parsed again on every pass, so a non-numeric id throws on each bean and
                    // is only logged.
                    if (alFormulaBean.get(k).getForm_ID() == Form_id && alFormulaBean.get(k).getFormulaID() == Integer.parseInt(formula_id)) {


                        // Path one: the target control id has a dot, as in parent.child, and the
                        // formula has neither "THEN " nor "ELSE " (each checked with its trailing
                        // space), so the result goes into a single grid cell.
                        if (alFormulaBean.get(k).getControlID().contains(".") &&
                                !alFormulaBean.get(k).getFormula().contains("THEN ") &&
                                !alFormulaBean.get(k).getFormula().contains("ELSE ")) {

                            // control_id[1] is the child part of the target id; the cell is found
                            // later by the tag child + "grid" + position, for example 7grid2 for
                            // child 7 in row 2.
                            String[] control_id = alFormulaBean.get(k).getControlID().split("\\.");
                            //only formula part will be copied to string array
                            String[] postfix = alFormulaBean.get(k).getFormula().split(" ");
                            for (int i = 0; i < postfix.length; i++) {
                                if (postfix[i].matches("\\[(.*?)\\]")) {
                                    // add(i, ...) keeps each operand at the same index as its
                                    // token, which works only while the list is exactly i long, as
                                    // it is when it starts empty.
                                    postfix_operands.add(i, postfix[i].substring(postfix[i].indexOf("[") + 1, postfix[i].indexOf("]")));
                                } else if (postfix[i].matches("[0-9]*")) {
                                    // "[0-9]*" also matches an empty token, which then reaches
                                    // Integer.parseInt and throws, and the catch below logs it;
                                    // any all-digit token is read as a TextView, whatever kind of
                                    // control the id belongs to.
                                    TextView textview = layout.findViewById(Integer.parseInt(postfix[i]));
                                    if (textview.getText().length() != 0) {
                                        postfix_operands.add(i, textview.getText().toString());
                                    } else {
                                        // An empty field stops token collection, so the list ends
                                        // up shorter than the formula and the size check below
                                        // skips compute; the target cell then receives the
                                        // previous formula_result, "" on the first match.
                                        break;
                                    }
                                } else if (postfix[i].contains(".")) {
                                    // A dotted token reads the sibling cell in the same row, child
                                    // id + "grid" + position; if no view carries the tag, reading
                                    // its text throws NullPointerException and this bean is
                                    // abandoned through the catch.
                                    String _tag1 = postfix[i].split("\\.")[1] + "grid" + position;

                                    if (layout.findViewWithTag(_tag1) instanceof EditText) {
                                        EditText textview = layout.findViewWithTag(_tag1);
                                        postfix_operands.add(i, textview.getText().toString());
                                    } else {
                                        TextView textview = layout.findViewWithTag(_tag1);
                                        postfix_operands.add(i, textview.getText().toString());
                                    }
                                } else {
                                    // Operators and decimal constants go into the list as written.
                                    postfix_operands.add(i, postfix[i]);
                                }
                            }
                            // compute runs only when every token produced an operand; otherwise
                            // formula_result keeps its earlier value.
                            if (postfix_operands.size() == postfix.length) {
                                formula_result = compute(postfix_operands);
                            }
                            System.out.println("Formula result: " + formula_result);

                            // With a null position, as in calls from recheck_conditions, the
                            // result is computed but written nowhere. Either way isFormula is then
                            // set on the activity, which sends later formulas that fit none of the
                            // first three paths down path four instead of path five.
                            if (position != null) {
                                // The target cell may be editable or read-only; both kinds are set
                                // through setText with the same text.
                                if (layout.findViewWithTag(control_id[1] + "grid" + position) instanceof EditText) {
                                    EditText textview = layout.findViewWithTag(control_id[1] + "grid" + position);
                                    textview.setText(formula_result);
                                } else {
                                    TextView textview = layout.findViewWithTag(control_id[1] + "grid" + position);
                                    textview.setText(formula_result);

                                }
                            }

                            ((MainActivity) layout.getContext()).isFormula = true;
                        } else if (alFormulaBean.get(k).getFormula().contains("THEN ") && !alFormulaBean.get(k).getFormula().contains("ELSE ")) {
                            // Path two, IF ... THEN without ELSE: splitting on "THEN " gives the
                            // condition parts followed by the action, so "IF 12 [Y] = THEN 15 [10]
                            // *" yields one condition and one action. len counts the parts still
                            // to come, so it is 1 while the last condition is evaluated and 0 for
                            // the action.
                            String[] splitWithThen = alFormulaBean.get(k).getFormula().split("THEN ");
                            int len = splitWithThen.length;
                            // Parts are processed in formula order, conditions first and the
                            // action last.
                            for (String then : splitWithThen) {
                                len--;
                                String[] if_then = then.split(" ");
                                if (isBreak) {
                                    break;
                                }
                                // Each part gets a fresh operand list and its own running column
                                // total starting at zero, so values gathered for the condition do
                                // not carry into the action.
                                postfix_operands = new ArrayList<>();
                                // running column total over the grid rows of this part
                                double sum = 0.0;
                                double cellValue = 0.0;
                                // Tokens of this part are resolved one by one into
                                // postfix_operands in their written order, so compute receives the
                                // part exactly as written in postfix form.
                                for (int j = 0; j < if_then.length; j++) {
                                    // The IF keyword only marks the start of the condition and is
                                    // dropped before compute sees the tokens.
                                    if (if_then[j].equals("IF")) {
                                        continue;
                                    }
                                    if (if_then[j].matches("[0-9]*") && !if_then[j].isEmpty()) {    //if is_numeric & not null
                                        // Control ids are resolved through the activity's
                                        // saControlBean map; an id with no bean throws
                                        // NullPointerException on getControlType, caught and
                                        // logged by the outer catch.
                                        ControlBean controlBean = ((MainActivity) layout.getContext()).saControlBean.get(Integer.parseInt(if_then[j]));
                                        // Labels are read from their TextView on screen, and an
                                        // empty label counts as "0" so arithmetic on it still
                                        // parses.
                                        if (controlBean.getControlType().equalsIgnoreCase("LABEL")) {
                                            TextView textview = layout.findViewById(Integer.parseInt(if_then[j]));
                                            if (textview.getText().length() != 0) {
                                                postfix_operands.add(textview.getText().toString());
                                            } else if (textview.getText().length() == 0) {
                                                postfix_operands.add("0");
                                            }
                                        } else if (controlBean.getControlType().equalsIgnoreCase("DROPDOWNLIST")) {
                                            // Dropdown values come from the bean, not the view,
                                            // with the same --Select-- placeholder when nothing is
                                            // chosen.
                                            String value = controlBean.getControlValue();
                                            if (value.equals("")) {
                                                value = "--Select--";
                                            }
                                            postfix_operands.add(value);
                                        } else if (controlBean.getControlType().equalsIgnoreCase("CHECKBOX")) {
                                            // Checkbox lookup is by Integer tag; if no such view
                                            // exists the token contributes nothing.
                                            final CheckBox checkbox = layout.findViewWithTag(Integer.parseInt(if_then[j]));
                                            if (checkbox != null) {
                                                if (checkbox.isChecked()) {
                                                    postfix_operands.add("Y");
                                                } else postfix_operands.add("N");
                                            }
                                        } else if (controlBean.getControlType().equalsIgnoreCase("RADIOBUTTON")) {
                                            // Radio groups contribute the checked button's text,
                                            // or nothing when no button is checked.
                                            RadioGroup rb = layout.findViewById(Integer.parseInt(if_then[j]));
                                            RadioButton selectedRadioButton = rb.findViewById(rb.getCheckedRadioButtonId());
                                            if (selectedRadioButton != null && selectedRadioButton.getText().length() != 0)
                                                postfix_operands.add(selectedRadioButton.getText().toString());
                                        } else if (controlBean.getControlType().equalsIgnoreCase("TEXTBOX")) {
                                            // Text box content is used verbatim, so an empty box
                                            // passes an empty string, which *, /, < and > treat as
                                            // 0 and +, - and >= reject.
                                            postfix_operands.add(((EditText) layout.findViewById(Integer.parseInt(if_then[j]))).getText().toString());

                                        } else if (controlBean instanceof FileUpload) {
                                            // File-upload controls give the file's name without
                                            // its folders, or NULL when the stored path has no
                                            // name part.
                                            File file = null;
                                            FileUpload fileUpload = (FileUpload) controlBean;

                                                file = new File(fileUpload.readControlValue());

                                            if (file.getName().isEmpty()) {
                                                postfix_operands.add("NULL");
                                            } else {
                                                postfix_operands.add(file.getName());
                                            }


                                        }
                                    } else if (if_then[j].matches("\\[(.*?)\\]") && !if_then[j].isEmpty()) {      //if is_string & not-null
                                        // Quoted bracket literals lose the bracket and quote at
                                        // each end, so ["Y"] becomes Y.
                                        if (if_then[j].contains("\"")) {
                                            postfix_operands.add(if_then[j].substring(if_then[j].indexOf("[") + 2, if_then[j].length() - 2));
                                        } else {
                                            postfix_operands.add(if_then[j].substring(if_then[j].indexOf("[") + 1, if_then[j].indexOf("]")));
                                        }
                                    } else if (if_then[j].contains(".")) {
                                        // A dotted parent.child token becomes the total of that
                                        // child column over the grid rows, visited from
                                        // gridrowCount - 1 down to 0 with tags child + "grid" +
                                        // row. Three rows holding 4, nothing and 2.5 give 6.5.
                                        String[] get_controlId = if_then[j].split("\\.");


                                        // The activity's gridrowCount sets how many rows are read;
                                        // with 0 rows the total stays 0.
                                        for (int m = ((MainActivity) layout.getContext()).gridrowCount - 1; m >= 0; m--) {
                                            cellValue = 0.0;

                                            TextView textview = layout.findViewWithTag(get_controlId[1] + "grid" + m);
                                            // Missing or blank cells add 0, but text that is not a
                                            // number throws NumberFormatException into the outer
                                            // catch.
                                            if (textview != null && !textview.getText().toString().equalsIgnoreCase("")) {
                                                cellValue = Double.parseDouble(textview.getText().toString());
                                            }
                                            sum = sum + cellValue;
                                        }

                                        // Type "A" formulas get the raw double text, such as "6.5"
                                        // or "6.0"; other types get at most one decimal digit
                                        // through DecimalFormat("0.#"), so 6.0 becomes "6" and
                                        // 7.36 becomes "7.4".
                                        if (alFormulaBean.get(k).getFormulaType().equalsIgnoreCase("A")) {
                                            postfix_operands.add(String.valueOf(sum));
                                        } else {
                                            DecimalFormat df = new DecimalFormat("0.#");
                                            postfix_operands.add(df.format(sum));
                                        }
                                    } else if (!if_then[j].isEmpty()) {
                                        // Operators and plain constants pass through; empty tokens
                                        // from doubled spaces are skipped.
                                        postfix_operands.add(if_then[j]);
                                    }


                                } //end of inner array

                                // The part's result is "EXP" from a date operator, "false",
                                // "true", or another value such as a number or literal.
                                formula_result = compute(postfix_operands);

                                // EXP means a date operand was missing or unreadable: formulas
                                // with fail action SP or category H return "break" at once without
                                // a dialog, while others end the chain without any message.
                                if (formula_result.equalsIgnoreCase("EXP")) {
                                    if (alFormulaBean.get(k).getFailAction().equals("SP") || alFormulaBean.get(k).getCategory().equals("H")) {
                                        return "break";
                                    }
                                    isBreak = true;
                                    break;
                                }

                                // A false result from the last condition (len 1) ends the chain,
                                // so the action is skipped and nothing is written; a false result
                                // from the action itself (len 0) is handled as a validation
                                // failure below.
                                if (formula_result.equalsIgnoreCase("false")) {
                                    if (len == 1) {
                                        isBreak = true;
                                        break;
                                    } else if (len == 0) {
                                        // Fail action SP or category H shows the fail message in a
                                        // non-cancelable dialog with a single OK and returns
                                        // "break"; show does not block, so the method returns
                                        // before the user taps OK.
                                        if (alFormulaBean.get(k).getFailAction().equals("SP") || alFormulaBean.get(k).getCategory().equals("H")) {
                                            AlertDialog.Builder builder = new AlertDialog.Builder(layout.getContext());
                                            builder.setMessage(alFormulaBean.get(k).getFailMsg())
                                                    .setCancelable(false)
                                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int id) {
                                                            dialog.cancel();
                                                        }
                                                    });
                                            AlertDialog alert = builder.create();
                                            alert.show();
                                            return "break";
                                        } else if (alFormulaBean.get(k).getCategory().equals("S")) {

                                            // Category S is a soft failure: the dialog asks
                                            // whether to continue, Yes runs recheck_conditions on
                                            // the formulas after this one in postfix_tasks, and No
                                            // just closes it. "break" is returned right away
                                            // either way, so evaluation continues only through the
                                            // Yes callback.
                                            AlertDialog.Builder builder = new AlertDialog.Builder(layout.getContext());
                                            // The question is appended to the stored fail message
                                            // after a line break.
                                            builder.setMessage(alFormulaBean.get(k).getFailMsg() + "\n Do you want to Continue.").setCancelable(false)
                                                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int id) {
                                                            recheck_conditions(postfix_tasks, bean, "", layout, Form_id);
                                                            dialog.cancel();
                                                        }
                                                    })
                                                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int id) {
                                                            dialog.cancel();
                                                        }
                                                    });
                                            AlertDialog alert = builder.create();
                                            alert.show();
                                            return "break";
                                        }
                                    }
                                } else if (alFormulaBean.get(k).getFormulaType().equals("A") && len == 0) {
                                    // A non-false action result of a type "A" formula goes to the
                                    // control whose id is the formula's ControlID: labels and text
                                    // boxes get the text, while a dropdown target only has its
                                    // current value appended to the local operand list and shows
                                    // no change.
                                    ControlBean controlBean = ((MainActivity) layout.getContext()).saControlBean.get(Integer.parseInt(alFormulaBean.get(k).getControlID()));
                                    if (controlBean.getControlType().equalsIgnoreCase("LABEL")) {
                                        TextView textView = layout.findViewById(Integer.parseInt(alFormulaBean.get(k).getControlID()));
                                        // Labels receive the raw result text, so a product from
                                        // compute appears as, for example, "12.0".
                                        textView.setText(formula_result);
                                    } else if (controlBean.getControlType().equalsIgnoreCase("DROPDOWNLIST")) {
                                        String value = controlBean.getControlValue();
                                        if (value.equals("")) {
                                            value = "--Select--";
                                        }
                                        postfix_operands.add(value);
                                    } else if (controlBean.getControlType().equalsIgnoreCase("TEXTBOX")) {
                                        EditText edittext = layout.findViewById(Integer.parseInt(alFormulaBean.get(k).getControlID()));
                                        edittext.setText(formula_result);
                                    }
                                    // Writing the result ends this formula, and isBreak also stops
                                    // the scan over later beans.
                                    isBreak = true;
                                    break;
                                }

                            }

                        } else if (alFormulaBean.get(k).getFormula().contains("THEN ") && alFormulaBean.get(k).getFormula().contains("ELSE ")) {

                            // Path three, IF ... THEN ... ELSE: the formula is split on "ELSE "
                            // into alternatives, each of which is split on "THEN " into a
                            // condition and its action. For a type "A" formula "IF 12 [Y] = THEN
                            // [10] ELSE [20]", a true condition writes 10 and a false one falls
                            // through to the ELSE part, which writes 20.
                            String[] splitWithThen = alFormulaBean.get(k).getFormula().split("ELSE ");
                            if_outer_loop:
                            for (String then : splitWithThen) {
                                // Stops before the next alternative once the previous one has
                                // reached a decision.
                                if (isBreak) {
                                    break if_outer_loop;
                                }
                                String[] if_then = then.split("THEN ");
                                // len counts down inside one alternative, so it is 1 for the
                                // condition and 0 for the action of a two-part alternative, and 0
                                // straight away for a bare ELSE action.
                                int len = if_then.length;
                                if_inner_loop:
                                for (String g : if_then) {
                                    len--;
                                    String[] while_g = g.split(" ");

                                    if (isBreak) {
                                        break if_outer_loop;
                                    }
                                    postfix_operands = new ArrayList<>();  // fresh operands for each part
                                    // running column total over the grid rows of this part
                                    double sum = 0.0;
                                    double cellValue = 0.0;
                                    for (int j = 0; j < while_g.length; j++) {
                                        if (while_g[j].equals("IF")) {
                                            continue;
                                        }
                                        // Digit tokens are control ids resolved through
                                        // saControlBean in the same way as in path two.
                                        if (while_g[j].matches("[0-9]*") && !while_g[j].isEmpty()) {    //if is_numeric & not null
                                            ControlBean controlBean = ((MainActivity) layout.getContext()).saControlBean.get(Integer.parseInt(while_g[j]));
                                            if (controlBean.getControlType().equalsIgnoreCase("LABEL")) {
                                                TextView textview = layout.findViewById(Integer.parseInt(while_g[j]));
                                                if (textview.getText().length() != 0) {
                                                    postfix_operands.add(textview.getText().toString());
                                                } else if (textview.getText().length() == 0) {
                                                    postfix_operands.add("0");
                                                }
                                            } else if (controlBean.getControlType().equalsIgnoreCase("DROPDOWNLIST")) {
                                                String value = controlBean.getControlValue();
                                                if (value.equals("")) {
                                                    value = "--Select--";
                                                }
                                                postfix_operands.add(value);
                                            } else if (controlBean.getControlType().equalsIgnoreCase("CHECKBOX")) {
                                                final CheckBox checkbox = layout.findViewWithTag(Integer.parseInt(while_g[j]));
                                                if (checkbox != null) {
                                                    if (checkbox.isChecked()) {
                                                        postfix_operands.add("Y");
                                                    } else postfix_operands.add("N");
                                                }
                                            } else if (controlBean.getControlType().equalsIgnoreCase("RADIOBUTTON")) {
                                                RadioGroup rb = layout.findViewById(Integer.parseInt(while_g[j]));
                                                RadioButton selectedRadioButton = rb.findViewById(rb.getCheckedRadioButtonId());
                                                if (selectedRadioButton != null && selectedRadioButton.getText().length() != 0)
                                                    postfix_operands.add(selectedRadioButton.getText().toString());
                                            } else if (controlBean.getControlType().equalsIgnoreCase("TEXTBOX")) {
                                                postfix_operands.add(((EditText) layout.findViewById(Integer.parseInt(while_g[j]))).getText().toString());
                                            } else if (controlBean instanceof FileUpload) {
                                                FileUpload fileUpload = (FileUpload) controlBean;
                                                File file = new File(fileUpload.readControlValue());
                                                if (file.getName().isEmpty()) {
                                                    postfix_operands.add("NULL");
                                                } else {
                                                    postfix_operands.add(file.getName());
                                                }
                                            }
                                        } else if (while_g[j].matches("\\[(.*?)\\]") && !while_g[j].isEmpty()) {      //if is_string & not-null
                                            if (while_g[j].contains("\"")) {
                                                postfix_operands.add(while_g[j].substring(while_g[j].indexOf("[") + 2, while_g[j].length() - 2));
                                            } else {
                                                postfix_operands.add(while_g[j].substring(while_g[j].indexOf("[") + 1, while_g[j].indexOf("]")));
                                            }
                                        } else if (while_g[j].contains(".")) {
                                            // In this path a dotted token walks the parent's child
                                            // controls from saControlBean instead of reading one
                                            // column directly: for every row, from the last down,
                                            // and for every child, a CHECKBOX child adds Y when
                                            // the cell is ticked and nothing otherwise, and a
                                            // TEXTBOX child adds the running total so far.
                                            String[] get_controlId = while_g[j].split("\\.");

                                            ArrayList<ChieldControlBean> chieldControlBean = ((MainActivity) layout.getContext()).saControlBean.get(Integer.parseInt(get_controlId[0])).getChildControl();


                                            for (int m = ((MainActivity) layout.getContext()).gridrowCount - 1; m >= 0; m--) {
                                                cellValue = 0.0;
                                                for (int n = 0; n < chieldControlBean.size(); n++) {

                                                    // Each child's control type decides what it adds for
                                                    // the row; other types add nothing.
                                                    if (chieldControlBean.get(n).getControlType().equalsIgnoreCase("CHECKBOX")) {
                                                        final CheckBox checkbox = layout.findViewWithTag(get_controlId[1] + "grid" + m);
                                                        if (checkbox != null) {
                                                            if (checkbox.isChecked()) {
                                                                postfix_operands.add("Y");
                                                            }
                                                        }

                                                    } else if (chieldControlBean.get(n).getControlType().equalsIgnoreCase("TEXTBOX")) {
                                                        // Each TEXTBOX child pushes the running total once
                                                        // per row, so cells holding 1, 2 and 3 in rows 0 to
                                                        // 2, visited from row 2 down, push 3, 5 and 6,
                                                        // leaving the full column total on top.
                                                        TextView textview = layout.findViewWithTag(get_controlId[1] + "grid" + m);
                                                        if (textview != null && !textview.getText().toString().equalsIgnoreCase("")) {
                                                            cellValue = Double.parseDouble(textview.getText().toString());
                                                        }
                                                        sum = sum + cellValue;

                                                        // Formatting matches path two: raw double text for
                                                        // type "A", DecimalFormat("0.#") for other types.
                                                        if (alFormulaBean.get(k).getFormulaType().equalsIgnoreCase("A")) {
                                                            postfix_operands.add(String.valueOf(sum));
                                                        } else {
                                                            DecimalFormat df = new DecimalFormat("0.#");
                                                            postfix_operands.add(df.format(sum));
                                                        }

                                                    }

                                                }

                                            }
                                        } else if (!while_g[j].isEmpty()) {
                                            postfix_operands.add(while_g[j]);
                                        }


                                    } //end of inner array

                                    // compute runs once for each condition or action part.
                                    formula_result = compute(postfix_operands);

                                    // EXP handling mirrors path two, except that the stop leaves
                                    // this alternative and the outer check then ends the whole
                                    // chain.
                                    if (formula_result.equalsIgnoreCase("EXP")) {
                                        if (alFormulaBean.get(k).getFailAction().equals("SP") || alFormulaBean.get(k).getCategory().equals("H")) {
                                            return "break";
                                        }
                                        isBreak = true;
                                        break if_inner_loop;
                                    }
                                    // A false condition (len 1) skips its action and moves on to
                                    // the next alternative, which is how the ELSE part is reached;
                                    // isBreak stays false so the outer loop carries on.
                                    if (formula_result.equalsIgnoreCase("false")) {
                                        if (len == 1) {
                                            break if_inner_loop;
                                        } else if (len == 0) {
                                            // A false action result fails the formula: SP or H
                                            // shows an OK dialog, S asks whether to continue, and
                                            // any other category ends the chain without a message.
                                            if (alFormulaBean.get(k).getFailAction().equals("SP") || alFormulaBean.get(k).getCategory().equals("H")) {
                                                AlertDialog.Builder builder = new AlertDialog.Builder(layout.getContext());
                                                builder.setMessage(alFormulaBean.get(k).getFailMsg())
                                                        .setCancelable(false)
                                                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int id) {
                                                                dialog.cancel();
                                                            }
                                                        });
                                                AlertDialog alert = builder.create();
                                                alert.show();
                                                return "break";
                                            } else if (alFormulaBean.get(k).getCategory().equals("S")) {

                                                AlertDialog.Builder builder = new AlertDialog.Builder(layout.getContext());
                                                builder.setMessage(alFormulaBean.get(k).getFailMsg() + "\n Do you want to Continue.").setCancelable(false)
                                                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int id) {
                                                                recheck_conditions(postfix_tasks, bean, "", layout, Form_id);
                                                                dialog.cancel();
                                                            }
                                                        })
                                                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int id) {
                                                                dialog.cancel();
                                                            }
                                                        });
                                                AlertDialog alert = builder.create();
                                                alert.show();
                                                return "break";
                                            } else {
                                                isBreak = true;
                                                break if_inner_loop;
                                            }
                                        }
                                    } else if (formula_result.equalsIgnoreCase("true")) {
                                        // A true result ends the chain only when it comes from the
                                        // last part of an alternative; from a condition it lets
                                        // the action run next.
                                        if (len == 0) {
                                            isBreak = true;
                                            break if_inner_loop;
                                        }
                                    } else if (alFormulaBean.get(k).getFormulaType().equals("A")) {
                                        // Any other result, such as a number or literal from an
                                        // action, is written for type "A" formulas and ends the
                                        // chain; for other types nothing is set and the loop goes
                                        // on to the next part or alternative.
                                        ControlBean controlBean = ((MainActivity) layout.getContext()).saControlBean.get(Integer.parseInt(alFormulaBean.get(k).getControlID()));
                                        if (controlBean.getControlType().equalsIgnoreCase("LABEL")) {
                                            TextView textView = layout.findViewById(Integer.parseInt(alFormulaBean.get(k).getControlID()));
                                            textView.setText(formula_result);
                                        } else if (controlBean.getControlType().equalsIgnoreCase("DROPDOWNLIST")) {
                                            String value = controlBean.getControlValue();
                                            if (value.equals("")) {
                                                value = "--Select--";
                                            }
                                            postfix_operands.add(value);
                                        } else if (controlBean.getControlType().equalsIgnoreCase("TEXTBOX")) {
                                            EditText edittext = layout.findViewById(Integer.parseInt(alFormulaBean.get(k).getControlID()));
                                            edittext.setText(formula_result);
                                        }
                                        isBreak = true;
                                        break if_inner_loop;
                                    }
                                }//in for loop
                            }
                        } else if (((MainActivity) layout.getContext()).isFormula) {

                            // Path four runs for a formula that fits none of the paths above while
                            // the activity's isFormula flag is set, which path one leaves behind.
                            // Tokens are resolved as in the other paths, compute runs once, and a
                            // false result raises the same dialogs as path two.
                            String[] postfix = alFormulaBean.get(k).getFormula().split(" ");

                            // A new operand list and a single running column total serve the whole
                            // formula in this path.
                            postfix_operands = new ArrayList<>();
                            // running column total over the grid rows
                            double sum = 0.0;
                            double cellValue = 0.0;
                            for (int i = 0; i < postfix.length; i++) {
                                // Empty tokens from doubled spaces are dropped before any pattern
                                // test, so the digit test below always sees a non-empty token.
                                if (!postfix[i].isEmpty()) {
                                    if (postfix[i].matches("[0-9]*")) {
                                        ControlBean controlBean = ((MainActivity) layout.getContext()).saControlBean.get(Integer.parseInt(postfix[i]));
                                        if (controlBean.getControlType().equalsIgnoreCase("LABEL")) {
                                            TextView textview = layout.findViewById(Integer.parseInt(postfix[i]));
                                            if (textview.getText().length() != 0) {
                                                postfix_operands.add(textview.getText().toString());
                                            } else if (textview.getText().length() == 0) {
                                                postfix_operands.add("0");
                                            }
                                        } else if (controlBean.getControlType().equalsIgnoreCase("DROPDOWNLIST")) {
                                            String value = controlBean.getControlValue();
                                            if (value.equals("")) {
                                                value = "--Select--";
                                            }
                                            postfix_operands.add(value);
                                        } else if (controlBean.getControlType().equalsIgnoreCase("TEXTBOX")) {
                                            postfix_operands.add(((EditText) layout.findViewById(Integer.parseInt(postfix[i]))).getText().toString());
                                        } else if (controlBean.getControlType().equalsIgnoreCase("CHECKBOX")) {
                                            final CheckBox checkbox = layout.findViewWithTag(Integer.parseInt(postfix[i]));
                                            if (checkbox != null) {
                                                if (checkbox.isChecked()) {
                                                    postfix_operands.add("Y");
                                                } else postfix_operands.add("N");
                                            }
                                        } else if (controlBean.getControlType().equalsIgnoreCase("RADIOBUTTON")) {
                                            RadioGroup rb = layout.findViewById(Integer.parseInt(postfix[i]));
                                            RadioButton selectedRadioButton = rb.findViewById(rb.getCheckedRadioButtonId());
                                            if (selectedRadioButton != null && selectedRadioButton.getText().length() != 0)
                                                postfix_operands.add(selectedRadioButton.getText().toString());
                                        } else if (controlBean instanceof FileUpload) {
                                            FileUpload fileUpload = (FileUpload) controlBean;
                                            File file = new File(fileUpload.readControlValue());
                                            if (file.getName().isEmpty()) {
                                                postfix_operands.add("NULL");
                                            } else {
                                                postfix_operands.add(file.getName());
                                            }
                                        }
                                    } else if (postfix[i].matches("\\[(.*?)\\]")) {
                                        if (postfix[i].contains("\"")) {
                                            postfix_operands.add(postfix[i].substring(postfix[i].indexOf("[") + 2, postfix[i].length() - 2));
                                        } else {
                                            postfix_operands.add(postfix[i].substring(postfix[i].indexOf("[") + 1, postfix[i].indexOf("]")));
                                        }
                                    } else if (postfix[i].contains(".")) {
                                        String[] get_controlId = postfix[i].split("\\.");
                                        // Column references are summed over all grid rows, blank
                                        // cells as 0, as in path two.
                                        for (int m = ((MainActivity) layout.getContext()).gridrowCount - 1; m >= 0; m--) {
                                            cellValue = 0.0;
                                            TextView textview = layout.findViewWithTag(get_controlId[1] + "grid" + m);
                                            if (textview != null && !textview.getText().toString().equalsIgnoreCase("")) {
                                                cellValue = Double.parseDouble(textview.getText().toString());
                                            }
                                            sum = sum + cellValue;
                                        }

                                        if (alFormulaBean.get(k).getFormulaType().equalsIgnoreCase("A")) {
                                            // Type "A" gets full double text and other types one
                                            // decimal at most, as in path two.
                                            postfix_operands.add(String.valueOf(sum));
                                        } else {
                                            DecimalFormat df = new DecimalFormat("0.#");
                                            postfix_operands.add(df.format(sum));
                                        }
                                    } else {
                                        postfix_operands.add(postfix[i]);
                                    }
                                }
                            }

                            formula_result = compute(postfix_operands);
                            // A false result with SP, H or S returns "break" after showing its
                            // dialog; with any other category the method goes on and, for a type
                            // "A" formula, writes "false" into the target.
                            if (formula_result.equalsIgnoreCase("false")) {
                                // SP or H failure: message with a single OK, then "break".
                                if (alFormulaBean.get(k).getFailAction().equals("SP") || alFormulaBean.get(k).getCategory().equals("H")) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(layout.getContext());
                                    builder.setMessage(alFormulaBean.get(k).getFailMsg())
                                            .setCancelable(false)
                                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    dialog.cancel();
                                                }
                                            });
                                    AlertDialog alert = builder.create();
                                    alert.show();
                                    return "break";
                                } else if (alFormulaBean.get(k).getCategory().equals("S")) {

                                    AlertDialog.Builder builder = new AlertDialog.Builder(layout.getContext());
                                    builder.setMessage(alFormulaBean.get(k).getFailMsg() + "\n Do you want to Continue.").setCancelable(false)
                                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    // Yes resumes with the formulas that follow this one
                                                    // in the task list.
                                                    recheck_conditions(postfix_tasks, bean, "", layout, Form_id);
                                                    dialog.cancel();
                                                }
                                            })
                                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    dialog.cancel();
                                                }
                                            });
                                    AlertDialog alert = builder.create();
                                    alert.show();
                                    return "break";
                                }
                            }
                            // A type "A" result is written into the target and isFormula is
                            // cleared, so the next formula of this kind takes path five; for other
                            // types the flag stays set.
                            if (alFormulaBean.get(k).getFormulaType().equalsIgnoreCase("A")) {
                                // The target is looked up by its numeric ControlID as a TextView,
                                // which also covers EditText fields.
                                TextView ed = layout.findViewById(Integer.parseInt(alFormulaBean.get(k).getControlID()));
                                ed.setText(formula_result);
                                ((MainActivity) layout.getContext()).isFormula = false;
                            }

                        } else if (alFormulaBean.get(k).getFormula().contains(" ")) {

                            // Path five handles any remaining formula with at least one space, the
                            // plain calculation or validation case. Tokens are resolved as in path
                            // two except for dotted references, described below; the result then
                            // either raises a fail dialog or is written into the target.
                            String[] postfix = alFormulaBean.get(k).getFormula().split(" ");

                            postfix_operands = new ArrayList<>();
                            // running column total over the grid rows
                            double sum = 0.0;
                            double cellValue = 0.0;
                            for (int i = 0; i < postfix.length; i++) {
                                // All-digit tokens are control ids here too; an id with no bean in
                                // saControlBean throws NullPointerException and ends this bean
                                // through the catch.
                                if (postfix[i].matches("[0-9]*") && !postfix[i].isEmpty()) {    //if is_numeric & not null
                                    ControlBean controlBean = ((MainActivity) layout.getContext()).saControlBean.get(Integer.parseInt(postfix[i]));
                                    if (controlBean.getControlType().equalsIgnoreCase("LABEL")) {
                                        TextView textview = layout.findViewById(Integer.parseInt(postfix[i]));
                                        if (textview.getText().length() != 0) {
                                            postfix_operands.add(textview.getText().toString());
                                        } else if (textview.getText().length() == 0) {
                                            postfix_operands.add("0");
                                        }
                                    } else if (controlBean.getControlType().equalsIgnoreCase("DROPDOWNLIST")) {
                                        String value = controlBean.getControlValue();
                                        if (value.equals("")) {
                                            value = "--Select--";
                                        }
                                        postfix_operands.add(value);
                                    } else if (controlBean.getControlType().equalsIgnoreCase("TEXTBOX")) {
                                        postfix_operands.add(((EditText) layout.findViewById(Integer.parseInt(postfix[i]))).getText().toString());

                                    } else if (controlBean.getControlType().equalsIgnoreCase("CHECKBOX")) {
                                        final CheckBox checkbox = layout.findViewWithTag(Integer.parseInt(postfix[i]));
                                        if (checkbox != null) {
                                            if (checkbox.isChecked()) {
                                                postfix_operands.add("Y");
                                            } else postfix_operands.add("N");
                                        }
                                    } else if (controlBean.getControlType().equalsIgnoreCase("RADIOBUTTON")) {
                                        RadioGroup rb = layout.findViewById(Integer.parseInt(postfix[i]));
                                        RadioButton selectedRadioButton = rb.findViewById(rb.getCheckedRadioButtonId());
                                        if (selectedRadioButton != null && selectedRadioButton.getText().length() != 0)
                                            postfix_operands.add(selectedRadioButton.getText().toString());
                                    } else {
                                        // Control types not listed above add an operand only when
                                        // the bean is a FileUpload.
                                        File file = null;
                                        if (controlBean instanceof FileUpload) {
                                            FileUpload fileUpload = (FileUpload) controlBean;

                                            file = new File(fileUpload.readControlValue());
                                            if (file.getName().isEmpty()) {
                                                postfix_operands.add("NULL");
                                            } else {
                                                postfix_operands.add(file.getName());
                                            }


                                        }
                                    }
                                } else if (postfix[i].matches("\\[(.*?)\\]") && !postfix[i].isEmpty()) {      //if is_string & not-null
                                    // Bracket literals are unwrapped exactly as in the other
                                    // paths.
                                    if (postfix[i].contains("\"")) {
                                        postfix_operands.add(postfix[i].substring(postfix[i].indexOf("[") + 2, postfix[i].length() - 2));
                                    } else {
                                        postfix_operands.add(postfix[i].substring(postfix[i].indexOf("[") + 1, postfix[i].indexOf("]")));
                                    }
                                } else if (postfix[i].contains(".")) {
                                    String[] get_controlId = postfix[i].split("\\.");
                                    // contains("S") looks at the whole formula text, so any
                                    // capital S anywhere, for example in the S+ operator or inside
                                    // a bracketed literal, makes every dotted token the total of
                                    // its column. Without one, a dotted token reads only the cell
                                    // in the current row, child + "grid" + position, and adds
                                    // nothing if the cell is missing or empty.
                                    if (alFormulaBean.get(k).getFormula().contains("S")) {
                                        for (int m = ((MainActivity) layout.getContext()).gridrowCount - 1; m >= 0; m--) {
                                            cellValue = 0.0;

                                            TextView textview = layout.findViewWithTag(get_controlId[1] + "grid" + m);
                                            if (textview != null && !textview.getText().toString().equalsIgnoreCase("")) {
                                                cellValue = Double.parseDouble(textview.getText().toString());
                                            }
                                            sum = sum + cellValue;
                                        }

                                        if (alFormulaBean.get(k).getFormulaType().equalsIgnoreCase("A")) {
                                            postfix_operands.add(String.valueOf(sum));
                                        } else {
                                            DecimalFormat df = new DecimalFormat("0.#");
                                            postfix_operands.add(df.format(sum));
                                        }
                                    } else {
                                        String _tag = get_controlId[1] + "grid" + position;
                                        TextView textview = layout.findViewWithTag(_tag);
                                        if (textview != null) {
                                            if (!textview.getText().toString().equalsIgnoreCase("")) {
                                                postfix_operands.add(textview.getText().toString());
                                            }
                                        }

                                    }
                                } else if (!postfix[i].isEmpty()) {
                                    postfix_operands.add(postfix[i]);
                                }
                            }

                            // One compute run gives the final value for this path.
                            formula_result = compute(postfix_operands);
                            // Only "false" counts as failure here; "EXP" and "true" go to the else
                            // branch and are written like any other value for a type "A" formula.
                            boolean chk = formula_result.equalsIgnoreCase("false");
                            if (chk) {
                                // With SP or H the fail message is shown, OK moves focus back to
                                // the grid cell named by the bean, and the method returns "false"
                                // rather than "break".
                                if (alFormulaBean.get(k).getFailAction().equals("SP") || alFormulaBean.get(k).getCategory().equals("H")) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(layout.getContext());
                                    builder.setMessage(alFormulaBean.get(k).getFailMsg())
                                            .setCancelable(false)
                                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    // Inside OK, the context's focus flag is cleared and
                                                    // MainActivity.grid_Focus is set, then
                                                    // bean.getPosition() is split into parent and child
                                                    // ids; for each TEXTBOX child of the parent, the
                                                    // cell child + "grid" + position gets the form's
                                                    // focus listener and focus, and the keyboard is
                                                    // hidden.
                                                    bean.getContext().setFlag_focus(false);
                                                    MainActivity.grid_Focus = true;
                                                    String[] split = bean.getPosition().split("\\.");

                                                    // The parent's child control list decides how many
                                                    // times the focus step below runs.
                                                    ArrayList<ChieldControlBean> chileCOntrolList = ((MainActivity) layout.getContext()).saControlBean.get(Integer.parseInt(split[0])).getChildControl();


                                                    for (int n = 0; n < chileCOntrolList.size(); n++) {

                                                        if (chileCOntrolList.get(n).getControlType().equalsIgnoreCase("TEXTBOX")) {
                                                            // The tag does not depend on n, so the same cell is
                                                            // targeted for each TEXTBOX child; a missing cell
                                                            // throws NullPointerException inside the click
                                                            // handler, outside this method's catch.
                                                            EditText ed = layout.findViewWithTag(split[1] + "grid" + position);
                                                            ed.setOnFocusChangeListener(bean.getContext().focusChange);
                                                            ed.requestFocus();
                                                            // Hiding runs after requestFocus and works from
                                                            // whichever view then holds focus.
                                                            hidekeyboard(bean);
                                                        }

                                                    }

                                                    dialog.cancel();
                                                }
                                            });
                                    AlertDialog alert = builder.create();
                                    alert.show();
                                    return "false";
                                } else if (alFormulaBean.get(k).getCategory().equals("S")) {

                                    // Category S asks whether to continue, as in the other paths,
                                    // and also returns "false"; Yes carries on with the formulas
                                    // that follow.
                                    AlertDialog.Builder builder = new AlertDialog.Builder(layout.getContext());
                                    builder.setMessage(alFormulaBean.get(k).getFailMsg() + "\n Do you want to Continue.").setCancelable(false)
                                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    recheck_conditions(postfix_tasks, bean, "", layout, Form_id);
                                                    dialog.cancel();
                                                }
                                            })
                                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    dialog.cancel();
                                                }
                                            });
                                    AlertDialog alert = builder.create();
                                    alert.show();
                                    return "false";
                                }
                            } else {

                                // Non-false results of type "A" are written to the target and
                                // returned at once; other types fall through and the scan
                                // continues with the next bean.
                                if (alFormulaBean.get(k).getFormulaType().equals("A")) {
                                    // The target control is found in saControlBean and on screen
                                    // by its numeric ControlID.
                                    ControlBean controlBean = ((MainActivity) layout.getContext()).saControlBean.get(Integer.parseInt(alFormulaBean.get(k).getControlID()));
                                    if (controlBean.getControlType().equalsIgnoreCase("LABEL")) {
                                        TextView textView = layout.findViewById(Integer.parseInt(alFormulaBean.get(k).getControlID()));
                                        textView.setText(formula_result);
                                    } else if (controlBean.getControlType().equalsIgnoreCase("DROPDOWNLIST")) {
                                        String value = controlBean.getControlValue();
                                        if (value.equals("")) {
                                            value = "--Select--";
                                        }
                                        postfix_operands.add(value);
                                    } else if (controlBean.getControlType().equalsIgnoreCase("TEXTBOX")) {
                                        EditText editText = layout.findViewById(Integer.parseInt(alFormulaBean.get(k).getControlID()));
                                        editText.setText(formula_result);
                                    }
                                    // Returning here ends the scan, so no later bean with the same
                                    // ids runs.
                                    return formula_result;
                                }

                            }


                        }


                    }
                } catch (Exception e) {
                    // Exceptions are logged at info level with only their toString, so the stack
                    // trace is not kept, and the loop moves on to the next bean.
                    Log.i("TAG_FORMULA", e.toString());
                }

            }

        }//end of outer loop
        // Reaching this point means no path returned early: the result is the last value computed,
        // or "" if no bean matched or none was computed.
        return formula_result;
    }

    /**
     * Hides the soft keyboard for whichever view currently has focus in the activity held by bean;
     * when nothing is focused it does nothing.
     */
    private void hidekeyboard(ValidationBean bean) {
        // The focused view's window token tells the input method which window's keyboard to close.
        View view = bean.getContext().getCurrentFocus();
        if (view != null) {
            // hideSoftInputFromWindow with flags 0 closes the keyboard however it was opened.
            InputMethodManager imm = (InputMethodManager) bean.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }


    }

    /**
     * Continues evaluation after the user chose Yes on a soft failure: it copies postfix_tasks,
     * drops the entries up to and including index bean.getControlId(), and runs formulaEvaluate on
     * each remaining formula id in order with a null position. The bean's control id is reset to
     * each new index and the shortened copy is passed along, so a nested Yes continues from the
     * right place.
     */
    private void recheck_conditions(ArrayList<String> postfix_tasks, ValidationBean bean, String s, ViewGroup vg, int formId) {

        // Copying leaves the caller's list untouched while entries are removed.
        ArrayList<String> temp = new ArrayList<>(postfix_tasks);
        int i = 0;
        // The loop removes controlId + 1 entries: with tasks [a, b, c, d] and controlId 1, a and b
        // go and c and d are evaluated. controlId must be below the list size, or remove(0) throws
        // IndexOutOfBoundsException inside the dialog callback.
        while (i <= bean.getControlId()) {
            temp.remove(0);
            i++;
        }
        // A fresh instance is enough because the class keeps no per-call state; the shared state
        // lives on MainActivity.
        PostFixCompute postFixCompute = new PostFixCompute();
        String result = "";
        for (int j = 0; j < temp.size(); j++) {
            // The index is stored before evaluating so that, if this formula raises another S
            // dialog, its own recheck skips the formulas of temp already handled.
            bean.setControlId(j);
            // position is null, so path one writes no grid cell and path five's per-row reads look
            // for tags ending in "gridnull".
            result = postFixCompute.formulaEvaluate(temp.get(j), null, vg, formId, temp, bean);
            // A "break" result halts the sequence; a "false" result, which path five returns after
            // its dialog, does not stop this loop.
            if (result.equalsIgnoreCase("break")) {
                break;
            }
        }
    }

    /** First formula compute for saving the grid. */
    public String save_formulaEvaluate(final String formula_id, String position, final ViewGroup layout, int Form_id) {

        ((MainActivity) layout.getContext()).isFormula = false;

        // Runs the same five-path evaluation as formulaEvaluate but shows no dialog: a hard
        // failure (fail action SP or category H) returns "break" and other failures are passed
        // over. isFormula was cleared just above, so within this call path four is reached only
        // after path one has set the flag.
        ArrayList<FormulaBean> alFormulaBean = MainActivity.sharedPrefClass.getFormulaBeanArrayList(MainActivity.selectedProjectId);
        System.out.println("formula bean: " + alFormulaBean.toString());

        // The operand list and stop flag play the same roles as in formulaEvaluate.
        ArrayList<String> postfix_operands = new ArrayList();
        String formula_result = "";
        boolean isBreak = false;

        for (int k = 0; k < alFormulaBean.size(); k++) {
            if (!isBreak) {
                // Each bean is tried separately and any exception is logged, as in
                // formulaEvaluate.
                try {

                    // Only a bean whose form id and formula id both match is evaluated.
                    if (alFormulaBean.get(k).getForm_ID() == Form_id && alFormulaBean.get(k).getFormulaID() == Integer.parseInt(formula_id)) {


                        // Path one: a dotted target with no THEN or ELSE writes into one grid
                        // cell.
                        if (alFormulaBean.get(k).getControlID().contains(".") &&
                                !alFormulaBean.get(k).getFormula().contains("THEN ") &&
                                !alFormulaBean.get(k).getFormula().contains("ELSE ")) {

                            String[] control_id = alFormulaBean.get(k).getControlID().split("\\.");

                            //only formula part will be copied to string array
                            String[] postfix = alFormulaBean.get(k).getFormula().split(" ");
                            // Tokens are collected at matching indexes, as in formulaEvaluate path
                            // one.
                            for (int i = 0; i < postfix.length; i++) {
                                if (postfix[i].matches("\\[(.*?)\\]")) {
                                    postfix_operands.add(i, postfix[i].substring(postfix[i].indexOf("[") + 1, postfix[i].indexOf("]")));
                                } else if (postfix[i].matches("[0-9]*")) {
                                    TextView textview = layout.findViewById(Integer.parseInt(postfix[i]));
                                    // Here an empty field is skipped instead of ending collection.
                                    // If more tokens follow, the next add(i, ...) uses an index
                                    // past the list end and throws IndexOutOfBoundsException,
                                    // which the catch logs; if it was the last token, the size
                                    // check below skips compute.
                                    if (textview.getText().length() != 0) {
                                        postfix_operands.add(i, textview.getText().toString());
                                    }
                                } else if (postfix[i].contains(".")) {
                                    // Dotted tokens read the sibling cell child + "grid" +
                                    // position in the current row.
                                    String _tag1 = postfix[i].split("\\.")[1] + "grid" + position;

                                    if (layout.findViewWithTag(_tag1) instanceof EditText) {
                                        EditText textview = layout.findViewWithTag(_tag1);
                                        postfix_operands.add(i, textview.getText().toString());
                                    } else {
                                        TextView textview = layout.findViewWithTag(_tag1);
                                        postfix_operands.add(i, textview.getText().toString());
                                    }
                                } else {
                                    postfix_operands.add(i, postfix[i]);
                                }
                            }
                            // compute is skipped when any token failed to produce an operand.
                            if (postfix_operands.size() == postfix.length) {
                                formula_result = compute(postfix_operands);
                            }
                            System.out.println("Formula result: " + formula_result);

                            // The cell is written only for a non-null position, and isFormula is
                            // then set for path four.
                            if (position != null) {
                                if (layout.findViewWithTag(control_id[1] + "grid" + position) instanceof EditText) {
                                    EditText textview = layout.findViewWithTag(control_id[1] + "grid" + position);
                                    textview.setText(formula_result);
                                } else {
                                    TextView textview = layout.findViewWithTag(control_id[1] + "grid" + position);
                                    textview.setText(formula_result);

                                }

                            }

                            ((MainActivity) layout.getContext()).isFormula = true;
                        } else if (alFormulaBean.get(k).getFormula().contains("THEN ") && !alFormulaBean.get(k).getFormula().contains("ELSE ")) {
                            // Path two without dialogs: the formula is split on "THEN " and len
                            // counts the parts still to come.
                            String[] splitWithThen = alFormulaBean.get(k).getFormula().split("THEN ");

                            int len = splitWithThen.length;
                            for (String then : splitWithThen) {
                                len--;
                                String[] if_then = then.split(" ");
                                if (isBreak) {
                                    break;
                                }
                                // Fresh operands and a zeroed column total for each part.
                                postfix_operands = new ArrayList<>();
                                // running column total over the grid rows of this part
                                double sum = 0.0;
                                double cellValue = 0.0;
                                for (int j = 0; j < if_then.length; j++) {
                                    if (if_then[j].equals("IF")) {
                                        continue;
                                    }
                                    if (if_then[j].matches("[0-9]*") && !if_then[j].isEmpty()) {    //if is_numeric & not null
                                        // Control values are resolved as in formulaEvaluate path
                                        // two, including FileUpload names.
                                        ControlBean controlBean = ((MainActivity) layout.getContext()).saControlBean.get(Integer.parseInt(if_then[j]));
                                        if (controlBean.getControlType().equalsIgnoreCase("LABEL")) {
                                            TextView textview = layout.findViewById(Integer.parseInt(if_then[j]));
                                            if (textview.getText().length() != 0) {
                                                postfix_operands.add(textview.getText().toString());
                                            } else if (textview.getText().length() == 0) {
                                                postfix_operands.add("0");
                                            }
                                        } else if (controlBean.getControlType().equalsIgnoreCase("DROPDOWNLIST")) {
                                            String value = controlBean.getControlValue();
                                            if (value.equals("")) {
                                                value = "--Select--";
                                            }
                                            postfix_operands.add(value);
                                        } else if (controlBean.getControlType().equalsIgnoreCase("CHECKBOX")) {
                                            final CheckBox checkbox = layout.findViewWithTag(Integer.parseInt(if_then[j]));
                                            if (checkbox != null) {
                                                if (checkbox.isChecked()) {
                                                    postfix_operands.add("Y");
                                                } else postfix_operands.add("N");
                                            }
                                        } else if (controlBean.getControlType().equalsIgnoreCase("RADIOBUTTON")) {
                                            RadioGroup rb = layout.findViewById(Integer.parseInt(if_then[j]));
                                            RadioButton selectedRadioButton = rb.findViewById(rb.getCheckedRadioButtonId());
                                            if (selectedRadioButton != null && selectedRadioButton.getText().length() != 0)
                                                postfix_operands.add(selectedRadioButton.getText().toString());
                                        } else if (controlBean.getControlType().equalsIgnoreCase("TEXTBOX")) {
                                            postfix_operands.add(((EditText) layout.findViewById(Integer.parseInt(if_then[j]))).getText().toString());

                                        } else if (controlBean instanceof FileUpload) {
                                            FileUpload fileUpload = (FileUpload) controlBean;
                                            File file = new File(fileUpload.readControlValue());
                                            if (file.getName().isEmpty()) {
                                                postfix_operands.add("NULL");
                                            } else {
                                                postfix_operands.add(file.getName());
                                            }
                                        }
                                    } else if (if_then[j].matches("\\[(.*?)\\]") && !if_then[j].isEmpty()) {      //if is_string & not-null
                                        if (if_then[j].contains("\"")) {
                                            postfix_operands.add(if_then[j].substring(if_then[j].indexOf("[") + 2, if_then[j].length() - 2));
                                        } else {
                                            postfix_operands.add(if_then[j].substring(if_then[j].indexOf("[") + 1, if_then[j].indexOf("]")));
                                        }
                                    } else if (if_then[j].contains(".")) {
                                        String[] get_controlId = if_then[j].split("\\.");

                                        // Column totals over all grid rows, blank cells counting
                                        // as 0.
                                        for (int m = ((MainActivity) layout.getContext()).gridrowCount - 1; m >= 0; m--) {
                                            cellValue = 0.0;

                                            TextView textview = layout.findViewWithTag(get_controlId[1] + "grid" + m);
                                            if (textview != null && !textview.getText().toString().equalsIgnoreCase("")) {
                                                cellValue = Double.parseDouble(textview.getText().toString());
                                            }
                                            sum = sum + cellValue;
                                        }

                                        // Formatting follows the formula type, as in
                                        // formulaEvaluate.
                                        if (alFormulaBean.get(k).getFormulaType().equalsIgnoreCase("A")) {
                                            postfix_operands.add(String.valueOf(sum));
                                        } else {
                                            DecimalFormat df = new DecimalFormat("0.#");
                                            postfix_operands.add(df.format(sum));
                                        }
                                    } else if (!if_then[j].isEmpty()) {
                                        postfix_operands.add(if_then[j]);
                                    }


                                } //end of inner array

                                formula_result = compute(postfix_operands);

                                // EXP stops everything with "break" for SP or H, and otherwise
                                // just ends the chain.
                                if (formula_result.equalsIgnoreCase("EXP")) {
                                    if (alFormulaBean.get(k).getFailAction().equals("SP") || alFormulaBean.get(k).getCategory().equals("H")) {
                                        return "break";
                                    }
                                    isBreak = true;
                                    break;
                                }

                                // A false last condition skips the action and ends the chain; a
                                // false action returns "break" only for SP or H and otherwise the
                                // chain simply ends, since no parts remain.
                                boolean chk = formula_result.equalsIgnoreCase("false");
                                if (chk) {
                                    if (len == 1) {
                                        isBreak = true;
                                        break;
                                    }
                                    if (len == 0 && (alFormulaBean.get(k).getFailAction().equals("SP") || alFormulaBean.get(k).getCategory().equals("H"))) {
                                        return "break";
                                    }
                                } else if (alFormulaBean.get(k).getFormulaType().equals("A") && len == 0) {
                                    // A non-false action result of a type "A" formula is written
                                    // to the target, then the chain ends.
                                    ControlBean controlBean = ((MainActivity) layout.getContext()).saControlBean.get(Integer.parseInt(alFormulaBean.get(k).getControlID()));
                                    if (controlBean.getControlType().equalsIgnoreCase("LABEL")) {
                                        TextView textView = layout.findViewById(Integer.parseInt(alFormulaBean.get(k).getControlID()));
                                        textView.setText(formula_result);
                                    } else if (controlBean.getControlType().equalsIgnoreCase("DROPDOWNLIST")) {
                                        String value = controlBean.getControlValue();
                                        if (value.equals("")) {
                                            value = "--Select--";
                                        }
                                        postfix_operands.add(value);
                                    } else if (controlBean.getControlType().equalsIgnoreCase("TEXTBOX")) {
                                        EditText edittext = layout.findViewById(Integer.parseInt(alFormulaBean.get(k).getControlID()));
                                        edittext.setText(formula_result);
                                    }
                                    isBreak = true;
                                    break;
                                }

                            }

                        } else if (alFormulaBean.get(k).getFormula().contains("THEN ") && alFormulaBean.get(k).getFormula().contains("ELSE ")) {

                            // Path three without dialogs; a false condition moves on to the next
                            // alternative, as in formulaEvaluate.
                            String[] splitWithThen = alFormulaBean.get(k).getFormula().split("ELSE ");
                            if_outer_loop:
                            for (String then : splitWithThen) {
                                if (isBreak) {
                                    break if_outer_loop;
                                }
                                String[] if_then = then.split("THEN ");
                                // len is 1 for a condition and 0 for the action that follows it.
                                int len = if_then.length;
                                if_inner_loop:
                                for (String g : if_then) {
                                    len--;
                                    String[] while_g = g.split(" ");

                                    if (isBreak) {
                                        break if_outer_loop;
                                    }
                                    postfix_operands = new ArrayList<>();  // fresh operands for each part
                                    // running column total over the grid rows of this part
                                    double sum = 0.0;
                                    double cellValue = 0.0;
                                    for (int j = 0; j < while_g.length; j++) {
                                        if (while_g[j].equals("IF")) {
                                            continue;
                                        }
                                        if (while_g[j].matches("[0-9]*") && !while_g[j].isEmpty()) {    //if is_numeric & not null
                                            ControlBean controlBean = ((MainActivity) layout.getContext()).saControlBean.get(Integer.parseInt(while_g[j]));
                                            if (controlBean.getControlType().equalsIgnoreCase("LABEL")) {
                                                TextView textview = layout.findViewById(Integer.parseInt(while_g[j]));
                                                if (textview.getText().length() != 0) {
                                                    postfix_operands.add(textview.getText().toString());
                                                } else if (textview.getText().length() == 0) {
                                                    postfix_operands.add("0");
                                                }
                                            } else if (controlBean.getControlType().equalsIgnoreCase("DROPDOWNLIST")) {
                                                String value = controlBean.getControlValue();
                                                if (value.equals("")) {
                                                    value = "--Select--";
                                                }
                                                postfix_operands.add(value);
                                            } else if (controlBean.getControlType().equalsIgnoreCase("CHECKBOX")) {
                                                final CheckBox checkbox = layout.findViewWithTag(Integer.parseInt(while_g[j]));
                                                if (checkbox != null) {
                                                    if (checkbox.isChecked()) {
                                                        postfix_operands.add("Y");
                                                    } else postfix_operands.add("N");
                                                }
                                            } else if (controlBean.getControlType().equalsIgnoreCase("RADIOBUTTON")) {
                                                RadioGroup rb = layout.findViewById(Integer.parseInt(while_g[j]));
                                                RadioButton selectedRadioButton = rb.findViewById(rb.getCheckedRadioButtonId());
                                                if (selectedRadioButton != null && selectedRadioButton.getText().length() != 0)
                                                    postfix_operands.add(selectedRadioButton.getText().toString());
                                            } else if (controlBean.getControlType().equalsIgnoreCase("TEXTBOX")) {
                                                postfix_operands.add(((EditText) layout.findViewById(Integer.parseInt(while_g[j]))).getText().toString());
                                            } else {
                                                File file = null;
                                                if (controlBean instanceof FileUpload) {
                                                        // The stored value is checked for emptiness before a
                                                        // File is built, so an empty upload gives NULL
                                                        // without creating a File.
                                                        FileUpload bean = (FileUpload) controlBean;
                                                        if (!(bean.readControlValue().equalsIgnoreCase(""))) {
                                                            file = new File(bean.readControlValue());

                                                        }
                                                        postfix_operands.add(file == null || file.getName().isEmpty() ? "NULL" : file.getName());


                                                }

                                            }
                                        } else if (while_g[j].matches("\\[(.*?)\\]") && !while_g[j].isEmpty()) {      //if is_string & not-null
                                            if (while_g[j].contains("\"")) {
                                                postfix_operands.add(while_g[j].substring(while_g[j].indexOf("[") + 2, while_g[j].length() - 2));
                                            } else {
                                                postfix_operands.add(while_g[j].substring(while_g[j].indexOf("[") + 1, while_g[j].indexOf("]")));
                                            }
                                        } else if (while_g[j].contains(".")) {
                                            String[] get_controlId = while_g[j].split("\\.");


                                            // Unlike formulaEvaluate path three, a dotted token
                                            // here is a plain column total, not a walk over the
                                            // parent's child controls.
                                            for (int m = ((MainActivity) layout.getContext()).gridrowCount - 1; m >= 0; m--) {
                                                cellValue = 0.0;

                                                TextView textview = layout.findViewWithTag(get_controlId[1] + "grid" + m);
                                                if (textview != null && !textview.getText().toString().equalsIgnoreCase("")) {
                                                    cellValue = Double.parseDouble(textview.getText().toString());
                                                }
                                                sum = sum + cellValue;
                                            }

                                            if (alFormulaBean.get(k).getFormulaType().equalsIgnoreCase("A")) {
                                                postfix_operands.add(String.valueOf(sum));
                                            } else {
                                                DecimalFormat df = new DecimalFormat("0.#");
                                                postfix_operands.add(df.format(sum));
                                            }
                                        } else if (!while_g[j].isEmpty()) {
                                            postfix_operands.add(while_g[j]);
                                        }


                                    } //end of inner array

                                    formula_result = compute(postfix_operands);

                                    // EXP handling matches path two of this method.
                                    if (formula_result.equalsIgnoreCase("EXP")) {
                                        if (alFormulaBean.get(k).getFailAction().equals("SP") || alFormulaBean.get(k).getCategory().equals("H")) {
                                            return "break";
                                        }
                                        isBreak = true;
                                        break if_inner_loop;
                                    }
                                    // A false action returns "break" for SP or H and otherwise
                                    // ends the chain; this method has no category S prompt.
                                    if (formula_result.equalsIgnoreCase("false")) {
                                        if (len == 1) {
                                            break if_inner_loop;
                                        } else if (len == 0) {
                                            if ((alFormulaBean.get(k).getFailAction().equals("SP") || (alFormulaBean.get(k).getCategory().equals("H")))) {
                                                return "break";
                                            } else {
                                                isBreak = true;
                                                break if_inner_loop;
                                            }
                                        }
                                    } else if (formula_result.equalsIgnoreCase("true")) {
                                        // A true action result ends the chain without writing
                                        // anything.
                                        if (len == 0) {
                                            isBreak = true;
                                            break if_inner_loop;
                                        }
                                    } else if (alFormulaBean.get(k).getFormulaType().equals("A")) {
                                        // Any other result is written for type "A" formulas and
                                        // ends the chain.
                                        ControlBean controlBean = ((MainActivity) layout.getContext()).saControlBean.get(Integer.parseInt(alFormulaBean.get(k).getControlID()));
                                        if (controlBean.getControlType().equalsIgnoreCase("LABEL")) {
                                            TextView textView = layout.findViewById(Integer.parseInt(alFormulaBean.get(k).getControlID()));
                                            textView.setText(formula_result);
                                        } else if (controlBean.getControlType().equalsIgnoreCase("DROPDOWNLIST")) {
                                            String value = controlBean.getControlValue();
                                            if (value.equals("")) {
                                                value = "--Select--";
                                            }
                                            postfix_operands.add(value);
                                        } else if (controlBean.getControlType().equalsIgnoreCase("TEXTBOX")) {
                                            EditText edittext = layout.findViewById(Integer.parseInt(alFormulaBean.get(k).getControlID()));
                                            edittext.setText(formula_result);
                                        }
                                        isBreak = true;
                                        break if_inner_loop;
                                    }
                                }//in for loop
                            }
                        } else if (((MainActivity) layout.getContext()).isFormula) {

                            // Path four: unlike formulaEvaluate, control types other than the five
                            // listed add no operand, so file uploads are not read here.
                            String[] postfix = alFormulaBean.get(k).getFormula().split(" ");

                            postfix_operands = new ArrayList<>();
                            // running column total over the grid rows
                            double sum = 0.0;
                            double cellValue = 0.0;
                            for (int i = 0; i < postfix.length; i++) {
                                if (!postfix[i].isEmpty()) {
                                    if (postfix[i].matches("[0-9]*")) {
                                        ControlBean controlBean = ((MainActivity) layout.getContext()).saControlBean.get(Integer.parseInt(postfix[i]));
                                        if (controlBean.getControlType().equalsIgnoreCase("LABEL")) {
                                            TextView textview = layout.findViewById(Integer.parseInt(postfix[i]));
                                            if (textview.getText().length() != 0) {
                                                postfix_operands.add(textview.getText().toString());
                                            } else if (textview.getText().length() == 0) {
                                                postfix_operands.add("0");
                                            }
                                        } else if (controlBean.getControlType().equalsIgnoreCase("DROPDOWNLIST")) {
                                            String value = controlBean.getControlValue();
                                            if (value.equals("")) {
                                                value = "--Select--";
                                            }
                                            postfix_operands.add(value);
                                        } else if (controlBean.getControlType().equalsIgnoreCase("TEXTBOX")) {
                                            postfix_operands.add(((EditText) layout.findViewById(Integer.parseInt(postfix[i]))).getText().toString());
                                        } else if (controlBean.getControlType().equalsIgnoreCase("CHECKBOX")) {
                                            final CheckBox checkbox = layout.findViewWithTag(Integer.parseInt(postfix[i]));
                                            if (checkbox != null) {
                                                if (checkbox.isChecked()) {
                                                    postfix_operands.add("Y");
                                                } else postfix_operands.add("N");
                                            }
                                        } else if (controlBean.getControlType().equalsIgnoreCase("RADIOBUTTON")) {
                                            RadioGroup rb = layout.findViewById(Integer.parseInt(postfix[i]));
                                            RadioButton selectedRadioButton = rb.findViewById(rb.getCheckedRadioButtonId());
                                            if (selectedRadioButton != null && selectedRadioButton.getText().length() != 0)
                                                postfix_operands.add(selectedRadioButton.getText().toString());
                                        }
                                    } else if (postfix[i].matches("\\[(.*?)\\]")) {
                                        if (postfix[i].contains("\"")) {
                                            postfix_operands.add(postfix[i].substring(postfix[i].indexOf("[") + 2, postfix[i].length() - 2));
                                        } else {
                                            postfix_operands.add(postfix[i].substring(postfix[i].indexOf("[") + 1, postfix[i].indexOf("]")));
                                        }
                                    } else if (postfix[i].contains(".")) {
                                        String[] get_controlId = postfix[i].split("\\.");
                                        // Column references add up every grid row, empty cells
                                        // counting as 0.
                                        for (int m = ((MainActivity) layout.getContext()).gridrowCount - 1; m >= 0; m--) {
                                            cellValue = 0.0;
                                            TextView textview = layout.findViewWithTag(get_controlId[1] + "grid" + m);
                                            if (textview != null && !textview.getText().toString().equalsIgnoreCase("")) {
                                                cellValue = Double.parseDouble(textview.getText().toString());
                                            }
                                            sum = sum + cellValue;
                                        }

                                        if (alFormulaBean.get(k).getFormulaType().equalsIgnoreCase("A")) {
                                            postfix_operands.add(String.valueOf(sum));
                                        } else {
                                            DecimalFormat df = new DecimalFormat("0.#");
                                            postfix_operands.add(df.format(sum));
                                        }
                                    } else {
                                        postfix_operands.add(postfix[i]);
                                    }
                                }
                            }

                            formula_result = compute(postfix_operands);
                            boolean chk = formula_result.equalsIgnoreCase("false");
                            // Only SP or H failures stop with "break"; any other false result is
                            // written like a value when the formula is type "A".
                            if (chk && (alFormulaBean.get(k).getFailAction().equals("SP") || alFormulaBean.get(k).getCategory().equals("H"))) {
                                return "break";
                            }
                            if (alFormulaBean.get(k).getFormulaType().equalsIgnoreCase("A")) {
                                // The target is found by its numeric ControlID and set as a
                                // TextView, and writing it also clears isFormula.
                                TextView ed = layout.findViewById(Integer.parseInt(alFormulaBean.get(k).getControlID()));
                                ed.setText(formula_result);
                                ((MainActivity) layout.getContext()).isFormula = false;
                            }

                        } else if (alFormulaBean.get(k).getFormula().contains(" ")) {

                            // Path five: unlike formulaEvaluate, dotted tokens always become
                            // column totals here, with no per-row cell reads.
                            String[] postfix = alFormulaBean.get(k).getFormula().split(" ");

                            postfix_operands = new ArrayList<>();
                            // running column total over the grid rows
                            double sum = 0.0;
                            double cellValue = 0.0;
                            for (int i = 0; i < postfix.length; i++) {
                                // Digit tokens are control ids; the five listed types are read,
                                // and any other type, FileUpload included, adds nothing in this
                                // path.
                                if (postfix[i].matches("[0-9]*") && !postfix[i].isEmpty()) {    //if is_numeric & not null
                                    ControlBean controlBean = ((MainActivity) layout.getContext()).saControlBean.get(Integer.parseInt(postfix[i]));
                                    if (controlBean.getControlType().equalsIgnoreCase("LABEL")) {
                                        TextView textview = layout.findViewById(Integer.parseInt(postfix[i]));
                                        if (textview.getText().length() != 0) {
                                            postfix_operands.add(textview.getText().toString());
                                        } else if (textview.getText().length() == 0) {
                                            postfix_operands.add("0");
                                        }
                                    } else if (controlBean.getControlType().equalsIgnoreCase("DROPDOWNLIST")) {
                                        String value = controlBean.getControlValue();
                                        if (value.equals("")) {
                                            value = "--Select--";
                                        }
                                        postfix_operands.add(value);
                                    } else if (controlBean.getControlType().equalsIgnoreCase("TEXTBOX")) {
                                        postfix_operands.add(((EditText) layout.findViewById(Integer.parseInt(postfix[i]))).getText().toString());

                                    } else if (controlBean.getControlType().equalsIgnoreCase("CHECKBOX")) {
                                        final CheckBox checkbox = layout.findViewWithTag(Integer.parseInt(postfix[i]));
                                        if (checkbox != null) {
                                            if (checkbox.isChecked()) {
                                                postfix_operands.add("Y");
                                            } else postfix_operands.add("N");
                                        }
                                    } else if (controlBean.getControlType().equalsIgnoreCase("RADIOBUTTON")) {
                                        RadioGroup rb = layout.findViewById(Integer.parseInt(postfix[i]));
                                        RadioButton selectedRadioButton = rb.findViewById(rb.getCheckedRadioButtonId());
                                        if (selectedRadioButton != null && selectedRadioButton.getText().length() != 0)
                                            postfix_operands.add(selectedRadioButton.getText().toString());
                                    }
                                } else if (postfix[i].matches("\\[(.*?)\\]") && !postfix[i].isEmpty()) {      //if is_string & not-null
                                    if (postfix[i].contains("\"")) {
                                        postfix_operands.add(postfix[i].substring(postfix[i].indexOf("[") + 2, postfix[i].length() - 2));
                                    } else {
                                        postfix_operands.add(postfix[i].substring(postfix[i].indexOf("[") + 1, postfix[i].indexOf("]")));
                                    }
                                } else if (postfix[i].contains(".")) {
                                    String[] get_controlId = postfix[i].split("\\.");
                                    for (int m = ((MainActivity) layout.getContext()).gridrowCount - 1; m >= 0; m--) {
                                        cellValue = 0.0;

                                        TextView textview = layout.findViewWithTag(get_controlId[1] + "grid" + m);
                                        if (textview != null && !textview.getText().toString().equalsIgnoreCase("")) {
                                            cellValue = Double.parseDouble(textview.getText().toString());
                                        }
                                        sum = sum + cellValue;
                                    }

                                    if (alFormulaBean.get(k).getFormulaType().equalsIgnoreCase("A")) {
                                        postfix_operands.add(String.valueOf(sum));
                                    } else {
                                        DecimalFormat df = new DecimalFormat("0.#");
                                        postfix_operands.add(df.format(sum));
                                    }
                                } else if (!postfix[i].isEmpty()) {
                                    postfix_operands.add(postfix[i]);
                                }
                            }

                            // A false result returns "break" for SP or H and is otherwise ignored;
                            // a non-false type "A" result is written to the target and returned.
                            formula_result = compute(postfix_operands);
                            boolean chk = formula_result.equalsIgnoreCase("false");
                            if (chk) {
                                if (alFormulaBean.get(k).getFailAction().equals("SP") || alFormulaBean.get(k).getCategory().equals("H")) {
                                    return "break";
                                }
                            } else {

                                // Only type "A" formulas write and return here; other types leave
                                // the scan running.
                                if (alFormulaBean.get(k).getFormulaType().equals("A")) {
                                    ControlBean controlBean = ((MainActivity) layout.getContext()).saControlBean.get(Integer.parseInt(alFormulaBean.get(k).getControlID()));
                                    if (controlBean.getControlType().equalsIgnoreCase("LABEL")) {
                                        TextView textView = layout.findViewById(Integer.parseInt(alFormulaBean.get(k).getControlID()));
                                        textView.setText(formula_result);
                                    } else if (controlBean.getControlType().equalsIgnoreCase("DROPDOWNLIST")) {
                                        String value = controlBean.getControlValue();
                                        if (value.equals("")) {
                                            value = "--Select--";
                                        }
                                        postfix_operands.add(value);
                                    } else if (controlBean.getControlType().equalsIgnoreCase("TEXTBOX")) {
                                        EditText editText = layout.findViewById(Integer.parseInt(alFormulaBean.get(k).getControlID()));
                                        editText.setText(formula_result);
                                    }
                                    return formula_result;
                                }


                            }


                        }

                    }
                } catch (Exception e) {
                    Log.i("TAG_FORMULA", e.toString());
                }

            }

        }//end of outer loop
        // As in formulaEvaluate, the last result, or "", is returned when nothing returned early.
        return formula_result;
    }

    /**
     * Parses text as a double and falls back to 0.0 when it is not a number, so "", "abc" and "--"
     * all become 0.0; within this class only the <= operator calls it.
     */
    private double stringToDouble(String text) {
        double result;
        try {
            result = Double.parseDouble(text);
        } catch (NumberFormatException e) {
            result = 0.0;
        }
        return result;
    }

}
