// Part of the replacement of the app's SOAP web service (DataDesignStudio_WebService.asmx): a small XML
// element used to build the answers; stored JSON turns into elements ("@name" keys become attributes).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class X {
    final String name;
    final Map<String, String> attrs = new LinkedHashMap<>();
    final List<X> children = new ArrayList<>();
    String text;

    X(String name) {
        this.name = name;
    }

    static X el(String name) {
        return new X(name);
    }

    static X leaf(String name, Object text) {
        X x = new X(name);
        x.text = text == null ? "" : String.valueOf(text);
        return x;
    }

    X attr(String n, Object v) {
        attrs.put(n, v == null ? "" : String.valueOf(v));
        return this;
    }

    X add(X child) {
        children.add(child);
        return this;
    }

    X add(String n, Object text) {
        return add(leaf(n, text));
    }

    /** An object's members become children in order: "@x" an attribute, an array repeated elements. */
    static X fromJson(String name, JsonElement e) {
        X x = new X(name);
        if (e == null || e.isJsonNull()) {
            return x;
        }
        if (e.isJsonPrimitive()) {
            x.text = e.getAsString();
            return x;
        }
        if (e.isJsonArray()) {
            throw new IllegalArgumentException("array without a name in " + name);
        }
        for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) {
            String k = m.getKey();
            JsonElement v = m.getValue();
            if (k.startsWith("@")) {
                x.attr(k.substring(1), v.isJsonNull() ? "" : v.getAsString());
            } else if (k.equals("#text")) {
                x.text = v.getAsString();
            } else if (v.isJsonArray()) {
                for (JsonElement item : v.getAsJsonArray()) {
                    x.add(fromJson(k, item));
                }
            } else {
                x.add(fromJson(k, v));
            }
        }
        return x;
    }

    /** Rows of a stored list, each under the element name rowName. */
    static X list(String name, String rowName, JsonArray rows) {
        X x = new X(name);
        for (JsonElement r : rows) {
            x.add(fromJson(rowName, r));
        }
        return x;
    }

    void write(StringBuilder sb) {
        sb.append('<').append(name);
        for (Map.Entry<String, String> a : attrs.entrySet()) {
            sb.append(' ').append(a.getKey()).append("=\"").append(esc(a.getValue())).append('"');
        }
        if (children.isEmpty() && (text == null || text.isEmpty())) {
            sb.append("/>");
            return;
        }
        sb.append('>');
        if (children.isEmpty()) {
            sb.append(esc(text));
        } else {
            for (X c : children) {
                c.write(sb);
            }
        }
        sb.append("</").append(name).append('>');
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        write(sb);
        return sb.toString();
    }

    static String esc(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\r': sb.append("&#13;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /** Copies an object's simple members (string values) into a map. */
    static Map<String, String> strings(JsonObject o) {
        Map<String, String> m = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            if (e.getValue().isJsonPrimitive()) {
                m.put(e.getKey(), e.getValue().getAsString());
            }
        }
        return m;
    }
}
