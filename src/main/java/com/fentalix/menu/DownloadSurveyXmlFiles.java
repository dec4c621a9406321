package com.fentalix.menu;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.SparseArray;
import android.widget.Toast;

import com.fentalix.datadesignstudio.SurveyTypes;
import com.fentalix.enums.SavedFileLocationStatus;
import com.fentalix.file.rw.XMLFileWriter;
import com.fentalix.java_beans.SurveyDataBean;
import com.fentalix.ws.network.error.CheckNetworkConnection;
import com.fentalix.ws.network.error.WSURLConstants;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpResponseException;
import org.ksoap2.transport.HttpTransportSE;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;
import org.xmlpull.v1.XmlPullParserException;

/**
 * this class is responsible for downloading the saved survey forms of a user from server and saving each of them as an
 * xml file in phone memory.
 *
 */
public class DownloadSurveyXmlFiles extends AsyncTask<String, Integer, String>
{
	private Context context;
	/**
	 * Counts forms saved across all six requests. It rises only when a form's XML string was
	 * built.
	 */
	private int totalNumberOfFilesDownloaded;

	public DownloadSurveyXmlFiles(Context context)
	{
		this.context = context;
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		// display progress dialog .
		((Activity) context).showDialog(0);
	}

	@Override
	protected void onProgressUpdate(Integer... values)
	{
		super.onProgressUpdate(values);
		SurveyTypes.pDialog.setProgress(values[0]);
	}

	@Override
	protected String doInBackground(String... params)
	{
		try
		{
			/*
			 * the forms of six form ids are downloaded one after the other
			 */
			// check for network connection
			if (CheckNetworkConnection.isConnectingToInternet(context))
			{
				// Six requests, one per form id: 17, 18, 22, 19, 20, 21 in that order. Any
				// exception stops the remaining ids, but files already saved stay on disk.
				for (int N = 0; N < 6; N++)
				{
					String NAMESPACE = "http://tempuri.org/";
					String METHOD_NAME = "WriteXMLHerarchy";
					String SOAPACTION = NAMESPACE + METHOD_NAME;

					// enter data to soap action
					SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

					PropertyInfo formID = new PropertyInfo();
					formID.setName("formID");
					formID.setValue(String.valueOf(startServiceForDwonloadingXMLFiles(N)));
					formID.setType(String.class);
					request.addProperty(formID);

					PropertyInfo controlId = new PropertyInfo();
					controlId.setName("controlId");
					// control value is not required for downloading forms
					controlId.setValue("CID NOT IN USED");
					controlId.setType(String.class);
					request.addProperty(controlId);

					PropertyInfo uID = new PropertyInfo();
					uID.setName("userID");
					uID.setValue(params[0]);
					uID.setType(String.class);
					request.addProperty(uID);

					SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
					soapEnvelope.dotNet = true;
					soapEnvelope.setOutputSoapObject(request);
					HttpTransportSE androidHttpTransport = new HttpTransportSE(WSURLConstants.getSoapAddress());
					androidHttpTransport.call(SOAPACTION, soapEnvelope);
					// it will store the Output
					Object object = soapEnvelope.getResponse();

					// ksoap2 renders an empty complex response as "anyType{}", so that reply is
					// skipped with no parsing.
					if (object != null && !object.toString().equalsIgnoreCase("anyType{}"))
					{
						// Cast to SoapPrimitive; any other response type throws and is reported by
						// the generic catch.
						SoapPrimitive returnValue = (SoapPrimitive) soapEnvelope.getResponse();
						System.out.println("Soap Response :" + returnValue.toString());
						// Parsing and saving happen inside the constructor; the instance is not
						// kept.
						new MySaxParser(returnValue.toString(), params[0]);
					}
					// Integer division gives 0, 16, 33, 50, 66, 83, so this loop never reports
					// 100.
					publishProgress(N * 100 / 6); // this is used as a progress bar
				}
				return "The total number of file downloaded are " + totalNumberOfFilesDownloaded;

			}
			else
			{
				return "Please check your internet connection";
			}
		}
		catch (HttpResponseException hresponse)
		{
			hresponse.printStackTrace();
			return "Desired response is not coming from server.";
		}
		catch (IOException io)
		{
			io.printStackTrace();
			return "Faild to connect with server. Network is unreachable";
		}
		catch (XmlPullParserException xml)
		{
			xml.printStackTrace();
			return "Error occured while parsing response.";
		}
		catch (ParserConfigurationException e)
		{
			e.printStackTrace();
			return "ParserConfigurationException";
		}
		catch (SAXException e)
		{
			e.printStackTrace();
			return "SAXException";
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return "Response error! Try after some time.";
		}
	}

	@Override
	protected void onPostExecute(String result)
	{
		super.onPostExecute(result);
		// dismiss the progress dialog
		((Activity) context).dismissDialog(0);
		if (result != null)
		{
			if (context instanceof Activity) // Toast is shown only for an Activity context
				Toast.makeText(context, result, Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Maps a loop index 0 to 5 to a form id. Other indexes give 0, which the loop never produces.
	 */
	private int startServiceForDwonloadingXMLFiles(int serviceCounter)
	{
		switch (serviceCounter)
		{
		case 0:
			return 17;

		case 1:
			return 18;

		case 2:
			return 22;
		case 3:
			return 19;
		case 4:
			return 20;
		case 5:
			return 21;
		default:
			return 0;
		}
	}

	/**
	 * This is SAX parser, which is used to read the xml response from web service. Every FORM element of the response
	 * is saved as a separate xml file.
	 */

	class MySaxParser extends DefaultHandler
	{
		private SparseArray<String> sparseArraySaveConatrolID_and_values;
		private SurveyDataBean surveyDataBean;
		private String userLoginID;
		private String xmlContent;
		private String tmpValue;
		private String formWiseFileNameCaption;

		/*
		 * Constructor to read the incoming string data from web service. The files are saved under the directory of the
		 * given user id.
		 */

		public MySaxParser(String xmlData, String userloginID) throws ParserConfigurationException, SAXException, IOException
		{
			userLoginID = userloginID;
			sparseArraySaveConatrolID_and_values = new SparseArray<String>();
			parseDocument(xmlData);
		}

		private void parseDocument(String xmlData) throws ParserConfigurationException, SAXException, IOException
		{
			// get a factory
			SAXParserFactory spf = SAXParserFactory.newInstance();
			// get a new instance of parser
			SAXParser sp = spf.newSAXParser();
			// parse the file
			sp.parse(new InputSource(new StringReader(xmlData)), this);
		}

		// external entities are never loaded
		@Override
		public InputSource resolveEntity(String publicId, String systemId)
		{
			// Every external entity resolves to an empty source, so nothing outside the response
			// string is read.
			return new InputSource(new StringReader(""));
		}

		@Override
		public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException
		{
			switch (qName)
			{
			// A FORM resets the control map and starts a new bean. DATA, UNIQUEID, LATITUDE,
			// LONGITUDE and CONTROL must appear inside a FORM or the bean is null.
			case "FORM":
				// clear the current data , it will be add for next form
				sparseArraySaveConatrolID_and_values.clear();
				surveyDataBean = new SurveyDataBean();
				// A missing or non-numeric ID throws NumberFormatException, which ends the
				// download with the generic error message.
				surveyDataBean.setFormId(Integer.parseInt(atts.getValue("ID")));
				surveyDataBean.setUserid(atts.getValue("USERID"));
				formWiseFileNameCaption = atts.getValue("CAPTION");
				break;

			case "DATA":
				surveyDataBean.setCreatedDate(atts.getValue("DATE"));
				break;

			case "UNIQUEID":
				surveyDataBean.setUnique_id(atts.getValue("VALUE"));
				break;

			case "LATITUDE":
				surveyDataBean.setLatitude(atts.getValue("VALUE"));
				break;

			case "LONGITUDE":
				surveyDataBean.setLongitude(atts.getValue("VALUE"));
				break;

			case "CONTROL": // values are keyed by control id
				// If a control ID repeats within a form, append replaces the earlier value, so the
				// last one wins.
				sparseArraySaveConatrolID_and_values.append(Integer.parseInt(atts.getValue("ID")), atts.getValue("VALUE"));
				break;
			}
		}

		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException
		{
			if (qName.equalsIgnoreCase("FORM"))
			{
				// initialize the bean at the end of All the element of Form
				surveyDataBean.setControlIdAndValues(sparseArraySaveConatrolID_and_values);

				// save the data at this location
				xmlContent = null;
				xmlContent = XMLFileWriter.createXmlStringOrFile(surveyDataBean, "string"); // the XML is created as a String

				// When no XML is built, the form is neither saved nor counted, and its state stays
				// until the next FORM resets it.
				if (xmlContent != null)
				{
					XMLFileWriter.saveFile(context, xmlContent, userLoginID, formWiseFileNameCaption, surveyDataBean.getUnique_id(),
							SavedFileLocationStatus.SAVE_AND_EDIT_ONLINE, SavedFileLocationStatus.SAVE_AND_EDIT_ONLINE, false); 
				
					sparseArraySaveConatrolID_and_values.clear();
					xmlContent = null;
					surveyDataBean = null;
					formWiseFileNameCaption = null;
				
					totalNumberOfFilesDownloaded++;
				}
			}
		}

		@Override
		public void characters(char[] ch, int start, int length) throws SAXException
		{
			// Overwritten on every chunk of character data.
			tmpValue = new String(ch, start, length); // current element tmpvalue
			System.out.println("TEMP VALUE " + tmpValue);
		}
	}
}
