/*
 * Builds a labelled group of check boxes, one for each comma-separated default value, and adds it
 * to the given container. Each box is kept in checkboxReferences under its position.
 * populateControl, getControlValue and checkBoxMandatoryControl all read that map, so
 * createControls must run before any of them. Colours come from MainActivity.pb when it is set,
 * and otherwise from the colour preferences.
 */
package com.fentalix.com.mobi.uicontrol;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentalix.DvvnlVTS.R;
import com.fentalix.datadesignstudio.MainActivity;
import com.fentalix.java_beans.ControlBean;
import com.fentalix.java_beans.ControlBeanEvent;
import com.fentalix.util.control.colors.ControlColors;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

@SuppressWarnings("serial")
public class CheckBoxControl extends ControlBean {

	/**
	 * Both names refer to the same inflated root, which the visibility methods toggle.
	 */
	private transient LinearLayout view, layout;
	private transient HashMap<Integer, CheckBox> checkboxReferences;
	private transient LinearLayout checkboxLayout;

	private ArrayList<ControlBeanEvent> controlBeanEventArrayList;
	private int formId;

	public void createControls(MainActivity mainActivity,
			final ControlBean bean, ViewGroup linearLayoutCriteria, int posCtr) {

		controlBeanEventArrayList = mainActivity.controlBeanEventArrayList;
		formId = mainActivity.formBean.getFormId();

		LayoutInflater inflater = LayoutInflater.from(mainActivity);
		view = (LinearLayout) inflater.inflate(R.layout.layout_checkbox, null);
		layout = view;

		layout.setTag("layout" + bean.getControlId());

		View color_view = view.findViewById(R.id.horizontal_line_view);

		TextView textView = MainActivity.setTextViewOrientation(view,
				mainActivity.formBean.getTextViewLabelOrientation());
		
		textView.setTag(bean.getLevelTagName());
		textView.setText(bean.getControlCaption());

		if (MainActivity.pb != null) {
			view.setBackgroundColor(MainActivity.pb.getCntlBgColor());
			color_view.setBackgroundColor(MainActivity.pb
					.getCntlBgStrokeColor());
		} else {
			view.setBackgroundColor(MainActivity.sharedPrefClassForColors
					.getControlBackgroundColor());
			color_view.setBackgroundColor(MainActivity.sharedPrefClassForColors
					.getControlBackgroundStorkeColor());
		}
		ControlColors.setLabelText(mainActivity, MainActivity.pb, textView);

		checkboxLayout = view.findViewById(R.id.linear_layoutid_checkbox);
		// The container of the boxes takes the bean's control id, while each box below takes this
		// object's own control id.
		checkboxLayout.setId(bean.getControlId());

		mainActivity.saControlBean.append(bean.getControlId(), bean);

		// For example, "Red,Green,Blue" gives three boxes at positions 0, 1 and 2, and an empty
		// string still gives one box.
		String[] radioValues = bean.getControlDefaultValues().split(",");
		// The map is created only once and keeps each box under its position among the values.
		if (checkboxReferences == null)
			checkboxReferences = new HashMap<>();

		for (int i = 0; i < radioValues.length; i++) {
			LinearLayout checkboxItemLayout = (LinearLayout) LayoutInflater.from(mainActivity)
					.inflate(R.layout.layout_checkbox_control, null);
			CheckBox rb = (CheckBox) checkboxItemLayout.findViewById(R.id.checkBox1);

			// Reads this object's id, not the bean's; the two match only when this object is
			// passed in as the bean.
			int id = getControlId();
			System.out.println("tagname:" + id);
			rb.setTag(id);
			rb.setId(id);
			// Every box shares the control's id, so saved states would be restored into the wrong box.
			rb.setSaveEnabled(false);
			// The value anyType{} leaves its box without text, but the box still gets built and
			// keeps its position.
			if (!radioValues[i].equalsIgnoreCase("anyType{}"))
				rb.setText("" + radioValues[i]);

			if (MainActivity.pb != null) {
				rb.setTextColor(MainActivity.pb.getLabelTextColor());
			} else {
				rb.setTextColor(MainActivity.sharedPrefClassForColors
						.getLabelTextColor());
			}
			// ShowSelect "Y" starts every box checked, and any other value starts them all
			// cleared.
			if(bean.getShowSelect().equalsIgnoreCase("Y"))
			{
				rb.setChecked(true);
			}
			else
				rb.setChecked(false);

			// Positions are 0-based and follow the order of the values, which getControlValue and
			// populateControl both rely on.
			checkboxReferences.put(i, rb);
			checkboxLayout.addView(checkboxItemLayout);

		}

		linearLayoutCriteria.addView(view);

		if (bean.getVisibility().equalsIgnoreCase("N")) {
			view.setVisibility(View.GONE);
		}
	}

	public String readControlValue(MainActivity mainActivity,
			ViewGroup linearLayoutCriteria, ControlBean bean) {
		return null;
	}

	public void populateControl(ViewGroup linearLayoutCriteria, int sequenceId,
			ArrayList<LinkedHashMap<String, String>> rows,
			MainActivity mainActivity) {

	}
	
	/**
	 * Reads only the first row and the first value of each entry, the n-th entry for the n-th box.
	 * "Y" checks the box, "N" clears it, and any other value leaves it as is. An empty list changes
	 * nothing.
	 */
	public void populateControl(ArrayList<LinkedHashMap<String, ArrayList<String>>> rows) {
		if(rows.size()==0){
			return;
		}
		LinkedHashMap<String, ArrayList<String>> linkedHashMap=rows.get(0);
		int id = 0;
		// Entries are taken in insertion order, so the n-th key maps to box n whatever its name.
		// Each entry's list must be non-empty. An entry past the last box finds no box, which
		// fails when its value is Y or N.
		for (Map.Entry<String, ArrayList<String>> linkedHashMapComponent : linkedHashMap.entrySet()) {
			String Value = linkedHashMapComponent.getValue().get(0).toString();
			System.out.println("checkboxReferences"+checkboxReferences.get(id)+":"+id);
			CheckBox rbCheckBox = (CheckBox) checkboxReferences.get(id++);
			
			switch (Value) {
			case "Y":
				rbCheckBox.setChecked(true);
				break;
			case "N":
				rbCheckBox.setChecked(false);
				break;
			}
		}
	}

	/**
	 * Joins the texts of checked boxes with single commas.
	 */
	public String getControlValue() {

		String controlValues = "";

		// Positions are counted from this object's own default values, so these must not split
		// into more items than the boxes that were built. For example, "A,B,C" with A and C
		// checked gives "A,C", and with none checked gives "".
		String radioDefaultValue = getControlDefaultValues();
		String[] radioValues = radioDefaultValue.split(",");

		for (int i = 0; i < radioValues.length; i++) {

			CheckBox rb = checkboxReferences.get(i);

			if (rb.isChecked()) {
				controlValues += (controlValues.equals("") ? "" : ",") + rb.getText().toString();
			}
		}

		return controlValues;
	}

	@Override
	public void viewInvisible() {
		view.setVisibility(View.GONE);
	}

	public boolean checkBoxMandatoryControl()
	{
		System.out.println("IS MANDATORY CONTROL ::: "+this.getMendatoryControl());
		// Returns false only when the mandatory flag is "Y" in any case and no box is checked. A
		// required group with any box checked returns true, and a group that is not required
		// always returns true.
		if(this.getMendatoryControl().equalsIgnoreCase("Y")) {
			for (Map.Entry<Integer, CheckBox> radioButtonComponent : checkboxReferences.entrySet()) {
				if (radioButtonComponent.getValue().isChecked()) {
					return true;
				}
			}
			return false;
		}else{
			return true;
		}
	}

	@Override
	public void viewVisible() {
		view.setVisibility(View.VISIBLE);
	}


}
