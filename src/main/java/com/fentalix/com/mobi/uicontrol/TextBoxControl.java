/*
 * Builds one labelled text-entry row from a ControlBean, adds it to a parent ViewGroup, and later
 * reads or fills its value. createControls inflates the row, applies theme colours, registers the
 * bean in the activity by control id, fills in a default value or a hint, and, depending on the
 * data type, replaces typing with a date, month, time or year picker or limits the keyboard to
 * numbers. The EditText takes the control id as its view id, so later lookups by id
 * (getControlValue, createInputXml, both populateControl methods) depend on createControls having
 * run first. createInputXml adds the current text to two strings held on the activity.
 */
package com.fentalix.com.mobi.uicontrol;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.fentalix.DvvnlVTS.R;
import com.fentalix.datadesignstudio.MainActivity;
import com.fentalix.hdropdowncontrol.HDropDownListDefaultValuesBean;
import com.fentalix.java_beans.ControlBean;
import com.fentalix.java_beans.ControlBeanEvent;
import com.fentalix.java_beans.FormControlForValidation;
import com.fentalix.java_beans.ValidationBean;
import com.fentalix.util.EventManager;
import com.fentalix.util.control.colors.ControlColors;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * TextBoxControl is a class which is used to display the edittext on UI and
 * define its functionality.
 */


public class TextBoxControl extends ControlBean {
    /**
     * After createControls both fields refer to the same inflated row; transient keeps them out of
     * Java serialization of the bean.
     */
    private transient LinearLayout view, layout;
    /**
     * Taken from the activity in createControls and given to each ValidationBean built after a
     * date is picked.
     */
    private ArrayList<ControlBeanEvent> controlBeanEventArrayList;
    private static final transient SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.US);
    /**
     * Locale.US keeps the month as an English three-letter abbreviation, so dd-MMM-yyyy output is
     * always 11 characters, the same limit the picker types set on the field.
     */
    private static final transient SimpleDateFormat DATE_FORMAT1 = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
    private int formId;
    /**
     * Set once when the object is created; the month, time and year pickers read their starting
     * values from it, so they open at that moment rather than at the time of the click.
     */
    private final Calendar calendar = Calendar.getInstance();


    /**
     * createControls() define the functionality of the controls.
     *
     * @param cnt    variable of MainActivity.
     * @param value  variable of controlBean.
     * @param parent variable of ViewGroup.
     * @param pos    variable of Control Position.
     */


    public void createControls(
            final MainActivity cnt,
            final ControlBean value,
            final ViewGroup parent,
            int pos) {

        controlBeanEventArrayList = cnt.controlBeanEventArrayList;
        formId = cnt.formBean.getFormId();

        final LayoutInflater mInflater = LayoutInflater.from(cnt);
        view = (LinearLayout) mInflater.inflate(R.layout.layout_edit_textview, null);
        layout = view;
        // The row tag is "layout" followed by the control id, for example "layout42" for id 42.
        layout.setTag("layout" + value.getControlId());
        View horizontalLineView = view.findViewById(R.id.horizontal_line_view);

        EditText editText = (EditText) view.findViewById(R.id.editTextView1);
        // The label orientation is read from the entry at pos-1 of cnt.controleBeanArrayList, so
        // pos must be at least 1 for this index to be valid.
        TextView labelTxt = MainActivity.setTextViewOrientation(view, cnt.controleBeanArrayList.get(pos-1).getGridOrientation());
        labelTxt.setTag(value.getLevelTagName());

        // Set Theme Color
        if (MainActivity.pb != null) {
            // Colours come from MainActivity.pb when it is set, and from the saved colour
            // preferences otherwise.
            view.setBackgroundColor(MainActivity.pb.getCntlBgColor());
            horizontalLineView.setBackgroundColor(MainActivity.pb.getCntlBgStrokeColor());
        } else {
            view.setBackgroundColor(MainActivity.sharedPrefClassForColors.getControlBackgroundColor());
            horizontalLineView.setBackgroundColor(MainActivity.sharedPrefClassForColors.getControlBackgroundStorkeColor());
        }


        ControlColors.setLabelText(cnt, MainActivity.pb, labelTxt);
        ControlColors.setEditTextColors(cnt, MainActivity.pb, editText);


        labelTxt.setText(value.getControlCaption());
        editText.setTag(value.getControlTagName());
        // The view id is the control id, which is how root.findViewById(controlId) finds this
        // EditText later.
        editText.setId(value.getControlId());
        cnt.saControlBean.append(value.getControlId(), value);

        // Limits the text to getMaxLength() characters; the DATETIME, MONTH, TIME and YEAR
        // branches below replace this filter with a limit of 11.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(
                value.getMaxLength())});
        editText.setOnFocusChangeListener(cnt.focusChange_textbox);
        editText.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void afterTextChanged(Editable s) {
                // Any error shown on the field is cleared after each edit when the control is
                // mandatory ("Y") or the text is empty or only whitespace.
                if (value.getMendatoryControl().equalsIgnoreCase("Y")
                        || editText.getText().toString().equals("") || editText.getText().toString().trim().length() == 0) {
                    editText.setError(null);
                }
            }
        });
        View checkView = null;
        // A null result means there is no default; a non-null default fills the field and, for the
        // associated control, is also stored in the static previousCurrentPoleID.
        String defaultValue = cnt.validateDefaultValues(value);
        if (defaultValue != null) {
            editText.setText(defaultValue);
            if (value.getControlId() == cnt.ASSOCIATED_CONTROL) {
                HDropDownListDefaultValuesBean.previousCurrentPoleID = defaultValue;
            }
        } else {
            if (value.getControlId() == cnt.ASSOCIATED_CONTROL) {
                // Without a default, the associated control gets a checkbox view from the activity
                // and is disabled; that view is added to the parent right after this row.
                checkView = cnt.addCheckBoxOnBehalfOfHdropDown(editText, cnt.hdripDownSpinner);
                editText.setEnabled(false);
                editText.setClickable(false);
            } else {
                // On form 20 the child-count control starts at "0" and cannot be edited.
                if (value.getControlId() == cnt.CHILD_COUNT_CONTROL && value.getFormId() == 20) {
                    editText.setText("0");
                    editText.setEnabled(false);
                    editText.setClickable(false);

                } else {

                    // A caption of "Name" gives the hint "Enter Name".
                    editText.setHint("Enter " + value.getControlCaption());

                }
            }
        }
        if (value.getControlDataType().equalsIgnoreCase("DATETIME")) {
            // Not focusable, so a tap opens the picker through the click listener instead of
            // bringing up the keyboard.
            editText.setFocusable(false);
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(
                    11)});
            editText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new Calendar on every click, so the date picker always opens at today's
                    // date.
                    final Calendar c = Calendar.getInstance();
                    // current year
                    int year = c.get(Calendar.YEAR);
                    // current month
                    int month = c.get(Calendar.MONTH);
                    // current day
                    int day = c.get(Calendar.DAY_OF_MONTH);
                    // date picker dialog
                    DatePickerDialog datePickerDialog = new DatePickerDialog(v.getContext(),
                            new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePicker view, int year,
                                                      int monthOfYear, int dayOfMonth) {
                                    final Calendar c = Calendar.getInstance();
                                    c.set(year, monthOfYear, dayOfMonth);
                                    try {

                                        // The chosen day is written with DATE_FORMAT1; if
                                        // formatting or parsing throws, the catch is reached
                                        // before setText and the field keeps its old text.
                                        String formatted12 = DATE_FORMAT1.format(c.getTime());

                                        Date date = DATE_FORMAT1.parse(formatted12);
                                        Calendar calendar = Calendar.getInstance();
                                        calendar.setTime(date);


                                        editText.setText(formatted12);


                                        ValidationBean validationBean = new ValidationBean();
                                        validationBean.setControlId(value.getControlId());
                                        validationBean
                                                .setBeanEventArrayList(controlBeanEventArrayList);
                                        validationBean.setContext(cnt);
                                        EventManager eventmanager = new EventManager();
                                        // Runs this control's events against the parent with the
                                        // new text already in place; a result of "false" in any
                                        // case clears the field again, and a null result throws
                                        // into the catch and leaves the date in place.
                                        String flag = eventmanager.execute_Event(validationBean, parent);
                                        if (flag.equalsIgnoreCase("false")) {
                                            editText.setText("");
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            }, year, month, day);
                    datePickerDialog.show();
                }
            });


        }
        // MONTH shows a month and year picker and stores the first day of the chosen month.
        if (value.getControlDataType().equalsIgnoreCase("MONTH")) {
            editText.setFocusable(false);
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(
                    11)});
            // Read once when the control is built, so every opening of the dialog starts from that
            // month and year.
            int month = calendar.get(Calendar.MONTH);
            int year = calendar.get(Calendar.YEAR);


            editText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On API 21 and above an AlertDialog supplies the Ok and Cancel buttons; on
                    // older versions a plain Dialog uses the layout's own set and cancel buttons.
                    if (Build.VERSION.SDK_INT >= 21) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(cnt);

                        LinearLayout dlayout = (LinearLayout) LinearLayout.inflate(cnt, R.layout.month_year_picker, null);
                        builder.setView(dlayout);
                        builder.setTitle("Set Month");


                        final NumberPicker np_month = (NumberPicker) dlayout.findViewById(R.id.month);
                        final NumberPicker np_year = (NumberPicker) dlayout.findViewById(R.id.year);

                        final String months[] = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};

                        // Picker values 0 to 11 index the months array and are shown as its names;
                        // Calendar.MONTH is also counted from 0, so setValue(month) selects the
                        // matching name.
                        np_month.setMaxValue(11);

                        np_month.setMinValue(0);

                        np_month.setDisplayedValues(months);

                        np_month.setValue(month);
                        // Years run from 1800 to 3000 and the wheel wraps from one end to the
                        // other.
                        np_year.setMaxValue(3000);

                        np_year.setMinValue(1800);

                        np_year.setWrapSelectorWheel(true);
                        np_year.setValue(year);
                        np_month.setWrapSelectorWheel(true);


                        // The text is "01-", the month abbreviation and the year, in the same
                        // dd-MMM-yyyy shape as the date picker.
                        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                //set the value on textview
                                editText.setText("01-" + months[np_month.getValue()] + "-" + np_year.getValue());
                                dialog.dismiss();
                            }
                        });
                        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Canceled.
                                dialog.dismiss();
                            }
                        });

                        builder.show();



                    } else {

                        final Dialog d = new Dialog(cnt);
                        d.setTitle("Set Month");
                        d.setContentView(R.layout.month_year_picker);

                        final NumberPicker np_month = (NumberPicker) d.findViewById(R.id.month);
                        final NumberPicker np_year = (NumberPicker) d.findViewById(R.id.year);

                        final String months[] = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};

                        np_month.setMaxValue(11);

                        np_month.setMinValue(0);

                        np_month.setDisplayedValues(months);

                        np_month.setValue(month);
                        np_year.setMaxValue(3000);

                        np_year.setMinValue(1800);

                        np_year.setWrapSelectorWheel(true);
                        np_year.setValue(year);
                        np_month.setWrapSelectorWheel(true);



                        Button btnset = (Button) d.findViewById(R.id.set_button);
                        Button btncancel = (Button) d.findViewById(R.id.cancel_button);
                        // These buttons stand in for dialog buttons on this path, so they are made
                        // visible before listeners are attached.
                        btnset.setVisibility(View.VISIBLE);
                        btncancel.setVisibility(View.VISIBLE);
                        btnset.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                //set the value on textview
                                editText.setText("01-" + months[np_month.getValue()] + "-" + np_year.getValue());

                                d.dismiss();
                            }
                        });


                        btncancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                d.dismiss();
                            }
                        });
                        d.show();


                    }


                }

            });


        }
        // TIME shows a time picker and writes hour:minute:00.
        if (value.getControlDataType().equalsIgnoreCase("TIME")) {
            editText.setFocusable(false);
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(
                    11)});
            editText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The starting hour and minute come from the calendar captured at
                    // construction, not from the current time.
                    int hour = calendar.get(Calendar.HOUR_OF_DAY);
                    int minute = calendar.get(Calendar.MINUTE);

                    // The last argument false makes the picker use the 12-hour display.
                    TimePickerDialog timePickerDialog = new TimePickerDialog(cnt, new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                            // hourOfDay is 0 to 23 whatever the display mode, and neither part is
                            // zero-padded: 9 and 5 give "9:5:00".
                            editText.setText(hourOfDay + ":" + minute + ":00");
                        }
                    }, hour, minute, false);

                    timePickerDialog.show();
                }
            });
        }

        // YEAR shows a year picker and stores the first day of January of that year as "01-Jan-"
        // plus the year.
        if (value.getControlDataType().equalsIgnoreCase("YEAR")) {
            editText.setFocusable(false);
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(
                    11)});

            editText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Build.VERSION.SDK_INT >= 21) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(cnt);
                        LinearLayout dlayout = (LinearLayout) LinearLayout.inflate(cnt, R.layout.year_picker, null);
                        builder.setView(dlayout);
                        builder.setTitle("Set Year");

                        final NumberPicker np = (NumberPicker) dlayout.findViewById(R.id.year);


                        np.setMaxValue(3000);

                        np.setMinValue(1800);

                        np.setWrapSelectorWheel(true);


                        np.setValue(calendar.get(Calendar.YEAR));


                        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                //set the value on textview


                                editText.setText("01-Jan-" + np.getValue());


                                dialog.dismiss();
                            }
                        });
                        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {

                                dialog.dismiss();
                            }
                        });


                        builder.show();

                    } else {
                        final Dialog d = new Dialog(cnt);
                        d.setTitle("Set Year");
                        d.setContentView(R.layout.year_picker);

                        final NumberPicker np = (NumberPicker) d.findViewById(R.id.year);


                        np.setMaxValue(3000);

                        np.setMinValue(1800);

                        np.setWrapSelectorWheel(true);


                        np.setValue(calendar.get(Calendar.YEAR));


                        // The button ids in the year layout are setbutton and cancelbutton,
                        // without the underscores used in the month layout.
                        Button btnset = (Button) d.findViewById(R.id.setbutton);
                        Button btncancel = (Button) d.findViewById(R.id.cancelbutton);
                        btnset.setVisibility(View.VISIBLE);
                        btncancel.setVisibility(View.VISIBLE);
                        btnset.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                //set the value on textview


                                editText.setText("01-Jan-" + np.getValue());


                                d.dismiss();
                            }
                        });


                        btncancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                d.dismiss();
                            }
                        });
                        d.show();
                    }


                }

            });
        }
        // Mandatory controls are recorded in cnt.viewsOnForm under pos, with their caption, their
        // EditText and the type "EditText".
        if (value.getMendatoryControl().equalsIgnoreCase("Y")) {
            FormControlForValidation f1 = new FormControlForValidation();
            f1.setCaption(value.getControlCaption());
            f1.setView(editText);
            f1.setType("EditText");
            cnt.viewsOnForm.append(pos, f1);
        }
        // INTEGER and NUMERIC both get a plain number keyboard and DECIMAL also allows a decimal
        // point; any other type keeps the input type from the layout.
        if (value.getControlDataType().equalsIgnoreCase("INTEGER")) {
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);

        } else if (value.getControlDataType().equalsIgnoreCase("NUMERIC")) {
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else if (value.getControlDataType().equalsIgnoreCase("DECIMAL")) {
            editText.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);


        }

        // disable enter key if control type is numeric decimal or integer
        if (editText.getInputType()==InputType.TYPE_CLASS_NUMBER
                ||editText.getInputType()==(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER))
        {
            editText.setOnKeyListener(new View.OnKeyListener() {

                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Returning true consumes every Enter key event, so no newline or editor
                    // action happens; all other keys are left to the normal handling.
                    if (keyCode == KeyEvent.KEYCODE_ENTER)
                        return true;

                    return false;
                }
            });

        }

        // Adjust the control layout for horizontal grid orientation
        if (cnt.controleBeanArrayList != null && cnt.controleBeanArrayList.size() > pos
                && cnt.controleBeanArrayList.get(pos).getGridOrientation().equalsIgnoreCase("HORIZONTAL")) {

            WindowManager wm = (WindowManager) cnt.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x;
            int height = size.y;


            // In horizontal mode the label is hidden and the field is sized to the screen width.
            labelTxt.setVisibility(View.GONE);
            editText.setEms(14);

            // The field width is 60% of the screen width in pixels, for example 1080 * 60 / 100 =
            // 648.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width * 60 / 100, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Margins of 5 dp on the top, right and bottom, converted to pixels by the activity;
            // the left margin is 0.
            params.setMargins(0, cnt.dpToPx(cnt, 5), cnt.dpToPx(cnt, 5), cnt.dpToPx(cnt, 5));
            editText.setLayoutParams(params);


            LinearLayout ll_editText_layout_child = (LinearLayout) view.findViewById(R.id.layout_edittext_child);

            ll_editText_layout_child.getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;
            ll_editText_layout_child.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
            // With a weight sum of 0 and wrap_content sizes, the child layouts shrink to fit the
            // field instead of sharing space by weight; requestLayout applies the changed params.
            ll_editText_layout_child.setWeightSum(0);
            ll_editText_layout_child.requestLayout();


            LinearLayout ll_editText_layout = (LinearLayout) view.findViewById(R.id.editText_layout);

            ll_editText_layout.getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;
            ll_editText_layout.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;

            ll_editText_layout.requestLayout();



            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            view.setLayoutParams(params2);
        }
        // The checkbox view, if any, is added after the row so it follows it in the parent.
        parent.addView(view);
        if (checkView != null) {
            parent.addView(checkView);
        }
        // A hidden row is still added to the parent, so viewVisible can show it later.
        if (value.getVisibility().equalsIgnoreCase("N")) {
            view.setVisibility(View.GONE);
        }

    }

    /**
     * getControlValue() used to get the final value of the control.
     *
     * @return String :- value as a string.
     */
    @Override
    public String getControlValue() {
        // layout is null until createControls runs, and the lookup uses this bean's
        // getControlId(), which must match the id given to the EditText.
        EditText editText = (EditText) layout.findViewById(getControlId());
        return editText.getText().toString();
    }

    /**
     * createInputXml() used to make the xml for all the parents.
     *
     * @param cnt           variable of MainActivity.
     * @param root          variable of ViewGroup.
     * @param controlitemId variable of Control ID.
     * @return String :- value as a string.
     */
    public String createInputXml(MainActivity cnt, ViewGroup root, int controlitemId) {
        // Both strings on cnt accumulate across calls, so each parent adds one more element. Only
        // the Parent Control_Id form is returned. The text is HTML-encoded first, so a value
        // containing a double quote is written as &quot; and cannot end the attribute early.
        EditText spinner = (EditText) root.findViewById(controlitemId);
        String encodedValue = TextUtils.htmlEncode(spinner.getText().toString());
        cnt.parentNode = cnt.parentNode + "<Parent Control_Id=\""
                + controlitemId + "\" Value=\""
                + encodedValue + "\" />";
        cnt.NewparentNode = cnt.NewparentNode + "<PARENTS><PARENT><ID>"
                + controlitemId + "</ID><VALUE>"
                + encodedValue + "</VALUE><DATASOURCEID></DATASOURCEID></PARENT></PARENTS>";
        return cnt.parentNode;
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
        // Always null for this control.
        return null;
    }

    /**
     * viewInvisible() used to make visibility false.
     */
    @Override
    public void viewInvisible() {
        // Hides the whole row, label included.
        view.setVisibility(View.GONE);
    }

    /**
     * viewVisible() used to make visibility true.
     */
    @Override
    public void viewVisible() {
        view.setVisibility(View.VISIBLE);
    }

    /**
     * populateControl() to set the populate value at control level.
     *
     * @param root              variable of ViewGroup.
     * @param controlID         variable of Control ID.
     * @param gridDataContainer variable of ArrayList of LinkedHashMap.
     * @param activity          variable of MainActivity.
     */
    public void populateControl(final ViewGroup root, final int controlID
            , final ArrayList<LinkedHashMap<String, String>> gridDataContainer, final MainActivity activity) {
        // An empty container leaves the field unchanged.
        if (gridDataContainer.size() == 0) {
            return;
        }
        // The EditText is changed only on the UI thread, so this method may be called from another
        // thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                EditText editText = (EditText) root.findViewById(controlID);

                // Only the first row and its first entry are used; LinkedHashMap keeps insertion
                // order, so this is the first column put in, and a row with no entries changes
                // nothing.
                LinkedHashMap<String, String> hashMap = gridDataContainer.get(0);
                Iterator it = hashMap.entrySet().iterator();
                if (it.hasNext()) {
                    Map.Entry pairs = (Map.Entry) it.next();
                    editText.setText((CharSequence) pairs.getValue());
                }

            }
        });


    }

    /**
     * populateControl() to set the populate value at form level.
     *
     * @param gridDataContainer variable of ArrayList of LinkedHashMap.
     */
    public void populateControl(ArrayList<LinkedHashMap<String, ArrayList<String>>> gridDataContainer) {

        // An empty container leaves the field unchanged.
        if (gridDataContainer.size() == 0) {
            return;
        }

        EditText editText = (EditText) layout.findViewById(getControlId());

        LinkedHashMap<String, ArrayList<String>> hashMap = gridDataContainer.get(0);
        Iterator<Map.Entry<String, ArrayList<String>>> it = hashMap.entrySet().iterator();
        if (it.hasNext()) {
            Map.Entry<String, ArrayList<String>> pairs = it.next();
            // Uses the first string from the first entry of the first row; an empty list for that
            // entry throws on get(0).
            editText.setText(pairs.getValue().get(0));
        }

    }

}
