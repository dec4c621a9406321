/*
 * Fetches lookup and schedule data from a SOAP web service with ksoap2 and stores it on the
 * device, and each public method returns a user-facing status message instead of throwing. Each
 * call builds a request carrying the user id, posts it to the address from WSURLConstants and
 * reads rows from the first child of the response's second child. User and division code plus a
 * counter go to SharedPrefClass. Survey schedule rows are fetched by the private
 * getHdropDownSurveyData and written through SqliteDB, and form-wise schedule ids are grouped into
 * a map saved in SharedPrefClass. The methods share no fields, so they can be called in any order,
 * and each blocks for the length of its network request.
 */
package com.fentalix.menu;

import android.content.Context;

import com.fentalix.database.SharedPrefClass;
import com.fentalix.database.SqliteDB;
import com.fentalix.hdropdowncontrol.HdropDownBean;
import com.fentalix.ws.network.error.CheckNetworkConnection;
import com.fentalix.ws.network.error.WSURLConstants;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpResponseException;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * <h1>DownloadSyncedData</h1>
 * Downloads hierarchical drop-down schedules, user and division codes and
 * survey schedule lookup data from the server.
 */
public class DownloadSyncedData {
	/**
	 * For downloading user and division code
	 * @param string - UserId
	 * @return <b><i>err</i></b> | Your user and division code is <b><i>userandDivisionCode</i></b>  and counter is :<b><i>counter</i></b> downloaded successfully
	 */
	public String DownloadUserAndDivisionCode(Context context, String string) {
		// Every branch and catch below assigns err, and it is the only value returned.
		String err = null;
		try {
			// Of the three downloads only this one checks connectivity first; offline, no request
			// is sent and the connection message is returned.
			if (CheckNetworkConnection.isConnectingToInternet(context)) {

				String NAMESPACE = "http://tempuri.org/";
				String URL = WSURLConstants.getSoapAddress();
				String SOAP_ACTION = "http://tempuri.org/GetUserCodeAndDivision";
				String METHOD_NAME = "GetUserCodeAndDivision";

				// CALLING WEB SERVICES

				SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
				PropertyInfo formID = new PropertyInfo();
				formID.setName("userID");
				formID.setValue(string);
				formID.setType(String.class);
				request.addProperty(formID);
				// create and prepare a envelope object

				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				// dotNet switches ksoap2 to the .NET-style encoding of element names and
				// namespaces for the request parameters.
				envelope.dotNet = true;
				envelope.setOutputSoapObject(request);
				HttpTransportSE HttpTransport = new HttpTransportSE(URL);

				HttpTransport.call(SOAP_ACTION, envelope);
				// A null or non-object result fails on the cast or on the toString below, and the
				// generic catch turns it into the retry message.
				SoapObject response = (SoapObject) envelope.getResponse();
				System.out.println("Soap Response :" + response.toString());

				// Each row overwrites these values, so with several rows the values from the last
				// row are the ones saved.
				String userandDivisionCode = null;
				int counter = 0;
				// If the second child has no children, no row is read and the code stays null, so
				// nothing is saved.
				SoapObject property = (SoapObject) response.getProperty(1);
				if (property.getPropertyCount() > 0) {
					SoapObject diffgram = (SoapObject) property.getProperty(0);
					for (int j = 0; j < diffgram.getPropertyCount(); j++) {
						SoapObject soapObject = (SoapObject) diffgram
								.getProperty(j);
						for (int i = 0; i < soapObject.getPropertyCount(); i++) {
							PropertyInfo pi = new PropertyInfo();
							soapObject.getPropertyInfo(i, pi);
							System.out.println(pi.name
									+ " : "
									+ soapObject
											.getProperty(i).toString());
							// The division is stored first and the code appended, so a row with
							// DIVISION "D" followed by CODE "7" yields "D7"; the result relies on
							// DIVISION coming before CODE within the row.
							if (pi.name.equalsIgnoreCase("DIVISION")) {
								userandDivisionCode = soapObject
										.getPropertyAsString(pi.name);

							}
							if (pi.name.equalsIgnoreCase("CODE")) {
								userandDivisionCode += soapObject
										.getPropertyAsString(pi.name);
							}
							// A non-numeric COUNTER makes parseInt throw NumberFormatException,
							// which the last catch reports as the retry message.
							if (pi.name.equalsIgnoreCase("COUNTER")) {
								counter = Integer.parseInt(soapObject
										.getPropertyAsString(pi.name));

							}
						}

					}
				}
				// When no code was found, string concatenation makes this message end in "null"
				// and the save below is skipped.
				err = "Your user and division code is " + userandDivisionCode;

				// Code and counter are saved together, and only when a code was found, so a
				// response without rows leaves the stored values as they were.
				if (userandDivisionCode != null) {
					SharedPrefClass spc = new SharedPrefClass(context);
					spc.saveUserAndDivisionCode(userandDivisionCode);
					spc.savePoleCounterForLTLineSurvey(counter);
					err += " and counter is :" + counter
							+ " downloaded successfully";
				}

			} else {
				err = "Please check your internet connection";
			}
		} catch (HttpResponseException e) {
			e.printStackTrace();
			err = "Desired response is not coming from server.";
		} catch (IOException e) {
			e.printStackTrace();
			err = "Faild to connect with server. Network is unreachable";
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			err = "Error occured while parsing response.";
		} catch (Exception e) {
			e.printStackTrace();
			err = "Response error! Try after some time.";
		}
		return err;
	}
	
	/**
	 * Downloads the survey schedule and stores each complete entry in the local database.
	 * @param context
	 * @param userId
	 * @return status message
	 */
	public String DownloadSurveyScheduleLookupTableData(Context context, String userId){
		// As above, err is the only value returned, set by the outcome or by one of the catches.
		String err = null;
		try {
			// No connectivity check is made here; an unreachable server ends in one of the catches
			// below.
			ArrayList<HdropDownBean> hdropDownBeansRecivedDataFromServer = getHdropDownSurveyData(userId);
			SqliteDB sqliteDB = new SqliteDB(context);
			// An empty list means either a null response or a response without rows.
			if(hdropDownBeansRecivedDataFromServer.size()>0){
				for (int i = 0; i < hdropDownBeansRecivedDataFromServer.size(); i++) {
					HdropDownBean downloadscheduledData = hdropDownBeansRecivedDataFromServer.get(i);
					int status = 0;
					// Replacing a null parent id with two spaces means the parent check below
					// always passes, so only the current pole id and the transaction id decide
					// whether a row is stored.
					if (downloadscheduledData.getParentPoleID() == null){
						downloadscheduledData.setParentPoleID("  ");
					}
					System.out.println(" downloadscheduledData.getParentPoleID() "+downloadscheduledData.getParentPoleID());
					System.out.println("downloadscheduledData.getCurrentPoleID() "+downloadscheduledData.getCurrentPoleID());
					System.out.println("downloadscheduledData.getTransactionID() "+downloadscheduledData.getTransactionID());
					
					if (downloadscheduledData.getParentPoleID() != null
							&& downloadscheduledData.getCurrentPoleID() != null
							&& downloadscheduledData.getTransactionID() != null) {
						// The status from populateTableFromServer is only printed; it does not
						// change the message returned.
						status =  sqliteDB.populateTableFromServer(userId,
								String.valueOf(downloadscheduledData.getFormId()), 
								String.valueOf(downloadscheduledData.getControlId()),
								downloadscheduledData.getParentPoleID(),
								downloadscheduledData.getCurrentPoleID(), 
								String.valueOf(downloadscheduledData.getNumberOfSurveyChildCount()), 
								String.valueOf(downloadscheduledData.getNumberOfSurveyCompleted()),
								downloadscheduledData.getTransactionID(),
								downloadscheduledData.getTOPPARENT());
						
						System.out.println("Data inserted..======================================== "+status);
						
						System.out.println("FID : "+downloadscheduledData.getFormId());
						System.out.println("CID : "+downloadscheduledData.getControlId());
						System.out.println("PID : "+downloadscheduledData.getParentPoleID());
						System.out.println("CPID : "+downloadscheduledData.getCurrentPoleID());
						System.out.println("NFSCC : "+downloadscheduledData.getNumberOfSurveyChildCount());
						System.out.println("NFSC : "+downloadscheduledData.getNumberOfSurveyCompleted());
						System.out.println("UID : "+downloadscheduledData.getTransactionID());
					}else{
						// With exactly one row that lacks a current pole id or transaction id, the
						// method returns the no-data message at once; with two or more rows,
						// incomplete ones are skipped and the loop goes on.
						if (hdropDownBeansRecivedDataFromServer.size() == 1){
							return "There is no scheduled data available for downloading...";
						}	
					}

				}
				// This success text is returned once the loop ends, even when every one of several
				// rows was skipped.
				err = "The survey schedule has been successfully downloaded";
			}else{
				err = "There is no scheduled data available for downloading...";
			}
		} catch (HttpResponseException e) {
			e.printStackTrace();
			err = "Desired response is not coming from server.";
		} catch (IOException e) {
			e.printStackTrace();
			err = "Faild to connect with server. Network is unreachable";
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			err = "Error occured while parsing response.";
		} catch (Exception e) {
			e.printStackTrace();
			err = "Response error! Try after some time.";
		}
		return err;
	}
	
	/**
	 * Sends the request and turns each row of the result into one HdropDownBean; it throws rather
	 * than returning a message, so the caller's catches choose the text shown.
	 */
	private ArrayList<HdropDownBean> getHdropDownSurveyData(String DvvnlUserId) throws HttpResponseException, IOException, XmlPullParserException, Exception{
		String NAMESPACE = "http://tempuri.org/";
		String URL = WSURLConstants.getSoapAddress();
		String SOAP_ACTION = "http://tempuri.org/GetHDropdownValue";
		String METHOD_NAME = "GetHDropdownValue";

		// CALLING WEB SERVICES
		ArrayList<HdropDownBean> hdropDownBeans = new ArrayList<HdropDownBean>();
		hdropDownBeans.clear();

		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		PropertyInfo formID = new PropertyInfo();
		formID.setName("formID");
		// formID and controlId carry fixed text, and only userID varies between calls.
		formID.setValue("NO IN USED");
		formID.setType(String.class);
		request.addProperty(formID);

		PropertyInfo controlId = new PropertyInfo();
		controlId.setName("controlId");
		controlId.setValue("NO IN USED");
		controlId.setType(String.class);
		request.addProperty(controlId);

		PropertyInfo userID = new PropertyInfo();
		userID.setName("userID");
		userID.setValue(DvvnlUserId);
		userID.setType(String.class);
		request.addProperty(userID);
		// create and prepare a envelope object

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		HttpTransportSE HttpTransport = new HttpTransportSE(URL);

		HttpTransport.call(SOAP_ACTION, envelope);
		// Get the response in SoapObject
		SoapObject response = (SoapObject) envelope.getResponse();
		System.out.println("Soap response _____________________________________ "+response);
		
		// A null response yields an empty list, which the caller reports as no scheduled data.
		if (response != null) {
		SoapObject property = (SoapObject) response.getProperty(1);
		if (property.getPropertyCount() > 0) {

			SoapObject diffgram = (SoapObject) property.getProperty(0);

			for (int j = 0; j < diffgram.getPropertyCount(); j++) {
				// One bean is added per row even when no column name matches, so fields without a
				// matching column keep the bean's defaults.
				HdropDownBean hdropDownBean = new HdropDownBean();
				SoapObject soapObject = (SoapObject) diffgram
						.getProperty(j);
				for (int i = 0; i < soapObject.getPropertyCount(); i++) {
					PropertyInfo pi = new PropertyInfo();
					soapObject.getPropertyInfo(i, pi);
					System.out.println(pi.name
							+ " : "
							+ soapObject.getProperty(i).toString());

					// FORM_ID, CONTROL_ID, CHILDCOUNTCONTROL and COMPLETED go through parseInt, so
					// a non-numeric value in any row throws NumberFormatException and aborts the
					// whole download.
					if (pi.name.equalsIgnoreCase("FORM_ID")) {
						hdropDownBean
								.setFormId(Integer
										.parseInt(soapObject
												.getPropertyAsString(pi.name)));
					}
					if (pi.name.equalsIgnoreCase("CONTROL_ID")) {
						hdropDownBean
								.setControlId(Integer
										.parseInt(soapObject
												.getPropertyAsString(pi.name)));
					}
					// Column names map to bean fields by position in this chain: HROPDOWNCONTROL
					// sets the parent pole id, ASSOCIATEDCONTROL the current pole id and UNIQUEID
					// the transaction id.
					if (pi.name.equalsIgnoreCase("HROPDOWNCONTROL")) {
						hdropDownBean
								.setParentPoleID(soapObject
										.getPropertyAsString(pi.name));
					}
					if (pi.name.equalsIgnoreCase("ASSOCIATEDCONTROL")) {
						hdropDownBean
								.setCurrentPoleID(soapObject
										.getPropertyAsString(pi.name));
					}
					if (pi.name.equalsIgnoreCase("CHILDCOUNTCONTROL")) {
						hdropDownBean
								.setNumberOfSurveyChildCount(Integer
										.parseInt(soapObject
												.getPropertyAsString(pi.name)));
					}
					if (pi.name.equalsIgnoreCase("COMPLETED")) {
						hdropDownBean
								.setNumberOfSurveyCompeleted(Integer
										.parseInt(soapObject
												.getPropertyAsString(pi.name)));
					}
					if (pi.name.equalsIgnoreCase("UNIQUEID")) {
						hdropDownBean
								.setTransactionID(soapObject
										.getPropertyAsString(pi.name));
					}
					if (pi.name.equalsIgnoreCase("TOPPARENT")) {
						hdropDownBean
								.setTOPPARENT(soapObject
										.getPropertyAsString(pi.name));
					}

				}
				hdropDownBeans.add(hdropDownBean);
			}
		}
		}
		
		return hdropDownBeans;
	}
	

	/**
	 * Fetches the user's schedule rows, groups their VALUE_FIELD ids by form and login id into a
	 * map, saves the map in SharedPrefClass and returns a status message, with errors mapped to
	 * the same texts as the other downloads.
	 */
	public String DownloadHDropDownSchedule(Context context, String userID) {
		
		// Keys are FORM_ID and LOGINID joined with no separator, and values hold one or more
		// VALUE_FIELD ids.
		HashMap<String, String> hDropDownHashMap = new HashMap<String, String>();
		hDropDownHashMap.clear();
		
		// This text is returned when no schedule rows are saved; the catches and a successful save replace it.
		String returnMessage = "There is no schedule available for this survey";
		try {
			String NAMESPACE = "http://tempuri.org/";
			String URL = WSURLConstants.getSoapAddress();
			String SOAP_ACTION = "http://tempuri.org/CheckHropDownScheduel";
			String METHOD_NAME = "CheckHropDownScheduel";

			// CALLING WEB SERVICES

			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
			PropertyInfo userIDProperty = new PropertyInfo();
			userIDProperty = new PropertyInfo();
			userIDProperty.setName("userID");
			userIDProperty.setValue(userID);
			userIDProperty.setType(String.class);
			request.addProperty(userIDProperty);
			

			// create and prepare a envelope object

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			HttpTransportSE HttpTransport = new HttpTransportSE(URL);

			HttpTransport.call(SOAP_ACTION, envelope);
			// Get the response in SoapObject
			SoapObject response = (SoapObject) envelope.getResponse();
			System.out.println("Soap Response :" + response);
			
			// These are declared outside the row loop, so a row missing one of the columns reuses
			// the value left by the previous row.
			String formIDFromServer = null;
			String userLogingIDFromServer = null;
			String initialSurveyIDFromServer = null;

			if(response!=null){
			
			SoapObject property = (SoapObject) response.getProperty(1);
			if (property.getPropertyCount() > 0) {

				SoapObject diffgram = (SoapObject) property.getProperty(0);
				
				for (int j = 0; j < diffgram.getPropertyCount(); j++) {
					SoapObject soapObject = (SoapObject) diffgram
							.getProperty(j);
					
					for (int i = 0; i < soapObject.getPropertyCount(); i++) {
						PropertyInfo pi = new PropertyInfo();
						soapObject.getPropertyInfo(i, pi);
						System.out.println(pi.name
								+ " : "
								+ soapObject.getProperty(i).toString());
						
						if(pi.name.equalsIgnoreCase("FORM_ID")){
							formIDFromServer = soapObject
									.getPropertyAsString(pi.name);
						}
						
						if(pi.name.equalsIgnoreCase("LOGINID")){
							userLogingIDFromServer = soapObject
									.getPropertyAsString(pi.name);
						}
						
						if(pi.name.equalsIgnoreCase("VALUE_FIELD")){
							initialSurveyIDFromServer = soapObject
									.getPropertyAsString(pi.name);
						}
					}
					
					System.out.println("formIDFromServer : "+formIDFromServer);
					System.out.println("userLogingIDFromServer : "+userLogingIDFromServer);
					System.out.println("initialSurveyIDFromServer : "+initialSurveyIDFromServer);
					
					// several schedule ids for the same form and user are joined with '#'
					if(hDropDownHashMap.get(formIDFromServer+userLogingIDFromServer) != null){
						// For example, rows with FORM_ID 5, LOGINID u1 and VALUE_FIELD A, then B,
						// end as key "5u1" mapped to "A#B".
						initialSurveyIDFromServer = hDropDownHashMap.get(formIDFromServer+userLogingIDFromServer)+"#"+initialSurveyIDFromServer;
					}
					
					hDropDownHashMap.put(formIDFromServer+userLogingIDFromServer, initialSurveyIDFromServer);
					
					System.out.println("FORMWISE ID "+hDropDownHashMap.get(formIDFromServer+userLogingIDFromServer));
				}

			}
			
			// The map is saved whenever the response is non-null, even when it is empty; with a
			// null response nothing is saved and the default text is returned.
			new SharedPrefClass(context).saveHDropDownScheduleUserWiseHashMap(hDropDownHashMap);
			if (!hDropDownHashMap.isEmpty()) {
				returnMessage = "The survey schedule has been successfully downloaded";
			}
		}
		} catch (HttpResponseException e) {
			e.printStackTrace();
			returnMessage = "Desired response is not coming from server.";
		} catch (IOException e) {
			e.printStackTrace();
			returnMessage = "Faild to connect with server. Network is unreachable";
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			returnMessage = "Error occured while parsing response.";
		} catch (Exception e) {
			e.printStackTrace();
			returnMessage = "Response error! Try after some time.";
		}

		return returnMessage;
	}
}
