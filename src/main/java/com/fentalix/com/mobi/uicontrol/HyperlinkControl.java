/*
 * Builds a clickable label: inflates a label row, takes the caption TextView that
 * MainActivity.setTextViewOrientation returns for the form's label orientation, colors the row
 * from MainActivity.pb or the saved color preferences, and adds it to the parent. When the bean's
 * default value is non-empty, tapping the caption opens that value as a URI through an ACTION_VIEW
 * intent. The control carries no input, so both value readers return null.
 */
package com.fentalix.com.mobi.uicontrol;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentalix.DvvnlVTS.R;
import com.fentalix.datadesignstudio.MainActivity;
import com.fentalix.java_beans.ControlBean;
import com.fentalix.util.control.colors.ControlColors;

public class HyperlinkControl extends ControlBean {

    /**
     * Row root set in createControls; the visibility toggles rely on it having been set first.
     */
    private transient LinearLayout view;

    @Override
    public void viewInvisible() {
        view.setVisibility(View.GONE);
    }

    @Override
    public void viewVisible() {
        view.setVisibility(View.VISIBLE);
    }

    public void createControls(MainActivity context, final ControlBean controlBean, final ViewGroup parent, int customWidthLayoutParam) {

        view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_label_textview, null);
        view.setTag("layout"+controlBean.getControlId());

        View lineViewTb = view.findViewById(R.id.horizontal_line_view);

          TextView lvButtonsInclude = MainActivity.setTextViewOrientation(view, context.formBean.getTextViewLabelOrientation());
          lvButtonsInclude.setTag(controlBean.getLevelTagName());
          lvButtonsInclude.setText(controlBean.getControlCaption());
          if(MainActivity.pb!=null){
              view.setBackgroundColor(MainActivity.pb.getCntlBgColor());
              lineViewTb.setBackgroundColor(MainActivity.pb.getBtnStrokeColor());
          }else {
              view.setBackgroundColor(MainActivity.sharedPrefClassForColors.getControlBackgroundColor());
              lineViewTb.setBackgroundColor(MainActivity.sharedPrefClassForColors.getControlBackgroundStorkeColor());

          }

          ControlColors.setLabelText(context, MainActivity.pb, lvButtonsInclude);
          String defaultUrl = controlBean.getControlDefaultValues();
          // A null or empty default leaves the caption without a click listener, so it acts as
          // plain text.
          if (defaultUrl != null && !defaultUrl.equals("")) {
              lvButtonsInclude.setOnClickListener((View v) -> {
                  // The URI string is read from the bean at tap time, not when the listener is
                  // made, and Uri.parse does not validate it; a value such as tel:123 goes to
                  // whichever app handles that scheme.
                  Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(controlBean.getControlDefaultValues()));
                  try {
                      context.startActivity(i);
                  } catch (ActivityNotFoundException e) {
                      // No handler for this URI; the tap is ignored.
                  }

              });
          }


          parent.addView(view);

        // Visibility "N" hides the row only after it is added, so viewVisible can still show it.
        if(controlBean.getVisibility().equalsIgnoreCase("N")){
            view.setVisibility(View.GONE);
        }
    }

    /**
     * A hyperlink holds no user input, so there is nothing to read.
     */
    @Override
    public String readControlValue(MainActivity context, ViewGroup viewGroup, ControlBean controlBean) {
        return null;
    }

    @Override
    public String getControlValue() {
        return null;
    }
}
