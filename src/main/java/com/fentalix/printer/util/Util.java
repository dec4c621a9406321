/*
 * Pads text with spaces so a value lines up against the right edge of a fixed-width line, as on a
 * printed receipt.
 */
package com.fentalix.printer.util;

public class Util {
    private static String[] monthNames = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};

    public static String nameLeftValueRightJustify (String name, String value, int width) {
        String tempStr;
        if (name == null)
            name = "";
        if (value == null)
            value = "";
        int nameWidth = name.length();
        // The width left for the value is taken from the untrimmed name. For example, "Total" with
        // "12" and width 10 gives rightJustify("12", 5), which is "   12", for "Total   12".
        tempStr = name.trim() + rightJustify(value, width - nameWidth);
        return tempStr;
    }

    public static String rightJustify(String s, int width) {
        StringBuffer sb;
        if (width < 0)
            sb = new StringBuffer();
        else
            sb = new StringBuffer(width);
        // A string as long as the width or longer gets no padding and is not truncated, and a
        // negative width also adds nothing.
        for (int i = 0; i < (width - s.length()); i++)
            sb.append(" ");
        sb.append(s);
        return sb.toString();
    }

}
