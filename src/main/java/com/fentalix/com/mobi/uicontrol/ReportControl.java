/*
 * Builds a form row with an HTML/PDF spinner and a Show button that opens a report. createControl
 * inflates and colours the row, fills the spinner and adds the button disabled. populateControlV2
 * takes the server response and, depending on the current selection, either turns it into a PDF
 * file through PdfFileProcess or gzips the HTML into reportData, then enables the button. The
 * click handler opens DisplayReportActivity with the compressed bytes or starts the PDF intent.
 * createInputXml appends the chosen type to the activity's accumulated XML strings. The fields
 * view and showReport are set only in createControl, so it must run before any other method that
 * touches them.
 */
package com.fentalix.com.mobi.uicontrol;

import android.content.Intent;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.fentalix.DvvnlVTS.R;
import com.fentalix.database.SharedPrefClassForColors;
import com.fentalix.datadesignstudio.DisplayReportActivity;
import com.fentalix.datadesignstudio.MainActivity;
import com.fentalix.file.rw.PdfFileProcess;
import com.fentalix.java_beans.ControlBean;
import com.fentalix.java_beans.FormControlForValidation;
import com.fentalix.util.control.colors.ControlColors;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

public class ReportControl extends ControlBean {
    /**
     * Root row inflated by createControl; getControlValue, viewVisible and viewInvisible
     * dereference it, so they need createControl to have run first.
     */
    private transient LinearLayout view;
    private transient Button showReport;
    /**
     * Gzipped bytes of the HTML report; stays null until populateControl or populateControlV2
     * fills it.
     */
    private transient byte[] reportData;
    /**
     * Value returned by PdfFileProcess.createPdfFileFromResponse; it stays null until a PDF
     * response arrives, and the click handler checks it before opening.
     */
    private transient String pdfFile;
    /**
     * Gzips the string's bytes in the platform default charset. On any exception it returns an
     * empty array rather than null.
     */
    private byte[] compress(String str) {
        try {
            ByteArrayOutputStream obj = new ByteArrayOutputStream(str.length());
            GZIPOutputStream gzip = new GZIPOutputStream(obj);
            gzip.write(str.getBytes());
            // Closing the gzip stream writes the remaining compressed data and the trailer, so the
            // buffer is read only after this.
            gzip.close();
            byte[] compressed = obj.toByteArray();
            obj.close();
            return compressed;
        } catch (Exception e) {
            return "".getBytes();
        }
    }

    public void populateControl(ViewGroup scrollview, int idCounter, ArrayList<LinkedHashMap<String, String>> lists, MainActivity activity) {
        // Uses only the first entry of the first map; an empty list or an empty map throws here
        // instead of returning.
        LinkedHashMap<String, String> valueAttr = lists.get(0);
        Map.Entry<String, String> entry = valueAttr.entrySet().iterator().next();
        reportData=compress(entry.getValue());
    }

    public void populateControlV2(ArrayList<LinkedHashMap<String, ArrayList<String>>> lists) {
        // With no response rows the button stays disabled and the stored data is left unchanged.
        if(lists.size()==0)
            return;
        LinkedHashMap<String, ArrayList<String>> valueAttr = lists.get(0);
        // The branch follows the spinner's selection when the response arrives; because the items
        // are exactly HTML and PDF, getControlValue() is the same key as the literal checked next.
        if(getControlValue().equalsIgnoreCase("PDF")) {
            if (valueAttr.get("PDF") != null) {
                // Only the first string under the PDF key is passed, with the Report label; the
                // button is enabled only when a non-null value comes back.
                pdfFile=PdfFileProcess.createPdfFileFromResponse(valueAttr.get(getControlValue()).get(0),getControlValue(),"Report");
                if(pdfFile!=null)
                    showReport.setEnabled(true);
            }
        }
        else {
            if (valueAttr.get("HTML") != null) {
                // Only the first string under the HTML key is compressed and kept for the click
                // handler.
                reportData=compress(valueAttr.get(getControlValue()).get(0));
                if(reportData!=null)
                    showReport.setEnabled(true);
            }
        }
    }

    public String createInputXml(MainActivity mainActivity, final ViewGroup scrollview, int idCounter) {
        // The spinner is found by idCounter, which must be the control id set in createControl;
        // any other id gives null and the next line throws.
        Spinner spinner = (Spinner) scrollview.findViewById(idCounter);
        String selectedValue = (String) spinner.getSelectedItem();
        // reportType is set only for HTML or PDF; any other selection leaves its previous value.
        if(selectedValue.equalsIgnoreCase("PDF"))
            mainActivity.reportType="PDF";
        if(selectedValue.equalsIgnoreCase("HTML"))
            mainActivity.reportType="HTML";
        // Each call appends another fragment to both strings, e.g. id 7 with PDF adds <Parent
        // Control_Id="7" Value="PDF" /> plus a matching PARENTS block; the return is the whole
        // accumulated parentNode, not just this fragment.
        mainActivity.parentNode = mainActivity.parentNode + "<Parent Control_Id=\"" + idCounter + "\" Value=\""
                + selectedValue + "\" />";
        mainActivity.NewparentNode = mainActivity.NewparentNode + "<PARENTS><PARENT><ID>" + idCounter + "</ID><VALUE>"
                + selectedValue + "</VALUE><DATASOURCEID></DATASOURCEID></PARENT></PARENTS>";
        return mainActivity.parentNode;
    }

    @Override
    public String readControlValue(MainActivity activity, ViewGroup scrollview, ControlBean controlBean) {
        // The report selector gives no value through this path.
        return null;
    }

    @Override
    public void viewInvisible() {
        this.view.setVisibility(View.GONE);
    }

    public int createControl(MainActivity mMainActivity, final ViewGroup scrollview) {
        // Inflated without attaching, then added to scrollview below once it is set up.
        view = (LinearLayout) LayoutInflater.from(scrollview.getContext()).inflate(R.layout.layout_spinner, scrollview, false);

        View hrLine= view.findViewById(R.id.horizontal_line_view);

        view.setTag("layout" + this.getControlId());
        // Saved colour settings come from the container's tag and are used only when
        // MainActivity.pb is null.
        SharedPrefClassForColors sharedPrefClass = (SharedPrefClassForColors) scrollview.getTag(R.id.SP_COLOR);

        TextView textView = MainActivity.setTextViewOrientation(view, mMainActivity.formBean.getTextViewLabelOrientation());
        if (MainActivity.pb != null ) {
            view.setBackgroundColor(MainActivity.pb.getCntlBgColor());
            hrLine.setBackgroundColor(MainActivity.pb.getCntlBgStrokeColor());
        }else {
            view.setBackgroundColor(sharedPrefClass.getControlBackgroundColor());
            hrLine.setBackgroundColor(sharedPrefClass.getControlBackgroundStorkeColor());
        }
        ControlColors.setLabelText(mMainActivity,MainActivity.pb,textView);
        textView.setTag(getLevelTagName());
        textView.setText(getControlCaption());

        Spinner spinner = (Spinner) view.findViewById(R.id.spinner1);
        // Giving the spinner the control id is what lets getControlValue and createInputXml find
        // it again.
        spinner.setId(getControlId());
        spinner.setTag(getControlTagName());
        ArrayList<String> txtArrayList = new ArrayList<String>();
        // HTML is first, so it is the selection until the user changes it.
        txtArrayList.add("HTML");
        txtArrayList.add("PDF");

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mMainActivity, R.layout.layout_spinner_item, txtArrayList);
        spinner.setAdapter(adapter);
        scrollview.addView(view);
        FormControlForValidation formControl = new FormControlForValidation();
        formControl.setCaption(getControlCaption());
        formControl.setView(spinner);
        formControl.setType("Spinner");

        // The Show button sits in the spinner's row and starts disabled; populateControlV2 enables
        // it once report data or a PDF file exists.
        showReport=new Button(mMainActivity);
        LinearLayout linearLayout=(LinearLayout)view.findViewById(R.id.layoutSpinner);
        linearLayout.addView(showReport);
        showReport.setText("Show");
        showReport.setEnabled(false);
        showReport.setOnClickListener(v -> {
            // Installs an empty VM policy, replacing any active VM checks before a report is
            // opened.
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            Intent i = null;
            if (reportData == null && pdfFile==null) {
                Toast.makeText(view.getContext(), "Data is not available", Toast.LENGTH_SHORT).show();
            } else {
                // The type is read again at click time, so changing the spinner after loading can
                // miss the stored data: HTML loaded, then PDF selected with pdfFile still null,
                // shows Data Format Error.
                if (getControlValue().equalsIgnoreCase("HTML")) {
                    if (reportData != null) {
                        i = new Intent(view.getContext(), DisplayReportActivity.class);
                        // The compressed bytes, not the HTML text, are passed under htmlData.
                        i.putExtra("htmlData", reportData);
                        view.getContext().startActivity(i);
                    } else {
                        Toast.makeText(view.getContext(), "Data Format Error", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (pdfFile != null) {
                        // A null intent from PdfFileProcess is reported as a format error instead
                        // of being started.
                        i=PdfFileProcess.openPdfFile(pdfFile);
                        if(i!=null)
                            view.getContext().startActivity(i);
                        else
                            Toast.makeText(view.getContext(), "Data Format Error", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(view.getContext(), "Data Format Error", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        return this.getControlId();
    }

    @Override
    public void viewVisible() {
        this.view.setVisibility(View.VISIBLE);
    }

    @Override
    public String getControlValue() {
        // Reads the live selection; this throws if createControl has not run.
        Spinner spinner = (Spinner) view.findViewById(getControlId());
        return spinner.getSelectedItem().toString();
    }
}
