/*
 * Builds a labelled multi-select spinner for a form and translates between display labels and ids.
 * createControl inflates and colours the view, registers this bean with the activity and fills the
 * spinner from comma-separated defaults. populateControl later replaces the items from row data,
 * keeping an id-to-label map in insertion order. getControlValue turns the checked labels back
 * into comma-joined ids through that map.
 */
package com.fentalix.com.mobi.uicontrol;

import android.support.v7.app.AppCompatActivity;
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
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class SpinnerMultiSelectControl extends ControlBean {

	private transient SpinnerMultiSelect spinner;
	private transient LinearLayout view;
	/**
	 * Maps id to label; its values, in insertion order, are the spinner items, and it is read back
	 * to turn labels into ids.
	 */
	private LinkedHashMap<String, String> idDisplayMapping = new LinkedHashMap<>();

	public int createControl(AppCompatActivity activity, ViewGroup layout) {

		MainActivity form = (MainActivity) activity;

		LayoutInflater inflater = LayoutInflater.from(activity);
		view = (LinearLayout) inflater.inflate(R.layout.layout_spinner_multi_select, layout, false);

		View horizontal_line_view = (View) view.findViewById(R.id.horizontal_line_view);

		TextView tv = MainActivity.setTextViewOrientation(view, form.formBean.getTextViewLabelOrientation());

		// Colours come from MainActivity.pb when set, otherwise from the stored colour
		// preferences.
		if (MainActivity.pb != null) {
			view.setBackgroundColor(MainActivity.pb.getCntlBgColor());
			horizontal_line_view.setBackgroundColor(MainActivity.pb.getCntlBgStrokeColor());
		} else {
			view.setBackgroundColor(MainActivity.sharedPrefClassForColors.getControlBackgroundColor());
			horizontal_line_view.setBackgroundColor(MainActivity.sharedPrefClassForColors.getControlBackgroundStorkeColor());
		}

		ControlColors.setLabelText(activity, MainActivity.pb, tv);

		tv.setTag(getLevelTagName());
		tv.setText(getControlCaption());

		spinner = view.findViewById(R.id.multi_spinner1);

		// The control id becomes the view id, which the spinner's DONE handler matches against
		// events.
		spinner.setId(getControlId());
		spinner.setTitle(getControlCaption() + "");

		form.saControlBean.append(getControlId(), this);

		spinner.setTag(getControlTagName());

		// Defaults double as the item list; "anyType{}" or an empty string becomes a single
		// "--Select--" item.
		if (getControlDefaultValues().equalsIgnoreCase("anyType{}") || getControlDefaultValues().equalsIgnoreCase("")) {
			setControlDefaultValues("--Select--");
		}

		String[] items = getControlDefaultValues().split(",");
		idDisplayMapping = new LinkedHashMap<>();
		if (items != null) {
			// Each default maps to itself and repeats collapse, so "A,B,A" yields items [A, B].
			for (String item : items) {
				idDisplayMapping.put(item, item);
			}
			ArrayList<String> fullForm = new ArrayList<>(idDisplayMapping.values());
			spinner.setItems(fullForm);

		}
		layout.addView(view);
		return getControlId();
	}

	public void viewInvisible() {
		view.setVisibility(View.GONE);
	}

	public String readControlValue(final MainActivity form, ViewGroup layout, ControlBean cb) {
		return null;
	}

	/**
	 * A row's first key holds the id list and its second key, if any, the label list; a one-key
	 * row uses the id as its label. Example: {ID:[7], NAME:[Foo]} maps 7 to Foo. "--SelectAll--"
	 * is then prepended and setItems clears every check.
	 */
	public void populateControl(ArrayList<LinkedHashMap<String, ArrayList<String>>> controlItemData) {

		Iterator<LinkedHashMap<String, ArrayList<String>>> iterator = controlItemData.iterator();
		idDisplayMapping.clear();
		while (iterator.hasNext()) {
			LinkedHashMap<String, ArrayList<String>> keyValue = iterator.next();
			ArrayList<String> Key = new ArrayList<>(keyValue.keySet());
			ArrayList<String> id = keyValue.get(Key.get(0));
			ArrayList<String> Value;
			if (keyValue.size() == 1) {
				Value = keyValue.get(Key.get(0));
			} else {
				Value = keyValue.get(Key.get(1));
			}
			idDisplayMapping.put(id.get(0), Value.get(0));
		}

		ArrayList<String> fullForm = new ArrayList<>(idDisplayMapping.values());
		fullForm.add(0, "--SelectAll--");
		spinner.setItems(fullForm);
		System.out.println("MULTI_SELECT_ITEM_DATA ::: " + controlItemData);
	}

	/**
	 * For each label in order, collects every id mapped to it; "--SelectAll--" has no id and adds
	 * nothing. Example: with 7→Foo and 9→Bar, [--SelectAll--, Foo, Bar] gives "7,9".
	 */
	public String getMultiSelectValuesIdes(List<String> stringList) {
		System.out.println("Selected Values : " + stringList);
		System.out.println("Selected Values mapping : ");
		List<String> id = new ArrayList<>();
		for (int i = 0; i < stringList.size(); i++) {
			String str = stringList.get(i);
			for (String key : idDisplayMapping.keySet()) {
				if (idDisplayMapping.get(key).equals(str)) {
					id.add(key);
				}
			}
		}
		return id.toString().replace("[", "").replace("]", "").replace(", ", ",");
	}

	@Override
	public void viewVisible() {
		view.setVisibility(View.VISIBLE);
	}


	@Override
	public String getControlValue() {
		return getMultiSelectValuesIdes(spinner.getSelectedStrings());
	}
}
