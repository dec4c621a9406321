/*
 * Sends named SOAP operations to one web service and returns the parsed response. Every public
 * operation runs through callWebServiceForResponse. createWebServiceRequest turns a parameter map
 * into the request body, and httpAuthenticateByParameters builds a UserCredentials header from a
 * project id, login id and token. ksoap2's HttpTransportSE then posts the envelope to the address
 * from WSURLConstants. Wrappers either build the parameter map themselves or pass a
 * caller-supplied one through.
 */
package com.fentalix.registration;

import com.fentalix.ws.network.error.WSURLConstants;

import java.util.HashMap;
import java.util.Map;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.MarshalBase64;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;

public class RegistrationWebCommunication {

    /**
     * Serves both as the namespace of the request element and as the prefix of each SOAPAction.
     */
    private static String WSDL_NAMESPACE = "http://tempuri.org/";
    private static String CHECK_MOBILE_REGISTRATION = "CHECK_MOBILEREGISTRATIONA";
    private static String APPSAVY_REGISTRATION = "REGISTERUSERWITHIMEIAPPSAVYA";
    private static String CHECK_APPSAVY_REGISTRATION = "CHECK_APPASAVYLOGINREGISTRATIONA";
    private static String FORGOT_PASSWORD = "FORGOT_PASSWORDA";
    private static String RESET_PASSWORD = "RESET_PASSWORDA";
    private static String APP_UPDATE_VERSION_SERVICE = "UPDATE_APP_VERSION";

    /**
     * Builds the envelope, sends it and returns the body's response object; every other public
     * method in this class calls it with one fixed operation name.
     */
    public static SoapObject callWebServiceForResponse(String methodName, Map<String, Object> properties, String projectId, String appSavyLogin, String token) throws Exception {

        SoapObject request = createWebServiceRequest(methodName, properties);
        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

        soapEnvelope.setOutputSoapObject(request);
        MarshalBase64 marshalBase64 = new MarshalBase64();
        // Registering MarshalBase64 lets byte[] parameter values be written as base64 text.
        marshalBase64.register(soapEnvelope);
        // Switches ksoap2 to the encoding style that .NET services expect.
        soapEnvelope.dotNet = true;
        Element customDOMHeader = httpAuthenticateByParameters(projectId, appSavyLogin, token);
        // The outgoing header array holds only the UserCredentials element.
        soapEnvelope.headerOut = new Element[]{customDOMHeader};
        HttpTransportSE androidHttpTransport = new HttpTransportSE(WSURLConstants.getSoapAddress());
        // The SOAPAction is the namespace string followed directly by methodName, with no
        // separator added.
        androidHttpTransport.call(WSDL_NAMESPACE+methodName, soapEnvelope);
        // getResponse throws SoapFault when the body holds a SOAP fault, and a response that is
        // not a SoapObject fails this cast with ClassCastException.
        return (SoapObject)soapEnvelope.getResponse();
    }

    /**
     * Each map entry becomes one property named by its key and typed by the value's runtime class;
     * for example, PROJECT_ID in validateOTP is typed Integer. HashMap iteration has no fixed
     * order, so the parameter order in the request can differ from the order of the put calls. A
     * null value makes value.getClass() throw NullPointerException.
     */
    private static SoapObject createWebServiceRequest(String methodName, Map<String, Object> properties) {

        SoapObject request = new SoapObject(WSDL_NAMESPACE, methodName);
        for (Map.Entry<String, Object> entry: properties.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            PropertyInfo pi = new PropertyInfo();
            pi.setName(key);
            pi.setValue(value);
            pi.setType(value.getClass());
            request.addProperty(pi);
        }
        return request;
    }

    /**
     * Builds the UserCredentials header with six children in a fixed order: userName and password
     * with constant text, formid from projectId, then appsavylogin, token, and sourcetype fixed to
     * MOBILE. Callers that pass "" get empty elements, not omitted ones.
     */
    private static Element httpAuthenticateByParameters(String projectId, String appSavyLogin, String token){
        Element usernameElement = new Element().createElement(WSDL_NAMESPACE, "UserCredentials");
        Element header2 = new Element().createElement(WSDL_NAMESPACE, "userName");
        header2.addChild(Node.TEXT, "SERVICE_USER_PLACEHOLDER");
        usernameElement.addChild(Node.ELEMENT, header2);
        Element header1 = new Element().createElement(WSDL_NAMESPACE, "password");
        header1.addChild(Node.TEXT, "SERVICE_PASSWORD_PLACEHOLDER");
        usernameElement.addChild(Node.ELEMENT, header1);
        Element header3 = new Element().createElement(WSDL_NAMESPACE, "formid");
        header3.addChild(Node.TEXT, projectId);
        usernameElement.addChild(Node.ELEMENT, header3);
        Element header4 = new Element().createElement(WSDL_NAMESPACE, "appsavylogin");
        header4.addChild(Node.TEXT, appSavyLogin);
        usernameElement.addChild(Node.ELEMENT,header4);
        Element header5=new Element().createElement(WSDL_NAMESPACE,"token");
        header5.addChild(Node.TEXT,token);
        usernameElement.addChild(Node.ELEMENT,header5);
        Element header6=new Element().createElement(WSDL_NAMESPACE,"sourcetype");
        header6.addChild(Node.TEXT,"MOBILE");
        usernameElement.addChild(Node.ELEMENT,header6);
        return usernameElement;
    }

    /**
     * Sends no login context: formid, appsavylogin and token in the header are all empty strings.
     */
    public static SoapObject verifyMobileRegistration(String mobileNo, String imeiNo, String identifierHashCode) throws Exception {

        Map<String, Object> map = new HashMap<>();
        map.put("MOBILENO", mobileNo);
        map.put("IMEINO", imeiNo);
        map.put("IDENTIFIER_HASHCODE", identifierHashCode);

        return callWebServiceForResponse(CHECK_MOBILE_REGISTRATION, map, "", "", "");
    }

    /**
     * The login id goes into the body as APPSAVYLOGIN and also into the header; formid is left
     * empty.
     */
    public static SoapObject checkAppSavyLoginRegistration(String appSavyLoginId, String mobileNoId, String passwordId, String imeiNo, String token) throws Exception {
        Map<String, Object> map = new HashMap<>();
        map.put("APPSAVYLOGIN", appSavyLoginId);
        map.put("MOBILENO", mobileNoId);
        map.put("PASSWORD", passwordId);
        map.put("IMEINO", imeiNo);

        return callWebServiceForResponse(CHECK_APPSAVY_REGISTRATION, map, "", appSavyLoginId, token);
    }

    /**
     * The caller chooses the body keys; this method only fixes the operation name and leaves
     * formid empty.
     */
    public static SoapObject forgotPassword(Map<String, Object> map, String appSavyLoginId, String token) throws Exception {
        return callWebServiceForResponse(FORGOT_PASSWORD, map, "", appSavyLoginId, token);
    }

    public static SoapObject resetPassword(Map<String, Object> map, String appSavyLoginId, String token) throws Exception {
        return callWebServiceForResponse(RESET_PASSWORD, map, "", appSavyLoginId, token);
    }

    public static SoapObject registerAppSavyUser(Map<String, Object> map, String projectId, String appSavyLoginId, String token) throws Exception {
        return callWebServiceForResponse( APPSAVY_REGISTRATION,map,projectId,appSavyLoginId,token);
    }

    private static String REGISTER_USER_OTP = "RegisterUserWithOTPA";
    private static String VALIDATE_OTP = "ValidateOTPA";

    /**
     * The two project ids travel separately: the int projectId goes into the body as PROJECT_ID,
     * while the string projectId1 fills the header formid.
     */
    public static SoapObject validateOTP(String mobile,String otp,String imeiNo,int projectId,String projectId1,String appSavyLoginId,String token,String identifierHashCode) throws Exception
    {
        Map<String, Object> map = new HashMap<>();
        map.put("MOBILENO", mobile);
        map.put("OTP", otp);
        map.put("IMEINO", imeiNo);
        map.put("PROJECT_ID", projectId);
        map.put("IDENTIFIER_HASHCODE", identifierHashCode);
        return callWebServiceForResponse(VALIDATE_OTP,map,projectId1,appSavyLoginId,token);
    }

    private static String UPDATE_PROFILE = "UPDATE_PROFILEA";
    public static SoapObject updateProfile(Map<String,Object> map,String projectId,String appSavyLoginId,String token) throws Exception
    {
        return callWebServiceForResponse(UPDATE_PROFILE,map,projectId,appSavyLoginId,token);
    }


    private static String GET_PROFILE = "GET_PROFILEA";
    /**
     * Sends projectId in the header formid, whereas getHierarchyProject leaves formid empty; both
     * put the login id in body and header.
     */
    public static SoapObject getProfile(String appSavyLoginId,String projectId,String token) throws Exception
    {
        Map<String, Object> map = new HashMap<>();
        map.put("APPSAVYLOGIN", appSavyLoginId);
        return callWebServiceForResponse(GET_PROFILE, map, projectId, appSavyLoginId, token);
    }

    private static String GET_HIERARCHY_PROJECTS = "GET_HIERARCHYPROJECTSA";
    public static SoapObject getHierarchyProject(String appSavyLoginId,String token) throws Exception
    {
        Map<String,Object> map=new HashMap<>();
        map.put("APPSAVYLOGIN",appSavyLoginId);
        return callWebServiceForResponse(GET_HIERARCHY_PROJECTS,map,"",appSavyLoginId,token);
    }

    private static String CONTACT_TO_ADMIN = "CONTACT_TO_ADMINA";
    public static SoapObject submitToAdmin(Map<String,Object> map,String appSavyLoginId,String token) throws Exception
    {
        return callWebServiceForResponse(CONTACT_TO_ADMIN,map,"",appSavyLoginId,token);
    }

    public static SoapObject updateVersionOnServer(Map<String,Object> map,String appSavyLoginId,String token) throws Exception
    {
        return callWebServiceForResponse(APP_UPDATE_VERSION_SERVICE,map,"",appSavyLoginId,token);
    }

    //Check if any change in appsavyid
    private static String IS_CHANGEAPPSAVYLOGIN = "CHANGEAPPSAVYLOGINA";
    /**
     * The same id fills both the body APPSAVYLOGIN and the header appsavylogin.
     */
    public static SoapObject isAppSavyIdChanged(String appSavyId,String token) throws Exception
    {
        Map<String,Object> map=new HashMap<>();
        map.put("APPSAVYLOGIN",appSavyId);
        return callWebServiceForResponse(IS_CHANGEAPPSAVYLOGIN,map,"",appSavyId,token);
    }

    //Get OTP on new mobile for profile
    private static String GET_OTP_FOR_PROFILE = "GET_OTPA";
    /**
     * Sends the new mobile number alongside the login id in the body, with formid left empty.
     */
    public static SoapObject getOTP(String appSavyId,String mobileNo,String token) throws Exception
    {
        Map<String,Object> map=new HashMap<>();
        map.put("APPSAVYLOGIN",appSavyId);
        map.put("MOBILENO",mobileNo);
        return callWebServiceForResponse(GET_OTP_FOR_PROFILE,map,"",appSavyId,token);
    }

}
