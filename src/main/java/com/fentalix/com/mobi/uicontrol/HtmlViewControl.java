/*
 * Shows HTML content either inline or in a pop-up, chosen by the bean's showSelect flag. With "N",
 * createControls inflates a web view row, gives it the control id and adds it to the parent; with
 * any other value nothing is added, and only the activity is kept. In inline mode, both
 * populateControl overloads load the first value of the result, minus its last character, into
 * that web view. In the other mode, the list-valued overload shows the value in a full-screen
 * dialog, and the map-valued one stores the HTML in static fields on MainActivity. The bean is
 * registered in saControlBean in both modes.
 */
package com.fentalix.com.mobi.uicontrol;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.fentalix.DvvnlVTS.R;
import com.fentalix.datadesignstudio.MainActivity;
import com.fentalix.java_beans.ControlBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class HtmlViewControl extends ControlBean {

    /**
     * Assigned only in inline mode, so the visibility toggles and inline loading depend on
     * showSelect being "N".
     */
    transient private LinearLayout layout;
    /**
     * Kept only in the pop-up mode, where it is needed to build the dialog.
     */
    private transient MainActivity context;

    public void createControls(MainActivity context, final ControlBean controlBean, final ViewGroup parent, final int customWidthLayoutParam) {

        // "N" means inline display; any other value skips building views here.
        if(controlBean.getShowSelect().equalsIgnoreCase("N")){

            LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.activity_web_view_report, null);
            view.setTag("layout"+controlBean.getControlId());

            layout = view;
            View horizontalLine = view.findViewById(R.id.horizontal_line_view);

            if (MainActivity.pb != null) {
                horizontalLine.setBackgroundColor(MainActivity.pb.getBtnStrokeColor());
            } else {
                horizontalLine.setBackgroundColor(MainActivity.sharedPrefClassForColors.getControlBackgroundStorkeColor());
            }

            WebView myWebView = (WebView) view.findViewById(R.id.webview);

            // Define the id and tag for future reference
            myWebView.setId(controlBean.getControlId());
            // The web view takes the control id, so it can be found with findViewById(controlId)
            // inside the row tagged "layout" plus that id.
            myWebView.setTag(controlBean.getLevelTagName());
            // Make sure your webview can scale web pages
            myWebView.setInitialScale(1);
            // Together with the initial scale set above, overview mode and a wide viewport lay the
            // page out at full width and zoom it out to fit the view.
            myWebView.getSettings().setLoadWithOverviewMode(true);
            myWebView.getSettings().setUseWideViewPort(true);

            // Pinch zoom is allowed while the on-screen zoom buttons stay hidden.
            myWebView.getSettings().setSupportZoom(true);
            myWebView.getSettings().setDisplayZoomControls(false);
            myWebView.getSettings().setBuiltInZoomControls(true);

            myWebView.setFocusableInTouchMode(true);
            myWebView.setFocusable(true);

            // Adding the control to Screen
            context.saControlBean.append(controlBean.getControlId(), controlBean);
            parent.addView(view);
        }else{
            // Nothing is drawn in this mode; the activity is kept for the dialog that
            // populateControl builds.
            this.context = context;
            context.saControlBean.append(controlBean.getControlId(), controlBean);
        }
     }

    public void populateControl(final ArrayList<LinkedHashMap<String, ArrayList<String>>> result) {

        if (result.size() == 0) {
            return;
        }
        ViewGroup layout = this.layout;
        final int viewIndex = getControlId();

        // Only the first row is used, and within it only the first entry's first list element.
        LinkedHashMap<String, ArrayList<String>> map =result.get(0);

        Iterator<Map.Entry<String, ArrayList<String>>> itrTest;
        Map.Entry<String, ArrayList<String>> temp;
        String data = null;
        StringBuilder stbldata = new StringBuilder();
        itrTest = map.entrySet().iterator();
        if (itrTest.hasNext()) {
            temp = itrTest.next();
            stbldata.append(temp.getValue().get(0));
        }
        // The last character of the first value is dropped. An empty value, or an empty first row,
        // leaves nothing to delete and stays empty.
        if (stbldata.length() > 0) {
            stbldata.deleteCharAt(stbldata.length() - 1);
        }
        data=stbldata.toString();

        if(getShowSelect().equalsIgnoreCase("N")) {
            viewVisible();
            System.out.println("in populate data......in HTML View V2"+result);
            // The row is found by its tag and the web view inside it by the control id, both set
            // in createControls, so this branch needs the inline views to exist.
            LinearLayout linearLayoutChildsLvInner = (LinearLayout) layout.findViewWithTag("layout" + viewIndex);
            WebView view = (WebView) linearLayoutChildsLvInner.findViewById(viewIndex);
            view.loadDataWithBaseURL(null, data, "text/html", "utf-8",null );
        }else{
            // An empty value after trimming opens no dialog, so a one-character value shows
            // nothing.
            if(!data.isEmpty()){
                AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
                builder1.setTitle("Search Result:");
                final WebView reportWebView = new WebView(context);

                reportWebView.getSettings().setBuiltInZoomControls(true);
                reportWebView.loadData (data, "text/html",  "UTF-8");
                reportWebView.loadDataWithBaseURL("file:///android_asset/", data, "text/html", "utf-8",null );
                reportWebView.getSettings().setAllowFileAccess(true);


                builder1.setNegativeButton(
                        "Close",
                        (dialog, id) -> dialog.dismiss()
                );
                Dialog show = builder1.setView(reportWebView).create();

                show.show();
                // The shown dialog's window attributes are copied and widened to MATCH_PARENT both
                // ways, so the report fills the screen.
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(show.getWindow().getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                show.getWindow().setAttributes(lp);
            }
        }

    }
    /**
     * Posts its work to the UI thread and decides the mode from the bean registered under
     * viewIndex in saControlBean, so createControls must have registered it first.
     */
    public void populateControl(final ViewGroup viewGroup, final int viewIndex, final ArrayList<LinkedHashMap<String, String>> result, MainActivity context) {

        if (result.size() == 0) {
            return;
        }

        context.runOnUiThread(() -> {

            if(context.saControlBean.get(viewIndex).getShowSelect().equalsIgnoreCase("N")) {

                System.out.println("in populate data......in HTML View");
                LinkedHashMap<String, String> map = result.get(0);
                Iterator<Map.Entry<String, String>> itrTest = null;
                Map.Entry<String, String> temp = null;
                String data = null;
                StringBuilder stbldata = new StringBuilder();

                LinearLayout linearLayoutChildsLvInner = (LinearLayout) viewGroup.findViewWithTag("layout" + viewIndex);
                itrTest = map.entrySet().iterator();
                if (itrTest.hasNext()) {
                    temp = itrTest.next();

                    // A map-valued row gives a plain string, which is trimmed as in the
                    // list-valued overload; a first entry of <p>Hi</p>x loads <p>Hi</p>.
                    stbldata.append(temp.getValue());

                }
                // The last character is dropped here too. An empty value stays empty.
                if (stbldata.length() > 0) {
                    stbldata.deleteCharAt(stbldata.length() - 1);
                }
                data=stbldata.toString();

                WebView view = (WebView) linearLayoutChildsLvInner.findViewById(viewIndex);

                view.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);
            }else{
                // Any row tagged for this control is taken off the screen, since this mode shows
                // nothing inline.
                viewGroup.removeView((LinearLayout) viewGroup.findViewWithTag("layout" + viewIndex));
                Iterator<Map.Entry<String, String>> itrTest = result.get(0).entrySet().iterator();
                Map.Entry<String, String> temp;
                // Each entry overwrites MainActivity.html, so it ends holding the last entry's
                // value, untrimmed; isHtml is then set to true.
                while (itrTest.hasNext()) {
                    temp = itrTest.next();

                    MainActivity.html = (temp.getValue());
                }
                MainActivity.isHtml= true;



            }
        });
    }
    /**
     * Acts on layout, which exists only in inline mode.
     */
    @Override
    public void viewInvisible() {
        layout.setVisibility(View.GONE);
    }
    @Override
    public void viewVisible() {
        layout.setVisibility(View.VISIBLE);
    }


    @Override
    public String getControlValue() {
        return null;
    }

    @Override
    public String readControlValue(MainActivity context, ViewGroup viewGroup, ControlBean controlBean) {
        // This Control has no value so no need to read it..
        return null;
    }
}
