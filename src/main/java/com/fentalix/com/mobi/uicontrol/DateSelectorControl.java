/*
 * Builds a form control in which a spinner picks a kind of date range and then reveals "from" and
 * "to" fields, filled through date, month or year pickers. Each option computes two strings,
 * xValue for the start and yValue for the end, both in day-month-year form such as "01-Mar-2024",
 * and callers read them through the getters. When the control's default value is "Y" the end is
 * the last chosen day itself; otherwise it is the day after. All of the work happens in listeners
 * registered by createControls, so that method must run before the fields hold anything or the
 * show and hide methods are called.
 */
package com.fentalix.com.mobi.uicontrol;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import com.fentalix.DvvnlVTS.R;
import com.fentalix.datadesignstudio.MainActivity;
import com.fentalix.java_beans.ControlBean;
import com.fentalix.util.control.colors.ControlColors;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * A date-range control: one inflated row whose spinner option decides which picker fills the start
 * and end fields.
 */
public class DateSelectorControl extends ControlBean {


	/**
	 * The inflated root row. createControls sets it and both visibility methods use it, so they
	 * need createControls to have run first.
	 */
	private transient LinearLayout view;
	/**
	 * Range bounds as display strings, written by the picker callbacks and read back through the
	 * getters. Marked transient, so default Java serialization skips them.
	 */
	private transient String xValue, yValue, zValue;

	/**
	 * Start of the chosen range, for example "01-Jan-2024". It is null after "None" or before any
	 * option has set it.
	 */
	public String getxValue() {
		return xValue;
	}

	/**
	 * End of the chosen range. Depending on the default value, it is the last day itself or the
	 * day after it.
	 */
	public String getyValue() {
		return yValue;
	}

	public String getzValue() {
		return zValue;
	}

	/**
	 * Inflates the row, styles it, registers the bean under its control id, adds the row to the
	 * given container and installs the spinner listener. All later behaviour comes from that
	 * listener and the click handlers it attaches.
	 */
	public void createControls(final MainActivity cnt, final ControlBean value,
			ViewGroup _tblLayError, int _rowNo) {
		// Read once here and captured by the "Select Period" and "Today" handlers. The other
		// options call getControlDefaultValues again when a date is picked.
		final String defaultValue = value.getControlDefaultValues();
		view = (LinearLayout) LayoutInflater.from(cnt).inflate(
				R.layout.layout_dateselector, null);

		View hor_view = (View) view.findViewById(R.id.horizontal_line_view);
		TextView lbl = MainActivity.setTextViewOrientation(view, cnt.formBean
				.getTextViewLabelOrientation());
		// Colours come from MainActivity.pb when it exists; otherwise they come from the
		// shared-preference colour holder.
		if (MainActivity.pb != null) {
			view.setBackgroundColor(MainActivity.pb.getCntlBgColor());
			hor_view.setBackgroundColor(MainActivity.pb.getCntlBgStrokeColor());
		} else {
			view.setBackgroundColor(MainActivity.sharedPrefClassForColors
					.getControlBackgroundColor());
			hor_view.setBackgroundColor(MainActivity.sharedPrefClassForColors
					.getControlBackgroundStorkeColor());
		}
		// Label colour, tag and caption are applied after the orientation helper has chosen which
		// TextView serves as the label.
		ControlColors.setLabelText(cnt, MainActivity.pb, lbl);
		lbl.setTag(value.getLevelTagName());
		lbl.setText(value.getControlCaption());

		final Spinner dateselector = (Spinner) view
				.findViewById(R.id.dateselector);
		final TextView first_date_textview = (TextView) view
				.findViewById(R.id.from_date);
		final TextView last_date_textView = (TextView) view
				.findViewById(R.id.to_date);

		final EditText first_date_editTextView = (EditText) view
				.findViewById(R.id.from_date_value);
		final EditText last_date_editTextView = (EditText) view
				.findViewById(R.id.to_date_value);

		// The spinner takes the bean's control id, and the bean is stored under that same id so
		// the two can be matched later.
		dateselector.setId(value.getControlId());
		cnt.saControlBean.append(value.getControlId(), value);
		dateselector.setTag(value.getControlTagName());
		// The row joins the container before its visibility is decided, so a hidden control still
		// exists in the layout as GONE.
		_tblLayError.addView(view);

		// for visibility

		if (value.getVisibility().equalsIgnoreCase("N")) {
			// Only "N", in any case, hides the row. Any other value leaves it visible.
			view.setVisibility(View.GONE);
		}
		// Every option change runs this listener. It rebuilds the visible fields and replaces the
		// click handlers on the two EditTexts, so only the handlers of the latest option are
		// active.
		dateselector
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					// One formatter per listener, with a fixed US locale so month names come out
					// in English. For example, 5 March 2024 formats as "05-Mar-2024".
					private SimpleDateFormat dateFormat = new SimpleDateFormat(
							"dd-MMM-yyyy", Locale.US);

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// Month names indexed by the zero-based month from DatePicker and
						// Calendar. Some entries are full words, so index 5 gives "June" where the
						// formatter would give "Jun".
						final String[] s = { "Jan", "Feb", "Mar", "Apr",
								"May", "June", "July", "Aug", "Sep", "Oct",
								"Nov", "Dec" };
						// Taken at the moment of selection. The pickers opened later start at this
						// date, not at the time of the click.
						final Calendar newCalendar = Calendar.getInstance();
						// All four fields are hidden and emptied first, so each branch below only
						// has to reveal what it uses.
						first_date_textview.setVisibility(View.GONE);
						last_date_textView.setVisibility(View.GONE);
						first_date_editTextView.setVisibility(View.GONE);
						last_date_editTextView.setVisibility(View.GONE);
						first_date_editTextView.setText("");
						last_date_editTextView.setText("");

						// The item's text decides the branch. Matching ignores case, and text that
						// matches no branch leaves only the reset above.
						String selectedItem = parent.getItemAtPosition(position)
								.toString();

						// "None" clears the start and end. zValue is left as it is.
						if (selectedItem.equalsIgnoreCase("None")) {
							xValue = null;
							yValue = null;
						} else if (selectedItem.equalsIgnoreCase("Select Period")) {
							// "Select Period" shows both fields and lets the user choose the start
							// and end independently.
							first_date_textview.setVisibility(View.VISIBLE);
							last_date_textView.setVisibility(View.VISIBLE);
							first_date_editTextView.setVisibility(View.VISIBLE);
							last_date_editTextView.setVisibility(View.VISIBLE);
							first_date_textview.setText("Select from date");
							last_date_textView.setText("Select to date");
							// Not focusable, so a tap does not open the keyboard and reaches the
							// click handler instead.
							first_date_editTextView.setFocusable(false);
							last_date_editTextView.setFocusable(false);

							first_date_editTextView
									.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {


											// The dialog opens at the date captured when the
											// option was chosen. Its callback receives a
											// zero-based month, which Calendar.set also expects.
											DatePickerDialog mDatePicker = new DatePickerDialog(
													cnt,
													new DatePickerDialog.OnDateSetListener() {
														public void onDateSet(
																DatePicker datepicker,
																int selectedyear,
																int selectedmonth,
																int selectedday) {
															Calendar mycal = Calendar
																	.getInstance();
															mycal.set(
																	selectedyear,
																	selectedmonth,
																	selectedday);
															first_date_editTextView
																	.setText(dateFormat
																			.format(mycal
																					.getTime()));
															// The start is the picked day exactly, in the same
															// text that is shown in the field.
															xValue = dateFormat
																	.format(mycal
																			.getTime());

														}

													}, newCalendar
															.get(Calendar.YEAR),
													newCalendar
															.get(Calendar.MONTH),
													newCalendar
															.get(Calendar.DAY_OF_MONTH));
											mDatePicker.show();

										}

									});

							// The end-date picker shows the picked day but may store the next day,
							// depending on the default value.
							last_date_editTextView.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {

											DatePickerDialog mDatePicker = new DatePickerDialog(
													cnt,
													new DatePickerDialog.OnDateSetListener() {
														public void onDateSet(
																DatePicker datepicker,
																int selectedyear,
																int selectedmonth,
																int selectedday) {

															Calendar mycal = Calendar
																	.getInstance();
															mycal.set(
																	selectedyear,
																	selectedmonth,
																	selectedday);
															last_date_editTextView
																	.setText(dateFormat
																			.format(mycal
																					.getTime()));
															// With "Y" the end is the picked day. Otherwise
															// day+1 is set and the lenient Calendar rolls it
															// over, so 31 Dec 2024 becomes "01-Jan-2025".
															if(defaultValue.equalsIgnoreCase("Y")){
																mycal.set(selectedyear, selectedmonth, selectedday);
															}else{
																mycal.set(selectedyear, selectedmonth, selectedday+1);
															}
															yValue = dateFormat
																	.format(mycal
																			.getTime());

														}

													},
													newCalendar
															.get(Calendar.YEAR),
													newCalendar
															.get(Calendar.MONTH),
													newCalendar
															.get(Calendar.DAY_OF_MONTH));
											mDatePicker.show();

										}

									});
							// Prints the values that exist when the option is chosen, before
							// either picker has returned.
							System.out.println("xValue: "+xValue+" yValue: "+yValue);
						} else if (selectedItem.equalsIgnoreCase("Today")) {
							// "Today" shows only the start field, fills it immediately and makes
							// it inert.
							first_date_textview.setVisibility(View.VISIBLE);
							first_date_editTextView.setVisibility(View.VISIBLE);

							first_date_textview.setText("Current date");
							first_date_editTextView.setClickable(false);
							first_date_editTextView
									.setFocusableInTouchMode(false);
							newCalendar.set(newCalendar.get(Calendar.YEAR),
									newCalendar.get(Calendar.MONTH),
									newCalendar.get(Calendar.DAY_OF_MONTH));
							first_date_editTextView.setText(dateFormat
									.format(newCalendar.getTime()));
							// The start is today, formatted, for example "07-May-2024".
							xValue = dateFormat.format(newCalendar.getTime());

							if(defaultValue.equalsIgnoreCase("Y")){
								newCalendar.set(newCalendar.get(Calendar.YEAR),
										newCalendar.get(Calendar.MONTH),
										newCalendar.get(Calendar.DAY_OF_MONTH));

							}else{
								// Adding one to the day lets Calendar roll the month or year. For
								// example, 30 Apr becomes "01-May".
								newCalendar.set(newCalendar.get(Calendar.YEAR),
										newCalendar.get(Calendar.MONTH),
										newCalendar.get(Calendar.DAY_OF_MONTH)+1);

							}
							// The end is today with "Y", otherwise tomorrow.
							yValue = dateFormat.format(newCalendar.getTime());

						} else if (selectedItem
								.equalsIgnoreCase("Month till date")) {

							System.out.println("selected item:month till date");

							// "Month till date" first asks only for the end day. The start field
							// appears once that day has been picked.
							last_date_textView.setVisibility(View.VISIBLE);
							last_date_editTextView.setVisibility(View.VISIBLE);
							last_date_textView.setText("Select month");
							last_date_editTextView.setFocusable(false);

							// The range is built from the picked day: the start is the 1st of its
							// month and the end follows the month-length rules below.
							last_date_editTextView
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {

											DatePickerDialog mDatePicker = new DatePickerDialog(
													cnt,
													new DatePickerDialog.OnDateSetListener() {
														public void onDateSet(
																DatePicker datepicker,
																int selectedyear,
																int selectedmonth,
																int selectedday) {
															Calendar mycal = Calendar
																	.getInstance();
															mycal.set(
																	selectedyear,
																	selectedmonth,
																	selectedday);

															// Built from s rather than the formatter, so there
															// is no zero padding. For example, 5 June 2024 shows
															// "5-June-2024".
															last_date_editTextView
																	.setText(selectedday
																			+ "-"
																			+ s[selectedmonth]
																			+ "-"
																			+ selectedyear);
															first_date_textview
																	.setVisibility(View.VISIBLE);
															first_date_editTextView
																	.setVisibility(View.VISIBLE);

															first_date_textview
																	.setText("date from");
															first_date_editTextView
																	.setClickable(false);
															first_date_editTextView
																	.setFocusableInTouchMode(false);
															// The field shows "01" while xValue stores "1", as
															// in "1-June-2024".
															first_date_editTextView
																	.setText("01"
																			+ "-"
																			+ s[selectedmonth]
																			+ "-"
																			+ selectedyear);

															xValue = "1"
																	+ "-"
																	+ s[selectedmonth]
																	+ "-"
																	+ selectedyear;

															// Zero-based months 3, 5, 8 and 10 are April, June,
															// September and November, the 30-day months, so day
															// 30 is their last day.
															if (selectedmonth == 3
																	|| selectedmonth == 5
																	|| selectedmonth == 8
																	|| selectedmonth == 10) {
																if (selectedday == 30) {
																	if (value
																			.getControlDefaultValues()
																			.equalsIgnoreCase(
																					"Y")) {
																		yValue = selectedday
																				+ "-"
																				+ s[selectedmonth]
																				+ "-"
																				+ selectedyear;
																	} else {
																		// Day 30 of a 30-day month without "Y" ends on the
																		// 1st of the following month, for example
																		// "01-July-2024" after 30 June.
																		yValue = "01"
																				+ "-"
																				+ s[selectedmonth + 1]
																				+ "-"
																				+ selectedyear;
																	}
																} else {
																	if (value
																			.getControlDefaultValues()
																			.equalsIgnoreCase(
																					"Y")) {
																		yValue = selectedday
																				+ "-"
																				+ s[selectedmonth]
																				+ "-"
																				+ selectedyear;
																	}else{
																		// Days before the 30th end on the next day of the
																		// same month, for example "16-Apr-2024" after 15
																		// April.
																		yValue = (selectedday + 1)
																				+ "-"
																				+ s[selectedmonth]
																				+ "-"
																				+ selectedyear;
																	}
																}
															} else if (selectedmonth == 1) {
																// February 29
																// days

																if (new GregorianCalendar().isLeapYear(selectedyear)) {
																	// In a leap year, February 29 is the last day, so
																	// without "Y" the end moves to "01-Mar".
																	if (selectedday == 29) {
																		if (value
																				.getControlDefaultValues()
																				.equalsIgnoreCase(
																						"Y")) {
																			yValue = selectedday
																					+ "-"
																					+ s[selectedmonth]
																					+ "-"
																					+ selectedyear;
																		} else {
																			yValue = "01"
																					+ "-"
																					+ s[selectedmonth + 1]
																					+ "-"
																					+ selectedyear;
																		}
																	} else if (selectedday == 28) {
																		// In a leap February, day 28 is not the last day, so
																		// the exclusive end is day 29.
																		if (value
																				.getControlDefaultValues()
																				.equalsIgnoreCase(
																						"Y")) {
																			yValue = "28"
																					+ "-"
																					+ s[selectedmonth]
																					+ "-"
																					+ selectedyear;
																		} else {
																			yValue = "29"
																					+ "-"
																					+ s[selectedmonth]
																					+ "-"
																					+ selectedyear;
																		}
																	} else {
																		if (value
																				.getControlDefaultValues()
																				.equalsIgnoreCase(
																						"Y")) {
																			yValue = selectedday
																					+ "-"
																					+ s[selectedmonth]
																					+ "-"
																					+ selectedyear;
																		} else {
																			yValue = (selectedday + 1)
																					+ "-"
																					+ s[selectedmonth]
																					+ "-"
																					+ selectedyear;
																		}
																	}
																} else {
																	// In a non-leap February with "Y", the picked day is
																	// kept. Otherwise day 28 ends on "01-Mar" and
																	// earlier days end on day+1.
																	if (value
																			.getControlDefaultValues()
																			.equalsIgnoreCase(
																					"Y")) {
																		yValue = selectedday
																				+ "-"
																				+ s[selectedmonth]
																				+ "-"
																				+ selectedyear;
																	} else if (selectedday == 28) {
																		yValue = "01"
																				+ "-"
																				+ s[selectedmonth + 1]
																				+ "-"
																				+ selectedyear;
																	}else{
																		yValue = (selectedday + 1)
																				+ "-"
																				+ s[selectedmonth]
																				+ "-"
																				+ selectedyear;
																	}
																	
																}
															} else if (selectedday == 31) {

																// Day 31 is the last day of any month that reaches
																// it. In December the exclusive end crosses into
																// January of the next year.
																if (selectedmonth == 11) {
																	if (value
																			.getControlDefaultValues()
																			.equalsIgnoreCase(
																					"Y")) {
																		yValue = selectedday
																				+ "-"
																				+ s[selectedmonth]
																				+ "-"
																				+ selectedyear;
																	} else {
																		// For example, 31 Dec 2024 without "Y" gives
																		// "01-Jan-2025".
																		yValue = "01"
																				+ "-"
																				+ s[0]
																				+ "-"
																				+ (selectedyear + 1);
																	}
																} else {
																	// Other 31-day months end on the 1st of the next
																	// month in the same year.
																	if (value
																			.getControlDefaultValues()
																			.equalsIgnoreCase(
																					"Y")) {
																		yValue = selectedday
																				+ "-"
																				+ s[selectedmonth]
																				+ "-"
																				+ selectedyear;
																	} else {
																		yValue = "01"
																				+ "-"
																				+ s[selectedmonth + 1]
																				+ "-"
																				+ selectedyear;
																	}
																}
															} else {
																// Any remaining day of a 31-day month is not the
																// last day, so the exclusive end is simply day+1.
																if (value
																		.getControlDefaultValues()
																		.equalsIgnoreCase(
																				"Y")) {
																	yValue = selectedday
																			+ "-"
																			+ s[selectedmonth]
																			+ "-"
																			+ selectedyear;
																} else {
																	yValue = (selectedday + 1)
																			+ "-"
																			+ s[selectedmonth]
																			+ "-"
																			+ selectedyear;
																}
															}
															System.out
																	.println("xValue"
																			+ xValue
																			+ " : "
																			+ yValue);
														}

													},
													newCalendar
															.get(Calendar.YEAR),
													newCalendar
															.get(Calendar.MONTH),
													newCalendar
															.get(Calendar.DAY_OF_MONTH));
											mDatePicker.show();

										}

									});

						} else if (selectedItem
								.equalsIgnoreCase("Year till date")) {

							// "Year till date" asks for an end day. The start is then fixed to 1
							// January of that day's year.
							last_date_textView.setVisibility(View.VISIBLE);
							last_date_editTextView.setVisibility(View.VISIBLE);
							last_date_textView.setText("Select date");
							last_date_editTextView.setFocusable(false);

							last_date_editTextView
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {

											DatePickerDialog mDatePicker = new DatePickerDialog(
													cnt,
													new DatePickerDialog.OnDateSetListener() {
														public void onDateSet(
																DatePicker datepicker,
																int selectedyear,
																int selectedmonth,
																int selectedday) {

															Calendar mycal = Calendar
																	.getInstance();
															mycal.set(
																	selectedyear,
																	selectedmonth,
																	selectedday);
															first_date_textview
																	.setVisibility(View.VISIBLE);
															first_date_editTextView
																	.setVisibility(View.VISIBLE);

															first_date_textview
																	.setText("Select from date");
															// The start field is filled and made inert only
															// after a date has been picked, using the picked
															// year.
															first_date_editTextView
																	.setText("01-Jan"
																			+ "-"
																			+ selectedyear);
															first_date_editTextView
																	.setClickable(false);
															first_date_editTextView
																	.setFocusableInTouchMode(false);

															// For example, picking 10 Aug 2024 gives the start
															// "01-Jan-2024".
															xValue = "01-Jan"
																	+ "-"
																	+ selectedyear;

															// The field shows the picked day as it is. The
															// stored end below follows the same month-length
															// rules as "Month till date".
															last_date_editTextView
																	.setText(selectedday
																			+ "-"
																			+ s[selectedmonth]
																			+ "-"
																			+ selectedyear);

															// The same 30-day month test as above: day 30 is the
															// month's last day, and earlier days move forward by
															// one day.
															if (selectedmonth == 3
																	|| selectedmonth == 5
																	|| selectedmonth == 8
																	|| selectedmonth == 10) {
																if (selectedday == 30) {
																	if (value
																			.getControlDefaultValues()
																			.equalsIgnoreCase(
																					"Y")) {
																		yValue = selectedday
																				+ "-"
																				+ s[selectedmonth]
																				+ "-"
																				+ selectedyear;
																	} else {
																		yValue = "01"
																				+ "-"
																				+ s[selectedmonth + 1]
																				+ "-"
																				+ selectedyear;
																	}
																} else {
																	if (value
																			.getControlDefaultValues()
																			.equalsIgnoreCase(
																					"Y")) {
																		yValue = selectedday
																				+ "-"
																				+ s[selectedmonth]
																				+ "-"
																				+ selectedyear;
																	}else{
																		yValue = (selectedday + 1)
																				+ "-"
																				+ s[selectedmonth]
																				+ "-"
																				+ selectedyear;
																	}
																	
																	
																}
															} else if (selectedmonth == 1) {
																// February 29
																// days
																if (new GregorianCalendar().isLeapYear(selectedyear)) {
																	// Leap February: day 29 rolls into March, day 28
																	// becomes 29, and other days become day+1 when "Y"
																	// is absent.
																	if (selectedday == 29) {
																		if (value
																				.getControlDefaultValues()
																				.equalsIgnoreCase(
																						"Y")) {
																			yValue = selectedday
																					+ "-"
																					+ s[selectedmonth]
																					+ "-"
																					+ selectedyear;
																		} else {
																			yValue = "01"
																					+ "-"
																					+ s[selectedmonth + 1]
																					+ "-"
																					+ selectedyear;
																		}
																	} else if (selectedday == 28) {
																		if (value
																				.getControlDefaultValues()
																				.equalsIgnoreCase(
																						"Y")) {
																			yValue = selectedday
																					+ "-"
																					+ s[selectedmonth]
																					+ "-"
																					+ selectedyear;
																		} else {
																			yValue = "29"
																					+ "-"
																					+ s[selectedmonth]
																					+ "-"
																					+ selectedyear;
																		}
																	} else {
																		if (value
																				.getControlDefaultValues()
																				.equalsIgnoreCase(
																						"Y")) {
																			yValue = selectedday
																					+ "-"
																					+ s[selectedmonth]
																					+ "-"
																					+ selectedyear;
																		}else{
																			yValue = (selectedday + 1)
																					+ "-"
																					+ s[selectedmonth]
																					+ "-"
																					+ selectedyear;
																		}
																	}
																} else {
																	if (value
																			.getControlDefaultValues()
																			.equalsIgnoreCase(
																					"Y")) {
																		yValue = selectedday
																				+ "-"
																				+ s[selectedmonth]
																				+ "-"
																				+ selectedyear;
																	} else if (selectedday == 28) {
																		yValue = "01"
																				+ "-"
																				+ s[selectedmonth + 1]
																				+ "-"
																				+ selectedyear;
																	} else {
																		yValue = (selectedday + 1)
																				+ "-"
																				+ s[selectedmonth]
																				+ "-"
																				+ selectedyear;
																	}
																}
															} else if (selectedday == 31) {
																// December 31 without "Y" ends in January of the
																// following year.
																if (selectedmonth == 11) {
																	if (value
																			.getControlDefaultValues()
																			.equalsIgnoreCase(
																					"Y")) {
																		yValue = selectedday
																				+ "-"
																				+ s[selectedmonth]
																				+ "-"
																				+ selectedyear;
																	} else {
																		yValue = "01"
																				+ "-"
																				+ s[0]
																				+ "-"
																				+ (selectedyear + 1);
																	}
																} else {
																	if (value
																			.getControlDefaultValues()
																			.equalsIgnoreCase(
																					"Y")) {
																		yValue = selectedday
																				+ "-"
																				+ s[selectedmonth]
																				+ "-"
																				+ selectedyear;
																	} else {
																		yValue = "01"
																				+ "-"
																				+ s[selectedmonth + 1]
																				+ "-"
																				+ selectedyear;
																	}
																}
															} else {
																if (value
																		.getControlDefaultValues()
																		.equalsIgnoreCase(
																				"Y")) {
																	yValue = selectedday
																			+ "-"
																			+ s[selectedmonth]
																			+ "-"
																			+ selectedyear;
																} else {
																	yValue = (selectedday + 1)
																			+ "-"
																			+ s[selectedmonth]
																			+ "-"
																			+ selectedyear;
																}
															}

															System.out
																	.println("xValue"
																			+ xValue
																			+ " : "
																			+ yValue);
														}

													},
													newCalendar
															.get(Calendar.YEAR),
													newCalendar
															.get(Calendar.MONTH),
													newCalendar
															.get(Calendar.DAY_OF_MONTH));
											mDatePicker.show();

										}

									});

						} else if (selectedItem.equalsIgnoreCase("Full Month")) {

							System.out.println("selected item:full month");

							// "Full Month" shows the start field as the trigger for a
							// month-and-year picker. The end field appears only after the user
							// confirms.
							first_date_textview.setVisibility(View.VISIBLE);
							first_date_editTextView.setVisibility(View.VISIBLE);
							first_date_textview.setText("Select Month");
							first_date_editTextView.setFocusable(false);
							// The end field is made inert here because it is only ever filled by
							// the confirm handler.
							last_date_editTextView.setClickable(false);
							last_date_editTextView.setFocusableInTouchMode(false);

							first_date_editTextView
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {

											// Create Month Picker Dialog
											int mCurrentMonth = newCalendar
													.get(Calendar.MONTH);

											int mCurrentYear = newCalendar
													.get(Calendar.YEAR);
											// Devices on API 21 or newer get an AlertDialog
											// holding the picker layout. Older ones get a plain
											// Dialog with its own set and cancel buttons.
											if (Build.VERSION.SDK_INT >= 21) {

												final AlertDialog.Builder builder = new AlertDialog.Builder(
														cnt);
												LinearLayout llLayout = (LinearLayout) LinearLayout
														.inflate(cnt,
																R.layout.month_year_picker,
																null);
												builder.setView(llLayout);

												String title = "Set Month";
												builder.setTitle(title);

												// Both pickers are looked up in the inflated layout,
												// so that layout must contain views with the month
												// and year ids.
												final NumberPicker np_month = (NumberPicker) llLayout
														.findViewById(R.id.month);
												final NumberPicker np_year = (NumberPicker) llLayout
														.findViewById(R.id.year);
												// Three-letter names for the displayed months. The
												// index is the picker's value.
												final String[] ss = { "Jan",
														"Feb", "Mar", "Apr",
														"May", "Jun", "Jul",
														"Aug", "Sep", "Oct",
														"Nov", "Dec" };

												// The range 0 to 11 matches the 12 entries of ss, as
												// setDisplayedValues requires, and matches
												// zero-based Calendar months.
												np_month.setMaxValue(11);
												np_month.setMinValue(0);
												np_month.setDisplayedValues(ss);
												np_month.setValue(mCurrentMonth);

												// Years run from 1800 to 3000, and the picker starts
												// at the year captured when the option was chosen.
												np_year.setMaxValue(3000);
												np_year.setMinValue(1800);
												np_year.setWrapSelectorWheel(true);
												np_year.setValue(mCurrentYear);
												np_month.setWrapSelectorWheel(true);

												// Confirming computes the whole month: the start is
												// the 1st, and the end is the month's last day or
												// the 1st of the next month.
												builder.setPositiveButton(
														"Ok",
														new DialogInterface.OnClickListener() {
															@Override
															public void onClick(
																	DialogInterface dialog,
																	int which) {

																last_date_textView
																		.setVisibility(View.VISIBLE);
																last_date_editTextView
																		.setVisibility(View.VISIBLE);
																last_date_editTextView
																		.setClickable(false);
																last_date_editTextView
																		.setFocusableInTouchMode(false);
																first_date_editTextView
																		.setText("01"
																				+ "-"
																				+ ss[np_month
																						.getValue()]
																				+ "-"
																				+ np_year
																						.getValue());
																// first day of the month
																xValue = "01"
																		+ "-"
																		+ ss[np_month
																				.getValue()]
																		+ "-"
																		+ np_year
																				.getValue();

																// For 30-day months the field shows day 30, for
																// example "30-Jun-2024".
																if (np_month
																		.getValue() == 3
																		|| np_month
																				.getValue() == 5
																		|| np_month
																				.getValue() == 8
																		|| np_month
																				.getValue() == 10) {
																	last_date_editTextView
																			.setText("30"
																					+ "-"
																					+ ss[np_month
																							.getValue()]
																					+ "-"
																					+ np_year
																							.getValue());
																	if (value
																			.getControlDefaultValues()
																			.equalsIgnoreCase(
																					"Y")) {
																		yValue = "30"
																				+ "-"
																				+ ss[np_month
																						.getValue()]
																				+ "-"
																				+ np_year
																						.getValue();
																	} else {
																		// Without "Y", June 2024 stores the end
																		// "01-Jul-2024".
																		yValue = "01"
																				+ "-"
																				+ ss[np_month
																						.getValue() + 1]
																				+ "-"
																				+ np_year
																						.getValue();
																	}
																} else if (np_month
																		.getValue() == 1) {
																	// February gets 29 days in years divisible by 4,
																	// except centuries not divisible by 400, and 28
																	// otherwise. For example, 2024 shows "29-Feb-2024" and
																	// 2023 shows "28-Feb-2023". Without "Y", both store
																	// "01-Mar-" of that year.
																	if (new GregorianCalendar().isLeapYear(np_year.getValue())) {
																		// February
																		// 29
																		// days
																		last_date_editTextView
																				.setText("29"
																						+ "-"
																						+ ss[np_month
																								.getValue()]
																						+ "-"
																						+ np_year
																								.getValue());

																		if (value
																				.getControlDefaultValues()
																				.equalsIgnoreCase(
																						"Y")) {
																			yValue = "29"
																					+ "-"
																					+ ss[np_month
																							.getValue()]
																					+ "-"
																					+ np_year
																							.getValue();
																		} else {
																			yValue = "01"
																					+ "-"
																					+ ss[np_month
																							.getValue() + 1]
																					+ "-"
																					+ np_year
																							.getValue();
																		}
																	} else {
																		last_date_editTextView
																				.setText("28"
																						+ "-"
																						+ ss[np_month
																								.getValue()]
																						+ "-"
																						+ np_year
																								.getValue());

																		if (value
																				.getControlDefaultValues()
																				.equalsIgnoreCase(
																						"Y")) {
																			yValue = "28"
																					+ "-"
																					+ ss[np_month
																							.getValue()]
																					+ "-"
																					+ np_year
																							.getValue();
																		} else {
																			yValue = "01"
																					+ "-"
																					+ ss[np_month
																							.getValue() + 1]
																					+ "-"
																					+ np_year
																							.getValue();
																		}
																	}
																} else {
																	// Every month other than the 30-day months and
																	// February shows day 31.
																	last_date_editTextView
																			.setText("31"
																					+ "-"
																					+ ss[np_month
																							.getValue()]
																					+ "-"
																					+ np_year
																							.getValue());

																	// December is the one month whose next-month start
																	// lies in the following year.
																	if (np_month
																			.getValue() == 11) {
																		if (value
																				.getControlDefaultValues()
																				.equalsIgnoreCase(
																						"Y")) {
																			yValue = "31"
																					+ "-"
																					+ ss[np_month
																							.getValue()]
																					+ "-"
																					+ np_year
																							.getValue();
																		} else {
																			// For example, December 2024 stores "01-Jan-2025".
																			yValue = "01"
																					+ "-"
																					+ ss[0]
																					+ "-"
																					+ (np_year
																							.getValue() + 1);
																		}
																	} else {
																		if (value
																				.getControlDefaultValues()
																				.equalsIgnoreCase(
																						"Y")) {
																			yValue = "31"
																					+ "-"
																					+ ss[np_month
																							.getValue()]
																					+ "-"
																					+ np_year
																							.getValue();
																		} else {
																			// Other 31-day months, for example March 2024, store
																			// "01-Apr-2024".
																			yValue = "01"
																					+ "-"
																					+ ss[np_month
																							.getValue() + 1]
																					+ "-"
																					+ np_year
																							.getValue();
																		}
																	}
																}
																// The dialog is closed only after both values have
																// been written.
																dialog.dismiss();
															}
														});
												// Cancel closes the dialog and leaves the range from
												// any earlier confirmation in place.
												builder.setNegativeButton(
														"Cancel",
														new DialogInterface.OnClickListener() {
															@Override
															public void onClick(
																	DialogInterface dialog,
																	int which) {
																dialog.dismiss();
															}
														});

												builder.show();
											} else {
												// The fallback dialog sets its own content and finds
												// the set and cancel buttons from that layout.
												final Dialog d = new Dialog(cnt);
												d.setTitle("Set Month");
												d.setContentView(R.layout.month_year_picker);

												final NumberPicker np_month = (NumberPicker) d
														.findViewById(R.id.month);
												final NumberPicker np_year = (NumberPicker) d
														.findViewById(R.id.year);
												np_month.setMaxValue(11);
												np_month.setMinValue(0);
												// This branch uses s, so some months display and
												// store full names such as "June" instead of "Jun".
												np_month.setDisplayedValues(s);
												np_month.setValue(mCurrentMonth);

												np_year.setMaxValue(3000);
												np_year.setMinValue(1800);
												// The wheels do not wrap here, unlike in the newer
												// branch.
												np_year.setWrapSelectorWheel(false);
												np_year.setValue(mCurrentYear);

												np_month.setWrapSelectorWheel(false);

												Button set = (Button) d
														.findViewById(R.id.set_button);
												Button cancel = (Button) d
														.findViewById(R.id.cancel_button);
												set.setVisibility(View.VISIBLE);

												cancel.setVisibility(View.VISIBLE);

												// Runs the same month arithmetic as the newer
												// branch, but uses s for the names.
												set.setOnClickListener(new View.OnClickListener() {
													@Override
													public void onClick(
															View v) {

														last_date_textView
																.setVisibility(View.VISIBLE);
														last_date_editTextView
																.setVisibility(View.VISIBLE);
														last_date_editTextView
																.setClickable(false);
														last_date_editTextView
																.setFocusableInTouchMode(false);
														first_date_editTextView
																.setText("01"
																		+ "-"
																		+ s[np_month
																				.getValue()]
																		+ "-"
																		+ np_year
																				.getValue());

														// first day of the month
														xValue = "01"
																+ "-"
																+ s[np_month
																		.getValue()]
																+ "-"
																+ np_year
																		.getValue();

														// Same 30-day month test: the end is day 30, or the
														// 1st of the next month when "Y" is absent.
														if (np_month.getValue() == 3
																|| np_month
																		.getValue() == 5
																|| np_month
																		.getValue() == 8
																|| np_month
																		.getValue() == 10) {
															last_date_editTextView
																	.setText("30"
																			+ "-"
																			+ s[np_month
																					.getValue()]
																			+ "-"
																			+ np_year
																					.getValue());
															if (value
																	.getControlDefaultValues()
																	.equalsIgnoreCase(
																			"Y")) {
																yValue = "30"
																		+ "-"
																		+ s[np_month
																				.getValue()]
																		+ "-"
																		+ np_year
																				.getValue();
															} else {
																yValue = "01"
																		+ "-"
																		+ s[np_month
																				.getValue() + 1]
																		+ "-"
																		+ np_year
																				.getValue();
															}
														} else if (np_month
																.getValue() == 1) {
															// Leap February shows 29, and non-leap February
															// shows 28. Without "Y", both store the 1st of
															// March.
															if (new GregorianCalendar().isLeapYear(np_year.getValue())) {
																// February
																// 29
																// days
																last_date_editTextView
																		.setText("29"
																				+ "-"
																				+ s[np_month
																						.getValue()]
																				+ "-"
																				+ np_year
																						.getValue());

																if (value
																		.getControlDefaultValues()
																		.equalsIgnoreCase(
																				"Y")) {
																	yValue = "29"
																			+ "-"
																			+ s[np_month
																					.getValue()]
																			+ "-"
																			+ np_year
																					.getValue();
																} else {
																	yValue = "01"
																			+ "-"
																			+ s[np_month
																					.getValue() + 1]
																			+ "-"
																			+ np_year
																					.getValue();
																}
															} else {
																last_date_editTextView
																		.setText("28"
																				+ "-"
																				+ s[np_month
																						.getValue()]
																				+ "-"
																				+ np_year
																						.getValue());

																if (value
																		.getControlDefaultValues()
																		.equalsIgnoreCase(
																				"Y")) {
																	yValue = "28"
																			+ "-"
																			+ s[np_month
																					.getValue()]
																			+ "-"
																			+ np_year
																					.getValue();
																} else {
																	yValue = "01"
																			+ "-"
																			+ s[np_month
																					.getValue() + 1]
																			+ "-"
																			+ np_year
																					.getValue();
																}
															}
														} else {
															last_date_editTextView
																	.setText("31"
																			+ "-"
																			+ s[np_month
																					.getValue()]
																			+ "-"
																			+ np_year
																					.getValue());

															// December without "Y" again rolls the end into
															// January of the next year.
															if (np_month
																	.getValue() == 11) {
																if (value
																		.getControlDefaultValues()
																		.equalsIgnoreCase(
																				"Y")) {
																	yValue = "31"
																			+ "-"
																			+ s[np_month
																					.getValue()]
																			+ "-"
																			+ np_year
																					.getValue();
																} else {
																	yValue = "01"
																			+ "-"
																			+ s[0]
																			+ "-"
																			+ (np_year
																					.getValue() + 1);
																}
															} else {
																if (value
																		.getControlDefaultValues()
																		.equalsIgnoreCase(
																				"Y")) {
																	yValue = "31"
																			+ "-"
																			+ s[np_month
																					.getValue()]
																			+ "-"
																			+ np_year
																					.getValue();
																} else {
																	yValue = "01"
																			+ "-"
																			+ s[np_month
																					.getValue() + 1]
																			+ "-"
																			+ np_year
																					.getValue();
																}
															}
														}
														// The dialog closes before the values are printed,
														// and the printing does not depend on it.
														d.dismiss();

														System.out
																.println("xValue: "
																		+ xValue
																		+ " yValue: "
																		+ yValue);
													}
												});
												// Cancel only dismisses the dialog and changes no
												// values.
												cancel.setOnClickListener(new View.OnClickListener() {
													@Override
													public void onClick(
															View v) {
														d.dismiss();
													}
												});
												d.show();

											}

										}
									});

						} else if (selectedItem.equalsIgnoreCase("Full Year")) {
							// "Full Year" shows the start field as the trigger for a year picker.
							// The end field appears after confirmation.
							first_date_textview.setVisibility(View.VISIBLE);
							first_date_editTextView.setVisibility(View.VISIBLE);
							first_date_textview.setText("Select Year");
							first_date_editTextView.setFocusable(false);

							last_date_editTextView.setClickable(false);
							last_date_editTextView.setFocusableInTouchMode(false);
							// Replaces any earlier click handler on the start field with the year
							// picker for this option.
							first_date_editTextView.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// The year picker starts at the year captured when the option
									// was chosen.
									int mCurrentYear = newCalendar.get(Calendar.YEAR);

										// Build API ver. >= 21
										// Create Year Picker Dialog
										if (Build.VERSION.SDK_INT >= 21) {
											// Newer devices use an AlertDialog that wraps the year
											// picker layout.
											final AlertDialog.Builder builder = new AlertDialog.Builder(cnt);
											final LinearLayout linearLayout = (LinearLayout) LinearLayout.inflate(cnt, R.layout.year_picker, null);
											builder.setView(linearLayout);
											String title = "Set Year";
											builder.setTitle(title);
											final NumberPicker np = (NumberPicker) linearLayout.findViewById(R.id.year);
											// The year range is the same as in the month picker,
											// and this wheel wraps.
											np.setMaxValue(3000);
											np.setMinValue(1800);
											np.setWrapSelectorWheel(true);
											np.setValue(mCurrentYear);
											builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
														@Override public void onClick(DialogInterface dialog, int which) {
															last_date_textView.setVisibility(View.VISIBLE);
															last_date_editTextView.setVisibility(View.VISIBLE);
															last_date_editTextView.setClickable(false);
															last_date_editTextView.setFocusableInTouchMode(false);
															// The start is always 1 January of the chosen year.
															first_date_editTextView.setText("01-Jan"+"-"+np.getValue());
															xValue = "01-Jan"+"-"+np.getValue();
															last_date_editTextView.setText("31-Dec"+"-"+np.getValue());
															
															// With "Y" the end is 31 December. Otherwise it is
															// "1-Jan-" of the next year, so 2024 gives
															// "1-Jan-2025", without zero padding.
															if(value.getControlDefaultValues().equalsIgnoreCase("Y")){
																yValue = "31-Dec"+"-"+np.getValue();
															}else{
																yValue="1-Jan"+"-"+(np.getValue()+1);
															}                                            
															dialog.dismiss();
														}});
											// Cancel leaves the earlier range unchanged.
											builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
															@Override public void onClick(DialogInterface dialog, int which) {
																dialog.dismiss();
														}});
											builder.show();
										} else {
											// Build API ver. < 21 Create Year Picker Dialog
											final Dialog d = new Dialog(cnt);
											// The older-device branch builds a plain Dialog from
											// the same year layout.
											d.setTitle("Set Year");
											d.setContentView(R.layout.year_picker);
											final NumberPicker np = (NumberPicker) d.findViewById(R.id.year);
											np.setMaxValue(3000);
											np.setMinValue(1800);
											np.setWrapSelectorWheel(false);
											np.setValue(mCurrentYear);
											// These button ids differ from the ones used in the
											// month picker layout.
											Button set = (Button) d.findViewById(R.id.setbutton);
											Button cancel = (Button) d.findViewById(R.id.cancelbutton);
											set.setVisibility(View.VISIBLE);
											cancel.setVisibility(View.VISIBLE);

											// Applies the same start and end rules as the newer
											// branch, then closes the dialog.
											set.setOnClickListener(new View.OnClickListener() {
												@Override public void onClick(View v) {
													last_date_textView.setVisibility(View.VISIBLE);
													last_date_editTextView.setVisibility(View.VISIBLE);
													last_date_editTextView.setClickable(false);
													last_date_editTextView.setFocusableInTouchMode(false);
													first_date_editTextView.setText("01-Jan"+"-"+np.getValue());
													xValue = "01-Jan"+"-"+np.getValue();
													last_date_editTextView.setText("31-Dec"+"-"+np.getValue());                                            

													if(value.getControlDefaultValues().equalsIgnoreCase("Y")){
														yValue = "31-Dec"+"-"+np.getValue();
													}else{
														yValue="1-Jan"+"-"+(np.getValue()+1);
													}                                            
													d.dismiss();
													System.out.println("xValue: "+xValue+" yValue: "+yValue);
												}
											});
											// Cancel only dismisses the dialog.
											cancel.setOnClickListener(new View.OnClickListener() {
												@Override public void onClick(View v) {
													d.dismiss();
												}
											});
											d.show();
											
										}
								}});
						}

					}

					// No handling when nothing is selected, so the last computed range stays.
					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}

				});
	}

	/**
	 * Hides the whole row. view is null until createControls has run.
	 */
	@Override
	public void viewInvisible() {
		view.setVisibility(View.GONE);
	}

	/**
	 * Shows the whole row. It has the same precondition on createControls.
	 */
	@Override
	public void viewVisible() {
		view.setVisibility(View.VISIBLE);
	}

	/**
	 * Always null. The range is exposed through getxValue and getyValue.
	 */
	@Override
	public String getControlValue() {
		return null;
	}

	/**
	 * Always null, whatever arguments are passed.
	 */
	@Override
	public String readControlValue(MainActivity cnt, ViewGroup _tblLayError,
			ControlBean codeCntl) {
		return null;
	}

}
