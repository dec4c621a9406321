/*
 * Decrypts a saved form file with AESHelper and parses the XML with DOM to recover the form id and
 * the control values. ReadXMLFILE fills static state (FORM_ID, TRANSACTIONID, EDITABLE_FILE_NAME
 * and a shared control map) through listOfAllAttributes, so each call overwrites the results of
 * the previous one. savedXmlControlIdValueMapping does not touch that state and returns a new
 * SparseArray keyed by control id, with the form id under key 0.
 */
package com.fentalix.xml.parser;

import android.annotation.SuppressLint;
import android.util.SparseArray;

import com.fentalix.database.AESHelper;
import com.fentalix.enums.SavedFileLocationStatus;
import com.fentalix.file.rw.XMLFileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

@SuppressLint("UseSparseArrays")
public class XMLParser {
	public static int FORM_ID = 0;
	public static String TRANSACTIONID = "";
	public static String EDITABLE_FILE_NAME ="";
	private static String CONTROL_ID;
	private static String CONTROL_VALUE;

	/**
	 * ReadXMLFILE returns this map itself rather than a copy. Because it is cleared at the start
	 * of every parse, a caller holding an earlier result sees it emptied and refilled.
	 */
	private static final HashMap<Integer, String> controlValuesByID = new HashMap<Integer, String>();

	public static HashMap<Integer, String> ReadXMLFILE(String editableFilePath)
			throws Exception {

		// Keeps only the name part of the path; for example, a path ending in /forms/a.xml gives
		// a.xml.
		XMLParser.EDITABLE_FILE_NAME = new File(editableFilePath).getName();
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();

		// optional
		dbf.setValidating(false);
		DocumentBuilder db = dbf.newDocumentBuilder();

		Document doc = db.parse(new InputSource(new StringReader(AESHelper.decrypt("YOUR_AES_KEY_16B",
				AESHelper.convertStreamToString(new FileInputStream(new File(editableFilePath)))))));
		
		// Clearing happens only after a successful parse, so if decryption or parsing throws, the
		// previous call's map contents remain.
		clearformSavedDataBeanArrayList();

		NodeList nList = null;

		// Visits the six tag names in a fixed order. FORM, UNIQUEID and CONTROL (flags 0, 2 and 5)
		// update state, while the attributes of DATA, LATITUDE and LONGITUDE are only printed.
		for (int i = 0; i < 6; i++) {
			switch (i) {

			case 0:
				nList = doc.getElementsByTagName("FORM");
				break;
			case 1:
				nList = doc.getElementsByTagName("DATA");
				break;
			case 2:
				nList = doc.getElementsByTagName("UNIQUEID");
				break;
			case 3:
				nList = doc.getElementsByTagName("LATITUDE");
				break;
			case 4:
				nList = doc.getElementsByTagName("LONGITUDE");
				break;
			case 5:
				nList = doc.getElementsByTagName("CONTROL");
				break;

			}
			if (nList != null) {
				for (int temp = 0; temp < nList.getLength(); temp++) {

					// getElementsByTagName returns only element nodes, so this cast holds.
					Element eElement = (Element) nList.item(temp);

					listOfAllAttributes(eElement, i);

				}
			}

		}
		return controlValuesByID;
	}

	private static void listOfAllAttributes(Element eElement, int flag) {
		String tagName = eElement.getNodeName();
		NamedNodeMap atts = eElement.getAttributes();
		for (int i = 0; i < atts.getLength(); i++) {
			Attr attr = (Attr) atts.item(i);
			String name = attr.getNodeName();
			String value = attr.getNodeValue();
			switch (flag) {

			case 0:
				// the ID attribute of FORM holds the form id
				if (name.equals("ID")) {
					// A non-numeric ID makes Integer.parseInt throw, and the exception leaves
					// ReadXMLFILE.
					FORM_ID = Integer.parseInt(value);
				}
				break;
			case 2:
				// Every attribute of UNIQUEID is assigned here regardless of its name, so the one
				// visited last wins, namely the last attribute of the last UNIQUEID element.
				TRANSACTIONID = value;
				break;

			case 5:
				if (name.equals("ID")) {
					CONTROL_ID = value;
				} else if (name.equals("VALUE")) {
					CONTROL_VALUE = value;
				}
				break;

			}
			System.out.println(tagName + " Found attribute: " + name
					+ " with value: " + value);
		}
		if (flag == 5) {
			// Runs once per CONTROL element, after all its attributes have been read. A
			// non-numeric ID throws NumberFormatException, and a repeated ID overwrites the
			// earlier value.
			controlValuesByID.put(Integer.parseInt(CONTROL_ID), CONTROL_VALUE);
		}
	}

	private static void clearformSavedDataBeanArrayList() {
		controlValuesByID.clear();
	}

	public static SparseArray<String> savedXmlControlIdValueMapping(String encryptionKey, String editableFilePath)
			throws Exception {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setValidating(false);
		HashMap<Integer, String> controlValuesByID = new HashMap<Integer, String>();
		SparseArray<String> controlValuesByIDSparseArray = new SparseArray<String>();

		// decrypt the string and parse the doc; the key used is fixed, not the passed one
		String convertStreamToString = AESHelper.convertStreamToString(
				new FileInputStream(new File(editableFilePath)));
		String decrypteXmlFileData = AESHelper.decrypt("YOUR_AES_KEY_16B", convertStreamToString);

		InputSource is = new InputSource(new StringReader(decrypteXmlFileData));
		Document doc = dbf.newDocumentBuilder().parse(is);

		NodeList formNode = doc.getElementsByTagName("FORM");
		for (int i = 0; i < formNode.getLength(); i++) {
			Node node = formNode.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				Element eElement = (Element) node;
				// getAttribute returns an empty string when ID is absent, so parseInt throws and
				// the exception leaves the method.
				int formId = Integer.parseInt(eElement.getAttribute("ID"));
				// The form id is stored as a string under key 0. If there are several FORM
				// elements, each append replaces the previous entry, so only the last one remains.
				controlValuesByIDSparseArray.append(0, formId + "");
				System.out.println("Form ID :: " + formId);
			}
		}

		NodeList controlNodeMap = doc.getElementsByTagName("CONTROL");
		for (int i = 0; i < controlNodeMap.getLength(); i++) {
			Node node = controlNodeMap.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				Element eElement = (Element) node;
				Integer controlId = Integer.parseInt(eElement.getAttribute("ID"));
				String controlValue = eElement.getAttribute("VALUE");
				// SparseArray.append is fastest when ids arrive in increasing order and otherwise
				// falls back to a sorted put. A repeated id keeps the latest value.
				controlValuesByIDSparseArray.append(controlId, controlValue);
			}
		}

		return controlValuesByIDSparseArray;
	}
}
