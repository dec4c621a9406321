/*
 * Builds a survey submission as an XML document, encrypts its text and writes the result to a
 * file. createXmlStringOrFile reads the form identity, date, unique id, coordinates and control
 * values from a SurveyDataBean and lays them out as a FORM root holding one DATA element. Grid
 * controls expand into CHILD groups of Child_Control elements. convertDocumentToString then
 * serializes the DOM before AESHelper encrypts it, and the UTF-8 bytes of the encrypted text
 * overwrite the file at filePath.
 */
package com.fentalix.files.Operations;

import android.annotation.SuppressLint;
import android.util.SparseArray;

import com.fentalix.database.AESHelper;
import com.fentalix.java_beans.SurveyDataBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class FileOperations {

    @SuppressLint("NewApi")
    public static String createXmlStringOrFile(SurveyDataBean surveyDatabean, String filePath) {
        String xmlString = null;


        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder dBuilder;
        try {
            dBuilder = dbFactory.newDocumentBuilder();
            Document doc = dBuilder.newDocument();

            // Root Element
            Element rootElement = doc.createElement("FORM");
            doc.appendChild(rootElement);

            String userId = surveyDatabean.getUserid();
            System.out.println("User id " + userId);
            String company_id = surveyDatabean.getCompanyID();
            System.out.println("Company id " + company_id);
            String eventControlId = surveyDatabean.getEventControlID();
            System.out.println("EventControl id " + eventControlId);
            rootElement.setAttribute("USERID", userId);
            rootElement.setAttribute("IUVLogin_Id", surveyDatabean.getOtpRegisteredMobileNumber());
            rootElement.setAttribute("ID", surveyDatabean.getFormId() + "");
            rootElement.setAttribute("COMPANY_ID", company_id);
            rootElement.setAttribute("EventControlID", eventControlId);
            rootElement.setAttribute("ROLE_ID", surveyDatabean.getRoleId());
            rootElement.setAttribute("COUNTER", String.valueOf(surveyDatabean.getFileCounterOnDevice()));

            Element data = doc.createElement("DATA");
            rootElement.appendChild(data);

            data.setAttribute("DATE", surveyDatabean.getCreatedDate());

            Element uniqueId = doc.createElement("UNIQUEID");
            uniqueId.setAttribute("VALUE", surveyDatabean.getUnique_id());
            data.appendChild(uniqueId);

            Element latitude = doc.createElement("LATITUDE");
            latitude.setAttribute("VALUE", surveyDatabean.getLatitude());
            data.appendChild(latitude);

            Element longitude = doc.createElement("LONGITUDE");
            longitude.setAttribute("VALUE", surveyDatabean.getLongitude());
            data.appendChild(longitude);


            // Keys are control ids and values are either a control's answer or a marker naming a
            // grid kind; SparseArray.keyAt walks them in ascending key order, so CONTROL elements
            // appear sorted by id.
            SparseArray<String> controlIdAndValues = surveyDatabean
                    .getControlIdAndValues();

            for (int i = 0; i < controlIdAndValues.size(); i++) {
                int keyId = controlIdAndValues.keyAt(i);
                String value = controlIdAndValues.get(keyId);
                System.out.println("Index = " + i + " key Id = " + keyId
                        + " Value = " + value + " size: " + controlIdAndValues.size());
                Element controlElement = doc.createElement("CONTROL");
                data.appendChild(controlElement);
                controlElement.setAttribute("ID", "" + keyId);
                // A null value makes this string switch throw NullPointerException, which the
                // outer catch turns into a null return.
                switch (value) {
                    case "Grid_Text_Data":
                        Map<String, String> textGrid = new LinkedHashMap<String, String>();
                        // This text grid is looked up per control id, while the Grid_Text case
                        // below reads one map from the bean that is not keyed by control id.
                        textGrid = surveyDatabean.getTextGrid(keyId);
                        int child_size = surveyDatabean.getChildBean_size(keyId);
                        int counter = 0;
                        Element child = null;
                        for (String key : textGrid.keySet()) {
                            // Entries are cut into CHILD groups of child_size each: with
                            // child_size 3 and 7 entries, counter hits 3 after the third and sixth
                            // entries, giving groups of 3, 3 and 1. With child_size 0, counter
                            // never returns to 0, so every entry lands in one CHILD.
                            if (counter == 0 || counter == child_size) {
                                child = doc.createElement("CHILD");
                                controlElement.appendChild(child);
                                counter = 0;
                            }
                            // Map keys carry a suffix after '#', and only the part before it
                            // becomes the ID: "12#0" gives ID "12".
                            String[] control_id = key.split("#");
                            Element Child_Control = doc.createElement("Child_Control");
                            child.appendChild(Child_Control);
                            System.out.println("child control map: " + control_id[0] + " value: " + textGrid.get(key));
                            Child_Control.setAttribute("ID", "" + control_id[0]);
                            Child_Control.setAttribute("VALUE", textGrid.get(key));
                            counter++;
                        }
                        break;
                    case "Grid_Text":
                        Map<String, String> map1 = new LinkedHashMap<>();
                        map1 = surveyDatabean.getMapGrid();
                        child_size = surveyDatabean.getChildBean_size(keyId);
                        System.out.println("child Size: " + child_size);
                        counter = 0;
                        child = null;
                        for (String key : map1.keySet()) {
                            if (counter == 0 || counter == child_size) {
                                child = doc.createElement("CHILD");
                                controlElement.appendChild(child);
                                counter = 0;
                            }
                            String[] control_id = key.split("#");
                            Element Child_Control = doc.createElement("Child_Control");
                            child.appendChild(Child_Control);
                            System.out.println("child control map: " + control_id[0] + " value: " + map1.get(key));
                            Child_Control.setAttribute("ID", "" + control_id[0]);
                            Child_Control.setAttribute("VALUE", map1.get(key));
                            counter++;
                        }
                        break;

                    default:
                        // Any value that is not a grid marker is written directly as the control's
                        // VALUE attribute.
                        controlElement.setAttribute("VALUE", value);

                }
            }

            xmlString = convertDocumentToString(doc);
            try {

                String encryptedXmlString = AESHelper
                        .encrypt("YOUR_AES_KEY_16B",
                                xmlString);

                File xmlFilePath = new File(filePath);

                // A null from the encryptor writes no file and reports failure as null.
                if (encryptedXmlString != null) {
                    FileOutputStream fos = new FileOutputStream(xmlFilePath);
                    try {
                        byte[] xBytes = encryptedXmlString.getBytes(Charset.forName("UTF-8"));
                        fos.write(xBytes);
                    } finally {
                        fos.close();
                    }
                    return "file";
                } else {
                    return null;
                }

            } catch (IOException e) {
                return null;
            }

        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;

    }

    /**
     * Uses an identity Transformer with default output settings to write the whole DOM into a
     * StringWriter; returns null if the transform fails.
     */
    private static String convertDocumentToString(Document dcmnt) {
        TransformerFactory tf = TransformerFactory.newInstance();
        Transformer transformer;
        try {
            transformer = tf.newTransformer();
            StringWriter writer = new StringWriter();
            transformer.transform(new DOMSource(dcmnt), new StreamResult(writer));
            return writer.getBuffer().toString();

        } catch (TransformerException e) {
            e.printStackTrace();
        }

        return null;
    }

}
