/*
 * Renders a menu tile, a captioned image loaded with Picasso, and adds it to the given parent.
 * Tapping the image looks up the form whose id equals the control's navigate form id. On a match
 * it restarts MainActivity on that form with the current form and control lists, then finishes the
 * current activity. The inflated layout is kept in a field so viewVisible/viewInvisible can toggle
 * it, which means createControls must run before either of those is called.
 */
package com.fentalix.com.mobi.uicontrol;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentalix.DvvnlVTS.R;
import com.fentalix.datadesignstudio.MainActivity;
import com.fentalix.enums.SavedFileLocationStatus;
import com.fentalix.java_beans.ControlBean;
import com.fentalix.java_beans.FormBean;
import com.fentalix.util.control.colors.ControlColors;
import com.squareup.picasso.Picasso;

@SuppressWarnings("serial")
public class MenuIcon extends ControlBean {

    /**
     * Transient, so the inflated view is not serialized with the bean.
     */
    private transient LinearLayout view;
    @Override
    public String readControlValue(MainActivity a, ViewGroup rl_parent, ControlBean cnb) {
        return null;
    }

    @Override
    public void viewVisible() {
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void viewInvisible() {
        view.setVisibility(View.GONE);
    }

    @Override
    public String getControlValue() {
        return null;
    }

    public void createControls(MainActivity activity, ControlBean controlBean, ViewGroup parent, int layoutChnagedFlag) {
        view = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.layout_menu_icon_control,
                null);
        // Tagged as "layout" plus the control id; for example, control 7 gets "layout7".
        view.setTag("layout" + controlBean.getControlId());

        View horizontal_line_view = view.findViewById(R.id.horizontal_line_view);
        // Uses the loaded colour bean when present and falls back to the colour stored in shared
        // preferences.
        if (MainActivity.pb != null) {
            horizontal_line_view.setBackgroundColor(MainActivity.pb.getCntlBgStrokeColor());
        } else {
            horizontal_line_view.setBackgroundColor(MainActivity.sharedPrefClassForColors.
                    getControlBackgroundStorkeColor());
        }

        //get imageview1 and textview1 id
        LinearLayout linearLayout=(LinearLayout)view.findViewById(R.id.menu_icon_linear_layout);
        linearLayout.setTag(controlBean.getLevelTagName());
        ImageView imageView=(ImageView)view.findViewById(R.id.menu_icon_imageView1);
        TextView textView=(TextView)view.findViewById(R.id.menu_icon_textView1);
        textView.setText(controlBean.getControlCaption());
        ControlColors.setLabelText(activity, MainActivity.pb, textView);
        // get image from control bean and set in imageview

        if (controlBean.getIMAGE_URL() == null) {
            // A null URL is written back to the bean as empty text, so later reads of getIMAGE_URL
            // see the empty value too.
            controlBean.setIMAGE_URL("");
        }
        // Shows the fallback icon while loading and again on error, and scales the image to
        // 200×150 px.
        Picasso.with(activity)
                .load(controlBean.getIMAGE_URL())
                .placeholder(R.drawable.ic_error_fallback_icon)
                .error(R.drawable.ic_error_fallback_icon)
                .resize(200,150)
                .into(imageView);

        // add onclick Event and navigate to next form

        imageView.setOnClickListener(v -> {

            FormBean selectedFormBean = null;
            // Linear search in which the first form with a matching id wins. When none matches,
            // the tap does nothing.
            for (FormBean formBean : activity.formBeanArrayList) {
                if (formBean.getFormId() == controlBean.getNAVIGATE_FORM_ID()) {
                    selectedFormBean = formBean;
                    break;
                }
            }
            if (selectedFormBean != null) {
                if (selectedFormBean.getFormId() == controlBean.getNAVIGATE_FORM_ID()) {
                    Intent childActivityIntent = new Intent(activity,
                            MainActivity.class);
                    childActivityIntent.putExtra("SELECTED_FROM", selectedFormBean);
                    childActivityIntent.putExtra("FORMS_BEAN_ARRAYLIST",
                            activity.formBeanArrayList);
                    childActivityIntent.putExtra("CONTROL_BEAN_ARRAYLIST",
                            activity.controleBeanArrayList);
                    // The new MainActivity is told not to act as a start activity and to save data
                    // in the actual state.
                    childActivityIntent.putExtra("START_ACTIVITY_FLAG",
                            false);
                    childActivityIntent.putExtra("EDITABLE_FILE_MODE",
                            SavedFileLocationStatus.SAVE_DATA_ON_ACTUAL_STATE);
                    activity.startActivity(
                            childActivityIntent);
                    // Finishing the current screen makes the target form replace it rather than
                    // stack on top of it.
                    activity.finish();
                } else {
                    activity.showToastMessage("Could not found navigate path");
                }
            }
        });
        parent.addView(view);
        // A hidden tile is still added to the parent, so viewVisible can show it later.
        if (controlBean.getVisibility().equalsIgnoreCase("N")) {
            view.setVisibility(View.GONE);
        }
    }
}
