// Part of the ksoap2 stand-in: the attributes that SoapObject and SoapPrimitive both keep and give by name.
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

abstract class Attributes {

    final List<String[]> attributes = new ArrayList<>();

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

    String[] findAttribute(String name) {
        for (String[] attribute : attributes) {
            if (attribute[0].equals(name)) {
                return attribute;
            }
        }
        return null;
    }
}
