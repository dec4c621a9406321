/*
 * Turns survey answers into XML and writes XML text to files under the app's storage folders, plus
 * one reader and one checkout builder. createXmlStringOrFile builds a FORM/DATA/CONTROL DOM from a
 * SurveyDataBean and returns it as a string or writes it to Survey.xml. saveFile and
 * saveFileInBackground write an already built XML string to disk. In edit mode they first rename
 * the existing file to an "old" copy, write the new file, then delete that copy.
 * stringToSurveyDataBean reads only the event control id and unique id back out of such XML, and
 * xmlForCheckout builds a separate Results document from payment fields.
 */
package com.fentalix.file.rw;

import android.content.Context;
import android.os.Environment;
import android.util.SparseArray;

import com.fentalix.enums.SavedFileLocationStatus;
import com.fentalix.java_beans.SurveyDataBean;
import com.fentalix.util.CustomToast;
import com.fentalix.xml.parser.XMLParser;

import java.io.File;
import java.io.FileWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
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
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class XMLFileWriter 
{
	/**
	 * Returns true once the string is written. Any exception is printed, shown to the user as a
	 * toast with its message, and turns into false. The folder comes from oldLocation, while the
	 * rename and delete in edit mode use newLocation.
	 */
	public static boolean saveFile(Context context,String xmlString, String subfolderName, String fileName,String unique_id,SavedFileLocationStatus oldLocation,SavedFileLocationStatus newLocation,boolean isEdit)
	{
		// Slashes would otherwise be read as extra path segments, so "a/b" becomes "a_b".
		fileName=fileName.replace("/", "_");
		Writer writer = null;
		
		try 
		{	
			String extrenalStorageDirectory_subfolderPath=XMLFileUtil.getExternalStorageDirectoryPath(oldLocation,subfolderName);
			File subfolder	= new File(extrenalStorageDirectory_subfolderPath);
			if(!subfolder.exists())
			{
				subfolder.mkdirs();
				
			}
			
		
			// With fileName "a/b" and unique_id "7" the file is Dynamic_a_b_7.xml inside the
			// subfolder.
			fileName="Dynamic_"+fileName+"_"+unique_id+".xml";
			File file 		= new File(subfolder,fileName);
			
			// Edit mode keeps the editable file by renaming it to "old" plus its name before
			// writing, so a copy exists while the new content is written. FileWriter without an
			// append flag truncates any file already at this path.
			if(isEdit)
			{
				XMLFileRename.renameFile(context, subfolderName, XMLParser.EDITABLE_FILE_NAME, "old"+XMLParser.EDITABLE_FILE_NAME, newLocation);
				writer= new FileWriter(file);
				
			}
			else
			{
				// A new save removes any earlier file of the same name before a fresh writer is
				// opened.
				if(file.exists())
					file.delete();
				
				writer= new FileWriter(file);
			}
			writer.write(xmlString);
			if(isEdit)
			{
				// The old copy is deleted only after write returned without throwing. An exception
				// skips this step and leaves the renamed copy in place.
				XMLFileDelete.deleteFileFromInternalStorage(context, subfolderName, "old"+XMLParser.EDITABLE_FILE_NAME, newLocation);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			CustomToast.showToastMessage(context, e.getMessage());
		}
		finally
		{
			 // Closing in finally flushes the FileWriter on both the success and the failure path.
			 // A failure to close is only printed and does not change the returned value.
			 if(writer != null)
			 {
				 try 
				 {
					 
					writer.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			 }
		
		}
		return false;
	}
	
	/**
	 * deciding_Parameter selects the output, compared without regard to case. "string" returns the
	 * serialized XML, and "file" writes Survey.xml and returns the word "file". Any other value
	 * returns null, and so does a parser or transformer exception.
	 */
	public static String createXmlStringOrFile(SurveyDataBean surveyBean,String deciding_Parameter)
	{
		 Element FORM,CONTROL, CHILD = null, Child_Control,DATA,UNIQUEID,LATITUDE,LONGITUDE;
		
		try
		{
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			Document doc = dBuilder.newDocument();
			
			FORM = doc.createElement("FORM");
			doc.appendChild(FORM);
			
			String userId = surveyBean.getUserid();
			System.out.println("User id " +userId);
			
			String companyId = surveyBean.getCompanyID();
			String otpMobileNumber = surveyBean.getOtpRegisteredMobileNumber();
			System.out.println("Company id "+companyId +"--MobileNo.--"+otpMobileNumber);
			
			String eventControlId = surveyBean.getEventControlID();
			System.out.println("EventControl id " +eventControlId );
						
			FORM.setAttribute("USERID", userId);
			FORM.setAttribute("IUVLogin_Id", otpMobileNumber);
			FORM.setAttribute("ID", "" + surveyBean.getFormId());
			FORM.setAttribute("COMPANY_ID", companyId);
			FORM.setAttribute("EventControlID", eventControlId);
			FORM.setAttribute("ROLE_ID", surveyBean.getRoleId());
			
			DATA = doc.createElement("DATA");
			FORM.appendChild(DATA);
			
			DATA.setAttribute("DATE", surveyBean.getCreatedDate());
			
			UNIQUEID = doc.createElement("UNIQUEID");
			UNIQUEID.setAttribute("VALUE", surveyBean.getUnique_id());
			
			DATA.appendChild(UNIQUEID);
			
			LATITUDE = doc.createElement("LATITUDE");
			LATITUDE.setAttribute("VALUE", surveyBean.getLatitude());
			DATA.appendChild(LATITUDE);
			
			LONGITUDE = doc.createElement("LONGITUDE");
			LONGITUDE.setAttribute("VALUE", surveyBean.getLongitude());
			DATA.appendChild(LONGITUDE);
			
			String xmlValue;
			
			// SparseArray.keyAt walks keys in ascending order, so CONTROL elements appear sorted
			// by control id, not in the order the answers were given.
			SparseArray<String> map = surveyBean.getControlIdAndValues();
			
			// Every entry gets one CONTROL with its id. The marker values below add CHILD rows,
			// and other values become the CONTROL's VALUE attribute.
			for(int i=0; i<map.size(); i++)
			{				
				int key=0;
				key=map.keyAt(i);
				
				xmlValue = map.get(key);
				
				System.out.println("Index = " +i+ " key Id = "+ key +" Value = "+ xmlValue + " size: "+map.size());
			
					CONTROL = doc.createElement("CONTROL");
					DATA.appendChild(CONTROL);
					
					CONTROL.setAttribute("ID", ""+key);
			// For the CS grid marker, each map from getCSTextGrid(key) becomes one CHILD row, with
			// one Child_Control per map entry in insertion order.
			if(xmlValue == "CS_GRID_Data")
			{
				ArrayList <LinkedHashMap<String, String>> outerList = new ArrayList<LinkedHashMap<String, String>>();
				outerList = surveyBean.getCSTextGrid(key);
				
				LinkedHashMap<String, String> textGrid = new LinkedHashMap<String, String>();
				
				for(int z=0; z<outerList.size(); z++)
				{
					textGrid = outerList.get(z);
						
						CHILD = doc.createElement("CHILD");
						CONTROL.appendChild(CHILD);
						
						for(Map.Entry<String, String> csTabMap: textGrid.entrySet())
						{
							String gridCy = csTabMap.getKey();
							
							System.out.println("saving csTab: "+csTabMap.getKey()+" : "+csTabMap.getValue());
						
							Child_Control = doc.createElement("Child_Control");
							CHILD.appendChild(Child_Control);
							// Keys have the form id#suffix and only the part before '#' is kept,
							// so "12#3" gives ID "12". A key without '#' is used whole.
							String [] gridControl = gridCy.split("#");
							
							Child_Control.setAttribute("ID", "" + gridControl[0]);
							
							// A null cell is written as VALUE "0" rather than being left out.
							if(csTabMap.getValue() == null)
								Child_Control.setAttribute("VALUE", "" + 0);
							else
								Child_Control.setAttribute("VALUE", csTabMap.getValue());
						}		
					}
				}
				
				// This marker reads the bean's single map grid, not a grid looked up by key. Rows
				// are sized by getChildBean_size(key).
				if(xmlValue == "Grid_Text")
					{
						LinkedHashMap<String, String> textGrid = new LinkedHashMap<String, String>();
						LinkedHashMap<String, String> mapGrid = surveyBean.getMapGrid();
										
						int postionCounter = 0;
						
						int child_Size = surveyBean.getChildBean_size(key);
						
						System.out.println("child Size: "+child_Size);
						 // The counter resets when it reaches child_Size. With child_Size 3 and 7
						 // entries the rows hold 3, 3 and 1 controls. With child_Size 0 the
						 // counter never returns to 0 after the first entry, so every entry lands
						 // in one CHILD.
						 for (String key1 : mapGrid.keySet())
						 {
							 // start a new CHILD row every child_Size controls
							 if(postionCounter == 0 || postionCounter == child_Size)
						     {
								  CHILD = doc.createElement("CHILD");
								  CONTROL.appendChild(CHILD);
								 
								 postionCounter = 0;
							 }
							  String splitId[] = key1.split("#");
							 
							  Child_Control = doc.createElement("Child_Control");
							  CHILD.appendChild(Child_Control);
							    
							  System.out.println("child control map: "+splitId[0]+" value: "+mapGrid.get(key1));
							  Child_Control.setAttribute("ID",""+ splitId[0] );
							  Child_Control.setAttribute("VALUE", mapGrid.get(key1));
							  postionCounter ++;
							}	
					}
					
			else if(xmlValue == "Grid_Text_Data")
			{
				LinkedHashMap<String, String> textGrid = new LinkedHashMap<String, String>();
			
					textGrid = surveyBean.getTextGrid(key);
					
					int postionCounter = 0;
					// The row size comes from the same key as the text grid, so each CHILD holds
					// one row of that grid's controls, split as in the branch above.
					int child_Size = surveyBean.getChildBean_size(key);
					
					for (String key1 : textGrid.keySet())
							 {
								// start a new CHILD row every child_Size controls
					if(postionCounter == 0 || postionCounter == child_Size)
					{
						CHILD = doc.createElement("CHILD");
						CONTROL.appendChild(CHILD);
						postionCounter = 0;
								}
									String splitId[] = key1.split("#");
								    Child_Control = doc.createElement("Child_Control");
							        CHILD.appendChild(Child_Control);
									    
									System.out.println("child control map: "+splitId[0]+" value: "+textGrid.get(key1));
									Child_Control.setAttribute("ID",""+ splitId[0] );
									Child_Control.setAttribute("VALUE", textGrid.get(key1));
									postionCounter ++;
								}
			}
			else
				{
				// Plain answers are stored as an attribute on CONTROL, with no child elements.
				CONTROL.setAttribute("VALUE", xmlValue);
					
				}
			}
			
			TransformerFactory transformerFactory = TransformerFactory.newInstance();
			Transformer transformer = transformerFactory.newTransformer();
			DOMSource source = new DOMSource(doc);
			
			String result_string = null;
			
			// Both checks are independent ifs. A null deciding_Parameter throws a
			// NullPointerException, which is not among the caught exceptions.
			if(deciding_Parameter.equalsIgnoreCase("file"))
			{
				// The null subfolder name is passed through to XMLFileUtil, so Survey.xml is
				// written to the base folder for this location status, and an earlier Survey.xml
				// is replaced.
				File subfolder = new File(XMLFileUtil.getExternalStorageDirectoryPath(SavedFileLocationStatus.SAVE_DATA_ON_ACTUAL_STATE, null));
				if(!subfolder.exists())
					subfolder.mkdirs();
			
				File file = new File(subfolder,"Survey.xml");
				StreamResult result = new StreamResult(file);
				
				transformer.transform(source, result);
				result_string = "file";
			}
			
			// The StringWriter gathers the whole document in memory, and its toString is the
			// returned XML.
			if(deciding_Parameter.equalsIgnoreCase("string"))
			{
				StringWriter  writer = new StringWriter();
	            StreamResult result = new StreamResult(writer);
	            
	            transformer.transform(source, result); 
	            result_string = result.getWriter().toString();
			}
			System.out.println(result_string);
			return result_string;
		
		}
		
		catch (ParserConfigurationException e)
		{
			e.printStackTrace();
		} catch (TransformerException e)
		{
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * fileName is used exactly as given, with no slash replacement and no Dynamic_ prefix. The
	 * target folder uses the SAVE_AND_EDIT_ONLINE location, while the rename and delete use
	 * SAVE_AND_EDIT_OFFLINE. Like saveFile, it returns true on success and shows a toast and
	 * returns false on an exception.
	 */
	public static boolean saveFileInBackground(Context context,String xmlString, String subfolderName, String fileName, String oldFileName)
	{
		Writer writer = null;
		
		try 
		{
			String extrenalStorageDirectory_subfolderPath=XMLFileUtil.getExternalStorageDirectoryPath(SavedFileLocationStatus.SAVE_AND_EDIT_ONLINE,subfolderName);
			File subfolder	= new File(extrenalStorageDirectory_subfolderPath);
			if(!subfolder.exists())
				subfolder.mkdirs();
		
			// The existing file is renamed to "old" plus oldFileName before the new content is
			// written, and that copy is deleted once the write has succeeded.
			XMLFileRename.renameFile(context, subfolderName, fileName, "old"+oldFileName, SavedFileLocationStatus.SAVE_AND_EDIT_OFFLINE);
			
			File file 		= new File(subfolder,fileName);
			
			writer= new FileWriter(file);
			
			writer.write(xmlString);
			
			XMLFileDelete.deleteFileFromInternalStorage(context, subfolderName, "old"+oldFileName, SavedFileLocationStatus.SAVE_AND_EDIT_OFFLINE);
		
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			CustomToast.showToastMessage(context, e.getMessage());
		}
		finally
		{
			 if(writer != null)
			 {
				 try 
				 {
					 
					writer.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			 }
		}
		return false;
	}
	
	
	
	/**
	 * Always returns a bean and never null. If parsing or a number conversion fails, the exception
	 * is printed and the bean holds only the fields set before the failure.
	 */
	public static SurveyDataBean stringToSurveyDataBean(String xmlString)
	{
		 SurveyDataBean bean = new SurveyDataBean();
		 
		 DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
		 
		 try
		 {
			 // refuse DOCTYPE declarations where the parser supports it, so no external entities are resolved
			 try
			 {
				 dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			 }
			 catch (ParserConfigurationException ignored) {
			 }
			 
			 DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			 // The whole XML string is parsed into memory. A malformed string throws here, and the
			 // outer catch leaves the bean empty.
			 Document doc = dBuilder.parse(new InputSource(new StringReader(xmlString)));
			 
			 NodeList nodeList = doc.getElementsByTagName("FORM");
			 
			 for(int forms= 0; forms<nodeList.getLength(); forms++)
			 {
				 
				 Node node = nodeList.item(forms);
				 
				 if(node.getNodeType() == Node.ELEMENT_NODE)
				 {
					 Element element = (Element)node;
					 
					 // Going through Integer makes a non-numeric or empty EventControlID throw
					 // NumberFormatException, which skips the UNIQUEID step. The value is also
					 // normalized, so "007" is stored as "7". With several FORM elements the last
					 // one wins.
					 Integer eventControlId = Integer.parseInt(element.getAttribute("EventControlID").toString());
					 
					 bean.setEventControlID(""+eventControlId);
					 
					 System.out.println("EventControlId :: "+eventControlId);
				 }
			 }
			 
			//for unique id
			 
			 nodeList = doc.getElementsByTagName("UNIQUEID");
			 
			 System.out.println("NodeList unique "+ nodeList + " length = " + nodeList.getLength());
			 
			 for(int unique = 0; unique<nodeList.getLength(); unique++)
			 {
				 Node node = nodeList.item(unique);
				 
				 if(node.getNodeType() == Node.ELEMENT_NODE)
				 {
					 Element element = (Element)node;
					 
					 // Same last-wins rule as above. A UNIQUEID without a VALUE attribute gives an
					 // empty string.
					 String uniqueId = element.getAttribute("VALUE").toString();
					 
					 bean.setUnique_id(""+uniqueId);
					 
					 System.out.println("uniqueId :: "+uniqueId);
				 }
			 }
		 	}

		catch (Exception e) {
			e.printStackTrace();
		}
		 
		 return bean;
	}
	
	
	/**
	 * The ten output fields are filled by position from the map's key iteration order, so the map
	 * must hold at least ten entries. Fewer entries throw IndexOutOfBoundsException, which neither
	 * catch handles. Parser or transformer exceptions give null.
	 */
	public static String xmlForCheckout(HashMap<String, String> paymentDatawithControlIds) throws ParserConfigurationException
	{
		
		String result_String = null;
		
		LinkedList<String> paymentId = new LinkedList<String>();
		
		try
		{
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder Builder= dbFactory.newDocumentBuilder();
			Document doc=Builder.newDocument();
			
			Element root = doc.createElement("Results");
			doc.appendChild(root);
			
			Element control = doc.createElement("Control");
			root.appendChild(control);
			
				// The keys are copied into a list only so they can be read by index below, in the
				// map's own iteration order.
				for(String key : paymentDatawithControlIds.keySet())
			    {
					  String value=paymentDatawithControlIds.get(key);
					   System.out.println("key: "+key + " : value: "+value);
					   
					   paymentId.add(key);
					   
			    }
				
				Element ORDER_ID = doc.createElement("ORDER_ID");
				control.appendChild(ORDER_ID);
				// Index 0 gives ORDER_ID, and indexes 1 to 9 give the fields that follow, in this
				// order.
				ORDER_ID.setTextContent(paymentDatawithControlIds.get(paymentId.get(0)));
				
				Element TOTAL_AMOUNT = doc.createElement("TOTAL_AMOUNT");
				control.appendChild(TOTAL_AMOUNT);
				TOTAL_AMOUNT.setTextContent(paymentDatawithControlIds.get(paymentId.get(1)));
				
				Element MODE_OF_PAYMENT = doc.createElement("MODE_OF_PAYMENT");
				control.appendChild(MODE_OF_PAYMENT);
				MODE_OF_PAYMENT.setTextContent(paymentDatawithControlIds.get(paymentId.get(2)));
				
				Element NAME = doc.createElement("NAME");
				control.appendChild(NAME);
				NAME.setTextContent(paymentDatawithControlIds.get(paymentId.get(3)));
				
				Element MOBILENO = doc.createElement("MOBILENO");
				control.appendChild(MOBILENO);
				MOBILENO.setTextContent(paymentDatawithControlIds.get(paymentId.get(4)));
				
				Element EMAIL = doc.createElement("EMAIL_ID");
				control.appendChild(EMAIL);
				EMAIL.setTextContent(paymentDatawithControlIds.get(paymentId.get(5)));
				
				Element ADDRESS = doc.createElement("ADDRESS");
				control.appendChild(ADDRESS);
				ADDRESS.setTextContent(paymentDatawithControlIds.get(paymentId.get(6)));
			
				Element STATE = doc.createElement("STATE");
				control.appendChild(STATE);
				STATE.setTextContent(paymentDatawithControlIds.get(paymentId.get(7)));
		
				Element CITY = doc.createElement("CITY");
				control.appendChild(CITY);
				CITY.setTextContent(paymentDatawithControlIds.get(paymentId.get(8)));
				
				Element PINCODE = doc.createElement("PIN_CODE");
				control.appendChild(PINCODE);
				PINCODE.setTextContent(paymentDatawithControlIds.get(paymentId.get(9)));
				
				TransformerFactory transformerFactory = TransformerFactory.newInstance();
				Transformer transformer = transformerFactory.newTransformer();
				DOMSource source = new DOMSource(doc);
				
				// The folder is created with mkdir, not mkdirs, so it is made only when its parent
				// folder already exists.
				File mediaStorageDir = new File(Environment.getExternalStorageDirectory() +File.separator+"Alarms"+File.separator);
		        // Create the storage directory if it does not exist
		        if (!mediaStorageDir.exists())
		        {
		            mediaStorageDir.mkdir();
		        }
		        File file = new File(mediaStorageDir,"Form.xml");
				StreamResult result = new StreamResult(file);
				
				StringWriter  writer = new StringWriter();
	            result = new StreamResult(writer);

				// The transform writes to the StringWriter result set just above, and the returned
				// text comes from that writer.
				transformer.transform(source, result); 
	            result_String = result.getWriter().toString();
	            System.out.println("result" + result_String);
		}
		
		catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (TransformerException e) {
			e.printStackTrace();
		}
		// null here means a parser or transformer exception was caught after it was printed.
		return result_String;
	
	}

}
