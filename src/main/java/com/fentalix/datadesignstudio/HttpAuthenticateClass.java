package com.fentalix.datadesignstudio;

import com.fentalix.ws.network.error.WSURLConstants;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;

class HttpAuthenticateClass
{

    /**
     * Calls the service through authenticate and converts the response
     * to a SoapObject.
     * @param url url to call
     * @param methodName method name to call
     * @param soapObject soap object to pass parameters
     * @param formId formId same as projectId
     * @param appsavylogin logged in user name
     * @param token authentication token for this authentication class
     * @return soapobject value in SoapObject if response is SoapPrimitive
     *         after converting to SoapObject or returned as it is.
     * @throws Exception
     */
    static SoapObject checkAuthentication(String url, String methodName, SoapObject soapObject, String formId,
                                          String appsavylogin, String token) throws Exception
    {
        SoapObject response = null;
        SoapPrimitive soapPrimitive;
        // authenticate runs outside the try, so its exceptions reach the caller. Only the
        // conversion below is caught.
        Object obj = authenticate(url, methodName, soapObject, formId, appsavylogin, token);
        try
        {
            if (obj instanceof SoapObject)
            {

                response = (SoapObject) obj;

            }
            else if (obj instanceof SoapPrimitive)
            {
                soapPrimitive = (SoapPrimitive) obj;
                // A primitive reply is wrapped in a SoapObject with namespace "soap", and the
                // primitive's text becomes the object name. Any other reply type, or a failed
                // conversion, returns null.
                response = new SoapObject("soap", soapPrimitive.getValue().toString());
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();

        }
        return response;
    }

    /**
     * Calls the given SOAP method with a UserCredentials header and returns
     * the envelope response.
     * @param url the url to call
     * @param methodName the method name to call
     * @param soapObject soap object to add needed parameters
     * @param formId formId same as project id
     * @param appsavylogin logged in user
     * @param token authentication token for this authentication class
     * @return the response from the service call that is envelope response
     * @throws Exception
     */

    public static Object authenticate(String url, String methodName, SoapObject soapObject,
                                      String formId, String appsavylogin, String token) throws Exception
    {

        // Header children are written in this order: userName, password, formid, appsavylogin,
        // token, sourcetype. Each holds a single text node.
        Element userCredentials = new Element().createElement("http://tempuri.org/", "UserCredentials"); // header

        Element userName = new Element().createElement("http://tempuri.org/", "userName");
        userName.addChild(Node.TEXT, "service_user");
        userCredentials.addChild(Node.ELEMENT, userName);

        Element passWord = new Element().createElement("http://tempuri.org/", "password");
        passWord.addChild(Node.TEXT, "PASSWORD_PLACEHOLDER");
        userCredentials.addChild(Node.ELEMENT, passWord);

        Element formid = new Element().createElement("http://tempuri.org/", "formid");
        formid.addChild(Node.TEXT, formId);
        userCredentials.addChild(Node.ELEMENT, formid);

        Element appsavy_Login = new Element().createElement("http://tempuri.org/", "appsavylogin");
        appsavy_Login.addChild(Node.TEXT, appsavylogin);
        userCredentials.addChild(Node.ELEMENT, appsavy_Login);

        Element Token = new Element().createElement("http://tempuri.org/", "token");
        Token.addChild(Node.TEXT, token);
        userCredentials.addChild(Node.ELEMENT, Token);

        Element sourcetype = new Element().createElement("http://tempuri.org/", "sourcetype");
        sourcetype.addChild(Node.TEXT, "MOBILE".toString());
        userCredentials.addChild(Node.ELEMENT, sourcetype);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // Turns on ksoap2's .NET compatibility mode for the request encoding.
        envelope.dotNet = true;

        //For POST Calls
        envelope.setOutputSoapObject(soapObject);
        //end POST Calls

        envelope.headerOut = new Element[]{userCredentials};

        // The call blocks until it gets a reply or times out, so it has to run off the Android
        // main thread.
        HttpTransportSE transport = new HttpTransportSE(url, WSURLConstants.WEBSERVICE_CONNECTION_TIMEOUT);

        // methodName is sent as the SOAPAction.
        transport.call(methodName, envelope);

        // closing the connections
        transport.getServiceConnection().disconnect();
        // The result may be a SoapObject or a SoapPrimitive, depending on the reply, so callers
        // must handle both.
        Object response = envelope.getResponse();
        return response;
    }

    /**
     * Method to authenticate web service in the case of webservice
     * @param url the url to call
     * @param functionname the method name to call
     * @param soapObject soap object holding the parameters
     * @param formid form id same as project id
     * @param app_Savy_Login logged in user
     * @param Token authentication token
     * @return  SoapObject
     * @throws Exception
     */
    static SoapObject webServiceAuthentication(String url, String functionname, SoapObject soapObject, String formid,
                                               String app_Savy_Login, String Token) throws Exception
    {
        // Builds the same header as authenticate but casts the reply to SoapObject, so a primitive
        // reply throws ClassCastException.
        Element userCredentials = new Element().createElement("http://tempuri.org/", "UserCredentials");  // header

        Element userName = new Element().createElement("http://tempuri.org/", "userName");
        userName.addChild(Node.TEXT, "service_user");
        userCredentials.addChild(Node.ELEMENT, userName);

        Element passWord = new Element().createElement("http://tempuri.org/", "password");
        passWord.addChild(Node.TEXT, "PASSWORD_PLACEHOLDER");
        userCredentials.addChild(Node.ELEMENT, passWord);

        Element formId = new Element().createElement("http://tempuri.org/", "formid");
        formId.addChild(Node.TEXT, formid);
        userCredentials.addChild(Node.ELEMENT, formId);

        Element appsavylogin = new Element().createElement("http://tempuri.org/", "appsavylogin");
        appsavylogin.addChild(Node.TEXT, app_Savy_Login);
        userCredentials.addChild(Node.ELEMENT, appsavylogin);

        Element token = new Element().createElement("http://tempuri.org/", "token");
        token.addChild(Node.TEXT, Token);
        userCredentials.addChild(Node.ELEMENT, token);

        Element sourceType = new Element().createElement("http://tempuri.org/", "sourcetype");
        sourceType.addChild(Node.TEXT, "MOBILE".toString());
        userCredentials.addChild(Node.ELEMENT, sourceType);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;

        //For POST Calls
        envelope.setOutputSoapObject(soapObject);
        //end POST Calls

        envelope.headerOut = new Element[]{userCredentials};

        HttpTransportSE transport = new HttpTransportSE(url, WSURLConstants.WEBSERVICE_CONNECTION_TIMEOUT);

        transport.call(functionname, envelope);

        transport.getServiceConnection().disconnect();

        return (SoapObject) envelope.getResponse();
    }

}
