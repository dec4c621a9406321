/*
 * Sends survey data and its attached files to a SOAP web service and keeps a JSON record of which
 * files still need uploading. uploadSurveyNew posts the survey text first; only when the service
 * answers RESULT "1" does it mark every UploadMapping as having its primary data uploaded. It then
 * calls uploadFile, either inline or on an UploadThread, to post each eligible file. Each call
 * goes through callWebServiceForResponse, which wraps the parameters from createWebServiceRequest
 * and a credential header from httpAuthenticateByParameters in a SOAP 1.1 envelope. scanSoapObject
 * flattens replies into a map, and saveMappingFile prunes uploaded mappings from the shared set
 * and rewrites or deletes the per-survey JSON file.
 */
package com.fentalix.files.Operations;

import com.google.gson.Gson;
import com.fentalix.files.structure.DirectoryStructure;
import com.fentalix.java_beans.UploadMapping;
import com.fentalix.ws.network.error.WSURLConstants;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.ksoap2.serialization.MarshalBase64;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;

public class FileWebDownloadUploadOperation {

    /**
     * Read once when the class loads, so every call in this class goes to the same endpoint.
     */
    private static final String soapAddress = WSURLConstants.getSoapAddress();

    /**
     * Uploads a single survey and then its attached files.
     */
    public static Map<String, Object> uploadSurveyNew(String DataJson, String eventControlID, String uniquedID, String searchedProjectFolder, Set<UploadMapping> uploadMappings, boolean syncronised, String fromId, String appsavyLogin, String token) throws Exception {
        Map<String, Object> paramter = new HashMap<String, Object>();
        paramter.put("xmlString", DataJson);
        paramter.put("EventControlID", eventControlID);
        Map<String, Object> dataUploadedResponse = new HashMap<String, Object>();
        // The credential header for the survey call carries fromId in its formid field, while
        // uploadFile uses each mapping's form id.
        Element credential = httpAuthenticateByParameters(fromId, appsavyLogin, token);
        SoapObject response = callWebServiceForResponse("UploadSurveyDataNewA",
                paramter, credential);

        //save text data uploaded mapping/pending file even if file is not properly uploaded
        saveMappingFile(uploadMappings, uniquedID, searchedProjectFolder);

        // A null response returns the empty map, with no mapping flags changed and no file uploads
        // started.
        if (response != null) {
            dataUploadedResponse = scanSoapObject(response,
                    dataUploadedResponse);

            Iterator<UploadMapping> itr = uploadMappings.iterator();
            // The reply must contain RESULT; only "1", compared case-insensitively, counts as
            // success.
            String result = dataUploadedResponse.get("RESULT").toString();

            if (result.equalsIgnoreCase("1")) {

                //saving now primary upload it true and later will save file upload true(after uploaded)
                saveMappingFile(uploadMappings, uniquedID, searchedProjectFolder);


                while (itr.hasNext()) {
                    UploadMapping uploadMapping = itr.next();
                    uploadMapping.setPrimaryDataUploded(true);
                }
                saveMappingFile(uploadMappings, uniquedID, searchedProjectFolder);

                // With syncronised false, the same set instance is handed to the thread, so it
                // keeps being changed and saved after this method has returned.
                if (uploadMappings.size() > 0) {
                    if (syncronised) {
                        uploadFile(uploadMappings, uniquedID,
                                searchedProjectFolder, appsavyLogin, token);
                    } else {
                        new UploadThread(uploadMappings, uniquedID, searchedProjectFolder, appsavyLogin, token).start();

                    }
                }

            }
        }
        return dataUploadedResponse;
    }


    /**
     * Carries the arguments of one uploadFile call so it can run off the calling thread;
     * exceptions are printed, not passed back.
     */
    private static class UploadThread extends Thread {
        Set<UploadMapping> uploadMappings;
        String uniquedID;
        String searchedProjectFolder;
        String appsavyLogin;
        String token;

        UploadThread(Set<UploadMapping> uploadMappings, String uniquedID, String searchedProjectFolder, String appsavyLogin, String token) {
            this.uploadMappings = uploadMappings;
            this.uniquedID = uniquedID;
            this.searchedProjectFolder = searchedProjectFolder;
            this.appsavyLogin = appsavyLogin;
            this.token = token;
        }

        public void run() {
            // This holds only this thread object's own monitor, so two UploadThread instances do
            // not exclude each other.
            synchronized (this) {
                try {
                    uploadFile(this.uploadMappings, this.uniquedID,
                            this.searchedProjectFolder, this.appsavyLogin, this.token);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Uploads the files of the given mappings and saves the remaining mappings.
     */
    public static Set<UploadMapping> uploadFile(
            Set<UploadMapping> uploadMappings, String uniquedID,
            String searchedProjectFolder, String appsavyLogin, String token)
            throws Exception {

        String formId = null;
        // Mappings that fail the check below are skipped, and the loop goes on to the next one.
        for (UploadMapping uploadMapping : uploadMappings) {
            formId = String.valueOf(uploadMapping.getFormId());

            // Attempt counts 0, 1 and 2 are still tried; a third failure raises the count to 3,
            // and the mapping is skipped from then on.
            if (uploadMapping.isFileUploded()
                    || !uploadMapping.isPrimaryDataUploded()
                    || uploadMapping.getUploadAttempt() > 2) {
                // skip a mapping whose file is already uploaded, whose primary data is not
                // uploaded yet, or which has failed three times
                continue;
            } else {
                Map<String, Object> paramter = new HashMap<String, Object>();
                paramter.put("CONTROL_ID", uploadMapping.getControlId());
                paramter.put("FORM_ID", uploadMapping.getFormId());
                paramter.put("UNIQUEID", uploadMapping.getUniqueId());
                paramter.put("TAG_VALUE", uploadMapping.getDocTagValue());
                String filePath = null;
                // An empty file path falls back to the path of the mapping's file URI; any other
                // path, including null, is used as given.
                if (uploadMapping.getFilePath() != null && uploadMapping.getFilePath().equalsIgnoreCase("")) {
                    filePath = uploadMapping.getFileUri().getPath();
                } else {
                    filePath = uploadMapping.getFilePath();
                }

                File photoFile = new File(filePath);
                // If the read fails, b is null and an IOException naming the file is thrown.
                byte[] b = readByteFromFile(photoFile);
                if (b == null) {
                    throw new IOException("Unable to read file " + filePath);
                }
                paramter.put("FILENAME", photoFile.getName());
                paramter.put("FILEBYTE", b);
                Map<String, Object> dataUploadResponse = new HashMap<String, Object>();
                Element credential = httpAuthenticateByParameters(formId, appsavyLogin, token);

                SoapObject response = callWebServiceForResponse("UploadFileA",
                        paramter, credential);

                // A null response changes nothing on the mapping, so it does not count as a failed
                // attempt.
                if (response != null) {
                    dataUploadResponse = scanSoapObject(response,
                            dataUploadResponse);

                    System.out.println("Upload  RESPONSE :: " + dataUploadResponse);

                    // The reply must contain STATUS; any value other than "1" records the
                    // service's MESSAGE, counts one more attempt and stamps the attempt date.
                    if (dataUploadResponse.get("STATUS").toString()
                            .equalsIgnoreCase("1")) {
                        uploadMapping.setFileUploded(true);//save this object with flage uploade true
                    } else {
                        uploadMapping.setErrorInUpload(true);
                        uploadMapping.setErrorMessageIfAny(dataUploadResponse.get("MESSAGE").toString());
                        uploadMapping.setUploadAttempt((uploadMapping.getUploadAttempt() + 1));
                        uploadMapping.setUplodedDate(new Date());
                    }
                }
            }
        }
        // This save removes the mappings just marked uploaded from the set, so the returned set
        // holds only those still pending.
        saveMappingFile(uploadMappings, uniquedID, searchedProjectFolder);
        return uploadMappings;
    }

    /**
     * Each map entry becomes one request property typed by its value's runtime class, so every
     * value must be non-null. HashMap gives no fixed order, so property order in the request is
     * not defined.
     */
    private static SoapObject createWebServiceRequest(String methodName,
                                                      Map<String, Object> paramter) {
        String NAMESPACE = "http://tempuri.org/";
        SoapObject request = new SoapObject(NAMESPACE, methodName);
        Set<Map.Entry<String, Object>> entries = paramter.entrySet();
        System.out.println("Operation Name ==  " + methodName);
        for (Map.Entry<String, Object> parmaterString : entries) {
            String proName = parmaterString.getKey();
            Object value = parmaterString.getValue();
            PropertyInfo pi = new PropertyInfo();
            pi.setName(proName);
            pi.setType(value.getClass());
            pi.setValue(value);
            request.addProperty(pi);
        }
        return request;
    }

    /**
     * Builds the UserCredentials SOAP header: six child elements for user name, password, form id,
     * login, token and a fixed source type of MOBILE, all in the same namespace as the request.
     */
    private static Element httpAuthenticateByParameters(String formId, String appsavyLogin, String token) {
        String NAMESPACE = "http://tempuri.org/";
        Element userCredentialsHeader = new Element().createElement(NAMESPACE, "UserCredentials");
        Element userNameElement = new Element().createElement(NAMESPACE, "userName");
        userNameElement.addChild(Node.TEXT, "soapuser");
        userCredentialsHeader.addChild(Node.ELEMENT, userNameElement);
        Element passwordElement = new Element().createElement(NAMESPACE, "password");
        passwordElement.addChild(Node.TEXT, "PASSWORD_PLACEHOLDER");
        userCredentialsHeader.addChild(Node.ELEMENT, passwordElement);
        Element formidElement = new Element().createElement(NAMESPACE, "formid");
        formidElement.addChild(Node.TEXT, formId);
        userCredentialsHeader.addChild(Node.ELEMENT, formidElement);
        Element appsavyloginElement = new Element().createElement(NAMESPACE, "appsavylogin");
        appsavyloginElement.addChild(Node.TEXT, appsavyLogin);
        userCredentialsHeader.addChild(Node.ELEMENT, appsavyloginElement);
        Element tokenElement = new Element().createElement(NAMESPACE, "token");
        tokenElement.addChild(Node.TEXT, token);
        userCredentialsHeader.addChild(Node.ELEMENT, tokenElement);
        Element sourceTypeElement = new Element().createElement(NAMESPACE, "sourcetype");
        sourceTypeElement.addChild(Node.TEXT, "MOBILE");
        userCredentialsHeader.addChild(Node.ELEMENT, sourceTypeElement);
        return userCredentialsHeader;
    }

    /**
     * Copies each property's name and value into the map. At the first nested SoapObject it
     * recurses and returns at once: for properties A, Nested{X, Y}, B the map gets A, X and Y, and
     * B is dropped. Later entries with the same name overwrite earlier ones.
     */
    public static Map<String, Object> scanSoapObject(SoapObject request,
                                                     Map<String, Object> surveyAtributtes) {
        if (surveyAtributtes == null) {
            surveyAtributtes = new HashMap<String, Object>();
        }

        for (int n = 0; n < request.getPropertyCount(); n++) {
            if (request.getProperty(n) instanceof SoapObject) {
                return scanSoapObject((SoapObject) request.getProperty(n),
                        surveyAtributtes);
            }
            PropertyInfo info = new PropertyInfo();
            request.getPropertyInfo(n, info);
            surveyAtributtes.put(info.getName(), info.getValue());
        }
        return surveyAtributtes;
    }

    public static boolean saveMappingFile(Set<UploadMapping> uploadMappings,
                                          String uniquedId, String projectFolder) {
        // An empty set counts as saved and leaves any existing file untouched.
        if (uploadMappings.isEmpty()) {
            return true;
        }
        boolean isMappFileSaved = false;
        // uploads folder / <uniqueId>.json
        String mappingFilePath = DirectoryStructure.getSentFolder(projectFolder, DirectoryStructure.PROJECT_DIRECTORIES.uploads) + DirectoryStructure.fc;


        Gson gson = new Gson();

        //before saving removing the image which are uploaded
        Iterator<UploadMapping> itr = uploadMappings.iterator();
        // Removal goes through the iterator, and it changes the caller's set, not a copy.
        while (itr.hasNext()) {
            UploadMapping uploadMapping = itr.next();

            if (uploadMapping.isFileUploded()) {
                itr.remove();
            }
        }

        File file = new File(mappingFilePath, uniquedId + ".json");
        // When every mapping was uploaded, the JSON file is deleted and false is returned, since
        // nothing was written.
        if (uploadMappings.isEmpty()) {
            if (file.exists()) {
                file.delete();
            }
        } else {
            // Gson writes the whole set as a JSON array, and FileWriter replaces any earlier
            // contents of the file.
            String mappingFile = gson.toJson(uploadMappings);
            try {
                if (!file.exists()) {
                    file.createNewFile();
                }
                FileWriter fw = new FileWriter(file);
                fw.write(mappingFile);
                fw.flush();
                fw.close();
                isMappFileSaved = true;
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        return isMappFileSaved;
    }

    /**
     * Reads the whole file into a byte array; returns null on error.
     */
    static byte[] readByteFromFile(File file) {

        // init array with file length
        int size = (int) file.length();
        // The length is cast to int and filled by one read call. A missing file has length 0, but
        // opening it throws, so null is returned.
        byte[] bytes = new byte[size];

        try {
            BufferedInputStream buf = new BufferedInputStream(
                    new FileInputStream(file));
            buf.read(bytes, 0, bytes.length);
            buf.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return bytes;
    }


    public static SoapObject callWebServiceForResponse(String operationName,
                                                       Map<String, Object> paramter, Element credential) throws Exception {

        SoapObject request = createWebServiceRequest(operationName, paramter);

        SoapSerializationEnvelope envelope = null;
        // 110 is the ksoap2 version code for SOAP 1.1. MarshalBase64 lets byte arrays such as
        // FILEBYTE go out as base64, and dotNet mode matches the conventions of .NET-style
        // services.
        envelope = new SoapSerializationEnvelope(110);
        new MarshalBase64().register(envelope);
        envelope.dotNet = true;

        envelope.setOutputSoapObject(request);
        Element[] header1 = new Element[1];
        header1[0] = credential;
        // The credential element is the only outgoing header.
        envelope.headerOut = header1;

        HttpTransportSE transportSE = new HttpTransportSE(soapAddress);

        // The SOAPAction is the same tempuri namespace used in the request plus the operation
        // name. The reply body is cast to SoapObject, so a plain primitive reply would throw here.
        transportSE.call("http://tempuri.org/" + operationName, envelope);
        SoapObject soapObject = (SoapObject) envelope.getResponse();
        return soapObject;

    }

}
