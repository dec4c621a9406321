/*
 * Formats a map of receipt fields, passed as JSON in the launching intent, into a byte stream and
 * sends it to a paired Bluetooth printer through P25Connector. The last printer name used is kept
 * in shared preferences and, when Bluetooth is already on at start, is resolved to an index among
 * the bonded devices. Pressing connect pairs the device if needed and opens the connection. The
 * connection-success callback then sends the receipt built in onCreate, and print rebuilds and
 * resends it while connected. close and onDestroy disconnect only when the connector reports a
 * live connection.
 */
package com.fentalix.datadesignstudio;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fentalix.DvvnlVTS.R;
import com.fentalix.printer.P25ConnectionException;
import com.fentalix.printer.P25Connector;
import com.fentalix.printer.util.DateUtil;
import com.fentalix.printer.util.NumberToWordsConverter;
import com.fentalix.printer.util.Printer;
import com.fentalix.printer.util.Util;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PrinterActivity extends AppCompatActivity {
    Button turnOn, listPrinter, connect, print;
    private BluetoothAdapter BA;
    BluetoothDevice device;
    private Set<BluetoothDevice> pairedDevices;
    private List<BluetoothDevice> pairedDevicesList = null;
    /**
     * Index into the list copied from the bonded-device set, with -1 meaning nothing chosen. Being
     * static, it keeps its value across instances of this activity in the same process.
     */
    static int selectedPosition = -1;
    Spinner printerSpinner;
    TextView textView1, textView2;
    private P25Connector mConnector;
    private Map<String, String> mLinkedHashMap1;
    byte[] header;
    /**
     * Backs the spinner. Row 0 is always a placeholder text, followed by one device name per
     * bonded device.
     */
    ArrayList list = new ArrayList();
    /**
     * Stays empty when Bluetooth is off at start or no name was saved.
     */
    String configuredPrinter = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.print_layout);
        Intent intent = getIntent();
        String listString = intent.getStringExtra("list");
        // Parsing into a LinkedHashMap keeps the JSON key order, so receipt lines print in the
        // order the sender put them.
        mLinkedHashMap1 = new Gson().fromJson(listString, new TypeToken<LinkedHashMap<String, String>>(){}.getType());

        turnOn = (Button) findViewById(R.id.turnOn);
        listPrinter = (Button) findViewById(R.id.show);
        connect = (Button) findViewById(R.id.connect);
        print = findViewById(R.id.close);
        printerSpinner = findViewById(R.id.spinner);
        textView1 = findViewById(R.id.textView1);
        textView2 = findViewById(R.id.textView2);
        BA = BluetoothAdapter.getDefaultAdapter();
        // The saved printer is resolved only when the adapter is already on. Otherwise
        // selectedPosition keeps whatever value the static field already held.
        if(BA.isEnabled()){
            turnOn.setEnabled(false);
            configuredPrinter = getSelectedPrinterName();
            textView1.setText("Bluetooth Configured Device = "+configuredPrinter);
            // printerPosition returns -1 for an empty or unbonded name, so connect refuses until a
            // device is picked.
            selectedPosition = printerPosition(configuredPrinter);
        }else{
            textView1.setText("Please Turned On bluetooth");
        }

        printerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int id,
                                       long position) {
                // The int argument carries the spinner row, and the adapter item at that row is
                // the device name shown.
                final String item = (String) parent.getAdapter().getItem(id);
                Toast.makeText(getApplicationContext(), item+" position = "+id, Toast.LENGTH_LONG).show();
                connect.setEnabled(true);//Device is selected hence enabling connect button
                // Row 0 is the placeholder, so it leaves selectedPosition unchanged. Other rows
                // are mapped back by name, because the spinner row is one higher than the
                // bonded-list index.
                if(id!=0){
                    selectedPosition = printerPosition(item);
                }

            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        // Built once, using the time at creation; onConnectionSuccess sends exactly these bytes.
        header = printDemoContent(mLinkedHashMap1);

        if(mConnector==null) {
            // The callbacks report state in textView2. On failure they re-enable connect so the
            // user can try again.
            mConnector = new P25Connector(new P25Connector.P25ConnectionListener() {
                @Override
                public void onStartConnecting() {
                    // No Implementation
                }
                @Override
                public void onConnectionSuccess() {
                    // A successful connection prints immediately, so one press of connect both
                    // connects and prints.
                    sendData(header);
                }
                @Override
                public void onConnectionFailed(final String error) {
                    textView2.setText("Error : "+error);
                    connect.setEnabled(true);
                }
                @Override
                public void onConnectionCancelled() {
                    textView2.setText("Printer Connection Cancelled");
                }
                @Override
                public void onDisconnected() {
                    textView2.setText("Printer Connection Disconnected");
                }
            });
        }else{
            sendData(header);
        }
    }
    public void turnOn(View view){
        if (!BA.isEnabled()) {
            // Enabling goes through the system dialog with request code 0 rather than switching
            // the adapter on directly.
            Intent turnOn = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(turnOn, 0);
            Toast.makeText(getApplicationContext(),"Bluetooth Turned On", Toast.LENGTH_LONG).show();
        }
        else{
            Toast.makeText(getApplicationContext(),"Bluetooth Turned On", Toast.LENGTH_LONG).show();
        }
    }
    public void off(View view){
        // Turns the adapter off without asking the user.
        BA.disable();
        Toast.makeText(getApplicationContext(),"Turned off" ,Toast.LENGTH_LONG).show();
    }
    public void visible(View view){
        Intent getVisible = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
        startActivityForResult(getVisible, 0);
    }

    /**
     * Searches case-insensitively and stops at the first match, so with duplicate names the
     * earlier device wins. The index refers to the list copied from getBondedDevices, the same
     * source connect(int) uses.
     */
    public int printerPosition(String printerName){
        int position = -1;
        pairedDevices = BA.getBondedDevices();
        List<BluetoothDevice> pairedDevicesList = new ArrayList(pairedDevices);
        for(int i=0; i< pairedDevicesList.size(); i++){
            if(pairedDevicesList.get(i).getName().equalsIgnoreCase(printerName)){
                position = i;
                break;
            }
        }
        return position;
    }
    public void connect(View view){
        if(selectedPosition==-1){
            textView2.setText("Printer Not selected for print");
        }else{
            view.setEnabled(false);
            connect(selectedPosition);
        }
    }
    private void connect(int position) {
        // The list is refreshed only while Bluetooth is on. When off, the list from an earlier
        // call is reused, or it is null if none was made.
        if(BA.isEnabled()){
            pairedDevices = BA.getBondedDevices();
            pairedDevicesList = new ArrayList(pairedDevices);
        }
        if (pairedDevicesList == null) {
            showToast("Please Turned On bluetooth");
            connect.setEnabled(true);
            return;
        }
        device = pairedDevicesList.get(position);
        // The name is saved before connecting, so it is preselected next time even if the
        // connection fails.
        saveSelectedPrinterName(device.getName());
        // An unbonded device is paired first. A pairing exception aborts and re-enables the
        // button.
        if (device.getBondState() == BluetoothDevice.BOND_NONE) {
            try {
                createBond(device);
            } catch (Exception e) {
                showToast("Failed to pair device");
                connect.setEnabled(true);
                return;
            }
        }
        try {
            // Acts as a toggle: if the connector is already connected, this press disconnects
            // instead.
            if (!mConnector.isConnected()) {
                mConnector.connect(device);
            } else {
                mConnector.disconnect();
            }
        } catch (P25ConnectionException e) {
            e.printStackTrace();
            showToast("Failed to connect printer");
            connect.setEnabled(true);
        }
    }

    // Pairing goes through reflection since createBond is not public on older APIs
    private void createBond(BluetoothDevice btDevice) throws Exception {
        try {
            // The class and its public createBond method are looked up by name. Any failure in
            // lookup or invoke is printed and rethrown, so the caller shows its toast.
            Class class1 = Class.forName("android.bluetooth.BluetoothDevice");
            Method createBondMethod = class1.getMethod("createBond");
            createBondMethod.invoke(btDevice);
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    private void showToast(final String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }
    public static byte[] printDemoContent(Map<String, String> map) {
        String header = "\nUser Charges-CITY MUNICIPAL BOARD\n       -------------------\n";
        header+="(Under Act. Solid Waste Management-SWM 2016 Rule)\n    --------------------------\n         PAYMENT RECEIPT  \n--------------------------------";
        header += "\n".trim();
        long currentTime = System.currentTimeMillis();
        String date = DateUtil.timeMilisToString(currentTime, "MMM dd, yyyy");
        String time = DateUtil.timeMilisToString(currentTime, "hh:mm a");
        StringBuffer content = new StringBuffer(100);
        // Output order: fixed header, a date and time line, one line per map entry, a separator,
        // then the payment sentence.
        content.append(header).append("\n");
        Set<String> mapKeys = map.keySet();
        // Each label and value is passed to Util.nameLeftValueRightJustify with width 32, with the
        // label followed by a tab and a colon.
        content.append(Util.nameLeftValueRightJustify("DATE"+"\t:", date + " " + time, 32) + "\n");
        for(String key : mapKeys){
            content.append(Util.nameLeftValueRightJustify(key+"\t:",
                    map.get(key).replace("\n",""),
                    32) + "\n");
        }
        content.append("-------------------------------\n");
        // The lookup needs the exact key "PAYMENT RECEIVED". A missing key gives null in the text
        // and 0 for the words. A value that is not a plain integer, for example 50.00, makes
        // parseInt throw NumberFormatException.
        String payment = map.get("PAYMENT RECEIVED");
        payment = "* Received with thanks Rs "+payment+".\n(Rupees.-" +
                NumberToWordsConverter.numberToWord(payment==null?0:Integer.parseInt(payment)) +
                " Only.) towards User Charges for garbage collection for the month of "+map.get("Usage Month")+
                "\nTollfree Number : 18000000000";

        content.append(payment+"\n\n\n").toString();

        // Printer.printfont turns the finished text and the fixed arguments into the bytes that
        // sendData writes.
        return Printer.printfont(
                content.append("\n").toString(),
                (byte) 0,
                (byte) (0x30+0x1),
                (byte) 26,
                (byte) 0);
    }
    private void sendData(byte[] data) {
        try {
            // A send failure is only printed and shown as a toast; the connection is left as it
            // is.
            mConnector.sendData(data);
        } catch (P25ConnectionException e) {
            e.printStackTrace();
            showToast("Failed to print receipt");
        }
    }
    public void print(View view){
        if( mConnector.isConnected()) {
             // The receipt is rebuilt here, so its date and time reflect the moment print is
             // pressed.
             sendData(printDemoContent(mLinkedHashMap1));
        } else{
            Toast.makeText(view.getContext(), "Printer is Connecting. Please wait and try after" , Toast.LENGTH_LONG).show();
        }
    }
    private void disconnect() {
        if (mConnector != null) {
            try {
                // The spinner choice is saved only when it is not the placeholder row and the
                // spinner reports itself as selected.
                if(printerSpinner.getSelectedItemPosition()!=0
                        && printerSpinner.isSelected()){
                    saveSelectedPrinterName(printerSpinner.getSelectedItem().toString());
                }
                mConnector.disconnect();
                textView2.setText("Device Printed and disconnected");
                // disconnect ends the activity itself, so callers that also call finish do so on
                // an already finishing activity.
                finish();
            } catch (P25ConnectionException e) {
                e.printStackTrace();
            }
        }
    }
    ////////list printer

    public void listPrinter(View view){
        pairedDevices = BA.getBondedDevices();
        list.clear();
        pairedDevicesList = new ArrayList(pairedDevices);
        // With no bonded devices, the single entry "No Paired Device" takes row 0 instead of the
        // placeholder.
        if(pairedDevices.size()==0){
            textView2.setText("No Paired Bluetooth Devices. " +
                    "Please Pare Device First and try to connect");
            list.add("No Paired Device");
        }else{
            textView2.setText("Please choose Devices from dropdown list and connect for print");
            list.add("Please Select");
        }
        for(BluetoothDevice bt : pairedDevices)
        {
            list.add(bt.getName());

        }
        Toast.makeText(getApplicationContext(), "Showing Paired Devices",Toast.LENGTH_SHORT).show();
        ArrayAdapter adapter = new  ArrayAdapter(this, android.R.layout.simple_list_item_1, list);
        printerSpinner.setAdapter(adapter);
        // The configured printer is preselected only if its saved name matches a listed device
        // name exactly.
        if(list.contains(configuredPrinter)) {
            int pos =  adapter.getPosition(configuredPrinter);
            printerSpinner.setSelection(pos);
        }
    }
    private void saveSelectedPrinterName(String name){
        Context context= getApplicationContext();
        // The "printer" file and "PrinterName" key must match getSelectedPrinterName.
        SharedPreferences prefs = context.getSharedPreferences("printer", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor =prefs.edit();
        editor.putString("PrinterName", name);
        // apply writes in the background without returning a result.
        editor.apply();
    }
    private String getSelectedPrinterName(){
        Context context= getApplicationContext();
        SharedPreferences prefs = context.getSharedPreferences("printer", Context.MODE_PRIVATE);
        // An empty string means no printer has been saved yet.
        String selectedPrinterName = prefs.getString("PrinterName","");
        return selectedPrinterName;
    }
    public void close(View v){
        // disconnect runs only while connected. finish runs in either case.
        if( mConnector.isConnected()) {
            disconnect();
        }
        finish();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The same connected check as close, so leaving the activity any way releases a live
        // printer connection.
        if( mConnector.isConnected()) {
            disconnect();
        }
    }
}
