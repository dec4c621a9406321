/*
 * Builds a rating form control: a label placed according to the form's label orientation, and a
 * RatingBar registered under the control id. Background and label colors come from MainActivity.pb
 * when it is set, and otherwise from the shared color preferences. A non-null validated default
 * value is parsed as a float and set as the initial rating. getControlValue and readControlValue
 * both return null, so the rating is not read back through them.
 */
package com.fentalix.com.mobi.uicontrol;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fentalix.DvvnlVTS.R;
import com.fentalix.datadesignstudio.MainActivity;
import com.fentalix.java_beans.ControlBean;
import com.fentalix.util.control.colors.ControlColors;

public class RatingControl extends ControlBean {

    private transient LinearLayout view;

    public void createControls(MainActivity reference, ControlBean value, ViewGroup parent, int fullArrowResId) {

        view = (LinearLayout) LayoutInflater.from(reference).inflate(R.layout.layout_rating_control, null);


        // Tags the root "layout" plus the control id, the same scheme the other controls use for
        // lookup.
        view.setTag("layout" + value.getControlId());

        View view1 = view.findViewById(R.id.horizontal_line_view);


        // Uses the form's label orientation setting, unlike the radio control, which always uses
        // "Next Line".
        TextView textView = MainActivity.setTextViewOrientation(view, reference.formBean.getTextViewLabelOrientation());

        textView.setTag(value.getLevelTagName());
        textView.setText(value.getControlCaption());

        if (MainActivity.pb != null) {
            view.setBackgroundColor(MainActivity.pb.getCntlBgColor());
            view1.setBackgroundColor(MainActivity.pb.getCntlBgStrokeColor());
        } else {
            view.setBackgroundColor(MainActivity.sharedPrefClassForColors.getControlBackgroundColor());
            view1.setBackgroundColor(MainActivity.sharedPrefClassForColors.getControlBackgroundStorkeColor());
        }

        ControlColors.setLabelText(reference, MainActivity.pb, textView);

        final RatingBar ratingBar = (RatingBar) view.findViewById(R.id.ratingBar1);
        ratingBar.setTag(value.getControlTagName());

        // The bar takes the control id so it can be found by id in the view tree.
        ratingBar.setId(value.getControlId());

        reference.saControlBean.append(value.getControlId(), value);


        String defaultValue = reference.validateDefaultValues(value);
        System.out.println("setDfaultValue for Rating..." + defaultValue);
        if (defaultValue != null) {
            // The default must be numeric: "3.5" gives 3.5 stars, while text such as "good" throws
            // NumberFormatException from parseFloat.
            ratingBar.setRating(Float.parseFloat(defaultValue));

        }

        parent.addView(view);

        if (value.getVisibility().equalsIgnoreCase("N")) {
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public void viewInvisible() {
        view.setVisibility(View.GONE);
    }

    @Override
    public void viewVisible() {
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public String getControlValue() {
        return null;
    }

    @Override
    public String readControlValue(MainActivity mainActivity, ViewGroup parentView, ControlBean gridText) {
        return null;
    }
}
