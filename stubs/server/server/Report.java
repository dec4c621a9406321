// Part of the replacement of the app's SOAP web service: the HTML and PDF reports of GetRelationalDataA (a
// table of the query's rows), and the date forms its range filters compare.
package server;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.List;

/**
 * Turns the rows of a query into report output. html builds a bordered table, with headers taken
 * from the first row's child names. pdf builds a one-page Helvetica PDF, one escaped text line per
 * row, with a cross-reference table of object offsets. isoDate rewrites the date forms that range
 * filters compare as yyyy-MM-dd, giving "" for null or "null".
 */
final class Report {
    private Report() {
    }

    static String html(List<X> rows) {
        StringBuilder sb = new StringBuilder("<html><body><table border=\"1\">");
        if (!rows.isEmpty()) {
            sb.append("<tr>");
            for (X c : rows.get(0).children) {
                sb.append("<th>").append(X.esc(c.name)).append("</th>");
            }
            sb.append("</tr>");
        }
        for (X r : rows) {
            sb.append("<tr>");
            for (X c : r.children) {
                sb.append("<td>").append(X.esc(c.text == null ? "" : c.text)).append("</td>");
            }
            sb.append("</tr>");
        }
        return sb.append("</table></body></html>").toString();
    }

    /** A one-page PDF with one line of text per row. */
    static byte[] pdf(List<X> rows) {
        List<String> lines = new ArrayList<>();
        for (X r : rows) {
            StringBuilder l = new StringBuilder();
            for (X c : r.children) {
                l.append(c.name).append(": ").append(c.text == null ? "" : c.text).append("   ");
            }
            lines.add(l.toString().trim());
        }
        if (lines.isEmpty()) {
            lines.add("No data");
        }
        StringBuilder content = new StringBuilder("BT /F1 11 Tf 40 800 Td 14 TL");
        for (String l : lines) {
            content.append(" (").append(l.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") '");
        }
        content.append(" ET");
        String[] objs = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 5 0 R >> >> /Contents 4 0 R >>",
                "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objs.length];
        for (int i = 0; i < objs.length; i++) {
            offsets[i] = pdf.length();
            pdf.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objs.length + 1).append("\n0000000000 65535 f \n");
        for (int o : offsets) {
            pdf.append(String.format("%010d 00000 n \n", o));
        }
        pdf.append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        byte[] b = pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
        out.write(b, 0, b.length);
        return out.toByteArray();
    }

    /** dd-MMM-yyyy, dd-MM-yyyy, dd/MM/yyyy or yyyy-MM-dd (time ignored) as yyyy-MM-dd; anything else as given. */
    static String isoDate(String d) {
        if (d == null || d.equals("null")) { // an unset period bound comes as the text null
            return "";
        }
        String s = d.trim();
        for (String f : new String[]{"yyyy-MM-dd", "dd-MMM-yyyy", "dd-MM-yyyy", "dd/MM/yyyy"}) {
            SimpleDateFormat in = new SimpleDateFormat(f, Locale.US);
            in.setLenient(false);
            ParsePosition pos = new ParsePosition(0);
            Date date = in.parse(s, pos);
            if (date != null && (pos.getIndex() == s.length() || s.charAt(pos.getIndex()) == ' ')) {
                return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
            }
        }
        return s;
    }
}
