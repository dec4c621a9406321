/*
 * Builds a checkout button that opens CheckoutActivity with the extras orderid and amount. For
 * cart forms (form type C), a click first turns the form data into a SurveyDataBean, uploads it
 * and waits for the upload. It then reads the order from the cart info kept in the shared
 * preferences. For other forms, the bean's default values list numeric view ids whose texts supply
 * the order id and the amount.
 */
package com.fentalix.com.mobi.uicontrol;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentalix.DvvnlVTS.R;
import com.fentalix.datadesignstudio.CheckoutActivity;
import com.fentalix.datadesignstudio.MainActivity;
import com.fentalix.java_beans.ControlBean;
import com.fentalix.java_beans.SurveyDataBean;
import com.fentalix.util.control.colors.ControlColors;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.concurrent.ExecutionException;

@SuppressWarnings("serial")
public class CheckoutControl extends ControlBean{

    private transient LinearLayout view;
    /**
     * Refilled with the project's cart on each cart-form click, and its contents are not put into
     * the intent.
     */
    ArrayList<LinkedHashMap<String, String>>arrayList;

    public void createControls(final MainActivity mainActivity, final ControlBean bean, ViewGroup linearLayoutCriteria, int posCtr) {
        LayoutInflater inflater = LayoutInflater.from(mainActivity);
        view = (LinearLayout) inflater.inflate(R.layout.layout_buttons,
                null);
        view.setTag("layout" + bean.getControlId());

        View color_view = view.findViewById(R.id.horizontal_line_view);

        // Only the separator line is coloured here; the button's background is set by
        // setButtonBackground further down.
        if (MainActivity.pb != null) {
            color_view.setBackgroundColor(MainActivity.pb
                    .getCntlBgStrokeColor());
        } else {
            color_view.setBackgroundColor(MainActivity.sharedPrefClassForColors
                    .getControlBackgroundStorkeColor());
        }
        Button btnSave =  view.findViewById(R.id.save_button1);
        btnSave.setId(bean.getControlId());
        mainActivity.saControlBean.append(bean.getControlId(), bean);
        btnSave.setTag(bean.getLevelTagName());
        btnSave.setText(bean.getControlCaption());


        arrayList=new ArrayList<>();
        btnSave.setOnClickListener(view -> {

            Intent intent = new Intent(mainActivity, CheckoutActivity.class);


            if(bean.getFormType().equalsIgnoreCase("C")){

                // Cart forms upload the form data first, then read the order from the cart info
                arrayList = MainActivity.sharedPrefClass.getAddCart(MainActivity.sharedPrefClass.getProjectID());
                SurveyDataBean surveyDataBean = mainActivity.processFormDataAndSendResuletToServer(view.getId(), 0);
                try {
                    // get() blocks the click handler until the upload task ends, so the cart info
                    // read next comes after the upload. If the upload is interrupted or fails, the
                    // trace is printed and checkout still goes ahead with whatever cart info is
                    // stored.
                    mainActivity.new UploadSurveyData().execute(surveyDataBean, null).get();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
                // The cart info is looked up by selectedProjectId, while the cart list above uses
                // getProjectID.
                HashMap<String, String> data=MainActivity.sharedPrefClass.getCartInfo(MainActivity.selectedProjectId);
                intent.putExtra("orderid", data.get("orderid"));
                intent.putExtra("amount", data.get("amount"));

            }
            else {
                // Default values hold the ids of the order id and amount views
                LinkedList<String> values = new LinkedList<>();
                // For example, "101,102" sends the text of view 101 as orderid and the text of
                // view 102 as amount. Ids after the second are read but ignored, fewer than two
                // ids fail at values.get(1), and a non-numeric id fails in parseInt.
                String[] ids = bean.getControlDefaultValues().split(",");

                for (String id : ids) {
                    values.add(((TextView) linearLayoutCriteria.findViewById(Integer.parseInt(id))).getText().toString());
                }

                intent.putExtra("orderid", values.get(0));
                intent.putExtra("amount", values.get(1));
            }
            mainActivity.startActivity(intent);
        });

        ControlColors.setButtonBackground(mainActivity, MainActivity.pb,
                btnSave);

        linearLayoutCriteria.addView(view);

        if (bean.getVisibility().equalsIgnoreCase("N")) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * The button holds no form value, so both readers return null.
     */
    @Override
    public String getControlValue() {
        return null;
    }

    @Override
    public String readControlValue(MainActivity mainActivity, ViewGroup linearLayoutCriteria, ControlBean bean) {
        return null;
    }

    @Override
    public void viewInvisible() {
        view.setVisibility(View.GONE);
    }

    @Override
    public void viewVisible() {
        view.setVisibility(View.VISIBLE);
    }
}
