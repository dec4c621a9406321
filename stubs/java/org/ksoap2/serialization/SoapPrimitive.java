// Stands in for ksoap2's SoapPrimitive: a text-only element of a SOAP reply, with its attributes.
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapPrimitive {

    final String value;
    final List<String[]> attributes = new ArrayList<>();

    SoapPrimitive(String value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    /** Value of the named attribute; an absent one throws. */
    public Object getAttribute(String name) {
        String[] attribute = findAttribute(name);
        if (attribute == null) {
            throw new RuntimeException("illegal attribute: " + name);
        }
        return attribute[1];
    }

    public String getAttributeAsString(String name) {
        return (String) getAttribute(name);
    }

    /** Value of the named attribute, "" when it is absent. */
    public String getAttributeSafelyAsString(String name) {
        String[] attribute = findAttribute(name);
        return attribute == null ? "" : attribute[1];
    }

    private String[] findAttribute(String name) {
        for (String[] attribute : attributes) {
            if (attribute[0].equals(name)) {
                return attribute;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return value;
    }
}
