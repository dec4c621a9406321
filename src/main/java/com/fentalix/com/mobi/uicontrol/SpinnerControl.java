/*
 * Builds a form dropdown at runtime, keeps a key-to-display map behind its entries, and refills
 * the dropdown when parent data arrives. createControls must run first: it inflates the layout,
 * creates the spinner, seeds idDisplayMapping from the comma-separated default values and records
 * this control's event tag. The two populateControl methods then replace the adapter and mapping
 * from rows of column values. The second one also merges rows stored by an earlier call, following
 * the mode chosen by the event tag. getControlValue and createInputXml turn the shown text back
 * into its key through idDisplayMapping.
 */
package com.fentalix.com.mobi.uicontrol;

import android.content.Context;
import android.support.v7.widget.AppCompatSpinner;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentalix.DvvnlVTS.R;
import com.fentalix.adapter.CustomSpinnerAdapter;
import com.fentalix.datadesignstudio.MainActivity;
import com.fentalix.java_beans.ControlBean;
import com.fentalix.java_beans.ControlBeanEvent;
import com.fentalix.java_beans.FormControlForValidation;
import com.fentalix.util.control.colors.ControlColors;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/*
 * The populateControl methods fill the adapter according to the number of rows received:
 *
 * no rows     :- only --Select-- is shown (depending on the default values and the mode).
 * one row     :- the single value is shown and selected, merged with the offline data depending on the mode.
 * several rows:- all values are shown after a leading --Select-- entry.
 */

public class SpinnerControl extends ControlBean {
    /**
     * Maps each stored key to the text shown in the spinner. Its insertion order matches the
     * adapter order when the adapter is built from its values, which the single-row branch of the
     * first populateControl relies on to find a position.
     */
    private transient LinkedHashMap<String, String> idDisplayMapping;
    private transient AppCompatSpinner spinner;
    private transient LinearLayout view;
    private int formId;
    private transient MainActivity context;
    /**
     * Rows kept by the multi-row branch of the V2 populateControl, so that the next call can merge
     * them into the list.
     */
    private transient ArrayList<LinkedHashMap<String, ArrayList<String>>> offlineAdapterMappingV2;

    /**
     * Current mode ("O", "OS", "A" or another value), used by the V2 populateControl. It is also
     * the fallback for getModeEvent and for addMode values that are null or "anyType{}".
     */
    private String mode = "O";
    /**
     * Event tag to mode; created lazily by addMode, so it stays null until the first addMode call.
     */
    private HashMap<String, String> modeEvent;
    /**
     * Maps this control's id to the event tag of the last stored event that matches both the form
     * and the control; filled at the end of createControls.
     */
    private HashMap<Integer, String> hashMap2;

    public SpinnerControl() {
    }

    public void addMode(String tag, String value) {
        if (modeEvent == null) {
            modeEvent = new HashMap<>();
        }
        // A missing or "anyType{}" value takes the current mode, so a stored entry never maps to
        // null.
        if (value == null || value.equalsIgnoreCase("anyType{}")) {
            value = mode;
        }
        modeEvent.put(tag, value);
    }

    /**
     * Returns null for a tag that was never added once the map exists, but returns the current
     * mode when the map or the id is null; callers must handle both outcomes.
     */
    public String getModeEvent(String id) {
        if (id != null && modeEvent != null) {
            return modeEvent.get(id);
        }
        return mode;
    }


    /*
     * Appends this control's parent node to the activity's XML and returns it.
     */
    public String createInputXml(MainActivity cnt, ViewGroup view, int position) {
        // The selected text is read from the view looked up by position, while the Value attribute
        // comes from getControlValue, which uses this control's own spinner and mapping.
        AppCompatSpinner sa = (AppCompatSpinner) view.findViewById(position);
        String output = (String) sa.getSelectedItem();

        // Both strings are appended before the null check below, so the activity's XML grows even
        // when null is returned.
        cnt.parentNode = cnt.parentNode + "<Parent Control_Id=\"" + position + "\" Value=\"" + MainActivity.encodeXmlValue(getControlValue()) + "\" />";
        cnt.NewparentNode = cnt.NewparentNode + "<PARENTS><PARENT><ID>" + position + "</ID><VALUE>" + MainActivity.encodeXmlValue(output) + "</VALUE><DATASOURCEID></DATASOURCEID></PARENT></PARENTS>";


        // A null mapping means createControls never ran for this instance.
        if (idDisplayMapping == null)
            return null;
        return cnt.parentNode;
    }


    /*
     * Not used for the spinner, always returns null.
     */

    @Override
    public String readControlValue(MainActivity cnt, ViewGroup view,
                                   ControlBean pb) {
        return null;
    }

    /*
     * Creates the spinner control on the form at runtime.
     */




    public void createControls(final MainActivity cnt, ControlBean pb,
                               ViewGroup view, final int id) {
        LayoutInflater li = LayoutInflater.from(cnt);

        // The inflated layout is kept in the field so that viewVisible and viewInvisible can
        // toggle the label, line and spinner together.
        this.view = (LinearLayout) li.inflate(R.layout.layout_spinner, null);
        formId = cnt.formBean.getFormId();
        context = cnt;


        View line = (View) this.view.findViewById(R.id.horizontal_line_view);

        this.view.setTag("layout" + pb.getControlId());
        String labelTextOrientation = cnt.formBean.getTextViewLabelOrientation();

        TextView textView = MainActivity.setTextViewOrientation(this.view, labelTextOrientation);

        // Colours come from the static bean when it is set, otherwise from the shared colour
        // preferences.
        if (MainActivity.pb != null) {
            this.view.setBackgroundColor(MainActivity.pb.getCntlBgColor());
            line.setBackgroundColor(MainActivity.pb.getCntlBgStrokeColor());
        } else {
            this.view.setBackgroundColor(MainActivity.sharedPrefClassForColors.getControlBackgroundColor());
            line.setBackgroundColor(MainActivity.sharedPrefClassForColors.getControlBackgroundStorkeColor());
        }

        ControlColors.setLabelText(cnt, MainActivity.pb, textView);

        textView.setTag(pb.getLevelTagName());
        textView.setText(pb.getControlCaption());


        spinner = (AppCompatSpinner) this.view.findViewById(R.id.spinner1);
        // The spinner's view id becomes the control id, which lets createInputXml find it with
        // findViewById(position).
        spinner.setId(pb.getControlId());
        cnt.saControlBean.append(pb.getControlId(), pb);
        spinner.setTag(pb.getControlTagName());

        String codes = pb.getControlDefaultValues();
        // Each comma-separated default becomes both key and display text, so "A,B,C" gives {A:A,
        // B:B, C:C} and the spinner shows A, B, C.
        String[] codearry = codes.split(",");
        idDisplayMapping = new LinkedHashMap<String, String>();
        for (String key : codearry) {
            idDisplayMapping.put(key, key);
        }
        ArrayList<String> disValues = new ArrayList<String>(idDisplayMapping.values());

        ArrayAdapter<String> adapter = setSpinnerAdapter(view.getContext(), disValues);

        spinner.setAdapter(adapter);
        view.addView(this.view);

        FormControlForValidation fcfv = new FormControlForValidation();
        fcfv.setCaption(pb.getControlCaption());
        fcfv.setView(spinner);
        fcfv.setType("Spinner");
        cnt.viewsOnForm.append(id, fcfv);
        // Creating another view to hold the edittext

        LayoutInflater li2 = LayoutInflater.from(cnt);
        // The remarks box is a separate layout added to the parent view group, not to this
        // control's own layout, so viewInvisible does not hide it.
        final LinearLayout layoutAdd = (LinearLayout) li2
                .inflate(R.layout.layout_edit_textview, null);
        layoutAdd.setTag("\u00e4dd_view");
        final EditText editTextView = (EditText) layoutAdd.findViewById(R.id.editTextView1);


        // The remarks box is added only when getRequiredRemarks is "N"; the selection listener
        // still toggles its visibility in every case.
        if (pb.getRequiredRemarks().equalsIgnoreCase("N")) {
            /*
            remarks field, hidden until an item starting with "*" is selected.
             */
            editTextView.setTag(pb.getControlTagName() + "others");
            editTextView.setHint("Please Enter Details");
            layoutAdd.setVisibility(View.GONE);
            ControlColors.setEditTextColors(cnt, MainActivity.pb, editTextView);
            view.addView(layoutAdd);
        }
        spinner.setFocusable(true);
        // Returning false leaves the touch unconsumed, so the spinner still opens its dropdown
        // after focus has moved to it.
        spinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // at touch just removes the previous focus

                if (cnt.getCurrentFocus() != null) {
                    cnt.getCurrentFocus().clearFocus();
                }
                spinner.requestFocus();
                return false;
            }
        });
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parentView, View view,
                                       int position, long id) {

                View focusedView = cnt.getCurrentFocus();
                if (focusedView != null) {
                    focusedView.clearFocus();
                }

                if (view != null) {
                    view.setFocusableInTouchMode(true);
                }

                View p = cnt.getCurrentFocus();
                if (p != null) {
                    p.clearFocus();
                }

                if (view != null) {
                    view.setFocusableInTouchMode(true);
                }

                // Any selection clears earlier remarks text. An item whose trimmed text starts
                // with "*" shows the box; any other item hides it again.
                editTextView.setText("");
                String selectedItem = spinner.getSelectedItem().toString();

                if (selectedItem.trim().startsWith("*")) {
                    layoutAdd.setVisibility(View.VISIBLE);
                } else {
                    layoutAdd.setVisibility(View.GONE);
                    editTextView.setText("");
                    editTextView.setHint("Please Enter Details");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });


        if (pb.getVisibility().equalsIgnoreCase("N"))
            this.view.setVisibility(View.GONE);


        // All stored events for the project are scanned, and only those whose form id and control
        // id both match are kept.
        ArrayList<ControlBeanEvent> arraycontrlbeaneventss = MainActivity.sharedPrefClass.getControlBeanEventArrayList(MainActivity.selectedProjectId);
        hashMap2 = new LinkedHashMap<>();
        for (int eventCount = 0; eventCount < arraycontrlbeaneventss.size(); eventCount++) {
            ControlBeanEvent controlBean = arraycontrlbeaneventss.get(eventCount);
            //checking and mapping the controlId against the controlBean controlId
            if (controlBean.getFormId() == formId && pb.getControlId() == controlBean.getControlId()) {
                hashMap2.put(pb.getControlId(), controlBean.getEventTag());
            }
        }
    }

    public String getSpinnerValue() {
        return spinner.getSelectedItem().toString();
    }

    /**
     * Rows are ordered column maps: column one is the key and column two, when present, is the
     * shown text.
     */
    public void populateControl(ViewGroup view, int controlId, ArrayList<LinkedHashMap<String, String>> parent, final MainActivity cnt) {

        LinkedHashMap<String, String> previousMapping = idDisplayMapping;
        idDisplayMapping = new LinkedHashMap<String, String>();

        // Row count chooses the branch; see the class comment for what each count shows.
        switch (parent.size()) {
            case 0:
                String defaultValues = cnt.saControlBean.get(controlId).getControlDefaultValues();
                // With defaults present the earlier mapping is restored and the adapter is left as
                // it is. Without defaults, only --Select-- is shown and the mapping stays empty.
                if(!defaultValues.isEmpty()){
                    idDisplayMapping = previousMapping;
                    return;
                }
                /* No data is available for this control,
                 * so just display --Select-- */
                ArrayList<String> data = new ArrayList<String>();
                data.add(0, "--Select--");

                final ArrayAdapter<String> adapter = setSpinnerAdapter(view.getContext(), data);

                spinner.setAdapter(adapter);
                return;

            case 1:
                LinkedHashMap<String, String> singelData = parent.get(0);
                Iterator<String> columns = singelData.values().iterator();
                // A row with a single column uses the same text as key and display.
                String selectedParentValue = columns.next();
                String selectedDisplayValue = columns.hasNext() ? columns.next() : selectedParentValue;

                String retrieveValue = previousMapping.get(selectedParentValue);

                // If the earlier mapping already holds this exact key and display pair, its
                // iteration index is taken as the adapter position and selected on the UI thread.
                // For example, with {A:A, B:B} and row {B, B}, position 1 is selected and the
                // mapping is kept.
                if (retrieveValue != null && retrieveValue.equals(selectedDisplayValue)) {
                    int position = 0;
                    for (Map.Entry<String, String> entry : previousMapping.entrySet()) {
                        if (entry.getValue().equals(selectedDisplayValue) && entry.getKey().equals(selectedParentValue)) {
                            final int selectedIndex = position;
                            Runnable run = new Runnable() {
                                @Override
                                public void run() {
                                    spinner.setSelection(selectedIndex);
                                }
                            };
                            cnt.runOnUiThread(run);
                            idDisplayMapping = previousMapping;
                            return;
                        }
                        position++;
                    }
                }
                // No matching pair: fall through to rebuild the mapping with just this row.
                break;

            default:
                // With two or more rows, --Select-- is the first key, so getControlValue returns
                // "" for it.
                idDisplayMapping.put("--Select--", "--Select--");

        }


        ControlBean controlBean = cnt.saControlBean.get(controlId);

        // The raw rows are also stored on the registered bean before the mapping is rebuilt.
        controlBean.setOfflineAdapterMapping(parent);

        for (int count = 0; count < parent.size(); count++) {
            String d2 = "";
            String d3 = "";
            int columnFlag = 0;
            for (Map.Entry<String, String> entry : parent.get(count).entrySet()) {

                if (columnFlag == 0) {
                    d2 = entry.getValue();
                    d3 = d2;
                } else if (columnFlag == 1) {
                    d3 = entry.getValue();
                }

                columnFlag++;
            }
            // A repeated key overwrites its display text but keeps its first position.
            idDisplayMapping.put(d2, d3);
        }
        ArrayList<String> data = new ArrayList<String>(
                idDisplayMapping.values());

        // Only the single-row path can reach size 1; row {7, Foo} then gives the list --Select--,
        // Foo.
        if (data.size() == 1)
            data.add(0, "--Select--");
        final ArrayAdapter<String> adapter = setSpinnerAdapter(view.getContext(), data);

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                spinner.setAdapter(adapter);
            }


        };
        // The adapter is swapped on the UI thread, so this method may be called from another
        // thread.
        cnt.runOnUiThread(runnable);
    }

    @Override
    public void viewInvisible() {
        // Hides the label, line and spinner layout.
        view.setVisibility(View.GONE);
    }

    @Override
    public void viewVisible() {
        view.setVisibility(View.VISIBLE);

    }

    public void populateControl(ArrayList<LinkedHashMap<String, ArrayList<String>>> presentOfflineAdapterMappingV2,
                                String eventTagId) {

        // The stored rows from an earlier multi-row call are read before this call can replace
        // them, so mode "A" merges the previous rows.
        ArrayList<LinkedHashMap<String, ArrayList<String>>> offlineData = getOfflineAdapterMappingV2();

        // The mode looked up for this event replaces the field when one is found. It then becomes the fallback
        // returned by getModeEvent and stored by addMode on later calls.
        String eventMode = getModeEvent("" + eventTagId);
        if (eventMode != null) {
            mode = eventMode;
        }
        LinkedHashMap<String, String> offlineDataMap = new LinkedHashMap<String, String>();

        if (offlineData != null) {
            for (int count = 0; count < offlineData.size(); count++) {
                String d2 = "";
                String d3 = "";
                int columnFlag = 0;
                // Each column holds a list, and only its first element is used, with the same key
                // and display rule as the first populateControl.
                for (Map.Entry<String, ArrayList<String>> entry : offlineData.get(count).entrySet()) {

                    if (columnFlag == 0) {
                        d2 = entry.getValue().get(0);
                        d3 = d2;
                    } else if (columnFlag == 1) {
                        d3 = entry.getValue().get(0);
                    }

                    columnFlag++;
                }
                offlineDataMap.put(d2, d3);
            }
        }

        int controlId = getControlId();
        LinkedHashMap<String, String> previousMapping = idDisplayMapping;
        idDisplayMapping = new LinkedHashMap<String, String>();
        switch (presentOfflineAdapterMappingV2.size()) {
            case 0:
                // With no rows the earlier mapping is always kept. In mode "O" with defaults, the
                // list is cut to --Select--, which getControlValue maps to "". Mode "A" and other
                // modes leave the spinner unchanged.
                idDisplayMapping = previousMapping;
                switch (mode) {
                    case "O":
                        if (!getControlDefaultValues().isEmpty()) {
                            /* No data is available for this control,
                             * so just display --Select-- */
                            ArrayList<String> data = new ArrayList<>();

                            data.add(0, "--Select--");


                            CustomSpinnerAdapter adapter = new CustomSpinnerAdapter(context,
                                    R.layout.layout_spinner_item, data);
                            spinner.setAdapter(adapter);
                        }
                        break;
                    case "A":
                        if (!getControlDefaultValues().isEmpty())
                            return;
                        break;
                    default:
                        break;
                }

                break;

            case 1: {

                //normal case
                LinkedHashMap<String, ArrayList<String>> singelData = presentOfflineAdapterMappingV2.get(0);
                String firstValue = null;
                String secondValue = null;

                int columnFlag1 = 0;
                for (Map.Entry<String, ArrayList<String>> entry : singelData.entrySet()) {

                    if (columnFlag1 == 0) {
                        secondValue = entry.getValue().get(0);
                        firstValue = secondValue;
                    } else if (columnFlag1 == 1) {
                        secondValue = entry.getValue().get(0);
                    }
                    columnFlag1++;

                }

                idDisplayMapping.put(firstValue, secondValue);

                ArrayList<String> data;
                ArrayAdapter<String> adapter;

                switch (mode) {
                    case "O":
                        // Mode "O": when the stored rows already contain this display text, they
                        // are merged into the mapping and shown in their own order. Otherwise only
                        // the new row is shown.
                        if (offlineDataMap.containsValue(secondValue)) {
                            idDisplayMapping.putAll(offlineDataMap);
                            data = new ArrayList<String>(offlineDataMap.values());
                        } else {
                            data = new ArrayList<String>(idDisplayMapping.values());
                        }
                        // Here --Select-- goes after the single value, so row {7, Foo} with no
                        // stored match shows Foo, --Select--, and Foo at position 0 is selected.
                        if (data.size() == 1)
                            data.add(1, "--Select--");
                        adapter = new ArrayAdapter<String>(context, R.layout.layout_spinner_item, data);
                        spinner.setAdapter(adapter);
                        if (!secondValue.equals(null)) {
                            // For a "Page Load" event the first entry is selected instead of the
                            // received value.
                            if ("Page Load".equalsIgnoreCase(hashMap2.get(controlId))) {
                                spinner.setSelection(0);
                            } else {
                                int selectionPos = adapter.getPosition(secondValue);
                                spinner.setSelection(selectionPos);
                            }
                        }
                        break;
                    // Mode "OS" shows the stored rows like "O" but does not merge them into the
                    // mapping. getControlValue then maps back only the new row's display text and
                    // returns "" for the others.
                    case "OS":

                        if (offlineDataMap.containsValue(secondValue)) {
                            data = new ArrayList<String>(offlineDataMap.values());
                        } else {
                            data = new ArrayList<String>(idDisplayMapping.values());
                        }
                        if (data.size() == 1)
                            data.add(0, "--Select--");
                        adapter = new ArrayAdapter<>(context, R.layout.layout_spinner_item, data);
                        spinner.setAdapter(adapter);
                        if (!secondValue.equals(null)) {
                            if ("Page Load".equalsIgnoreCase(hashMap2.get(controlId))) {
                                spinner.setSelection(0);
                            } else {
                                int selectionPos = adapter.getPosition(secondValue);
                                spinner.setSelection(selectionPos);
                            }
                        }

                        break;
                    case "A":
                        // Mode "A" merges the stored rows only when they lack the received display
                        // text; the list always comes from the mapping, with --Select-- first when
                        // it is the sole value.
                        if (!offlineDataMap.containsValue(secondValue)) {
                            idDisplayMapping.putAll(offlineDataMap);
                        }
                        data = new ArrayList<String>(idDisplayMapping.values());

                        if (data.size() == 1)
                            data.add(0, "--Select--");


                        adapter = new CustomSpinnerAdapter(context, R.layout.layout_spinner_item, data);

                        spinner.setAdapter(adapter);


                        if (!secondValue.equals(null)) {
                            if ("Page Load".equalsIgnoreCase(hashMap2.get(controlId))) {
                                spinner.setSelection(0);
                            } else {
                                int selectionPos = adapter.getPosition(secondValue);
                                spinner.setSelection(selectionPos);
                            }
                        }
                        break;
                    default:
                        // Any other mode shows the single row after --Select-- and selects
                        // --Select--.
                        data = new ArrayList<String>(idDisplayMapping.values());
                        if (data.size() == 1)
                            data.add(0, "--Select--");
                        adapter = new ArrayAdapter<String>(context, R.layout.layout_spinner_item, data);
                        spinner.setAdapter(adapter);
                        spinner.setSelection(0);
                        break;
                }

                break;
            }
            default:
                idDisplayMapping.put("--Select--", "--Select--");

                // These rows replace the stored ones, ready for the next call's merge.
                setOfflineAdapterMappingV2(presentOfflineAdapterMappingV2);
                String d2 = "";
                for (int count = 0; count < presentOfflineAdapterMappingV2.size(); count++) {
                    String d3 = "";
                    int columnFlag = 0;
                    // Column one ends in d3 as the key and column two in d2 as the display text; a
                    // one-column row uses its value for both.
                    for (Map.Entry<String, ArrayList<String>> entry : presentOfflineAdapterMappingV2.get(count).entrySet()) {
                        if (columnFlag == 0) {
                            d2 = entry.getValue().get(0);
                            d3 = d2;
                        } else if (columnFlag == 1) {
                            d2 = entry.getValue().get(0);
                        }
                        columnFlag++;
                    }
                    idDisplayMapping.put(d3, d2);
                }
                // Only mode "A" appends the rows stored by the previous call. Existing keys keep
                // their place, so a repeated key just updates its display text. No selection is
                // set here.
                if (mode.equalsIgnoreCase("A"))
                    idDisplayMapping.putAll(offlineDataMap);


                ArrayList<String> data = new ArrayList<String>(idDisplayMapping.values());

                if (data.size() == 1)
                    data.add(0, "--Select--");

                ArrayAdapter<String> adapter = new CustomSpinnerAdapter(context, R.layout.layout_spinner_item, data);

                spinner.setAdapter(adapter);


        }
    }

    private void setOfflineAdapterMappingV2(ArrayList<LinkedHashMap<String, ArrayList<String>>> presentOfflineAdapterMappingV2) {
        this.offlineAdapterMappingV2 = presentOfflineAdapterMappingV2;
    }

    private ArrayList<LinkedHashMap<String, ArrayList<String>>> getOfflineAdapterMappingV2() {
        return this.offlineAdapterMappingV2;
    }

    private ArrayAdapter<String> setSpinnerAdapter(Context context, ArrayList<String> data) {

        // A lone "anyType{}" entry becomes --Select--. This only happens when the defaults or data
        // hold exactly that single value.
        if (data.size() == 1 && data.get(0).equalsIgnoreCase("anyType{}")) {
            data.remove(0);
            data.add("--Select--");
        }

        ArrayAdapter<String> adapter = new CustomSpinnerAdapter(context,
                R.layout.custom_spinner_dropdown, data);

        return adapter;

    }

    @Override
    public String getControlValue() {
        // Returns "" for --Select-- or for text with no entry. Otherwise it returns the first key,
        // in insertion order, whose display matches without regard to case: with {7:Foo}, a
        // selected "foo" gives "7".
        String value = "";
        String selectedSpinnerItem = (String) spinner.getSelectedItem();
        if (selectedSpinnerItem.equalsIgnoreCase("--Select--")) {
            value = "";
            return value;
        }
        for (String key : idDisplayMapping.keySet()) {
            if (selectedSpinnerItem.equalsIgnoreCase(idDisplayMapping.get(key))) {
                value = key;
                break;
            }
        }
        return value;

    }
}
