// Stands in for ksoap2's SoapPrimitive: a text-only element of a SOAP reply, with its attributes.
package org.ksoap2.serialization;

public class SoapPrimitive extends Attributes {

    final String value;

    SoapPrimitive(String value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    @Override
    public String toString() {
        return value;
    }
}
