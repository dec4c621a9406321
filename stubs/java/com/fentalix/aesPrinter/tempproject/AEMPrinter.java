// Stand-in for the AEM printer SDK's Bluetooth printer: each print call writes its ESC/POS bytes to the printer's socket.
package com.fentalix.aesPrinter.tempproject;

import android.graphics.Bitmap;

import java.io.IOException;
import java.io.OutputStream;

public class AEMPrinter {

    public enum BARCODE_TYPE {
        CODE39
    }

    public enum BARCODE_HEIGHT {
        DOUBLEDENSITY_FULLHEIGHT
    }

    private final OutputStream out;
    /** Builds the same command bytes as the Wi-Fi printer. */
    private final AEMWifiPrinter commands = new AEMWifiPrinter();

    AEMPrinter(OutputStream out) {
        this.out = out;
    }

    public void print(String text) throws IOException {
        out.write(text.getBytes());
        out.flush();
    }

    /** Printer fonts have no Devanagari, so Hindi text is printed as an image. */
    public void PrintHindi(String text) throws IOException {
        printTextAsImage(text);
    }

    /** Feeds one line. */
    public void setCarriageReturn() throws IOException {
        out.write(0x0A);
        out.flush();
    }

    public void printImage(Bitmap bitmap) throws IOException {
        out.write(commands.printImage(bitmap));
        out.flush();
    }

    public void printTextAsImage(String text) throws IOException {
        out.write(commands.printTextAsImage(text));
        out.flush();
    }

    public void printBarcode(String data, BARCODE_TYPE type, BARCODE_HEIGHT height) throws IOException {
        out.write(commands.printBarcode(data, AEMWifiPrinter.BARCODE_TYPE.valueOf(type.name()),
                AEMWifiPrinter.BARCODE_HEIGHT.valueOf(height.name())));
        out.flush();
    }
}
