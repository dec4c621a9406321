// Stands in for ksoap2's SoapSerializationEnvelope: writes a SOAP 1.1 request and reads the reply
// into SoapObject (element with child elements) and SoapPrimitive (text-only element) trees.
package org.ksoap2.serialization;

import android.util.Base64;

import org.ksoap2.SoapEnvelope;
import org.kxml2.kdom.Element;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;

public class SoapSerializationEnvelope extends SoapEnvelope {

    private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
    private static final String XSD = "http://www.w3.org/2001/XMLSchema";

    /** Parameters are written in the method's namespace (as a .NET service binds them), else in none. */
    public boolean dotNet;
    public Element[] headerOut;
    /** The reply's body element (the method response), as read by the transport. */
    public Object bodyIn;
    Object bodyOut;
    boolean base64;

    /** Only SOAP 1.1 is written, whatever the version given. */
    public SoapSerializationEnvelope(int version) {
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /** The first property of the reply's body element, null when it has none. */
    public Object getResponse() {
        if (bodyIn instanceof SoapObject && ((SoapObject) bodyIn).getPropertyCount() > 0) {
            return ((SoapObject) bodyIn).getProperty(0);
        }
        return null;
    }

    public void write(XmlSerializer writer) throws IOException {
        writer.setPrefix("xsi", XSI);
        writer.setPrefix("xsd", XSD);
        writer.setPrefix("soap", ENV);
        writer.startTag(ENV, "Envelope");
        if (headerOut != null) {
            writer.startTag(ENV, "Header");
            for (Element header : headerOut) {
                header.write(writer);
            }
            writer.endTag(ENV, "Header");
        }
        writer.startTag(ENV, "Body");
        SoapObject request = (SoapObject) bodyOut;
        String parameterNamespace = "";
        if (dotNet) {
            writer.setPrefix("", request.namespace);
            parameterNamespace = request.namespace;
        }
        writer.startTag(request.namespace, request.name);
        for (PropertyInfo property : request.properties) {
            writer.startTag(parameterNamespace, property.name);
            Object value = property.getValue();
            if (value == null) {
                writer.attribute(XSI, "nil", "true");
            } else if (value instanceof byte[]) {
                if (!base64) {
                    throw new RuntimeException("Cannot serialize byte[] without MarshalBase64: " + property.name);
                }
                writer.text(Base64.encodeToString((byte[]) value, Base64.NO_WRAP));
            } else {
                writer.text(value.toString());
            }
            writer.endTag(parameterNamespace, property.name);
        }
        writer.endTag(request.namespace, request.name);
        writer.endTag(ENV, "Body");
        writer.endTag(ENV, "Envelope");
    }

    /** Reads Envelope/[Header]/Body/element into bodyIn; a soap:Fault in the body throws. */
    public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.nextTag();
        parser.require(XmlPullParser.START_TAG, ENV, "Envelope");
        parser.nextTag();
        if (ENV.equals(parser.getNamespace()) && "Header".equals(parser.getName())) {
            read(parser);
            parser.nextTag();
        }
        parser.require(XmlPullParser.START_TAG, ENV, "Body");
        if (parser.nextTag() != XmlPullParser.START_TAG) {
            return;
        }
        boolean fault = ENV.equals(parser.getNamespace()) && "Fault".equals(parser.getName());
        Object body = read(parser);
        if (fault) {
            SoapObject detail = body instanceof SoapObject ? (SoapObject) body : new SoapObject(ENV, "Fault");
            throw new IOException("SoapFault - faultcode: '"
                    + (detail.hasProperty("faultcode") ? detail.getProperty("faultcode") : "")
                    + "' faultstring: '"
                    + (detail.hasProperty("faultstring") ? detail.getProperty("faultstring") : "") + "'");
        }
        bodyIn = body;
    }

    /**
     * Reads the element at the parser's start tag: with child elements it becomes a SoapObject named
     * "anyType" holding them in order, with text only a SoapPrimitive, empty an empty SoapObject.
     * Attributes are kept by local name.
     */
    private static Object read(XmlPullParser parser) throws IOException, XmlPullParserException {
        SoapObject object = new SoapObject(parser.getNamespace(), "anyType");
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            object.attributes.add(new String[]{parser.getAttributeName(i), parser.getAttributeValue(i)});
        }
        StringBuilder text = new StringBuilder();
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                PropertyInfo property = new PropertyInfo();
                property.name = parser.getName();
                property.value = read(parser);
                object.addProperty(property);
            } else if (parser.getEventType() == XmlPullParser.TEXT) {
                text.append(parser.getText());
            }
        }
        if (object.properties.isEmpty() && text.length() > 0) {
            SoapPrimitive primitive = new SoapPrimitive(text.toString());
            primitive.attributes.addAll(object.attributes);
            return primitive;
        }
        return object;
    }
}
