// Stands in for ksoap2's SoapObject: a SOAP element with ordered named properties and attributes.
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps its properties in a list in the order they were added and inherits attribute lookup from
 * Attributes; lookups by name return the first match.
 */
public class SoapObject extends Attributes {

    final String namespace;
    final String name;
    final List<PropertyInfo> properties = new ArrayList<>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns nothing in this stub, while the real addProperty returns this SoapObject so that
     * calls can be chained.
     */
    public void addProperty(PropertyInfo propertyInfo) {
        properties.add(propertyInfo);
    }

    public int getPropertyCount() {
        return properties.size();
    }

    public Object getProperty(int index) {
        return properties.get(index).getValue();
    }

    /** Value of the first property of that name; an absent one throws. */
    public Object getProperty(String name) {
        for (PropertyInfo property : properties) {
            if (name.equals(property.name)) {
                return property.getValue();
            }
        }
        throw new RuntimeException("illegal property: " + name);
    }

    public boolean hasProperty(String name) {
        for (PropertyInfo property : properties) {
            if (name.equals(property.name)) {
                return true;
            }
        }
        return false;
    }

    public String getPropertyAsString(int index) {
        return String.valueOf(getProperty(index));
    }

    public String getPropertyAsString(String name) {
        return String.valueOf(getProperty(name));
    }

    /** Text of a primitive property, "" when the property is an object (an empty element). */
    public String getPrimitivePropertyAsString(String name) {
        Object value = getProperty(name);
        return value instanceof SoapPrimitive ? value.toString() : "";
    }

    public void getPropertyInfo(int index, PropertyInfo propertyInfo) {
        PropertyInfo property = properties.get(index);
        propertyInfo.name = property.name;
        propertyInfo.value = property.value;
        propertyInfo.type = property.type;
    }

    public boolean hasAttribute(String name) {
        return findAttribute(name) != null;
    }

    public String getAttributeAsString(int index) {
        return attributes.get(index)[1];
    }

    /** name{PROP=value; PROP2=value2; }, nested objects written the same way. */
    @Override
    public String toString() {
        StringBuilder text = new StringBuilder(name).append('{');
        for (PropertyInfo property : properties) {
            text.append(property.name).append('=').append(property.getValue()).append("; ");
        }
        return text.append('}').toString();
    }
}
