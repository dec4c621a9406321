/*
 * Wraps a shared UHF RFID reader in a form control made of a caption, a scan button, a clear
 * button and a text box. createControl gets the static reader and, if it is not yet initialized,
 * frees it and runs InitTask in the background; the scan button is enabled once the reader reports
 * power on. When getControlDefaultValues is "CHAINWAY_SCAN", the button toggles continuous
 * inventory: TagThread polls the reader buffer and hands each EPC to the handler's thread, which
 * adds it to scannedRFIDs and shows the set in the text box. Any other value does a single-tag
 * read. The reader and the initialized flag are static, so every instance shares them.
 */
package com.fentalix.com.mobi.uicontrol;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fentalix.DvvnlVTS.R;
import com.fentalix.datadesignstudio.MainActivity;
import com.fentalix.java_beans.ControlBean;
import com.fentalix.util.uhf.StringUtils;
import com.rscja.deviceapi.RFIDWithUHF;

import java.util.HashSet;

public class RFIDControl extends ControlBean {

    /**
     * A set of EPCs, so a tag read many times is listed once. It is changed only through the
     * handler's thread or the clear button.
     */
    private transient HashSet<String> scannedRFIDs;
    private transient Handler handler;
    /**
     * Static flag shared by all instances: set from the result of InitTask, cleared by
     * releaseRFHardware and by the recovery path when a scan fails to start.
     */
    static boolean rfIdReaderInitialize;
    private transient ViewGroup view;
    private transient Thread tagThread;
    /**
     * TagThread keeps polling while this is true; stopping a scan and killTreads both clear it.
     */
    boolean scan;
    public static transient RFIDWithUHF mReader;

    public ViewGroup getView() {
        return view;
    }

    /**
     * The order matters: stop inventory, clear scan so the polling loop ends, then interrupt to
     * wake the thread from its sleep.
     */
    public void killTreads() {
		if (mReader != null)
			mReader.stopInventory();

        scan = false;
        if (tagThread != null && tagThread.isAlive()) {
            tagThread.interrupt();
            tagThread = null;
        }
    }

    /**
     * Returns the control id. The scan button starts disabled and is enabled only when the reader
     * reports power on.
     */
    public int createControl(AppCompatActivity activity, ViewGroup parent) {

        view = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.layout_rfid_scan, parent, false);

        TextView scanText = (TextView) view.findViewById(R.id.download_caption);
        scanText.setText(getControlCaption());

        Button scanButton = (Button) view.findViewById(R.id.scan_button);
        scanButton.setEnabled(false);

        Button clearButton = (Button) view.findViewById(R.id.clear_button);

        EditText scanningTextBox = (EditText) view.findViewById(R.id.downloadFileName);
        scanningTextBox.setHint(" Point and Scan RFIF");

        // The button takes the control id and carries the text box under SECONDARY_VIEW, which is
        // how readValue, setRFID and enableScanButton reach the text box.
        scanButton.setId(getControlId());
        scanButton.setTag(R.id.SERVER_CONTROL_ID, this);
        scanButton.setTag(R.id.SECONDARY_VIEW, scanningTextBox);

        // Gives the click lambdas a name for this control instance.
        RFIDControl control = this;

        scanButton.setOnClickListener((v) -> {

            if (control.getControlDefaultValues().equalsIgnoreCase("CHAINWAY_SCAN")) {

                // The button label is the scan state: "STOP SCAN" means inventory is running, and
                // "SCAN RFID" means it is idle.
                if (scanButton.getText().toString().equalsIgnoreCase("STOP SCAN")) {
                    mReader.stopInventory();
                    control.scan = false;
                    scanButton.setText("SCAN RFID");
                    String result = control.scannedRFIDs.toString();
                    System.out.println("SCANNED RFIDS :: " + control.scannedRFIDs);
                    scanningTextBox.setText(result);
                    if (tagThread != null && tagThread.isAlive()) {
                        tagThread.interrupt();
                        tagThread = null;
                    }
                } else if (scanButton.getText().toString().equalsIgnoreCase("SCAN RFID")) {
                    // If the first start fails while the reader is powered on, any running
                    // inventory is stopped and the start is tried once more.
                    boolean res = mReader.startInventoryTag(0, 0);
                    if (!res) {
                        if (mReader != null) {
                            if (mReader.isPowerOn()) {
                                mReader.stopInventory();
                                res = mReader.startInventoryTag(0, 0);
                            }
                        }
                    }
                    // If it still fails, the flag is cleared so that InitTask really
                    // re-initializes. execute().get() blocks the click handler until init
                    // finishes, and then the start is tried one last time.
                    if (!res || mReader == null || !mReader.isPowerOn()) {
                        /**
                         * Initialize our RFID device.
                         */
                        rfIdReaderInitialize = false;
                        mReader.free();
                        try {
                            control.new InitTask().execute().get();
                            res = mReader.startInventoryTag(0, 0);
                        } catch (Exception exception) {
                            System.out.println("Initialization fail");
                        }
                    }

                    if (res) {
                        scanButton.setText("STOP SCAN");

                        control.scan = true;
                        // The polling interval comes from parsing "10", which replaces TagThread's
                        // default of 80 ms.
                        control.tagThread = control.new TagThread(StringUtils.toInt("10".toString().trim(), 0));
                        control.tagThread.start();

                    } else {
                        Toast.makeText(control.view.getContext(), "Device Oepn Failure, ", Toast.LENGTH_SHORT).show();
                    }
                }


            } else {

                // Single-tag mode does one read: on success it shows the converted EPC and stops
                // inventory; on an empty result it only changes the hint.
                String rfid = mReader.inventorySingleTag();
                if (!TextUtils.isEmpty(rfid)) {

                    scanningTextBox.setText(mReader.convertUiiToEPC(rfid));
                    mReader.stopInventory();
                } else {
                    scanningTextBox.setHint("Fail to scan");
                }
            }
        });

        try {
            // If getInstance throws, its message is shown in a toast and mReader keeps whatever
            // value an earlier instance left in the static field.
            mReader = RFIDWithUHF.getInstance();
        } catch (Exception ex) {

            Toast.makeText(activity.getBaseContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        }

        // The reader is initialized at most once until the flag is cleared; it is freed before
        // each new init.
        if (mReader != null && !rfIdReaderInitialize) {
            mReader.free();
            new InitTask().execute();
        }

        // Enables the button at once when a reader from an earlier instance is already powered on;
        // otherwise InitTask.onPostExecute enables it after init.
        enableScanButton();

        clearButton.setOnClickListener(v -> {
            if (!control.scannedRFIDs.isEmpty())
                control.scannedRFIDs.clear();
            scanningTextBox.setText("");

        });

        // The no-argument Handler binds to the Looper of the thread running createControl. Each
        // message only triggers a redisplay of the whole set; its parsed content is not used.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                String[] res = ("" + msg.obj).split("@");

                System.out.println("MYRES :: " + res);

                control.setRFID(control.scannedRFIDs);
            }
        };

        // The set is created after the listeners are attached, which works because they read it
        // only when clicked, after this method returns.
        scannedRFIDs = new HashSet<String>();
        parent.addView(view);
        return getControlId();
    }

    @Override
    public void viewInvisible() {
        view.setVisibility(View.GONE);
    }

    /**
     * Undoes the set's toString format: "[A, B]" becomes "A,B". Every space is removed, including
     * any inside a value.
     */
    public String readValue() {
        EditText editText = (EditText) view.findViewById(getControlId()).getTag(R.id.SECONDARY_VIEW);
        String value = editText.getText().toString();
        value = value.replace("[", "").replace("]", "").replace(" ", "");
        return value;
    }

    private void setRFID(HashSet<String> Rfids) {

        EditText editText = (EditText) view.findViewById(getControlId()).getTag(R.id.SECONDARY_VIEW);
        editText.setText(Rfids.toString());
    }

    /**
     * Releases the RF module, freeing the resources it holds.
     */
    public static void releaseRFHardware() {
        // Also clears the flag, so the next createControl frees and initializes the reader again.
        if (mReader != null)
            mReader.free();
        rfIdReaderInitialize = false;
    }

    /**
     * Enables the button if the RF module is powered on.
     */
    public void enableScanButton() {
        // Does nothing when there is no reader or it is powered off.
        if (mReader != null) {
            if (mReader.isPowerOn())
                getView().findViewById(getControlId()).setEnabled(true);
        }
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


    public class InitTask extends AsyncTask<String, Integer, Boolean> {

        @Override
        protected Boolean doInBackground(String... params) {

            // Skips init when another task already succeeded and the reader is still powered on,
            // so the reader is never initialized twice.
            if (rfIdReaderInitialize && mReader.isPowerOn()) {
                return true;
            }

            // Stores the init result so later controls and tasks can skip init.
            rfIdReaderInitialize = mReader.init();

            return rfIdReaderInitialize;
        }

        @Override
        protected void onPostExecute(Boolean result) {

            super.onPostExecute(result);

            // Runs on the UI thread. On failure the control's root view is disabled; on success
            // the scan button is enabled.
            if (!result) {

                Toast.makeText(view.getContext(), "RF device Initialization fail. Please restart Application.", Toast.LENGTH_SHORT).show();

                view.setEnabled(false);

            } else {
                Toast.makeText(view.getContext(), "Initialization Success", Toast.LENGTH_SHORT).show();
                enableScanButton();
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

    }

    class TagThread extends Thread {
        private int mBetween = 80;

        public TagThread(int between) {
            mBetween = between;
        }

        /**
         * Keeps polling every mBetween ms while scan is true. temp[0] is shown as the TID, temp[1]
         * is converted to the EPC and temp[2] is appended after "@".
         */
        public void run() {

            while (scan) {

                String[] res = null;

                // Returns null when the buffer has no tag; the thread then just sleeps and polls
                // again.
                res = mReader.readTagFromBuffer();
                if (res != null) {

                    String[] temp = res;

                    String strUII = temp[0];

                    // An all-zero TID is treated as absent.
                    String tid = (!strUII.equals("0000000000000000") && !strUII.equals("000000000000000000000000")) ?
                            "TID:" + strUII + "\n" : "";

                    String strEPC = "EPC:" + mReader.convertUiiToEPC(temp[1]) + "@" + temp[2];
                    Message msg = handler.obtainMessage();

                    msg.obj = tid + strEPC;

                    System.out.println("Result : " + mReader.convertUiiToEPC(temp[1]));
                    String epc = mReader.convertUiiToEPC(temp[1]);
                    // The add is posted before the message is sent, and both go to the same queue,
                    // so setRFID already sees the new EPC.
                    handler.post(() -> scannedRFIDs.add(epc));

                    handler.sendMessage(msg);

                }
                try {

                    // An interrupt during the sleep only prints the trace; the loop ends only when
                    // scan is false, which is why stopping clears scan before interrupting.
                    sleep(mBetween);

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            if (!scan) {
                // Stops inventory once more after the loop ends.
                boolean result = mReader.stopInventory();
                if (result) {

                    interrupt();
                }
            }
        }
    }
}
