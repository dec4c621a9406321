/*
 * Read-only label control that shows an italic caption and a value text. The value comes from
 * police data matched by caption, from the control's default, or later from a data source through
 * populateControl. createControls must run first: it registers the bean in the activity's
 * saControlBean and keeps the layout in ll for visibility and view lookups. populateControl
 * reformats date strings for the MONTH and YEAR data types. createInputXml appends the current
 * value to the activity's two parent-node strings.
 */
package com.fentalix.com.mobi.uicontrol;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentalix.DvvnlVTS.R;
import com.fentalix.datadesignstudio.MainActivity;
import com.fentalix.java_beans.ControlBean;
import com.fentalix.util.control.colors.ControlColors;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringTokenizer;

public class LabelControl extends ControlBean {

	/**
	 * Both fields are set by createControls, and every other method uses them.
	 */
	private transient TextView textViewValue;
	private transient LinearLayout ll;

	public void createControls(MainActivity cntlMainActivity,
			ControlBean cntlBean, ViewGroup parentViewGroup, int cndDependancy) {

		Context context = cntlMainActivity;
		LinearLayout vr = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.layout_label_textview, null);

		this.ll = vr;
		vr.setTag("layout" + cntlBean.getControlId());

		View view = vr.findViewById(R.id.horizontal_line_view);
		if (MainActivity.pb != null) {
			vr.setBackgroundColor(MainActivity.pb.getCntlBgColor());
			view.setBackgroundColor(MainActivity.pb.getCntlBgStrokeColor());

		} else {
			vr.setBackgroundColor(MainActivity.sharedPrefClassForColors
					.getControlBackgroundColor());
			view.setBackgroundColor(MainActivity.sharedPrefClassForColors
					.getControlBackgroundStorkeColor());

		}

		TextView textViewHorizontalCaption = (TextView) vr
				.findViewById(R.id.textView1_horizontal_caption);
		textViewValue = (TextView) vr.findViewById(R.id.textView1_horizontal_value);
		
		// When police data is present, three captions, compared ignoring case, pull in the beat,
		// the station or the officer text.
		if(cntlMainActivity.poli != null)
		{
		if(cntlBean.getControlCaption().equalsIgnoreCase("you are in beat-"))
		{
			textViewValue.setText(cntlMainActivity.poli.getBeat());
		}
		if(cntlBean.getControlCaption().equalsIgnoreCase("Police Station"))
		{
			textViewValue.setText(cntlMainActivity.poli.getPoliceStation());
		}
		if(cntlBean.getControlCaption().equalsIgnoreCase("Your Beat in Charge is"))
		{
			textViewValue.setText(cntlMainActivity.poli.getBeatOfficer());
		}
		}

		textViewHorizontalCaption.setVisibility(TextView.VISIBLE);
		
		textViewValue.setVisibility(TextView.VISIBLE);

		String captionString = cntlBean.getControlCaption();

		SpannableString ss1 = new SpannableString(captionString);
		ss1.setSpan(new StyleSpan(android.graphics.Typeface.ITALIC), 0,
				ss1.length(), 0);

		textViewHorizontalCaption.setText(ss1);
		ControlColors.setLabelText(cntlMainActivity, MainActivity.pb,
				textViewHorizontalCaption);

		// The value view takes the bean's control id, which populateControl and createInputXml use
		// to find it.
		textViewValue.setId(cntlBean.getControlId());

		// The literal text "anytype{}" is shown as empty. A value set from police data above stays.
		if (textViewValue.length() == 0) {
		if (cntlBean.getControlDefaultValues().equalsIgnoreCase("anytype{}")) {
			textViewValue.setText("");
		} else {
			textViewValue.setText(cntlBean.getControlDefaultValues());
		}
		}
		
		textViewValue.setTag(cntlBean.getControlTagName());

		// The bean is registered under its id before the layout is added.
		cntlMainActivity.saControlBean.append(cntlBean.getControlId(), cntlBean);
		parentViewGroup.addView(vr);
		
		if(cntlBean.getVisibility().equalsIgnoreCase("N")){
			vr.setVisibility(View.GONE);
		}
		
	}

	@Override
	public String getControlValue() {
		// Throws if createControls hasn't run.
		return textViewValue.getText().toString();
	}

	public void populateControl(
			ArrayList<LinkedHashMap<String, ArrayList<String>>> mapData) {

		String data = "";

		// for displaying first result in the Database.
		// If more than 1 result is obtained, still the first record
		// is displayed

		if (mapData.size() == 0) {
			return;
		}

		// Looked up by this instance's id, which must equal the id createControls gave the value
		// view.
		TextView textView = (TextView) this.ll.findViewById(this.getControlId());
		
		int i = 0;
		
		Iterator<Map.Entry<String, ArrayList<String>>> iterator = mapData.get(0).entrySet().iterator();
		if (iterator.hasNext()) {
			Map.Entry<String, ArrayList<String>> entry = iterator.next();

			ArrayList<String> objects = entry.getValue();
			// Only the first value of the first entry in the first record is used.
			data = objects.get(0);
			HashMap<Integer, String> hashMap = new HashMap<>();

			if (getControlDataType().equalsIgnoreCase("MONTH")) {
				
				// For example, "3/15/2021 12:00:00 AM" splits into "3", "15" and "2021 12:00:00
				// AM". Part 0 picks "Mar", the first word of part 2 gives "2021", and the label
				// shows "Mar-2021". Fewer than three parts, or a month outside 1–12, throws.
				final String[] months = new String[]{"Jan", "Feb", "Mar", "Apr", "May", "June", "July", "Aug", "Sep", "Oct", "Nov", "Dec"};
				StringTokenizer stringTokenizer = new StringTokenizer(data, "/");
				i = 0;
				
				while(stringTokenizer.hasMoreElements()){
					
					String st = stringTokenizer.nextElement().toString();
					hashMap.put(i, st);
					
					i++;
				}
				
				String month = months[Integer.parseInt(hashMap.get(0)) - 1];
				String year = hashMap.get(2);
				
				StringTokenizer stringTokenizer2 = new StringTokenizer(year , " ");
				String  year1 = stringTokenizer2.nextElement().toString();
				
				data = month + "-" + year1;
				textView.setText(data);
			} else if(getControlDataType().equalsIgnoreCase("YEAR")){
				
				StringTokenizer stringTokenizer = new StringTokenizer(data, "/");
				i = 0;
				
				while(stringTokenizer.hasMoreElements()){
					
					String st = stringTokenizer.nextElement().toString();
					hashMap.put(i, st);
					
					i++;
				}
				
				// Same split as MONTH, so the example above shows "2021".
				String year = hashMap.get(2);
				
				StringTokenizer stringTokenizer2 = new StringTokenizer(year , " ");
				String  year2 = stringTokenizer2.nextElement().toString();
				
				data = year2;
				textView.setText(data);
				
			}
					
			else {
				textView.setText(objects.get(0));
			}

		}

	}

	public void populateControl(ViewGroup vr, int controlID,
			ArrayList<LinkedHashMap<String, String>> mapData,
			MainActivity mainActivity) {

		if (mapData.size() == 0) {
			return;
		}

		// Posted to the UI thread, so this can be called from a background thread.
		mainActivity.runOnUiThread(() -> {
			TextView textView = (TextView) vr.findViewById(controlID);
			// The break keeps only the first entry's value.
			for (Map.Entry<String, String> entry : mapData.get(0).entrySet()) {
				
				textView.setText(entry.getValue().toString());
				break;
			}
		});
	}

	/**
	 * Appends the value twice: in attribute form to parentNode and as a PARENTS block to
	 * NewparentNode. Repeated calls keep appending. The value is HTML-encoded, so "A&B" for
	 * control 12 gives <Parent Control_Id="12" Value="A&amp;B" />.
	 */
	public String createInputXml(MainActivity cntlMainActivity,
			ViewGroup parentViewGroup, int controlId) {

		String str1 = cntlMainActivity.parentNode;
		String str2 = cntlMainActivity.NewparentNode;

		TextView textView = (TextView) parentViewGroup.findViewById(controlId);

		String value = TextUtils.htmlEncode(textView.getText().toString());

		str1 += "<Parent Control_Id=\"" + controlId + "\" Value=\""
				+ value + "\" />";
		str2 += "<PARENTS>" 
				+ "<PARENT>" + "<ID>" + controlId + "</ID><VALUE>"
				+ value
				+ "</VALUE><DATASOURCEID></DATASOURCEID></PARENT>"
				+ "</PARENTS>";

		cntlMainActivity.parentNode = str1;
		cntlMainActivity.NewparentNode = str2;

		// Returns the whole accumulated attribute-form string, not just this control's element.
		return str1;
	}

	
	@Override
	public void viewInvisible() {
		ll.setVisibility(View.GONE);
	}

	@Override
	public void viewVisible() {
		ll.setVisibility(View.VISIBLE);
	}

	@Override
	public String readControlValue(MainActivity cntlMainActivity,
			ViewGroup parentViewGroup, ControlBean cntlBean) {
		return null;
	}
}
