/*
 * Turns one line of text into printer bytes by adding a trailing newline and handing the whole
 * string to PocketPos with the given font index, size multipliers and alignment.
 */
package com.fentalix.printer.util;

import com.fentalix.printer.pockdata.PocketPos;

public class Printer {

    /*
     * Centralise all to a common function
    */
    public static byte[] printfont (String s, byte index, byte widthMultiplier, byte heightMultiplier,
                                    byte alignment) {
        byte[] byteData = null;
        // A null or empty string skips conversion, so callers get null instead of a byte array.
        if (!(s == null || s.length() <= 0)) {
            s += "\n";
            // The length is read after the newline is added, so the newline is included in the
            // converted range.
            byteData = PocketPos.convertPrintData(s, 0, s.length(), alignment,
                    index, widthMultiplier, heightMultiplier);
        }

        return byteData;

    }
}
