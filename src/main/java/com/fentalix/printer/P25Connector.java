/*
 * Manages one Bluetooth socket through three states: idle (no socket), connecting (socket set,
 * stream null) and connected (both set). connect creates the socket and hands the blocking connect
 * to a new thread. That thread either stores the output stream or clears the socket and reports
 * failure. disconnect clears both fields together and then closes the socket. The instance lock
 * guards both fields, and each listener callback except onStartConnecting is posted to the main
 * looper.
 */
package com.fentalix.printer;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Connection to a Bluetooth receipt printer over an RFCOMM (serial port profile) socket. connect
 * works in the background; the listener is called on the main thread.
 */
public class P25Connector {
    /**
     * This is the well-known Serial Port Profile service UUID.
     */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private final P25ConnectionListener mListener;
    /**
     * Bound to the main looper, so posted callbacks run on the UI thread whichever thread posts
     * them.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private BluetoothSocket mSocket;
    private OutputStream mOutputStream;

    public interface P25ConnectionListener {
        void onStartConnecting();

        void onConnectionSuccess();

        void onConnectionFailed(String error);

        void onConnectionCancelled();

        void onDisconnected();
    }

    public P25Connector(P25ConnectionListener listener) {
        mListener = listener;
    }

    /**
     * Connected means the stream is set; while a connect is still running the socket exists but
     * this returns false.
     */
    public synchronized boolean isConnected() {
        return mOutputStream != null;
    }

    public synchronized void connect(BluetoothDevice device) throws P25ConnectionException {
        // A connect is refused while one is pending or open; disconnect must run first.
        if (mSocket != null) {
            throw new P25ConnectionException("Printer is already connecting or connected");
        }
        final BluetoothSocket socket;
        try {
            socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
        } catch (IOException e) {
            throw new P25ConnectionException(e.getMessage());
        }
        // Set before the thread starts, so that disconnect can find and close a socket whose
        // connect is still blocking.
        mSocket = socket;
        // Called directly on the caller's thread, before the worker starts, not posted.
        mListener.onStartConnecting();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    socket.connect();
                    OutputStream outputStream = socket.getOutputStream();
                    // The check and the assignment share the lock, so disconnect cannot clear
                    // mSocket between them.
                    synchronized (P25Connector.this) {
                        // disconnect() during the attempt has already closed and dropped the socket
                        if (mSocket != socket) {
                            return;
                        }
                        mOutputStream = outputStream;
                    }
                    post(new Runnable() {
                        @Override
                        public void run() {
                            mListener.onConnectionSuccess();
                        }
                    });
                } catch (final IOException e) {
                    // If disconnect already took this socket, it has posted onConnectionCancelled,
                    // so no failure is reported as well.
                    synchronized (P25Connector.this) {
                        if (mSocket != socket) {
                            return;
                        }
                        // Returning to idle lets connect be called again.
                        mSocket = null;
                    }
                    closeQuietly(socket);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            mListener.onConnectionFailed(e.getMessage());
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * The stream is read under the lock but written outside it, so a slow write does not block
     * isConnected or disconnect. If disconnect closes the socket meanwhile, the write fails with
     * an IOException that becomes a P25ConnectionException.
     */
    public void sendData(byte[] data) throws P25ConnectionException {
        OutputStream outputStream;
        synchronized (this) {
            outputStream = mOutputStream;
        }
        if (outputStream == null) {
            throw new P25ConnectionException("Printer is not connected");
        }
        try {
            outputStream.write(data);
            outputStream.flush();
        } catch (IOException e) {
            throw new P25ConnectionException(e.getMessage());
        }
    }

    public void disconnect() throws P25ConnectionException {
        BluetoothSocket socket;
        final boolean wasConnected;
        synchronized (this) {
            socket = mSocket;
            // Captured before the clear to choose the callback: onDisconnected after a completed
            // connect, onConnectionCancelled while still connecting.
            wasConnected = mOutputStream != null;
            mSocket = null;
            mOutputStream = null;
        }
        // When already idle, nothing is closed and no callback is posted.
        if (socket == null) {
            return;
        }
        try {
            socket.close();
        } catch (IOException e) {
            throw new P25ConnectionException(e.getMessage());
        } finally {
            // This is in finally, so the callback is posted even when close throws.
            post(new Runnable() {
                @Override
                public void run() {
                    if (wasConnected) {
                        mListener.onDisconnected();
                    } else {
                        mListener.onConnectionCancelled();
                    }
                }
            });
        }
    }

    private void post(Runnable runnable) {
        mHandler.post(runnable);
    }

    /**
     * Used on the failure path, where the connect error is already reported and a close error is
     * only printed.
     */
    private static void closeQuietly(BluetoothSocket socket) {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
