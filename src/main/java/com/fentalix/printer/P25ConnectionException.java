package com.fentalix.printer;

/**
 * A failure to connect to, send to or disconnect from the Bluetooth receipt printer.
 */
public class P25ConnectionException extends Exception {

    public P25ConnectionException(String message) {
        super(message);
    }
}
