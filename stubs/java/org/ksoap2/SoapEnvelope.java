// Stands in for ksoap2's SoapEnvelope: only the SOAP version constant that the app names.
package org.ksoap2;

public class SoapEnvelope {

    /** SOAP 1.1, the only version written. */
    public static final int VER11 = 110;
}
