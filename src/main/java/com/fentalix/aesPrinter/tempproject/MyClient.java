/*
 * Connects to a printer address with a 10-second timeout and writes to it off the UI thread.
 * onPostExecute hands the open socket, its PrintWriter, the address and the port to
 * MainActivity.onSuccess, or the stored exception message to onError. Both send methods need those
 * objects from a successful connection. Every write failure is posted back to the activity on the
 * UI thread.
 */
package com.fentalix.aesPrinter.tempproject;

import android.os.AsyncTask;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * TCP client of the Wi-Fi printer (raw printing port 9100). execute() opens the socket in the
 * background and reports to the activity's onSuccess/onError; the send methods write in the
 * background, one after another in call order, and report failures to onError.
 */
public class MyClient extends AsyncTask<Void, Void, Socket> {
    private static final int PORT = 9100;
    private static final int CONNECT_TIMEOUT_MS = 10000;

    private final MainActivity activity;
    private String ip;
    private PrintWriter printWriter;
    private String errorMessage;

    public MyClient(String ip, MainActivity activity) {
        this.ip = ip;
        this.activity = activity;
    }

    /**
     * Sets the printer address this client connects to.
     */
    public void configSocket(String ip) {
        // Only the stored address changes; an open socket stays connected where it was, and an
        // AsyncTask can be executed once, so this only matters before execute().
        this.ip = ip;
    }

    @Override
    protected Socket doInBackground(Void... voids) {
        Socket socket = new Socket();
        try {
            // trim() drops spaces typed around the address.
            socket.connect(new InetSocketAddress(ip.trim(), PORT), CONNECT_TIMEOUT_MS);
            printWriter = new PrintWriter(socket.getOutputStream());
            return socket;
        } catch (IOException e) {
            // Set on the worker thread and read in onPostExecute, which AsyncTask runs afterwards;
            // it can be null when the exception has no message.
            errorMessage = e.getMessage();
            try {
                // The unconnected socket is closed here because only a connected one is handed on.
                socket.close();
            } catch (IOException closeError) {
                closeError.printStackTrace();
            }
            return null;
        }
    }

    @Override
    protected void onPostExecute(Socket socket) {
        if (socket != null) {
            activity.onSuccess("on " + ip, socket, ip, PORT, printWriter);
        } else {
            activity.onError(errorMessage);
        }
    }

    public void sendDataOnSocket(final String data, final PrintWriter out) {
        // SERIAL_EXECUTOR runs one task at a time, so text and byte writes reach the socket in the
        // order they were queued.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                out.print(data);
                out.flush();
                // PrintWriter swallows IOExceptions, so checkError is the only way a failed write
                // shows up here.
                if (out.checkError()) {
                    reportError("Unable to send data to the printer");
                }
            } catch (Exception e) {
                reportError(e.toString());
            }
        });
    }

    public void sendBytesOnSocket(final byte[] data, final int length, final Socket socket) {
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                OutputStream outputStream = socket.getOutputStream();
                outputStream.write(data, 0, length);
                outputStream.flush();
            } catch (Exception e) {
                reportError(e.toString());
            }
        });
    }

    private void reportError(final String message) {
        // The write runs on an executor thread, so the error is moved to the UI thread before the
        // activity handles it.
        activity.runOnUiThread(() -> activity.onError(message));
    }
}
