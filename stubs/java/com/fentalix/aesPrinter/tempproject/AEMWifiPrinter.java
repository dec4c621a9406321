// Stand-in for the AEM printer SDK's Wi-Fi printer: builds the ESC/POS bytes of an image, a text as an image, or a barcode.
package com.fentalix.aesPrinter.tempproject;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class AEMWifiPrinter {

    public enum BARCODE_TYPE {
        CODE39(69);

        /** m of GS k m n d1...dn */
        final int code;

        BARCODE_TYPE(int code) {
            this.code = code;
        }
    }

    public enum BARCODE_HEIGHT {
        DOUBLEDENSITY_FULLHEIGHT(2, 255);

        /** GS w n (module width) and GS h n (height in dots) */
        final int width;
        final int height;

        BARCODE_HEIGHT(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    /** Dots across a 2 inch (58 mm) paper roll. */
    private static final int PRINT_WIDTH = 384;
    private static final int TEXT_SIZE = 24;
    private static final int LINE_HEIGHT = 32;

    public byte[] printBarcode(String data, BARCODE_TYPE type, BARCODE_HEIGHT height) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bytes.write(new byte[] { 0x1D, 'w', (byte) height.width, 0x1D, 'h', (byte) height.height,
                0x1D, 'k', (byte) type.code, (byte) data.length() });
        bytes.write(data.getBytes("US-ASCII"));
        bytes.write(0x0A);
        return bytes.toByteArray();
    }

    /** GS v 0: the bitmap as a raster of dots, one bit a pixel, a pixel printed where it is dark and opaque. */
    public byte[] printImage(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int rowBytes = (width + 7) / 8;
        byte[] data = new byte[8 + rowBytes * height];
        byte[] header = { 0x1D, 'v', '0', 0, (byte) rowBytes, (byte) (rowBytes >> 8), (byte) height, (byte) (height >> 8) };
        System.arraycopy(header, 0, data, 0, header.length);
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int p = pixels[y * width + x];
                if (Color.alpha(p) > 127 && Color.red(p) * 299 + Color.green(p) * 587 + Color.blue(p) * 114 < 128000)
                    data[8 + y * rowBytes + x / 8] |= 0x80 >> (x % 8);
            }
        }
        return data;
    }

    public byte[] printTextAsImage(String text) {
        String[] lines = text.split("\n", -1);
        Bitmap bitmap = Bitmap.createBitmap(PRINT_WIDTH, LINE_HEIGHT * lines.length, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(TEXT_SIZE);
        for (int i = 0; i < lines.length; i++)
            canvas.drawText(lines[i], 0, i * LINE_HEIGHT + TEXT_SIZE, paint);
        return printImage(bitmap);
    }
}
