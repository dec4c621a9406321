/*
 * Shows a rating row of five buttons and reads back which one is selected. createControls tags the
 * buttons with the control tag name plus 1 to 5, marks the default button from
 * validateDefaultValues as active, and makes each click activate only the clicked button.
 * readControlValue later finds the same buttons by those tags in the scroll view and turns their
 * texts into a value from 1 to 5, or 0. Highlighting is done by HighlighORUnHighlightImage.
 */
package com.fentalix.com.mobi.uicontrol;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentalix.DvvnlVTS.R;
import com.fentalix.datadesignstudio.MainActivity;
import com.fentalix.gradient.dynamic.HighlighORUnHighlightImage;
import com.fentalix.java_beans.ControlBean;
import com.fentalix.util.control.colors.ControlColors;

public class SmileyControl extends com.fentalix.java_beans.ControlBean {
	/**
	 * Root row of the five buttons, used by viewVisible and viewInvisible after createControls has
	 * run.
	 */
	private transient LinearLayout view;
    public void createControls(MainActivity mainActivity,
			final ControlBean controlBean, final ViewGroup scrollview, int idCounter) {
    	// Inflated with no parent, so the root's own layout parameters are not applied; it is
    	// added to scrollview after setup.
    	view = (LinearLayout) LayoutInflater.from(mainActivity).inflate(
				R.layout.layout_smiles, null);
		 view.setTag("layout" + controlBean.getControlId());
		 View hrLine= view.findViewById(R.id.horizontal_line_view);
		 TextView textView = MainActivity.setTextViewOrientation(view, mainActivity.formBean.getTextViewLabelOrientation());		
		textView.setTag(controlBean.getLevelTagName());
		textView.setText(controlBean.getControlCaption());
		
		// Colours come from MainActivity.pb when it exists, otherwise from the saved colour
		// settings.
		if (MainActivity.pb != null) {
			view.setBackgroundColor(MainActivity.pb.getCntlBgColor());
			hrLine.setBackgroundColor(MainActivity.pb.getCntlBgStrokeColor());
		}else {
			view.setBackgroundColor(MainActivity.sharedPrefClassForColors.getControlBackgroundColor());
			hrLine.setBackgroundColor(MainActivity.sharedPrefClassForColors.getControlBackgroundStorkeColor());
		}
		ControlColors.setLabelText(mainActivity,MainActivity.pb,textView);
		Button button1 = (Button) view.findViewById(R.id.smileButton1);
		Button button2 = (Button) view.findViewById(R.id.smileButton2);
		Button button3 = (Button) view.findViewById(R.id.smileButton3);
		Button button4 = (Button) view.findViewById(R.id.smileButton4);
		Button button5 = (Button) view.findViewById(R.id.smileButton5);
		// readControlValue finds the buttons by these tags, so both places must use the same tag
		// name and suffixes.
		button1.setTag(controlBean.getControlTagName() + "1");
		button2.setTag(controlBean.getControlTagName() + "2");
		button3.setTag(controlBean.getControlTagName() + "3");
		button4.setTag(controlBean.getControlTagName()+ "4");
		button5.setTag(controlBean.getControlTagName()+ "5");
		final HighlighORUnHighlightImage highlightORUnhighlight = new HighlighORUnHighlightImage();
		// The default picks one button: e.g. 3 makes only button3 active, while null or any text
		// other than 1 to 5 leaves all five inactive.
		String setDfaultValue =mainActivity.validateDefaultValues(controlBean);
		// Prints the default value to standard output each time the control is built.
		System.out.println("setDfaultValue :[[[[ "+setDfaultValue);
		if (setDfaultValue != null) {
			switch (setDfaultValue) {
			case "1":
				highlightORUnhighlight.setViewInActive(button1, button2, button3, button4,button5);
				highlightORUnhighlight.setViewActive(button1);
				break;
			case "2":

				highlightORUnhighlight.setViewInActive(button1, button2, button3, button4,button5);
				highlightORUnhighlight.setViewActive(button2);
				break;
			case "3":
				highlightORUnhighlight.setViewInActive(button1, button2, button3, button4,button5);
				highlightORUnhighlight.setViewActive(button3);
				break;
			case "4":
				highlightORUnhighlight.setViewInActive(button1, button2, button3, button4,button5);
				highlightORUnhighlight.setViewActive(button4);
				break;
			case "5":

				highlightORUnhighlight.setViewInActive(button1, button2, button3, button4,button5);
				highlightORUnhighlight.setViewActive(button5);
				break;

			default:
				highlightORUnhighlight.setViewInActive(button1, button2, button3, button4,button5);
				break;
			}
		}else {			
			highlightORUnhighlight.setViewInActive(button1, button2, button3, button4,button5);			
		}	
		// Inside each listener, view is the clicked button, not the field; every click clears all
		// five and then activates only the clicked one.
		button1.setOnClickListener(view -> {
			highlightORUnhighlight.setViewInActive(button1, button2, button3, button4,button5);
			highlightORUnhighlight.setViewActive((Button) view);

		});
		button2.setOnClickListener(view -> {
			highlightORUnhighlight.setViewInActive(button1, button2, button3, button4,button5);
			highlightORUnhighlight.setViewActive((Button) view);

		});
		button3.setOnClickListener(view -> {
			highlightORUnhighlight.setViewInActive(button1, button2, button3, button4,button5);
			highlightORUnhighlight.setViewActive((Button) view);

		});
		button4.setOnClickListener(view -> {
			highlightORUnhighlight.setViewInActive(button1, button2, button3, button4,button5);
			highlightORUnhighlight.setViewActive((Button) view);

		});
		button5.setOnClickListener(view -> {
			highlightORUnhighlight.setViewInActive(button1, button2, button3, button4,button5);
			highlightORUnhighlight.setViewActive((Button) view);

		});

		scrollview.addView(view);
		// Visibility N hides the row once it is added to the scroll view.
		if (controlBean.getVisibility().equalsIgnoreCase(
				"N")) {
			this.view.setVisibility(View.GONE);

		}
    }

    @Override
	public String readControlValue(MainActivity mainActivity,
			final ViewGroup scrollview, final ControlBean controlBean) {
    	Button smileButton1 = null, smileButton2 = null, smileButton3 = null, smileButton4 = null;
		Button smileButton5 = null;
    	 // Buttons are looked up by tag across the whole scrollview; a tag that is not found gives
    	 // null and throws at getText below.
    	 smileButton1 = (Button) scrollview
					.findViewWithTag(controlBean.getControlTagName() + "1");
			smileButton2 = (Button) scrollview
					.findViewWithTag(controlBean.getControlTagName() + "2");
			smileButton3 = (Button) scrollview
					.findViewWithTag(controlBean.getControlTagName() + "3");
			smileButton4 = (Button) scrollview
					.findViewWithTag(controlBean.getControlTagName() + "4");
			smileButton5 = (Button) scrollview
					.findViewWithTag(controlBean.getControlTagName() + "5");
    	String value="";
		// Returns the text of the first button, in order 1 to 5, whose text equals its own number,
		// e.g. button3 showing 3 while buttons 1 and 2 show other text gives 3; if none match, 0.
		if (smileButton1.getText().toString()
				.equalsIgnoreCase("1")) {
			value = smileButton1.getText().toString();
		} else if (smileButton2.getText().toString()
				.equalsIgnoreCase("2")) {
			value = smileButton2.getText().toString();
		} else if (smileButton3.getText().toString()
				.equalsIgnoreCase("3")) {
			value = smileButton3.getText().toString();}
		else if (smileButton4.getText().toString()
				.equalsIgnoreCase("4")) {
			value = smileButton4.getText().toString();}
		else if (smileButton5.getText().toString()
				.equalsIgnoreCase("5")) {
			value = smileButton5.getText().toString();
			
			} else {
			value = "0";
		}
		
		   return value;
	}


	@Override
	public void viewInvisible() {
		this.view.setVisibility(View.GONE);
	}

	@Override
	public void viewVisible() {
		this.view.setVisibility(View.VISIBLE);
	}

	@Override
	public String getControlValue() {
		// This control gives no value here; its rating comes from readControlValue.
		return null;
	}
}
