/*
 * Keeps a spinner whose closed face shows one summary line, and opens a multi-choice AlertDialog
 * over the item array when tapped. The boolean array mSelection runs parallel to _items. The
 * setItems methods size and reset it, the setSelection methods and the dialog callback change it,
 * and the getters read it. After each change the adapter is cleared and refilled with a fresh
 * summary. A first item of "--SelectAll--" toggles every item, and DONE starts a dropdown task for
 * this view's SelectedIndexChanged event.
 */
package com.fentalix.com.mobi.uicontrol;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.AppCompatSpinner;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.SpinnerAdapter;
import android.widget.Toast;

import com.fentalix.datadesignstudio.MainActivity;
import com.fentalix.java_beans.ControlBeanEvent;
import com.fentalix.ws.network.error.CheckNetworkConnection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class SpinnerMultiSelect extends AppCompatSpinner implements DialogInterface.OnMultiChoiceClickListener {
    private String[] _items = null;
    /**
     * Checked flag per item, in the same order as _items; it is handed to the dialog as its
     * initial checked state.
     */
    private boolean[] mSelection = null;
    /**
     * Each add to this adapter is preceded by clear(), so it holds a single summary string.
     */
    private final ArrayAdapter<String> simple_adapter;
    private String title;
    MainActivity cnt;
    private ArrayList<ControlBeanEvent> controlBeanEventArrayList;
    private int formId;

    /**
     * The context must be a MainActivity. Its event list reference is kept, and its current form
     * id is copied once here. super.setAdapter is used because this class's own setAdapter always
     * throws.
     */
    public SpinnerMultiSelect(Context context, AttributeSet attrs) {
        super(context, attrs);
        cnt= (MainActivity) context;
        controlBeanEventArrayList= cnt.controlBeanEventArrayList;
        formId = cnt.formBean.getFormId();
        simple_adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item);
        super.setAdapter(simple_adapter);
    }

    /**
     * Dialog callback: which indexes _items and mSelection, and the summary is rebuilt after each
     * change.
     */
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        // The "--SelectAll--" entry toggles every item and reopens the dialog to show the new state
        if (which == 0 && _items[0].equalsIgnoreCase("--SelectAll--")) {
            for (int i = 0; i <mSelection.length; i++) {
            mSelection[i] = isChecked;
            }
            simple_adapter.clear();
            simple_adapter.add(buildSelectedItemString());
            dialog.cancel();
           performClick();

        } else if (mSelection != null && which < mSelection.length) {
            // Unchecking any item while "--SelectAll--" is checked clears that flag and reopens
            // the dialog so its box shows as unchecked.
            if(mSelection[0] && _items[0].equalsIgnoreCase("--SelectAll--")){
                mSelection[0]=false;
                dialog.cancel();
                performClick();
            }
            mSelection[which] = isChecked;
            simple_adapter.clear();
            simple_adapter.add(buildSelectedItemString());


        } else {
            throw new IllegalArgumentException("Argument 'which' is out of bounds.");
        }
    }

    /**
     * Returns true without calling super, so this dialog replaces the spinner's own dropdown.
     */
    public boolean performClick() {
           AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
           builder.setTitle(title);
           builder.setMultiChoiceItems(_items, mSelection, this);
          builder.setPositiveButton("DONE", (dialog, which) ->{
              {

                  // Handles at most one event, the first that matches. It must have this view's
                  // id, the form id captured in the constructor, a passing role check and the
                  // SelectedIndexChanged tag.
                  for (int i = 0; i < controlBeanEventArrayList.size(); i++) {

                      if (controlBeanEventArrayList.get(i).getEventControl()==getId()
                              && controlBeanEventArrayList.get(i).getFormId()==formId &&
                              MainActivity.checkRoleId(controlBeanEventArrayList.get(i)) &&
                              controlBeanEventArrayList.get(i).getEventTag().equals
                                      ("SelectedIndexChanged")){

                          String inputExpedite= cnt.createXMLInputStringV2(controlBeanEventArrayList.
                                          get(i).getEventControl()+"",
                                  true);
                          // Without a connection only a toast appears and no task runs.
                          if (CheckNetworkConnection.isConnectingToInternet(cnt)) {
                              cnt.new DropDownTask().execute(inputExpedite,"",controlBeanEventArrayList.
                                      get(i).getEventControl()+"");
                          }else{
                              Toast.makeText(cnt,"Network Problem!! Check connection and try again.",Toast.LENGTH_SHORT).show();
                          }
                          break;
                      }
                  }
              }

          });

           builder.show();
           return true;
    }

    /**
     * Always throws, so the constructor's summary adapter cannot be replaced.
     */
    public void setAdapter(SpinnerAdapter adapter) {
        throw new RuntimeException("setAdapter is not supported by MultiSelectSpinner.");
    }

    /**
     * Resets all checks and shows the first item as the summary; an empty array fails at
     * _items[0].
     */
    public void setItems(String[] items) {
        _items = items;
        mSelection = new boolean[_items.length];
        simple_adapter.clear();
        simple_adapter.add(_items[0]);
        Arrays.fill(mSelection, false);
    }

    /**
     * Same reset, but the summary reads "Not Selected", or "Not Available" for an empty list.
     */
    public void setItems(List<String> items) {
        _items = items.toArray(new String[items.size()]);
        mSelection = new boolean[this._items.length];
        simple_adapter.clear();
        if(items.size()!=0)
            simple_adapter.add("Not Selected");
        else
            simple_adapter.add("Not Available");
            // Runs for both branches; only the add above depends on the list size.
            Arrays.fill(mSelection, false);
    }

    /**
     * Adds checks without clearing existing ones and ignores unknown strings. Example: items [A,
     * B, C] with A checked, then {"C"}, leaves A and C checked and the summary "A, C".
     */
    public void setSelection(String[] selection) {
        String[] cells = selection;
        int count = selection.length;

        for (int k = 0; k < count; ++k) {
            String cell = cells[k];

            for (int i = 0; i < this._items.length; ++i) {
                if (this._items[i].equals(cell)) {
                    this.mSelection[i] = true;
                }
            }
        }

        this.simple_adapter.clear();
        this.simple_adapter.add(this.buildSelectedItemString());
    }

    /**
     * Clears every check first, unlike the array version.
     */
    public void setSelection(List<String> selection) {
        for (int i = 0; i < this.mSelection.length; ++i) {
            this.mSelection[i] = false;
        }

        Iterator iterator = selection.iterator();

        while (iterator.hasNext()) {
            String sel = (String) iterator.next();

            for (int j = 0; j < this._items.length; ++j) {
                if (this._items[j].equals(sel)) {
                    this.mSelection[j] = true;
                }
            }
        }

        this.simple_adapter.clear();
        this.simple_adapter.add(this.buildSelectedItemString());
    }

    /**
     * Checks are cleared before the range test, so a bad index leaves nothing checked while the
     * summary keeps its old text.
     */
    public void setSelection(int index) {
        int i;

        for (i = 0; i < this.mSelection.length; ++i) {
            this.mSelection[i] = false;
        }

        if (index >= 0 && index < this.mSelection.length) {
            this.mSelection[index] = true;
            this.simple_adapter.clear();
            this.simple_adapter.add(this.buildSelectedItemString());
        } else {
            throw new IllegalArgumentException("Index " + index + " is out of bounds.");
        }
    }

    /**
     * A bad index throws after earlier indices are already checked, without refreshing the
     * summary.
     */
    public void setSelection(int[] selectedIndices) {
        int i;

        for (i = 0; i < this.mSelection.length; ++i) {
            this.mSelection[i] = false;
        }

        int[] indices = selectedIndices;
        int count = selectedIndices.length;

        for (int k = 0; k < count; ++k) {
            i = indices[k];
            if (i < 0 || i >= this.mSelection.length) {
                throw new IllegalArgumentException("Index " + i + " is out of bounds.");
            }

            this.mSelection[i] = true;
        }

        this.simple_adapter.clear();
        this.simple_adapter.add(this.buildSelectedItemString());
    }

    public List<String> getSelectedStrings() {
        LinkedList sel = new LinkedList();

        for (int i = 0; i < this._items.length; ++i) {
            if (this.mSelection[i]) {
                sel.add(this._items[i]);
            }
        }

        return sel;
    }

    public List<Integer> getSelectedIndices() {
        LinkedList sel = new LinkedList();

        for (int i = 0; i < this._items.length; ++i) {
            if (this.mSelection[i]) {
                sel.add(Integer.valueOf(i));
            }
        }

        return sel;
    }

    /**
     * The result becomes "All" only when it contains "--SelectAll--,", which needs SelectAll plus
     * another check. Example: [--SelectAll--, A, B] all checked joins to "--SelectAll--, A, B", so
     * "All". SelectAll alone stays "--SelectAll--", and no checks gives "Not Selected".
     */
    private String buildSelectedItemString() {
        StringBuilder sb = new StringBuilder();
        boolean foundOne = false;

        for (int str = 0; str < this._items.length; ++str) {
            if (this.mSelection[str]) {
                if (foundOne) {
                    sb.append(", ");
                }

                foundOne = true;
                sb.append(this._items[str]);
            }
        }

        if (foundOne) {
            String selected = sb.toString();
            return selected.contains("--SelectAll--,") ? "All" : selected;
        }

        return  "Not Selected";
    }

    /**
     * Same join without those substitutions; empty string when nothing is checked.
     */
    public String getSelectedItemsAsString() {
        StringBuilder sb = new StringBuilder();
        boolean foundOne = false;

        for (int i = 0; i < _items.length; ++i) {
            if (mSelection[i]) {
                if (foundOne) {
                    sb.append(", ");
                }

                foundOne = true;
                sb.append(_items[i]);
            }
        }

        return sb.toString();
    }
    /**
     * Read when performClick builds a dialog, so changes apply from the next open.
     */
    public void setTitle(String title){
        this.title=title;
    }

}
