// Stand-in for the AEM printer SDK's Scrybe device: paired printers from the platform BluetoothAdapter, an RFCOMM (SPP) socket to the chosen one.
package com.fentalix.aesPrinter.tempproject;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

public class AEMScrybeDevice {

    /** Serial Port Profile. */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private BluetoothSocket socket;

    public AEMScrybeDevice(IAemScrybe scrybe) {
    }

    /** Pairing itself is done in the platform's Bluetooth settings; this tells whether the printer is paired. */
    public String pairPrinter(String printerName) {
        return getPairedPrinters().contains(printerName) ? "Already Paired" : printerName + " is not paired";
    }

    public ArrayList<String> getPairedPrinters() {
        ArrayList<String> names = new ArrayList<String>();
        for (BluetoothDevice device : BluetoothAdapter.getDefaultAdapter().getBondedDevices())
            names.add(device.getName());
        return names;
    }

    public void connectToPrinter(String printerName) throws IOException {
        for (BluetoothDevice device : BluetoothAdapter.getDefaultAdapter().getBondedDevices()) {
            if (printerName.equals(device.getName())) {
                BluetoothSocket s = device.createRfcommSocketToServiceRecord(SPP_UUID);
                s.connect();
                socket = s;
                return;
            }
        }
        throw new IOException(printerName + " is not paired");
    }

    public boolean BtConnStatus() {
        return socket != null && socket.isConnected();
    }

    public CardReader getCardReader(IAemCardScanner scanner) {
        return new CardReader();
    }

    public AEMPrinter getAemPrinter() throws IOException {
        return new AEMPrinter(socket.getOutputStream());
    }

    public void disConnectPrinter() throws IOException {
        if (socket != null) {
            socket.close();
            socket = null;
        }
    }
}
