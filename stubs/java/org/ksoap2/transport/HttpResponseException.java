// Stands in for ksoap2's HttpResponseException: an HTTP reply that carries no SOAP envelope.
package org.ksoap2.transport;

import java.io.IOException;

public class HttpResponseException extends IOException {

    public HttpResponseException(String message) {
        super(message);
    }
}
