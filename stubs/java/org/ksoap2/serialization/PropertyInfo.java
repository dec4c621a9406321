// Stands in for ksoap2's PropertyInfo: the name, value and declared type of one SoapObject property.
package org.ksoap2.serialization;

public class PropertyInfo {

    public String name;
    Object value;
    Object type;

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    public void setType(Object type) {
        this.type = type;
    }
}
