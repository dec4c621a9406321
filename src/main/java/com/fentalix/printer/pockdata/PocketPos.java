package com.fentalix.printer.pockdata;

import java.io.ByteArrayOutputStream;

/**
 * Builds the receipt printer's ESC/POS byte stream for a block of text.
 */
public class PocketPos {
    private static final byte ESC = 0x1B;
    private static final byte GS = 0x1D;

    /**
     * The characters offset..offset+length of text, preceded by the commands for alignment
     * (ESC a: 0 left, 1 centre, 2 right), font (ESC M) and character size (GS !). The size takes
     * the low three bits of each multiplier less one, i.e. 1 to 8 times.
     */
    public static byte[] convertPrintData(String text, int offset, int length, byte alignment,
                                          byte fontIndex, byte widthMultiplier, byte heightMultiplier) {
        ByteArrayOutputStream out = new ByteArrayOutputStream(length + 9);
        out.write(ESC);
        out.write('a');
        out.write(alignment);
        out.write(ESC);
        out.write('M');
        out.write(fontIndex);
        out.write(GS);
        out.write('!');
        out.write((((widthMultiplier - 1) & 0x07) << 4) | ((heightMultiplier - 1) & 0x07));
        byte[] textBytes = text.substring(offset, offset + length).getBytes();
        out.write(textBytes, 0, textBytes.length);
        return out.toByteArray();
    }
}
