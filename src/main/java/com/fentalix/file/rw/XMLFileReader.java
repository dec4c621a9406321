/*
 * Lists and reads the XML files saved under the storage folder that XMLFileUtil picks for an
 * activity name and location status. GetFiles and getXMLFiles both build the folder path the same
 * way. getXMLFiles keeps only plain files whose last three name characters contain "xml", and
 * xmlFromFile parses one such file into a DOM and serializes it back to a string.
 */
package com.fentalix.file.rw;

import com.fentalix.enums.SavedFileLocationStatus;

import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class XMLFileReader {
	
	/**
	 * Read the all files in saved folder
	 * @param acitvtyName :: activty name
	 * @return
	 */
	public static File[] GetFiles(String acitvtyName, SavedFileLocationStatus savedFileLocationStatus) 
	{
		String sPath = XMLFileUtil.getExternalStorageDirectoryPath(savedFileLocationStatus,acitvtyName);
		
		File file = new File(sPath);
		// The folder is created when missing, so a new folder yields an empty array.
		if (!file.exists())
			file.mkdirs();
		return file.listFiles();
	}
	
	/**
	 * Read the XML files from the saved folder
	 * @param acitvtyName :: activty name
	 * @return
	 */
	public static List<File> getXMLFiles(String acitvtyName, SavedFileLocationStatus savedFileLocationStatus)
	{
		String sPath = XMLFileUtil.getExternalStorageDirectoryPath(savedFileLocationStatus,acitvtyName);
		File file = new File(sPath);
		List<File> lstFile = new ArrayList<File>();
		// Unlike GetFiles, a missing folder is not created here; the result is then an empty list.
		if (file.exists()) 
		{
			File[] files = file.listFiles();
			for(File f : files)
				if(f.isFile() && getFileExtensionName(f).indexOf("xml") != -1)
					lstFile.add(f);
		}
        System.out.println("File data "+lstFile);
		return lstFile;
	}
	
	public static String getFileExtensionName(File f)
	{
		// Only the presence of a dot is checked, and the suffix is always the last three
		// characters, so "form.xml" gives "xml" and "data.json" gives "son".
		if(f.getName().indexOf(".") == -1)
			return "";
		else
			return f.getName().substring(f.getName().length()-3,f.getName().length());
	}
	
	/**
	 * Read the XML from the file and returns string
	 * @param file
	 * @return
	 */
	public static String xmlFromFile(File file)
	{
		String sXML = null;
		try 
		{
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();       
			dbf.setExpandEntityReferences(false);
			DocumentBuilder db = dbf.newDocumentBuilder(); 
			// Every external entity resolves to empty input, so no DTD or referenced file is
			// loaded while parsing.
			db.setEntityResolver(new EntityResolver() {
				public InputSource resolveEntity(String publicId, String systemId) {
					return new InputSource(new StringReader(""));
				}
			});
			Document doc = db.parse(file); 

			StringWriter stw = new StringWriter();
			// An identity transformer with default settings writes the parsed document back out as
			// text.
			Transformer serializer = TransformerFactory.newInstance().newTransformer();
			serializer.transform(new DOMSource(doc), new StreamResult(stw));
			sXML = stw.toString();
			System.out.println(sXML);
		} 
		catch (Exception e) 
		{
			// Any parse or transform error is logged, and the method returns null.
			e.printStackTrace();
		}
		return sXML;
	}
}
