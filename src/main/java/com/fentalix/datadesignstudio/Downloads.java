/*
 * Wraps calls to a remote SOAP service made through ksoap2 and turns the replies into the app's
 * form, control, project and offline-sync data, writing some of it to shared preferences. Each
 * instance method that calls the network builds a SoapObject of named string properties, passes it
 * with the formIdHeader, appSavyId and token fields to HttpAuthenticateClass, then walks the
 * returned SoapObject tree by index or by name. Offline sync runs in two steps:
 * parseOfflineFileNameResponseAndDownloadFile queues "file%%table%%p" entries in preferences.
 * downloadOfflineFileData later fetches one entry, stores it through OfflineFormsDB and confirms
 * its record count, and a confirmed entry then leaves the queue.
 */
package com.fentalix.datadesignstudio;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.util.Log;
import android.util.SparseArray;

import com.google.android.gms.maps.model.LatLng;
import com.fentalix.com.mobi.uicontrol.AddButtonControl;
import com.fentalix.com.mobi.uicontrol.AreaLocationControl;
import com.fentalix.com.mobi.uicontrol.BarQrCodeReaderControl;
import com.fentalix.com.mobi.uicontrol.ButtonControl;
import com.fentalix.com.mobi.uicontrol.ChartControl;
import com.fentalix.com.mobi.uicontrol.CheckBoxControl;
import com.fentalix.com.mobi.uicontrol.CheckoutControl;
import com.fentalix.com.mobi.uicontrol.CrossTabGridControl;
import com.fentalix.com.mobi.uicontrol.DateSelectorControl;
import com.fentalix.com.mobi.uicontrol.FileDownload;
import com.fentalix.com.mobi.uicontrol.FileUpload;
import com.fentalix.com.mobi.uicontrol.GridControl;
import com.fentalix.com.mobi.uicontrol.GridTextControl;
import com.fentalix.com.mobi.uicontrol.HdSpinnerControl;
import com.fentalix.com.mobi.uicontrol.HeadingControl;
import com.fentalix.com.mobi.uicontrol.HtmlViewControl;
import com.fentalix.com.mobi.uicontrol.HyperlinkControl;
import com.fentalix.com.mobi.uicontrol.ImageControl;
import com.fentalix.com.mobi.uicontrol.LabelControl;
import com.fentalix.com.mobi.uicontrol.MapControl;
import com.fentalix.com.mobi.uicontrol.MenuIcon;
import com.fentalix.com.mobi.uicontrol.PhotoGalleryControl;
import com.fentalix.com.mobi.uicontrol.RFIDControl;
import com.fentalix.com.mobi.uicontrol.RadioButtonControl;
import com.fentalix.com.mobi.uicontrol.RatingControl;
import com.fentalix.com.mobi.uicontrol.ReportControl;
import com.fentalix.com.mobi.uicontrol.SaveButtonControl;
import com.fentalix.com.mobi.uicontrol.SmileyControl;
import com.fentalix.com.mobi.uicontrol.SpinnerControl;
import com.fentalix.com.mobi.uicontrol.SpinnerMultiSelectControl;
import com.fentalix.com.mobi.uicontrol.TextBoxControl;
import com.fentalix.database.OfflineFormsDB;
import com.fentalix.database.SharedPrefClass;
import com.fentalix.file.rw.PdfFileProcess;
import com.fentalix.java_beans.AddRecord;
import com.fentalix.java_beans.ChieldControlBean;
import com.fentalix.java_beans.ControlBean;
import com.fentalix.java_beans.ControlBeanEvent;
import com.fentalix.java_beans.ControlsAndEvents;
import com.fentalix.java_beans.FormBean;
import com.fentalix.java_beans.FormulaBean;
import com.fentalix.java_beans.IUVBean;
import com.fentalix.java_beans.IUVProject;
import com.fentalix.java_beans.Offline;
import com.fentalix.java_beans.OfflineQueryBean;
import com.fentalix.java_beans.OfflineQueryCondition;
import com.fentalix.java_beans.Polygons;
import com.fentalix.java_beans.PostProcessBean;
import com.fentalix.java_beans.ProjectBean;
import com.fentalix.java_beans.Query;
import com.fentalix.java_beans.Register;
import com.fentalix.java_beans.TableBean;
import com.fentalix.offline.OfflineTableStructureTag;
import com.fentalix.ws.network.error.WSURLConstants;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParserException;

/**
 * DATA_TYPES is used unqualified in parseSoapObject to turn a numeric DATATYPE_ID into a column
 * type string. It comes from the implemented OfflineTableStructureTag interface, since this class
 * declares no such member and extends nothing else.
 */
public class Downloads implements OfflineTableStructureTag{

	/**
	 * Resolved once when the class loads, so every instance and the three static PIN methods post
	 * to the same endpoint. A change to the value behind WSURLConstants after that point is not
	 * seen here.
	 */
	private static final String soapAddress=WSURLConstants.getSoapAddress();

	private SharedPrefClass sharedPrefClass;
	private Context context;
	/**
	 * Passed to HttpAuthenticateClass with every instance call. The two-argument constructor sets
	 * it, and the one-argument constructor leaves it empty.
	 */
	private String formIdHeader;
	/**
	 * Holds the OTP-registered mobile number read from SharedPrefClass at construction. It travels
	 * with every instance call, but projectLoginResponse reads the number again from preferences
	 * instead of using this copy.
	 */
	private String appSavyId;
	/**
	 * The registered token is read once at construction. An instance created before registration
	 * or a token refresh keeps the value preferences held at that moment for its whole life.
	 */
	private String token;
	/**
	 * Snapshots the registered mobile number and token from preferences. Create a new instance
	 * after registration or after the token changes so that calls carry the current values.
	 */
	public Downloads(Context context,String formIdHeader) {
		super();
		this.context= context;
		sharedPrefClass= new SharedPrefClass(this.context);
		this.formIdHeader= formIdHeader;
		appSavyId= sharedPrefClass.getOTPRegisteredMobile();
		token= sharedPrefClass.getRegisteredToken();
	}

	/**
	 * Same as the two-argument constructor with an empty form header, for calls that are not tied
	 * to one form.
	 */
	public Downloads(Context context) {
		super();
		this.context= context;
		sharedPrefClass= new SharedPrefClass(this.context);
		this.formIdHeader= "";
		appSavyId= sharedPrefClass.getOTPRegisteredMobile();
		token= sharedPrefClass.getRegisteredToken();
	}

	/**
	 * Downloads the control, event and formula definitions for one project and user. The first
	 * property of the reply holds up to three tables read by position: index 0 holds controls,
	 * index 1 control events and index 2 formulas. An optional DOCTAGS element is turned into a
	 * tag-to-type map and saved to preferences. A null reply returns an empty ControlsAndEvents
	 * with none of its lists set. The control list is set only when at least one row maps to a
	 * known control type.
	 */
	@SuppressLint("DefaultLocale")
	ControlsAndEvents formsControls(String pid, String user) throws Exception {
		String SOAP_ACTION = "http://tempuri.org/GetControlsByAppsavyLoginA";
		String METHOD_NAME = "GetControlsByAppsavyLoginA";
		String NAMESPACE = "http://tempuri.org/";

		ControlsAndEvents controlsAndEvents = new ControlsAndEvents();
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope( SoapEnvelope.VER11);

		PropertyInfo pi = new PropertyInfo();
		pi.setName("PROJECTID");
		pi.setValue(pid);
		pi.setType(String.class);
		request.addProperty(pi);

		PropertyInfo pi2 = new PropertyInfo();
		pi2.setName("USER");
		pi2.setValue(user);
		pi2.setType(String.class);
		request.addProperty(pi2);

		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		SoapObject result2=HttpAuthenticateClass.checkAuthentication(soapAddress, SOAP_ACTION, request,formIdHeader,appSavyId,token);
		if (result2 != null) {
			SoapObject soap = null, soap1 = null, soap2 = null, row = null;

			HashMap<String, Object> docTagsMap=new HashMap<>();

			// The number of children decides which tables are read below. A DOCTAGS child, when
			// present, is counted as well.
			SoapObject soapObject = (SoapObject) result2.getProperty(0);
			int length = soapObject.getPropertyCount();
			// The map comes from scanSoapObject, which maps each entry's second value to its
			// first. It is handed to saveDocTagsType before any control is parsed.
			if (soapObject.hasProperty("DOCTAGS")){
				SoapObject docTagsSoap=(SoapObject)soapObject.getProperty("DOCTAGS");

				Map<String,Object> docTags= scanSoapObject(docTagsSoap,docTagsMap);
				sharedPrefClass.saveDocTagsType(docTags);
			}

			// Tables are picked by position, not by name. With only two children the formula table
			// stays null, its loop below is skipped, and the formula list is set empty.
			if (length >= 1)
				soap = (SoapObject) soapObject.getProperty(0);

			if (length >= 2){
				soap1 = (SoapObject) soapObject.getProperty(1);
			}
			if (length >= 3){
				soap2 = (SoapObject) soapObject.getProperty(2);
			}

			ArrayList<FormulaBean> aFormulaBean=new ArrayList<>();
			if (soap2 != null) {
				// One FormulaBean is created per formula row. Columns are matched by exact name,
				// and unknown columns are ignored.
				for (int k = 0; k < soap2.getPropertyCount(); k++) {
					FormulaBean formulaBean = new FormulaBean();
					SoapObject row22 = (SoapObject) soap2.getProperty(k);
					for (int l = 0; l < row22.getPropertyCount(); ++l) {
						PropertyInfo pi22 = new PropertyInfo();
						row22.getPropertyInfo(l, pi22);
						String name22 = pi22.name;
						String value22 = row22.getPropertyAsString(name22);

						// Numeric columns go through parseInt. A non-numeric value, such as the
						// "anyType{}" text ksoap2 gives for an empty element, is swallowed and
						// leaves the bean's default.
						if (name22.equals("FORM_ID")) {
							try {
								formulaBean.setForm_ID(Integer
										.parseInt(value22));
							} catch (NumberFormatException e) {
							}
						}
						if (name22.equals("CONTROL_ID")) {
							formulaBean.setControlID(value22);
						}
						if (name22.equals("FORMULA_ID")) {
							try {
								formulaBean.setFormulaID(Integer
										.parseInt(value22));
							} catch (NumberFormatException e) {
							}
						}
						if (name22.equals("FORMULA_TYPE")) {
							formulaBean.setFormulaType(value22);
						}
						if (name22.equals("FORMULA")) {
							formulaBean.setFormula(value22);
						}
						if (name22.equals("FAIL_ACTION")) {
							formulaBean.setFailAction(value22);
						}
						if (name22.equals("FAILURE_MESSAGE")) {
							formulaBean.setFailMsg(value22);
						}
						if (name22.equals("FORMULA_CATEGORY")) {
							formulaBean.setCategory(value22);
						}
					}
					aFormulaBean.add(formulaBean);
				}

			}
			controlsAndEvents.setFormulaBean(aFormulaBean);

			// One PropertyInfo is reused for every column of every event row. getPropertyInfo
			// refreshes its name before each read, and only the name is used to look the value up.
			PropertyInfo pi11 = new PropertyInfo();
			ArrayList<ControlBeanEvent> aControlBeansEvents = new ArrayList<ControlBeanEvent>();
			if (soap1 != null) {
				for (int j = 0; j < soap1.getPropertyCount(); j++) {
					ControlBeanEvent controlBeanEvent = new ControlBeanEvent();
					SoapObject row1 = (SoapObject) soap1.getProperty(j);
					for (int m = 0; m < row1.getPropertyCount(); ++m) {
						row1.getPropertyInfo(m, pi11);
						String name1 = pi11.name;
						String value1 = row1.getPropertyAsString(name1);

						if (name1.equals("QUERY_ID")) {
							try {
								controlBeanEvent.setQueryId(Integer.parseInt(value1));
							} catch (NumberFormatException e) {
							}
						}
						if (name1.equals("FORM_ID")) {
							try {
								controlBeanEvent.setFormId(Integer.parseInt(value1));
							} catch (NumberFormatException e) {
							}
						}
						if (name1.equals("CONTROL_ID")) {
							try {
								controlBeanEvent.setControlId(Integer.parseInt(value1));
							} catch (NumberFormatException e) {
							}
						}
						if (name1.equals("CONTROLTYPE_ID")) {
							try {
								controlBeanEvent.setControlTypeId(Integer.parseInt(value1));
							} catch (NumberFormatException e) {
							}
						}
						if (name1.equals("CONTROL_TYPE")) {
							controlBeanEvent.setControlType(value1);
						}
						if (name1.equals("DATATYPE_ID")) {
							try {
								controlBeanEvent.setDataTypeId(Integer.parseInt(value1));
							} catch (NumberFormatException e) {
							}
						}
						if (name1.equals("DATATYPE")) {
							controlBeanEvent.setDataType(value1);
						}
						if (name1.equals("AUTOGENRATED")) {
							controlBeanEvent.setAutoGenerated(value1);
						}
						if (name1.equals("NAME")) {
							controlBeanEvent.setEventName(value1);
						}
						if (name1.equals("EVENT")) {
							controlBeanEvent.setEventTag(value1);
						}

						if(name1.equals("EVENT_CONTROL")){
							try{
								controlBeanEvent.setEventControl(value1);
							}catch(NumberFormatException e){
								e.printStackTrace();
							}
						}
						if (name1.equals("COLUMNS")) {
							controlBeanEvent.setEventsColumns(value1);
						}
						if (name1.equals("PARENT")) {
							try {
								// "anyType{}" is how ksoap2 renders an empty element. An empty
								// PARENT is stored as "0", so a missing parent reads as parent id
								// 0 rather than as that text.
								if (value1.equalsIgnoreCase("anytype{}")) {
									controlBeanEvent.setEventParentId("0");
								} else {
									controlBeanEvent.setEventParentId(value1);
								}

							} catch (NumberFormatException e) {
							}
						}

						if (name1.equals("PARENT_CONTROL_TYPE")) {
							controlBeanEvent.setEventParentControlType(value1);
						}
						if (name1.equals("MODE")) {
							controlBeanEvent.setMode(value1);
						}
						if (name1.equals("NAVIGATE_FORM_ID")) {
							try {
								controlBeanEvent.setNavigateFormId(Integer.parseInt(value1));
							} catch (NumberFormatException e) {
							}
						}

						if (name1.equals("MAPPING")) {
							// MAPPING arrives as one comma-separated string, so "12,15" becomes
							// ["12", "15"]. Text without a comma still gives a one-element list,
							// because String.split returns the whole input when no separator is
							// found.
							String[] tempMappingString = value1.split(",");
							ArrayList<String> mappingList = new ArrayList<String>();
							for (int g = 0; g < tempMappingString.length; g++) {
								mappingList.add(tempMappingString[g]);
							}
							controlBeanEvent.setMapping(mappingList);
						}

						// FORMULAS is split the same way into a list of formula references.
						if (name1.equals("FORMULAS")) {
							String[] tempMappingData = value1.split(",");
							ArrayList<String> formulaList = new ArrayList<String>();
							for (int g = 0; g < tempMappingData.length; g++) {
								formulaList.add(tempMappingData[g]);
							}
							controlBeanEvent.setFormula(formulaList);
						}
						// Unlike the other names in this loop, Child_Control is matched ignoring
						// case.
						if (name1.equalsIgnoreCase("Child_Control")) {
							controlBeanEvent.setChild_control(value1);
						}
						if (name1.equals("ACTION")) {
							controlBeanEvent.setAction(value1);
						}
						if (name1.equals("EVENTVALUE")) {

							controlBeanEvent.setEventValue(value1);

						}
						if (name1.equals("ROLE_ID")) {
							controlBeanEvent.setRoleID(value1);
						}
						if (name1.equals("DESTINATION_FORMID")) {
							controlBeanEvent.setDestination_FormID(value1);
						}
						if (name1.equals("CONTROL_MAPPING")) {
							controlBeanEvent.setControl_Mapping(value1);
						}

						if (name1.equals("EXECUTE_CONDITION")) {
							controlBeanEvent.setExecute_Condition(value1);
						}
					}
					aControlBeansEvents.add(controlBeanEvent);
				}
			}
			controlsAndEvents.setControlBeansEvents(aControlBeansEvents);

			PropertyInfo pi1 = new PropertyInfo();
			ArrayList<ControlBean> aControlBeans = new ArrayList<>();
			if (soap != null) {
				for (int i = 0; i < soap.getPropertyCount(); i++) {

					row = (SoapObject) soap.getProperty(i);
					// getControlBean picks the ControlBean subclass from CONTROL_TYPE. For an
					// unknown type it returns null, and the whole row is skipped, so that control
					// is absent from the result.
					ControlBean controlBean = getControlBean(row);

					ChieldControlBean chieldControlBean = null;
					ArrayList<ChieldControlBean> chieldControlBeans = null;
					if(controlBean != null){


						// Attributes are applied in the order the server sends them. A setter that
						// depends on an earlier attribute, such as ONLINEMODE using the form id,
						// sees only what came before it in the row.
						for (int j = 0; j < row.getPropertyCount(); j++) {
							row.getPropertyInfo(j, pi1);
							String name_attr = pi1.name;
							String value_attr = row.getPropertyAsString(name_attr);
							// A fresh child bean is created for every attribute, but only a
							// Child_Control attribute fills one and keeps it. The others are
							// discarded unused.
							chieldControlBean = new ChieldControlBean();

							if (pi1.name
									.equalsIgnoreCase("FORM_ID")) {

								try {
									controlBean.setFormId(Integer
											.parseInt(value_attr));
								} catch (NumberFormatException e) {
								}

							} else if (pi1.name
									.equalsIgnoreCase("CONTROL_ID")) {
								// Unlike FORM_ID, CONTROL_ID is parsed without a guard. A
								// non-numeric control id throws NumberFormatException out of
								// formsControls, and the whole download fails.
								controlBean.setControlId((Integer
										.parseInt(value_attr)));

							} else if (pi1.name
									.equalsIgnoreCase("CAPTION")) {

								// An empty caption ("anyType{}") becomes "", so the label shows
								// nothing instead of the placeholder text.
								if (value_attr
										.equalsIgnoreCase("anytype{}")) {
									controlBean.setControlCaption("");
								} else {
									controlBean.setControlCaption(value_attr);
								}

							} else if (pi1.name
									.equalsIgnoreCase("CONTROL_TYPE")) {

								controlBean.setControlType(value_attr);

							} else if (pi1.name
									.equalsIgnoreCase("GRIDORIENTATION")) {
								controlBean.setGridOrientation(value_attr);
							} else if (pi1.name
									.equalsIgnoreCase("DATATYPE")) {
								controlBean.setControlDataType(value_attr);
							} else if (pi1.name
									.equalsIgnoreCase("DEFAULT_VALUE")) {
								controlBean
										.setControlDefaultValues(value_attr);
							} else if (pi1.name
									.equalsIgnoreCase("MANDATORY")) {

								controlBean.setMendatoryControl(value_attr);

							} else if (pi1.name
									.equalsIgnoreCase("MAXLEN")) {

								// A missing or non-numeric MAXLEN falls back to a maximum length
								// of 100.
								try {
									controlBean.setMaxLength(Integer
											.parseInt(value_attr));
								} catch (NumberFormatException e) {
									controlBean.setMaxLength(100);
								}

							} else if (pi1.name
									.equalsIgnoreCase("SHOW_SELECT")) {

								controlBean.setShowSelect(value_attr);

							} else if (pi1.name
									.equalsIgnoreCase("Control_Name")) {

								controlBean.setControlName(value_attr);

							} else if (pi1.name
									.equalsIgnoreCase("visibility")) {

								controlBean.setVisibility(value_attr);

							} else if (pi1.name
									.equalsIgnoreCase("To_be_saved")) {

								controlBean.setTO_BE_SAVED(value_attr);

							} else if (pi1.name
									.equalsIgnoreCase("COLUMN_DESIGN")) {

								controlBean.setColumnDesign(value_attr);

							} else if (pi1.name
									.equalsIgnoreCase("VALIDATE")) {

								controlBean.setValidate(value_attr);

							} else if (pi1.name
									.equalsIgnoreCase("VALIDATION_EXP")) {

								controlBean.setValidateExp(value_attr);

							}else if (pi1.name
									.equalsIgnoreCase("VALIDATION_MESSAGE")) {

								controlBean.setValidationMsg(value_attr);

							} else if (pi1.name
									.equalsIgnoreCase("Child_Control")) {
								// The child list is created on the first Child_Control of a row
								// and then reused. A control with three Child_Control elements
								// therefore ends up with three ChieldControlBean entries in one
								// list.
								if (chieldControlBeans == null) {
									chieldControlBeans = new ArrayList<ChieldControlBean>();
								}
								// Child_Control is a nested element. Its own children hold the
								// child column definition and are matched by name ignoring case.
								SoapObject row_sub = (SoapObject) row
										.getProperty(j);
								int subcount = row_sub.getPropertyCount();
								for (int k = 0; k < subcount; k++) {
									PropertyInfo pi22 = new PropertyInfo();
									row_sub.getPropertyInfo(k, pi22);
									String name22 = pi22.name;
									String value22 = row_sub
											.getPropertyAsString(name22);

									if (pi22.name
											.equalsIgnoreCase("PARENT_CONTROL_ID")) {
										try {
											chieldControlBean.setParentControlId(Integer
													.parseInt(value22));
										} catch (NumberFormatException e) {
										}
									}
									if (pi22.name
											.equalsIgnoreCase("PARENT_CONTROL_NAME")) {
										chieldControlBean
												.setParentControlName(value22);
									}

									if (pi22.name
											.equalsIgnoreCase("CONTROL_ID")) {
										try {
											chieldControlBean.setControlId(Integer
													.parseInt(value22));
										} catch (NumberFormatException e) {
										}

									}
									if (pi22.name
											.equalsIgnoreCase("CONTROL_NAME")) {
										chieldControlBean
												.setControlName(value22);
									}
									if (pi22.name
											.equalsIgnoreCase("CONTROLTYPE_ID")) {
										try {
											chieldControlBean.setControlTypeId(Integer
													.parseInt(value22));
										} catch (NumberFormatException e) {
										}

									}

									if (pi22.name
											.equalsIgnoreCase("CONTROL_TYPE")) {
										chieldControlBean
												.setControlType(value22);
									}
									if (pi22.name
											.equalsIgnoreCase("DATATYPE_ID")) {
										try {
											chieldControlBean
													.setDataTypeId(Integer
															.parseInt(value22));
										} catch (NumberFormatException e) {

										}
									}
									if (pi22.name
											.equalsIgnoreCase("DATATYPE")) {
										chieldControlBean.setDataType(value22);
									}
									if (pi22.name
											.equalsIgnoreCase("IS_VISIBLE")) {
										chieldControlBean
												.setIsVisible(value22);
									}
									if (pi22.name
											.equalsIgnoreCase("TEXT_ALIGNMENT")) {
										chieldControlBean
												.setTextAlignment(value22);
									}
									if (pi22.name
											.equalsIgnoreCase("ROWNUMBER")) {
										try {
											chieldControlBean
													.setRowNumber(Integer
															.parseInt(value22));
										} catch (NumberFormatException e) {

										}
									}
									if (pi22.name
											.equalsIgnoreCase("DEFAULT_VALUE")) {
										chieldControlBean
												.setDefaultValue(value22);
									}
									if (pi22.name
											.equalsIgnoreCase("WIDTH")) {
										chieldControlBean.setWidth(value22);

									}

									if (pi22.name
											.equalsIgnoreCase("VALUE_POSITION")) {
										chieldControlBean.setValuePosition(value22);

									}

									if (pi22.name
											.equalsIgnoreCase("MANDATORY")) {
										chieldControlBean.setMandatory(value22);

									}
									if (pi22.name
											.equalsIgnoreCase("CAPTION")) {
										chieldControlBean.setCaption(value22);

									}

								}
								// The growing list is set on the control after each child and set
								// again after the attribute loop, so the control ends up holding
								// every child of its row.
								chieldControlBeans.add(chieldControlBean);
								controlBean.setChildControl(chieldControlBeans);

							} else if (pi1.name
									.equalsIgnoreCase("IMAGE_NAME")) {
								// The raw IMAGE_NAME is kept as the image URL. A non-empty one is
								// also handed to ImageManager.saveIuvImage right away, once for
								// each control that carries it.
								controlBean.setIMAGE_URL(value_attr);

								if (!value_attr.equalsIgnoreCase("anytype{}")) {
									// save image
									ImageManager.saveIuvImage(value_attr,sharedPrefClass);
								}

							} else if (pi1.name
									.equalsIgnoreCase("FORMTYPE")) {
								controlBean.setFormType(value_attr);
							} else if(pi1.name
									.equalsIgnoreCase("ONLINEMODE")) {
								controlBean.setOnlineMode(value_attr);
								// The online mode is also saved to preferences under the control's
								// form id. getFormId returns only what an earlier FORM_ID
								// attribute in this row set, so FORM_ID must come before
								// ONLINEMODE for the key to be right.
								sharedPrefClass.saveOnlineMode(controlBean.getFormId(),value_attr);
							} else if (pi1.name.equalsIgnoreCase("ASSOCIATED_CONTROL")) {
								// stringToInt turns empty or non-numeric values into 0, so these
								// three fields read 0 when the server leaves them unset.
								controlBean.setAssociatedControl(stringToInt(value_attr));
							} else if (pi1.name.equalsIgnoreCase("CHILD_COUNT_CONTROL")) {
								controlBean.setChildCountControl(stringToInt(value_attr));
							} else if (pi1.name.equalsIgnoreCase("NAVIGATE_FORM_ID")) {
								controlBean.setNAVIGATE_FORM_ID(stringToInt(value_attr));
							} else if (pi1.name.equalsIgnoreCase("AREA_COLOR")) {
								controlBean.setAreaColor(value_attr);
							} else if(pi1.name.equalsIgnoreCase("PANEL")){
								try{
									// PANEL has the form "number_name", so "3_Details" gives panel
									// 3 named "Details". Without an underscore arr[1] throws, and
									// the exception is caught and printed; by then the panel
									// number is already set but the name is not.
									if(!value_attr.equalsIgnoreCase("anyType{}")){
										String[] arr=value_attr.split("_");
										controlBean.setPanelNo(stringToInt(arr[0]));
										controlBean.setPanelName(arr[1]);
									}}catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
						// Tag names derive from the control id, so id 42 gives "lbl_42" and
						// "ctrl_42". Each control gets a distinct pair of tags as long as control
						// ids are distinct.
						controlBean.setLevelTagName("lbl_" + controlBean.getControlId());
						controlBean.setControlTagName( "ctrl_" + controlBean.getControlId());
					aControlBeans.add(controlBean);
					controlBean.setChildControl(chieldControlBeans);
					// The top-level child list is overwritten for every known control. After the
					// loop it holds the child list of the last known control in the table,
					// possibly null. setControlBeans sets the same growing list again each time.
					controlsAndEvents.setChildcontrolBean(chieldControlBeans);
					controlsAndEvents.setControlBeans(aControlBeans);
				}
			}
		}
		}
		return controlsAndEvents;
	}

	/**
	 * Downloads the form menu entries for a project and user. It returns one FormBean per row, or
	 * null when the service returns nothing. Menu and parent images that are not yet in
	 * preferences are collected while parsing and fetched in one pass at the end.
	 */
	ArrayList<FormBean> formsMaster(String pid,String user) throws Exception {
		String SOAP_ACTION = "http://tempuri.org/GetFormsByAppsayLoginA";
		String METHOD_NAME = "GetFormsByAppsayLoginA";
		String NAMESPACE = "http://tempuri.org/";

		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		PropertyInfo pi = new PropertyInfo();
		pi.setName("PROJECTID");
		pi.setValue(pid);
		pi.setType(String.class);
		
		PropertyInfo pi2 = new PropertyInfo();
		pi2.setName("USER");
		pi2.setValue(user);
		pi2.setType(String.class);
		request.addProperty(pi);
		request.addProperty(pi2);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		// An exception from the call is not caught here and reaches the caller.
		SoapObject result2 =HttpAuthenticateClass.checkAuthentication(soapAddress, SOAP_ACTION, request,formIdHeader,appSavyId,token);
		ArrayList<FormBean> arrListFormBean=null;
		if (result2 != null) {
			SoapObject soap = (SoapObject) result2.getProperty(0);
			arrListFormBean = new ArrayList<>();
			// The HashSet collects image URLs across all rows, so a picture shared by several
			// forms is fetched only once.
			HashSet<String> mSetImageUrl=new HashSet<>();
			for (int i = 0; i < soap.getPropertyCount(); i++) {
				FormBean iuvFormBean = new FormBean();
				SoapObject row = (SoapObject) soap.getProperty(i);

				for (int j = 0; j < row.getPropertyCount(); j++) {
					PropertyInfo pi1 = new PropertyInfo();
					row.getPropertyInfo(j, pi1);


					// The GPS flag maps "Y" to 1 and "M" to 3. Any other value, including an empty
					// "anyType{}", gives 2.
					if (pi1.name
							.equalsIgnoreCase("IS_GPS_ENABLED")) {
						iuvFormBean
								.setGps_enabled((row.getPropertyAsString(pi1.name))
										.equalsIgnoreCase("Y") ? (byte) 1
										:(row.getPropertyAsString(pi1.name))
										.equalsIgnoreCase("M") ? (byte)3:(byte)2)

						;
					}
					if (pi1.name
							.equalsIgnoreCase("WORKFLOW_ENABLED")) {
						iuvFormBean
								.setWORKFLOW_ENABLED(row.getPropertyAsString(pi1.name));
					}

					if (pi1.name
							.equalsIgnoreCase("FORM_ID")) {
						// FORM_ID, SEQNO and PARENT_MENU_ID are parsed without a guard. A
						// non-numeric value throws NumberFormatException and aborts the whole menu
						// download.
						iuvFormBean.setFormId(Integer.parseInt((row
								.getPropertyAsString(pi1.name))));
					}
					if (pi1.name
							.equalsIgnoreCase("")) {
						iuvFormBean.setCompanyId(Integer.parseInt((row
								.getPropertyAsString(pi1.name))));
					}
					if (pi1.name
							.equalsIgnoreCase("SEQNO")) {
						iuvFormBean.setFormSequence(Integer.parseInt((row
								.getPropertyAsString(pi1.name))));
					}
					if (pi1.name
							.equalsIgnoreCase("NAME")) {
						iuvFormBean.setFormName(row.getPropertyAsString(pi1.name));
					}
					if (pi1.name
							.equalsIgnoreCase("CAPTION")) {
						iuvFormBean.setFormCaption(row
								.getPropertyAsString(pi1.name));
					}
					if (pi1.name
							.equalsIgnoreCase("DESCRIPTION")) {
						iuvFormBean.setFormDescription(row
								.getPropertyAsString(pi1.name));
					}
					if (pi1.name
							.equalsIgnoreCase("LABLE_ORIENTATION")) {
						iuvFormBean.setTextViewLabelOrientation((row
								.getPropertyAsString(pi1.name)));
					}
					if (pi1.name
							.equalsIgnoreCase("FORMTYPE")) {
						iuvFormBean.setFormType(row
								.getPropertyAsString(pi1.name));
					}
					if (pi1.name
							.equalsIgnoreCase("PARENT_MENU_ID")) {
						iuvFormBean.setFormPARENT_MENU_ID(Integer.parseInt((row
								.getPropertyAsString(pi1.name))));
					}

					// Paths of 12 characters or fewer are ignored, which also covers the
					// 9-character "anyType{}" placeholder. The image name is the text after the
					// last backslash, so "a\b\menu1.png" gives "menu1.png". A path without a
					// backslash is used whole, because lastIndexOf returns -1.
					if (pi1.name.equalsIgnoreCase("ImageUrl")) {
						String mPath=row.getPropertyAsString(pi1.name);
						if (mPath.length() > 12){
							iuvFormBean.setImageUrl(mPath);
							String mImageName=mPath.substring(mPath.lastIndexOf("\\")+1);
							// Only images missing from preferences are queued. getAndStoreImage
							// fetches the queued ones after the loop.
							boolean isImageExist=sharedPrefClass.containsIUVImage(mImageName);
							if(!isImageExist){
								mSetImageUrl.add(mPath);
							}
						}
					}
					if (pi1.name
							.equalsIgnoreCase("ImagePosition")) {
						iuvFormBean.setImagePosition(row.getPropertyAsString(pi1.name));
						iuvFormBean.setImagePosition((row
								.getPropertyAsString(pi1.name)));
					}

					// Parent images get the same length check, name extraction and queuing as
					// ImageUrl.
					if (pi1.name.equalsIgnoreCase("ParentImageURL")) {
						String mPath=row.getPropertyAsString(pi1.name);
						if (mPath.length() > 12){
							iuvFormBean.setParentImageUrl(mPath);
							String mImageName=mPath.substring(mPath.lastIndexOf("\\")+1);
							boolean isImageExist=sharedPrefClass.containsIUVImage(mImageName);
							if(!isImageExist){
								mSetImageUrl.add(mPath);
							}
						}
					}
					if (pi1.name
							.equalsIgnoreCase("ParentImagePosition")) {
						iuvFormBean.setParentimageposition((row
								.getPropertyAsString(pi1.name)));
					}

					if (pi1.name
							.equalsIgnoreCase("PARENT_CAPTION_NAME")) {
						iuvFormBean.setFormPARENT_CAPTION_NAME(row
								.getPropertyAsString(pi1.name));
					}
					if (pi1.name
							.equalsIgnoreCase("ROLEID")) {
						iuvFormBean.setRoleId((row.getPropertyAsString(pi1.name)));
					}
					if (pi1.name
							.equalsIgnoreCase("ISVERIFIED")) {
						// An empty ISVERIFIED counts as verified and is stored as "Y".
						String strVefify=row.getPropertyAsString(pi1.name);
						if(strVefify.equalsIgnoreCase("anyType{}")){
							strVefify="Y";
						}else{
							strVefify=row.getPropertyAsString(pi1.name);
						}
						iuvFormBean.setIsVerify(strVefify);
					}
					if (pi1.name
							.equalsIgnoreCase("OFFLINE")) {
						iuvFormBean.setIsFormOffline(row.getPropertyAsString(pi1.name));
					}
				}
				arrListFormBean.add(iuvFormBean);

			}
			// Images are fetched only after every row has been parsed, once per distinct URL.
			getAndStoreImage(mSetImageUrl);
		}
		return arrListFormBean;
	}
		
		/**
		 * Registers the device's push token for a user and project with device type "ANDROID". A
		 * null or empty token returns false without any network call. The answer is the RESULTS
		 * primitive read through Boolean.valueOf, so only the text "true", in any letter case,
		 * yields true. A null reply throws NullPointerException to the caller.
		 */
		public boolean sendRegistrationIdToBackend(String deviceToken, String mobileNo, String projectId) throws Exception {
			if(deviceToken==null || deviceToken.equals("")){
				return false;
			}
			String SOAP_ACTION="http://tempuri.org/DeviceUniqueIdRegistrationA";
			String METHOD_NAME="DeviceUniqueIdRegistrationA";
			String NAMESPACE="http://tempuri.org/";
			SoapObject request=new SoapObject(NAMESPACE, METHOD_NAME);
			SoapSerializationEnvelope envelope=new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.dotNet=true;
			
			PropertyInfo piDeviceTokem=new PropertyInfo();
			PropertyInfo piMobileNo=new PropertyInfo();
			PropertyInfo piProjectId=new PropertyInfo();
			PropertyInfo piDeviceType=new PropertyInfo();
			
			piDeviceTokem.setName("DeviceUniqueId");
			piDeviceTokem.setValue(deviceToken);
			piDeviceTokem.setType(String.class);
			
			piMobileNo.setName("UserId");
			piMobileNo.setValue(mobileNo);
			piMobileNo.setType(String.class);
			
			piProjectId.setName("projectId");
			piProjectId.setValue(projectId);
			piProjectId.setType(String.class);
			
			piDeviceType.setName("Type");
			piDeviceType.setValue("ANDROID");
			piDeviceType.setType(String.class);
			
			envelope.setOutputSoapObject(request);

			request.addProperty(piDeviceTokem);
			request.addProperty(piMobileNo);
			request.addProperty(piProjectId);
			request.addProperty(piDeviceType);

			SoapObject result2=HttpAuthenticateClass.checkAuthentication(soapAddress, SOAP_ACTION, request,formIdHeader,appSavyId,token);
			
			return Boolean.valueOf(result2.getPrimitivePropertyAsString("RESULTS"));
		}
		
		/**
		 * Uploads one survey as XML for an event control. It returns what the service reported,
		 * keyed by RESULT, RESULTMESSAGE and RESULTREPORT. A null reply yields an empty map, so
		 * callers must treat a missing RESULT key as no answer.
		 */
		public Map<String,String> uploadSurvey(String xmlData,String eventControlId) throws Exception {
			String SOAP_ACTION = "http://tempuri.org/UploadSurveyDataA";
			String METHOD_NAME = "UploadSurveyDataA";
			String NAMESPACE = "http://tempuri.org/";

			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.dotNet=true;
			PropertyInfo dataInfo=new PropertyInfo();
			dataInfo.setName("xmlString");
			dataInfo.setValue(xmlData);
			dataInfo.setType(String.class);

			// Keys are added only for the children the reply actually carries, so any of the three
			// keys can be absent.
			Map<String,String> resultMap=new HashMap<>();

			PropertyInfo eveCtrlInfo=new PropertyInfo();
			eveCtrlInfo.setName("EventControlID");
			eveCtrlInfo.setValue(eventControlId);
			eveCtrlInfo.setType(String.class);

			envelope.setOutputSoapObject(request);
			request.addProperty(dataInfo);
			request.addProperty(eveCtrlInfo);
			SoapObject resultSoap=HttpAuthenticateClass.checkAuthentication(soapAddress, SOAP_ACTION, request,formIdHeader,appSavyId,token);

			PropertyInfo pi1=new PropertyInfo();
			if(resultSoap!=null) {
				SoapObject resultSoapOb=(SoapObject)resultSoap.getProperty("RESULTS");
				for(int i=0;i<resultSoapOb.getPropertyCount();i++){
					resultSoapOb.getPropertyInfo(i,pi1);
					if(pi1.getName().equalsIgnoreCase("RESULT")){
						// Result codes map to labels: "1" gives Success, "0" gives Failure, "2"
						// gives Already_Exist and "3" gives Duplicate. Any other code, such as
						// "5", gives the saved-locally message.
						String value = pi1.getValue().toString();
						String result2 = value.equals("1") ? "Success" : value.equals("0") ? "Failure" : (value.equals("2") || value.equals("2")) ? "Already_Exist" : value.equals("3") ? "Duplicate" :
								"Data has been saved locally due to network error";
						resultMap.put("RESULT",result2);
					}else if(pi1.getName().equalsIgnoreCase("RESULTMESSAGE")){
						String msg = pi1.getValue().toString();
						resultMap.put("RESULTMESSAGE",msg);
					}else if(pi1.getName().equalsIgnoreCase("RESULTREPORT")){
						// Only a PDF report is handled. Its REPORTDATA is written out by
						// PdfFileProcess under the event control id, and that call's return text
						// is stored. Other formats are dropped, and RESULTREPORT stays absent.
						SoapObject report=(SoapObject) pi1.getValue();
						String format=report.getProperty("REPORTFORMAT").toString();
						if(format.equalsIgnoreCase("PDF")){
							String reportResult = PdfFileProcess.createPdfFileFromResponse(report.getProperty("REPORTDATA").toString(), format.toLowerCase(), eventControlId);
							resultMap.put("RESULTREPORT",reportResult);
						}

					}

				}
			}
			return resultMap;
		}
		
		
		/**
		 * Registers a user and the device identifiers for OTP login. Unlike the other calls, it
		 * goes through HttpAuthenticateClass.webServiceAuthentication. The reply is joined as
		 * "STATUS#MESSAGE#USERID#TOKEN", with the last part empty when no TOKEN is sent, such as
		 * "1#OK#42#". A null reply gives "".
		 */
		String registerUserOTP(Register register) throws Exception {
			String SOAP_ACTION = "http://tempuri.org/RegisterUserWithIMEIA";
			String METHOD_NAME = "RegisterUserWithIMEIA";
			String NAMESPACE = "http://tempuri.org/";
			
			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.dotNet=true;
			envelope.setOutputSoapObject(request);

			// Wire names come from the Register.RegisterOTPWebServiceParameter constants'
			// toString, so renaming a constant changes the parameter the service receives.
			PropertyInfo piEmail=setPropertyInfo(Register.RegisterOTPWebServiceParameter.EMAILID.toString(),register.getEmail(),String.class);
			PropertyInfo piMobile=setPropertyInfo(Register.RegisterOTPWebServiceParameter.MOBILENO.toString(),register.getMobileNo(),String.class);
			PropertyInfo piUserName=setPropertyInfo(Register.RegisterOTPWebServiceParameter.USERNAME.toString(),register.getUserName(),String.class);
			PropertyInfo piPassword=setPropertyInfo(Register.RegisterOTPWebServiceParameter.PASSWORD.toString(),register.getPassword(),String.class);
			PropertyInfo piState=setPropertyInfo(Register.RegisterOTPWebServiceParameter.STATE.toString(),register.getState(),String.class);
			PropertyInfo piSource=setPropertyInfo(Register.RegisterOTPWebServiceParameter.SOURCE.toString(),register.getSource(),String.class);
			PropertyInfo piCountry=setPropertyInfo(Register.RegisterOTPWebServiceParameter.COUNTRY.toString(),register.getCountry(),String.class);
			PropertyInfo piIMEIno=setPropertyInfo(Register.RegisterOTPWebServiceParameter.IMEINO.toString(),register.getImei(),String.class);
			PropertyInfo piIdentifierHashcode=setPropertyInfo(Register.RegisterOTPWebServiceParameter.IDENTIFIER_HASHCODE.toString(),register.getIdentifier_hashcode(),String.class);
			
			request.addProperty(piEmail);
			request.addProperty(piMobile);
			request.addProperty(piUserName);
			request.addProperty(piPassword);
			request.addProperty(piState);
			request.addProperty(piSource);
			request.addProperty(piCountry);
			request.addProperty(piIMEIno);
			request.addProperty(piIdentifierHashcode);

			SoapObject soapObject=HttpAuthenticateClass.webServiceAuthentication(soapAddress, SOAP_ACTION, request,formIdHeader,appSavyId,token);
			String result="";
			if (soapObject != null) {
				SoapObject soap=(SoapObject)soapObject.getProperty("RESULT");
				result=soap.getPrimitivePropertyAsString("STATUS")+"#"
						+ soap.getPrimitivePropertyAsString("MESSAGE")+"#"+soap.getPrimitivePropertyAsString("USERID");
				if(soap.hasProperty("TOKEN")){
					result=result+"#"+soap.getPrimitivePropertyAsString("TOKEN");
				}else{
					result=result+"#";
				}
							
			}
			return result;
		}


	/**
	 * Checks an OTP for a mobile number, device and project. The reply is "STATUS#MESSAGE#"
	 * followed by a fixed trailing segment, so after splitting on "#" the status and message sit
	 * at positions 0 and 1. A null reply gives null.
	 */
	public String validateOTP(String mobileNo,String otp,String imeiNo,int projectId,String identifier_hashcode) throws Exception {
			String SOAP_ACTION="http://tempuri.org/ValidateOTPA";
			String METHOD_NAME="ValidateOTPA";
			String NAMESPACE="http://tempuri.org/";
			
			SoapObject request=new SoapObject(NAMESPACE, METHOD_NAME);
			SoapSerializationEnvelope envelope=new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.dotNet=true;
			
			PropertyInfo pi_MOBILENO=new PropertyInfo();
			PropertyInfo pi_OTP=new PropertyInfo();
			PropertyInfo pi_IMEINO=new PropertyInfo();
			PropertyInfo pi_PROJECT_ID=new PropertyInfo();
			PropertyInfo pi_IDENTIFIER_HASHCODE=new PropertyInfo();
			
			
			pi_MOBILENO.setName("MOBILENO");
			pi_MOBILENO.setValue(mobileNo);
			pi_MOBILENO.setType(String.class);
			
			pi_OTP.setName("OTP");
			pi_OTP.setValue(otp);
			pi_OTP.setType(String.class);
			
			pi_IMEINO.setName("IMEINO");
			pi_IMEINO.setValue(imeiNo);
			pi_IMEINO.setType(String.class);

			pi_PROJECT_ID.setName("PROJECT_ID");
			pi_PROJECT_ID.setValue(projectId);
			pi_PROJECT_ID.setType(String.class);
			
			pi_IDENTIFIER_HASHCODE.setName("IDENTIFIER_HASHCODE");
			pi_IDENTIFIER_HASHCODE.setValue(identifier_hashcode);
			pi_IDENTIFIER_HASHCODE.setType(String.class);


			
			envelope.setOutputSoapObject(request);
			request.addProperty(pi_IMEINO);
			request.addProperty(pi_MOBILENO);
			request.addProperty(pi_OTP);
			request.addProperty(pi_PROJECT_ID);
			request.addProperty(pi_IDENTIFIER_HASHCODE);


			SoapObject soapObject=HttpAuthenticateClass.checkAuthentication(soapAddress, SOAP_ACTION, request,formIdHeader,appSavyId,token);
			String result=null;
			if (soapObject != null) {
				SoapObject soap=(SoapObject)soapObject.getProperty("RESULT");
				result = soap.getPrimitivePropertyAsString("STATUS") + "#" + soap.getPrimitivePropertyAsString("MESSAGE")+"#238930854974";		
			}					
			
			return result;
		}



	/**
	 * Parses a relational-data reply into row lists per control. Each child table carries
	 * CHILDCONTROLID and SECCONTROLID attributes, and getAttributeSafelyAsString gives "" when an
	 * attribute is absent. Each row becomes a map from column name to a five-element list: value,
	 * column type, file name, data type and caption. Tables without a secondary id are returned
	 * keyed by CHILDCONTROLID. Tables with one are handed to GridTextControl.setSpinnerData and
	 * left out of the result.
	 */
	private SparseArray<ArrayList<LinkedHashMap<String, ArrayList<String>>>> parseRelationalDataResultV2(SoapObject soapObject) {
		SparseArray<ArrayList<LinkedHashMap<String, ArrayList<String>>>> result=new SparseArray<>();
			SoapObject tableSoap = (SoapObject) soapObject.getProperty(0);
			for (int i = 0; i < tableSoap.getPropertyCount(); i++) {
				SoapObject tableSoap2 = (SoapObject) tableSoap.getProperty(i);
				String childid= tableSoap2.getAttributeSafelyAsString("CHILDCONTROLID").toString();
				String secControlID=tableSoap2.getAttributeSafelyAsString("SECCONTROLID").toString();
				// CHILDCONTROLID must be numeric even for secondary tables whose data goes
				// elsewhere. A non-numeric value throws out of the parse.
				int parentControlId = Integer.parseInt(childid);
				ArrayList<LinkedHashMap<String, ArrayList<String>>> dataArrayList = new ArrayList<>();
				for (int j = 0; j < tableSoap2.getPropertyCount(); j++) {
					SoapObject tableSoap3 = (SoapObject) tableSoap2.getProperty(j);
					LinkedHashMap<String, ArrayList<String>> tempMap = new LinkedHashMap<String, ArrayList<String>>();
					// One PropertyInfo per row is reused across its columns, and only its
					// refreshed name is read.
					PropertyInfo pi = new PropertyInfo();
					ArrayList<String> secondaryChild=new ArrayList<>();
					for (int k = 0; k < tableSoap3.getPropertyCount(); k++) {
						ArrayList<String> arrayList=new ArrayList<String>();
						tableSoap3.getPropertyInfo(k, pi);
						// An empty cell gets the fixed list ["", "TEXT", "FILE", "STRING", ""].
						// This check comes before the secondary check, so empty cells are stored
						// this way even in secondary tables.
						if(tableSoap3.getProperty(k).toString().equalsIgnoreCase("anytype{}")) {
							arrayList.add(0, "");
							arrayList.add(1, "TEXT");
							arrayList.add(2, "FILE");
							arrayList.add(3, "STRING");
							arrayList.add(4, "");
							tempMap.put(pi.name, arrayList);

						}
						else
						if(!secControlID.equalsIgnoreCase("")){
							secondaryChild.add(tableSoap3.getProperty(k).toString());
						}
						else {
							SoapPrimitive pr=(SoapPrimitive) tableSoap3.getProperty(k);
							String type = pr.getAttributeSafelyAsString("DATATYPE").toString();

							arrayList.add(0, tableSoap3.getProperty(k).toString());
							String column_type=pr.getAttributeSafelyAsString("TYPE").toString();
							// Column type rules: a missing, "TEXT" or unknown TYPE becomes "TEXT",
							// and "IMAGE" stays "IMAGE". "FILE" is replaced by the cell's FILENAME
							// attribute, so the file name itself stands in the type slot.
							if(column_type.equalsIgnoreCase("")) {
								arrayList.add(1, "TEXT");
							}
							else if(column_type.equalsIgnoreCase("TEXT")) {
								arrayList.add(1, "TEXT");
							}else if(column_type.equalsIgnoreCase("IMAGE")) {
								arrayList.add(1, "IMAGE");
							}else if(column_type.equalsIgnoreCase("FILE")) {
								arrayList.add(1, pr.getAttributeSafelyAsString("FILENAME").toString());
							}
							else{
								arrayList.add(1, "TEXT");
							}
							if(pr.getAttributeSafelyAsString("FILENAME") != ""){
								arrayList.add(2, pr.getAttributeSafelyAsString("FILENAME").toString());
							}else{
								arrayList.add(2,"");
							}
							// The data type defaults to "STRING" when the DATATYPE attribute is
							// absent.
							if(!type.isEmpty()){
								arrayList.add(3,type);
							}else { arrayList.add(3,"STRING");
							}
							if(pr.getAttributeSafelyAsString("CAPTION") != null && pr.getAttributeSafelyAsString("CAPTION") != ""){
								arrayList.add(4, pr.getAttributeSafelyAsString("CAPTION").toString());	
							}else{
								arrayList.add(4,"");	
							}



							tempMap.put(pi.name, arrayList);
						}

					}
				// The secondary row list is stored under "SECCONTROLID#rowIndex". Secondary id 57
				// and row 2 give the key "57#2", next to any placeholder entries for that row's
				// empty cells.
				if(!secControlID.equalsIgnoreCase("")){
						int socTypeID=j;
						String value=secControlID+"#"+socTypeID;
						tempMap.put(value,secondaryChild);

					}

					// A row with no columns is dropped, so list positions can fall behind the
					// server's row numbers. Rows of secondary tables always keep at least their
					// "#" entry.
					if (tempMap.size() > 0) {
						dataArrayList.add(tempMap);
					}
				}
				if(!secControlID.equalsIgnoreCase("")){

					// SECCONTROLID must be numeric here. The whole table's row list goes to the
					// grid-text spinner store instead of the result.
					GridTextControl.setSpinnerData(Integer.parseInt(secControlID),dataArrayList);

				}else {

					// SparseArray.append is tuned for ascending keys but still accepts any order.
					// A repeated CHILDCONTROLID replaces the earlier table.
					result.append(parentControlId, dataArrayList);
				}
			}

		return result;
	}

	/**
	 * Parses a relational-data reply into one string map per row, formatting values for the given
	 * control type. Charts get values as script literals. GRID and DOWNLOAD_FILE also build one
	 * map of column types per row, which is handed to SharedPrefClass.saveGridValue. A fresh
	 * SharedPrefClass is built from the context field for that.
	 */
	private ArrayList<LinkedHashMap<String, String>> parseRelationalDataResult(SoapObject soapObject,String controlType) {
		SharedPrefClass spc= new SharedPrefClass(context);

		SoapObject tableSoap=(SoapObject)soapObject.getProperty(0);
		ArrayList<LinkedHashMap<String, String>> list_table=null;
		list_table = new ArrayList<>();
		// gridRow runs parallel to list_table: the type map for a row sits at the same position as
		// the row's values.
		ArrayList<LinkedHashMap<String,String>> gridRow= new ArrayList<>();
		for(int i=0;i<tableSoap.getPropertyCount();i++){
			SoapObject tableSoap2=(SoapObject)tableSoap.getProperty(i);
			LinkedHashMap<String, String> tempMap= new LinkedHashMap<String, String>();
			LinkedHashMap<String, String> gridMap= new LinkedHashMap<>();
			for(int j=0;j<tableSoap2.getPropertyCount();j++){
				PropertyInfo pi = new PropertyInfo();
				tableSoap2.getPropertyInfo(j, pi);
				// An empty cell becomes "". For grids it also gets type "TEXT", keyed "TYPE" plus
				// the column index, such as "TYPE0".
				if(tableSoap2.getProperty(j).toString().equalsIgnoreCase("anytype{}")){
					tempMap.put( pi.name, "" );
					if (controlType.equalsIgnoreCase("GRID")) {
						gridMap.put("TYPE"+j,"TEXT");
					}
				}else {
				// Chart values are written as script literals chosen by DATATYPE. STRING is
				// quoted, so abc becomes 'abc'. NUMBER is copied unchanged, and DATE becomes a
				// "new Date('MM/dd/yyyy')" expression. Other data types are left out of the row.
				if(controlType.equalsIgnoreCase("CHART")){
					SoapPrimitive pr=(SoapPrimitive) tableSoap2.getProperty(j);
					String type=pr.getAttributeSafelyAsString("DATATYPE");
					if(type.equals("DATE")){
						try {
							String dateinput=tableSoap2.getProperty(j).toString();
							String pattern="MM/dd/yyyy";
							String inpattern="dd/MM/yyyy";
							// Dashes turn into slashes, so day-month-year input with either
							// separator parses with "dd/MM/yyyy" before it is written out as
							// month/day/year. A date that fails to parse is printed, and its
							// column is omitted.
							String temp=dateinput.replace("-","/");
							SimpleDateFormat simpleDateFormat=new SimpleDateFormat(inpattern,Locale.US);
							Date date=simpleDateFormat.parse(temp);
							simpleDateFormat=new SimpleDateFormat(pattern, Locale.US);
							String newDate=simpleDateFormat.format(date);
							tempMap.put(pi.name,"new Date('"+newDate+"')");
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
					if(type.equals("STRING")){
						tempMap.put(pi.name,"'"+tableSoap2.getProperty(j).toString()+"'");
					}
					if(type.equals("NUMBER")){
						tempMap.put(pi.name,tableSoap2.getProperty(j).toString());
					}
				}
				else
					tempMap.put( pi.name, tableSoap2.getProperty(j).toString() );


                    // This block runs for every control type after the value is stored, charts
                    // included, but only GRID and DOWNLOAD_FILE add entries. For GRID a missing or
                    // "TEXT" type gives TEXT, IMAGE gives IMAGE, and FILE gives the file name. Any
                    // other TYPE leaves no entry for that column.
                    if (controlType.equalsIgnoreCase("GRID")) {
						SoapPrimitive pr=(SoapPrimitive) tableSoap2.getProperty(j);
						String column_type=pr.getAttributeSafelyAsString("TYPE").toString();
						if(column_type.equalsIgnoreCase("")) {
							gridMap.put("TYPE"+j,"TEXT");
						}
						else if(column_type.equalsIgnoreCase("TEXT")) {
							gridMap.put("TYPE"+j,"TEXT");
						}else if(column_type.equalsIgnoreCase("IMAGE")) {
							gridMap.put("TYPE"+j,"IMAGE");
						}else if(column_type.equalsIgnoreCase("FILE")){
							gridMap.put("TYPE"+j,pr.getAttributeSafelyAsString("FILENAME").toString());
						}
                    }
				else if(controlType.equalsIgnoreCase("DOWNLOAD_FILE")){
					SoapPrimitive pr=(SoapPrimitive) tableSoap2.getProperty(j);
					if(pr.getAttributeSafelyAsString("FILENAME")!= ""){
						gridMap.put("TYPE"+j,pr.getAttribute("FILENAME").toString());
					}else{
						gridMap.put("TYPE"+j,tableSoap2.getProperty(j).toString());
					}
                    }
			}
			}
			// Rows with no columns are skipped. The row's type map is inserted at index i of
			// gridRow.
			if(tempMap.size()>0) {
				list_table.add(tempMap);
				if (controlType.equalsIgnoreCase("GRID")||controlType.equalsIgnoreCase("DOWNLOAD_FILE")) {
					gridRow.add(i, gridMap);
				}
			}
		}
		if (controlType.equalsIgnoreCase("GRID")||controlType.equalsIgnoreCase("DOWNLOAD_FILE")) {

			spc.saveGridValue(gridRow);
		}
		return list_table;
	}

	/**
	 * Calls GetRelationalDataA with the caller's input XML and parses the reply with
	 * parseRelationalDataResultV2. A failed call is printed and swallowed, and both a failure and
	 * a null reply return null, so callers must check for null.
	 */
	SparseArray<ArrayList<LinkedHashMap<String, ArrayList<String>>>> spinnerValueFromServerV2(String inputXml) {
		LinkedHashMap<String, String> jsonMapType = new LinkedHashMap<>();
		String METHOD_NAME = "GetRelationalDataA";
		String  SOAP_ACTION = "http://tempuri.org/" + METHOD_NAME;
		String NAMESPACE = "http://tempuri.org/";

		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet=true;
		PropertyInfo piInputXml=new PropertyInfo();
		piInputXml.setName("inputxml");
		piInputXml.setValue(inputXml);
		piInputXml.setType(String.class);

		envelope.setOutputSoapObject(request);

		request.addProperty(piInputXml);
		SoapObject resultSoap = null;
		try {
			resultSoap=HttpAuthenticateClass.checkAuthentication(soapAddress, SOAP_ACTION, request,formIdHeader,appSavyId,token);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (resultSoap != null){
			return	parseRelationalDataResultV2(resultSoap);
		}

		return null;
	}

	/**
	 * Makes the same GetRelationalDataA call but parses the reply with parseRelationalDataResult
	 * for the given control type. Network failures and null replies return null.
	 */
	ArrayList<LinkedHashMap<String, String>> spinnerValueFromServer(String inputXml,String controlType) {
		LinkedHashMap<String, String> jsonMapType = new LinkedHashMap<>();
		String METHOD_NAME = "GetRelationalDataA";
		String  SOAP_ACTION = "http://tempuri.org/" + METHOD_NAME;
		String NAMESPACE = "http://tempuri.org/";

		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet=true;
		PropertyInfo piInputXml=new PropertyInfo();
		piInputXml.setName("inputxml");
		piInputXml.setValue(inputXml);
		piInputXml.setType(String.class);

		envelope.setOutputSoapObject(request);
		
		request.addProperty(piInputXml);
		SoapObject resultSoap = null;
		try {
			resultSoap=HttpAuthenticateClass.checkAuthentication(soapAddress, SOAP_ACTION, request,formIdHeader,appSavyId,token);
			 // The looked-up table is not used. For a null reply this line throws inside the try,
			 // and the exception is caught before the null check below.
			 SoapObject tableSoap = (SoapObject) resultSoap.getProperty(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (resultSoap != null){
			return	parseRelationalDataResult(resultSoap,controlType);
		}

		return null;
	}

	/**
	 * Maps the exact, case-sensitive CONTROL_TYPE text to a new ControlBean subclass. Several
	 * types share a class: BUTTON, SEARCH and UPDATEBUTTON give ButtonControl; SAVEBUTTON and
	 * CALLBUTTON give SaveButtonControl; TEXTBOX and MULTILINE TEXTBOX give TextBoxControl. Any
	 * other text returns null, and formsControls then skips the row. A new control type needs a
	 * case here before it can appear on a form.
	 */
	private ControlBean getControlBean(SoapObject row)
	{
		ControlBean controlBean = null;
		switch (row.getPropertyAsString("CONTROL_TYPE"))
		{
			case "TEXTBOX":
				controlBean = new TextBoxControl();
				break;
			case "IMAGE":
				controlBean = new ImageControl();
				break;
			case "DROPDOWNLIST":
				controlBean = new SpinnerControl();
				break;
			case "HDROPDOWNLIST":
				controlBean=new HdSpinnerControl();
				break;
			case "HYPERLINK":
				controlBean = new HyperlinkControl();
				break;
			case "CHECKBOX":
				controlBean = new CheckBoxControl();
				break;
			case "RADIOBUTTON":
				controlBean = new RadioButtonControl();
				break;
			case "RATING":
				controlBean = new RatingControl();
				break;
			case "SMILEY":
				controlBean = new SmileyControl();
				break;
			case "LABEL":
				controlBean = new LabelControl();
				break;
			case "GRID":
				controlBean = new GridControl();
				break;
			case "CROSSTABGRID":
				controlBean = new CrossTabGridControl();
				break;
			case "MENUICON":
				controlBean = new MenuIcon();
				break;
			case "SAVEBUTTON":
				controlBean = new SaveButtonControl();
				break;
			case "PHOTOGALLERY":
				controlBean = new PhotoGalleryControl();
				break;
			case "BUTTON":
				controlBean = new ButtonControl();
				break;
			case "SEARCH":
				controlBean = new ButtonControl();
				break;
			case "HTMLVIEW":
				controlBean = new HtmlViewControl();
				break;
			case "CALLBUTTON":
				controlBean = new SaveButtonControl();
				break;
			case "REPORT":
				controlBean = new ReportControl();
				break;
			case "MULTILINE TEXTBOX":
				controlBean = new TextBoxControl();
				break;
			case "ADDBUTTON":
				controlBean =new AddButtonControl();
				break;
			case "UPDATEBUTTON":
				controlBean =new ButtonControl();
				break;
			case "GRIDTEXT":
				controlBean= new GridTextControl();
				break;
			case "FILEUPLOAD":
				controlBean=new FileUpload();
				break;
			case "DOWNLOAD_FILE":
				controlBean=new FileDownload();
				break;
			case "LOCATION_AREA":
				controlBean= new AreaLocationControl();
				break;
			case "HEADINGLABEL":
				controlBean=new HeadingControl();
				break;
			case "CHART":
				controlBean=new ChartControl();
				break;
			case "MAP":
				controlBean=new MapControl();
				break;
			case "CHECKOUT":
				controlBean=new CheckoutControl();
				break;
			case "RFID":
				controlBean = new RFIDControl();
				break;
			case "BARCODE":
				controlBean = new BarQrCodeReaderControl();
				break;
			case "DATESELECTOR":
				controlBean = new DateSelectorControl();
				break;
			case "CHECKBOXDROPDOWN":
				controlBean =new SpinnerMultiSelectControl();
				break;

			default:
				break;
		}
		return controlBean;
	}



	/**
	 * Hands each queued URL to ImageManager.saveIuvImage in turn. The set already holds each URL
	 * once.
	 */
	private void getAndStoreImage(HashSet<String> mSetImageUrl) {
			Iterator<String> it=mSetImageUrl.iterator();
			while(it.hasNext()){
				String mImageUrl=it.next();

				ImageManager.saveIuvImage(mImageUrl,sharedPrefClass);
			}
		}

		/**
		 * Asks the service which stored polygon contains a point, for a user and project, and
		 * returns it as a Polygons bean. A STATUS of "FOUND" fills in the area's attributes, its
		 * LATITUDE and LONGITUDE, and its vertex list. Any failure is printed, from the call
		 * itself to a missing attribute or a bad number, and the bean is returned as filled so
		 * far. Callers should check the status rather than expect an exception.
		 */
		Polygons getContainingPolygon(String latitude, String longitude, String projectId, String user){
			String SOAP_ACTION="http://tempuri.org/GetContainingPolygonWithUserA";
			String METHOD_NAME="GetContainingPolygonWithUserA";
			String NAMESPACE="http://tempuri.org/";
			ArrayList<LatLng> containingPolygons= new ArrayList<>();
			SoapObject request=new SoapObject(NAMESPACE, METHOD_NAME);
			SoapSerializationEnvelope envelope=new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.dotNet=true;
			
			PropertyInfo piLatitutde=new PropertyInfo();
			PropertyInfo piLongitude=new PropertyInfo();
			PropertyInfo piUser=new PropertyInfo();
			PropertyInfo piProjectId=new PropertyInfo();
			
			piLatitutde.setName("latitude");
			piLatitutde.setValue(latitude);
			piLatitutde.setType(String.class);
			
			piLongitude.setName("longitude");
			piLongitude.setValue(longitude);
			
			piUser.setName("userID");
			piUser.setValue(user);
			piUser.setType(String.class);
			
			piLongitude.setType(String.class);

			piProjectId.setName("projectId");
			piProjectId.setValue(projectId);
			piProjectId.setType(String.class);
			

			envelope.setOutputSoapObject(request);
			
			request.addProperty(piLatitutde);
			request.addProperty(piLongitude);
			request.addProperty(piProjectId);
			request.addProperty(piUser);

			SoapObject soapObject = null;
			Polygons polygons=new Polygons();
			try {
				soapObject =(SoapObject) HttpAuthenticateClass.checkAuthentication(soapAddress, SOAP_ACTION, request,formIdHeader,appSavyId,token);

				SoapObject rowSoap=(SoapObject) soapObject.getProperty(0);
				if(rowSoap!=null){
					// Status matching ignores case. Any value but FOUND leaves the other fields
					// unset.
					boolean status=(rowSoap.getAttribute("STATUS").toString()).equalsIgnoreCase("FOUND");
					polygons.setStatus(status);
					if(status){
						String name=rowSoap.getAttribute("NAME").toString();
						String mobileNo=rowSoap.getAttribute("MOBILENO").toString();
						String beatOfficer=rowSoap.getAttribute("BEATOFFICER").toString();
						String policeStation=rowSoap.getAttribute("POLICESTATION").toString();
						String SHOMobileNo=rowSoap.getAttribute("SHOMOBILENO").toString();
						String Beat=rowSoap.getAttribute("BEAT").toString();
						String polygonLatitude=rowSoap.getAttribute("LATITUDE").toString();
						String polygonLongitude=rowSoap.getAttribute("LONGITUDE").toString();
						polygons.setName(name);
						polygons.setMobileNo(mobileNo);
						polygons.setBeatOfficer(beatOfficer);
						polygons.setPoliceStation(policeStation);
						polygons.setShoMobileNo(SHOMobileNo);
						polygons.setBeat(Beat);
						polygons.setLatitude(Double.parseDouble(polygonLatitude));
						polygons.setLongitude(Double.parseDouble(polygonLongitude));
						
						// Each child is one vertex whose first two attributes are latitude and
						// then longitude. Attributes "10.5" and "20.25" give LatLng(10.5, 20.25),
						// and vertices keep server order.
						for(int i=0;i<rowSoap.getPropertyCount();i++){
							SoapObject s2=(SoapObject) rowSoap.getProperty(i);
							double lat=Double.parseDouble(s2.getAttributeAsString(0));
							double longS2=Double.parseDouble(s2.getAttributeAsString(1));
							containingPolygons.add(new LatLng(lat,longS2));
						}
						
						polygons.setLatLngArrayList(containingPolygons);
						
					}
					
				}
			} catch (Exception e) {
				e.printStackTrace();
			} 
			
			return polygons;
		}
		
		/**
		 * Lists the projects a mobile user can open and splits them by CATEGORY into the I, U and
		 * V lists. Each project's version is recorded in preferences the first time it is seen. A
		 * null reply returns null. An exception is printed: if the call itself failed the method
		 * returns null, and if parsing failed it returns an IUVProject whose lists were not set.
		 */
		IUVProject ProjectControl(String userId,String uid,String deviceType) throws XmlPullParserException {
			String SOAP_ACTION="http://tempuri.org/GetProjectsA";
			String METHOD_NAME="GetProjectsA";
			String NAMESPACE="http://tempuri.org/";
			

			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			ArrayList<IUVBean> arrayListIUVBean=new ArrayList<>();
		
			PropertyInfo piMobileNo=new PropertyInfo();
			PropertyInfo piUserIdentifire=new PropertyInfo();
			PropertyInfo piDeviceType=new PropertyInfo();
			
			piMobileNo.setName("MOBILENO");
			piMobileNo.setValue(userId);
			piMobileNo.setType(String.class);
			
			piUserIdentifire.setName("USERIDENTIFIER");
			piUserIdentifire.setValue(uid);
			piUserIdentifire.setType(String.class);
			
			piDeviceType.setName("SOURCE");
			piDeviceType.setValue(deviceType);
			piDeviceType.setType(String.class);
			
			request.addProperty(piMobileNo);
			request.addProperty(piUserIdentifire);
			request.addProperty(piDeviceType);
			
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			IUVProject allBeans=null;
			
			try {
				// allBeans is created only after the call returns, which is why a failed call ends
				// in null rather than in an empty IUVProject.
				SoapObject rowSoap=HttpAuthenticateClass.checkAuthentication(soapAddress, SOAP_ACTION, request,formIdHeader,appSavyId,token);
				ArrayList<IUVBean> forInvitedBeans=new ArrayList<>();
				ArrayList<IUVBean> forUserBeans=new ArrayList<>();
				ArrayList<IUVBean> forVisitedBeans=new ArrayList<>();
				allBeans= new IUVProject();
				if(rowSoap!=null){
					SoapObject rowTable=(SoapObject)rowSoap.getProperty(0);
					for(int i=0;i<rowTable.getPropertyCount();i++){
						SoapObject rowTempProjectData=(SoapObject) rowTable.getProperty(i);
						IUVBean iuvBean=new IUVBean();
						for(int j=0;j<rowTempProjectData.getPropertyCount();j++){
							PropertyInfo piTemp=new PropertyInfo();
							rowTempProjectData.getPropertyInfo(j, piTemp);
							if(piTemp.name.equalsIgnoreCase("PROJECTID")){
								iuvBean.setProjectId(rowTempProjectData.getPropertyAsString(piTemp.name));
							}
							else if(piTemp.name.equalsIgnoreCase("APPLICATIONNAME")){
								iuvBean.setApplicationName(rowTempProjectData.getPropertyAsString(piTemp.name));
							}
							else if(piTemp.name.equalsIgnoreCase("ICON")){
								iuvBean.setIcon(rowTempProjectData.getPropertyAsString(piTemp.name));
							}
							else if(piTemp.name.equalsIgnoreCase("CATEGORY")) {
								iuvBean.setUserCategory(rowTempProjectData.getPropertyAsString(piTemp.name));
							}
							else if(piTemp.name.equalsIgnoreCase("FAVORITE")) {
								iuvBean.setFavorite(rowTempProjectData.getPropertyAsString(piTemp.name));
							}
							else if(piTemp.name.equalsIgnoreCase("VERSION")) {
								iuvBean.setVersion((rowTempProjectData.getPropertyAsString(piTemp.name)));
							}
							else if(piTemp.name.equalsIgnoreCase("OFFLINELOGIN")) {
								iuvBean.setOfflineLogin((rowTempProjectData.getPropertyAsString(piTemp.name)));
							}

						}
						arrayListIUVBean.add(iuvBean);
						// The version is saved only when preferences hold none for the project. A
						// newer VERSION from the server does not overwrite a stored one here.
						if(!sharedPrefClass.containVersion(iuvBean.getProjectId())) {
							sharedPrefClass.saveProjectVersion(iuvBean.getProjectId(), iuvBean.getVersion());
						}

						// A category other than I, U or V keeps the project only in
						// arrayListIUVBean, which is not returned, so such a project does not
						// appear in the result.
						if(iuvBean.getUserCategory().equalsIgnoreCase("I")){
							forInvitedBeans.add(iuvBean);
						}
						else if(iuvBean.getUserCategory().equalsIgnoreCase("U")){
							forUserBeans.add(iuvBean);
						}
						else if(iuvBean.getUserCategory().equalsIgnoreCase("V")){
							forVisitedBeans.add(iuvBean);
						}
					}
					allBeans.setIProjects(forInvitedBeans);
					allBeans.setUProjects(forUserBeans);
					allBeans.setVProjects(forVisitedBeans);
					return allBeans;
				}
				return null;
			} catch (Exception e) {
				e.printStackTrace();
			} 
			return allBeans;
		}

		/**
		 * Validates a project login and returns the first result row flattened into "NAME#VALUE#"
		 * pairs. STATUS=1 and ROLE=2 give "STATUS#1#ROLE#2#". It returns null when the service
		 * returns nothing and "" for an empty row. The mobile number is read from preferences at
		 * call time, not from the appSavyId snapshot.
		 */
		String projectLoginResponse(String projectId,String projectLogin,String password,String userCategory,String deviceType, String version ) throws Exception {
			String SOAP_ACTION="http://tempuri.org/ValidateProjectLoginA";
			String METHOD_NAME="ValidateProjectLoginA";
			String NAMESPACE="http://tempuri.org/";
			
			SoapObject request=new SoapObject(NAMESPACE, METHOD_NAME);
			SoapSerializationEnvelope envelope=new SoapSerializationEnvelope(SoapEnvelope.VER11);
			
			PropertyInfo piprojectLogin=new PropertyInfo();
			PropertyInfo piProjectId=new PropertyInfo();
			PropertyInfo piMobileNo=new PropertyInfo();
			PropertyInfo piPassword=new PropertyInfo();
			PropertyInfo piSource=new PropertyInfo();
			PropertyInfo piUserCategory=new PropertyInfo();
			PropertyInfo pi_version=new PropertyInfo();
			
			piprojectLogin.setName("PROJECTLOGIN");
			piprojectLogin.setValue(projectLogin);
			piprojectLogin.setType(String.class);
			
			piProjectId.setName("PROJECTID");
			piProjectId.setValue(projectId);
			piProjectId.setType(String.class);
			
			piMobileNo.setName("MOBILENO");
			piMobileNo.setValue(sharedPrefClass.getOTPRegisteredMobile());
			piMobileNo.setType(String.class);
			piPassword.setName("PASSWORD");
			piPassword.setValue(password);
			piPassword.setType(String.class);
			
			piSource.setName("SOURCE");
			piSource.setValue(deviceType);
			piSource.setType(String.class);
			
			piUserCategory.setName("USERCATEGORY");
			piUserCategory.setValue(userCategory);
			piUserCategory.setType(String.class);
			
			pi_version.setName("VERSION");
			pi_version.setValue(version);
			pi_version.setType(String.class);
			
			request.addProperty(piprojectLogin);
			request.addProperty(piProjectId);
			request.addProperty(piMobileNo);
			request.addProperty(piPassword);
			request.addProperty(piSource);
			request.addProperty(piUserCategory);
			request.addProperty(pi_version);

			
			envelope.dotNet=true;
			envelope.setOutputSoapObject(request);
			
			SoapObject rowSoap=HttpAuthenticateClass.checkAuthentication(soapAddress, SOAP_ACTION, request,formIdHeader,appSavyId,token);
			String status="";
			if(rowSoap!=null){
				SoapObject rowTable=(SoapObject)rowSoap.getProperty(0);
				PropertyInfo pi=new PropertyInfo();
				for(int i=0;i<rowTable.getPropertyCount();i++){
					rowTable.getPropertyInfo(i, pi);
					status=status+pi.getName()+"#"+pi.getValue()+"#";
				}
				
				return status;
			}
			return null;


		}
		
		
		/**
		 * Fetches the sync queries for a project and user. Each row becomes a Query with its id,
		 * table, selected columns and conditions. Condition parts are kept as parallel lists of
		 * column, operator, type and value, so with one Col, Operator and Equate per condition,
		 * index n across the lists describes the same condition. A null reply gives an empty list.
		 */
		ArrayList<Query> tableQuery(String projectId,String user) throws Exception{
			String SOAP_ACTION="http://tempuri.org/GetQueryForSyncA";
			String METHOD_NAME="GetQueryForSyncA";
			String NAMESPACE="http://tempuri.org/";
			SoapObject request=new SoapObject(NAMESPACE, METHOD_NAME);
			SoapSerializationEnvelope envelope=new SoapSerializationEnvelope(SoapEnvelope.VER11);
			
			PropertyInfo piProjectId=new PropertyInfo();
			
			piProjectId.setName("PROJECTID");
			piProjectId.setValue(projectId);
			piProjectId.setType(String.class);
			request.addProperty(piProjectId);

			PropertyInfo piUser=new PropertyInfo();
			
			piUser.setName("USER");
			piUser.setValue(user);
			piUser.setType(String.class);
			request.addProperty(piUser);
			
			envelope.dotNet=true;
			envelope.setOutputSoapObject(request);
			
			SoapObject rowSoap=HttpAuthenticateClass.checkAuthentication(soapAddress, SOAP_ACTION, request,formIdHeader,appSavyId,token);
			
			ArrayList<Query> queries=new ArrayList<>();
			if(rowSoap!=null){
				SoapObject table=(SoapObject) rowSoap.getProperty(0);
				for(int i=0;i<table.getPropertyCount();i++){
					Query queryBeans=new Query();
					SoapObject queryList=(SoapObject) table.getProperty(i);
					for(int q=0;q<queryList.getPropertyCount();q++){
						PropertyInfo pi1=new PropertyInfo();
						queryList.getPropertyInfo(q, pi1);
						String name1=pi1.name;
						String value1=queryList.getPropertyAsString(name1);
						if(name1.equalsIgnoreCase("QUERY_ID")){
							try{
								// A non-numeric QUERY_ID leaves the query's default id.
								queryBeans.setQueryId(Integer.parseInt(value1));
							}catch(NumberFormatException e){
							}
						}else if(name1.equalsIgnoreCase("Table")){
							queryBeans.setTable(value1);
						}else if(name1.equalsIgnoreCase("Select")){
							// Select holds the column names as plain children, read by index.
							SoapObject select=(SoapObject) queryList.getProperty(q);
							ArrayList<String> columns=new ArrayList<String>();
							for(int r=0;r<select.getPropertyCount();r++){
								columns.add(select.getPropertyAsString(r));
							}
							queryBeans.setColumn(columns);
						}else if(name1.equalsIgnoreCase("Conditions")){
							SoapObject conditions=(SoapObject) queryList.getProperty(q);
							ArrayList<String> conCol=new ArrayList<String>();
							ArrayList<String> opr=new ArrayList<String>();
							ArrayList<String> type=new ArrayList<String>();
							ArrayList<String> desc=new ArrayList<String>();
							for(int r=0;r<conditions.getPropertyCount();r++){
								SoapObject conditionSoap=(SoapObject) conditions.getProperty(r);
								// Each condition's Operator attribute overwrites the previous one,
								// so setOptr ends with the last condition's value.
								queryBeans.setOptr(conditionSoap.getAttribute("Operator").toString());
								for(int s=0;s<conditionSoap.getPropertyCount();s++){
									PropertyInfo pi2=new PropertyInfo();
									conditionSoap.getPropertyInfo(s, pi2);
									String name2=pi2.name;
									String value2=conditionSoap.getPropertyAsString(name2);
									if(name2.equalsIgnoreCase("Col")){
										conCol.add(value2);
									}else if(name2.equalsIgnoreCase("Operator")){
										opr.add(value2);
									}else if(name2.equalsIgnoreCase("Equate")){
										SoapObject equate=(SoapObject) conditionSoap.getProperty(s);
										for(int t=0;t<equate.getPropertyCount();t++){
											PropertyInfo pi3=new PropertyInfo();
											equate.getPropertyInfo(t, pi3);
											String name3=pi3.name;
											String value3=equate.getPropertyAsString(name3);
											if(name3.equalsIgnoreCase("Type")){
												type.add(value3);
											}else if(name3.equalsIgnoreCase("Desc")){
												desc.add(value3);
											}
										}
									}
								}
								// The same list objects are set again after each condition, so the
								// query ends up holding lists with every condition appended.
								queryBeans.setConColumn(conCol);
								queryBeans.setOperator(opr);
								queryBeans.setType(type);
								queryBeans.setConValue(desc);
							}
							
						}
					}
					queries.add(queryBeans);
				}
				
			}
			
			return queries;
		}
	
	/**
	 * Fetches offline rows for a project, user and form, and returns them keyed by table name in
	 * server order. The tables sit two levels below the reply. Each table has a Name attribute and
	 * rows whose records are Name/Value pairs, which become a column-to-value map. A null reply
	 * gives an empty map.
	 */
	public LinkedHashMap<String, ArrayList<LinkedHashMap<String, String>>> tableAdd(String projectId,String user,int formId) throws Exception{
			String SOAP_ACTION="http://tempuri.org/GetTableDataForSyncA";
			String METHOD_NAME="GetTableDataForSyncA";
			String NAMESPACE="http://tempuri.org/";
			LinkedHashMap<String, ArrayList<LinkedHashMap<String, String>>> tableData = new LinkedHashMap<>();
			SoapObject request=new SoapObject(NAMESPACE, METHOD_NAME);
			SoapSerializationEnvelope envelope=new SoapSerializationEnvelope(SoapEnvelope.VER11);
			
			PropertyInfo piProjectId=new PropertyInfo();
			
			piProjectId.setName("PROJECTID");
			piProjectId.setValue(projectId);
			piProjectId.setType(String.class);
			request.addProperty(piProjectId);


			PropertyInfo piUser=new PropertyInfo();
			
			piUser.setName("USER");
			piUser.setValue(user);
			piUser.setType(String.class);
			request.addProperty(piUser);

			PropertyInfo PiFormId = new PropertyInfo();
			PiFormId.setName("formId");
			PiFormId.setValue(formId);
			PiFormId.setType(String.class);
			request.addProperty(PiFormId);
			
			envelope.dotNet=true;
			envelope.setOutputSoapObject(request);

		SoapObject rowSoap=HttpAuthenticateClass.checkAuthentication(soapAddress, SOAP_ACTION, request,formIdHeader,appSavyId,token);
		if(rowSoap != null){
			SoapObject tableSoap=(SoapObject)rowSoap.getProperty(0);
			SoapObject tab=(SoapObject) tableSoap.getProperty(0);
			for(int i=0;i<tab.getPropertyCount();i++){
				SoapObject singleTable=(SoapObject) tab.getProperty(i);
				ArrayList<LinkedHashMap<String, String>> singleTableRows=new ArrayList<>();
				for(int j=0;j<singleTable.getPropertyCount();j++){
					SoapObject singleTableRow=(SoapObject) singleTable.getProperty(j);
					LinkedHashMap<String, String> addRecords= new LinkedHashMap<>();
					for(int k=0;k<singleTableRow.getPropertyCount();k++){
						SoapObject singleTableRecord=(SoapObject)singleTableRow.getProperty(k);
						AddRecord singleAddRecord=new AddRecord();
						
						for(int l=0;l<singleTableRecord.getPropertyCount();l++){
							PropertyInfo pi1=new PropertyInfo();
							singleTableRecord.getPropertyInfo(l, pi1);
							String name=pi1.name;
							String value=singleTableRecord.getPropertyAsString(name);
							if(name.equalsIgnoreCase("Name")){
								singleAddRecord.setRecName(value);
							}else if(name.equalsIgnoreCase("Value")){
								singleAddRecord.setRecValue(value);
							}
						}
						
						// A repeated Name in one row overwrites the earlier value. A repeated
						// table Name replaces the earlier table's rows.
						addRecords.put(singleAddRecord.getRecName(), singleAddRecord.getRecValue());
					}
					singleTableRows.add(addRecords);
				}
				tableData.put(singleTable.getAttribute("Name").toString(),singleTableRows);
			}
		}

			return tableData;
		}




	/**
	 * Fetches the column layout of each offline sync table and returns it keyed by table name in
	 * server order, with one Offline entry per column. FeildName and FeildType are matched as the
	 * service spells them. A non-numeric Length leaves the default length.
	 */
	LinkedHashMap<String, ArrayList<Offline>> tableStructure(String projectId, String user) throws Exception{
			String SOAP_ACTION="http://tempuri.org/GetTableStructureForSyncA";
			String METHOD_NAME="GetTableStructureForSyncA";
			String NAMESPACE="http://tempuri.org/";
			LinkedHashMap<String, ArrayList<Offline>> tableStructured=new LinkedHashMap<>();
			SoapObject request=new SoapObject(NAMESPACE, METHOD_NAME);
			SoapSerializationEnvelope envelope=new SoapSerializationEnvelope(SoapEnvelope.VER11);
			
			PropertyInfo piProjectId=new PropertyInfo();
			
			piProjectId.setName("PROJECTID");
			piProjectId.setValue(projectId);
			piProjectId.setType(String.class);
			request.addProperty(piProjectId);
			
			PropertyInfo piUser=new PropertyInfo();
			
			piUser.setName("USER");
			piUser.setValue(user);
			piUser.setType(String.class);
			request.addProperty(piUser);
			
			envelope.dotNet=true;
			envelope.setOutputSoapObject(request);
			SoapObject rowSoap=HttpAuthenticateClass.checkAuthentication(soapAddress, SOAP_ACTION, request,formIdHeader,appSavyId,token);

			if(rowSoap != null){
				SoapObject tabSoap=(SoapObject)rowSoap.getProperty(0);
				for(int i=0;i<tabSoap.getPropertyCount();i++){
					SoapObject tableSoap=(SoapObject) tabSoap.getProperty(i);
					ArrayList<Offline> tabList= new ArrayList<>();
					for(int j=0;j<tableSoap.getPropertyCount();j++){
						SoapObject offlineSoap=(SoapObject) tableSoap.getProperty(j);
						Offline offline=new Offline();
						for(int k=0;k<offlineSoap.getPropertyCount();k++){
							PropertyInfo piTemp=new PropertyInfo();
							offlineSoap.getPropertyInfo(k, piTemp);
							String name=piTemp.name;
							String value=offlineSoap.getPropertyAsString(name);
							if(name.equalsIgnoreCase("FeildName")){
								offline.setName(value);
							}else if(name.equalsIgnoreCase("FeildType")){
								offline.setField(value);
							}else if(name.equalsIgnoreCase("Length")){
								try{
									offline.setLength(Integer.parseInt(value));
								}catch(NumberFormatException e){
								}
							}
						}
						
						tabList.add(offline);
					}
					tableStructured.put(tableSoap.getAttribute("Name").toString(), tabList);
				}
				
			}
			
			
			return tableStructured;
		}
		
		/**
		 * Downloads a project's settings, theme colours and menu options into a ProjectBean. A
		 * null reply still returns a bean, but setIsDownloded(true) is not called on it. XML
		 * parser and I/O errors return null, and other exceptions reach the caller.
		 */
		ProjectBean getProjectDetails(String projectId, String user,String uid,String source,String category) throws Exception{
			ProjectBean bean=null;
			
			String SOAP_ACTION="http://tempuri.org/GetProjectDetailsA";
			String METHOD_NAME="GetProjectDetailsA";
			String NAMESPACE="http://tempuri.org/";
			
			SoapObject request=new SoapObject(NAMESPACE,METHOD_NAME);
			SoapSerializationEnvelope envelope=new SoapSerializationEnvelope(SoapEnvelope.VER11);
			
			PropertyInfo piProjectId=setPropertyInfo("PROJECTID", projectId, String.class);
			PropertyInfo piUser=setPropertyInfo("MOBILENO", user, String.class);
			PropertyInfo piUniqueId=setPropertyInfo("UNIQEID", uid, String.class);
			PropertyInfo piSource=setPropertyInfo("SOURCE", source, String.class);
			PropertyInfo piUserCategory=setPropertyInfo("USERCATEGORY", category, String.class);
			
			request.addProperty(piProjectId);
			request.addProperty(piUser);
			request.addProperty(piUniqueId);
			request.addProperty(piSource);
			request.addProperty(piUserCategory);
			
			envelope.dotNet=true;
			envelope.setOutputSoapObject(request);
			
			try{
				SoapObject rowTable=HttpAuthenticateClass.checkAuthentication(soapAddress, SOAP_ACTION, request,formIdHeader,appSavyId,token);
				
				bean=new ProjectBean();
				if(rowTable!=null){
					bean.setIsDownloded(true);
					SoapObject rowSoap=(SoapObject)rowTable.getProperty(0);
					for(int i=0;i<rowSoap.getPropertyCount();i++){
						SoapObject row=(SoapObject) rowSoap.getProperty(i);
						for(int j=0;j<row.getPropertyCount();j++){
							PropertyInfo pi =new PropertyInfo();
							row.getPropertyInfo(j, pi);
							String name=pi.name;
							// Values are taken as their toString text, so an empty element arrives
							// as "anyType{}" rather than "".
							String value=pi.getValue().toString();
							// Keys match exactly and with letter case, and unknown keys are
							// ignored. Btn_Bg_Unsel_state_Color1 and SUBMENU_COLOR1 feed the same
							// setters as their unsuffixed names, so whichever appears later in the
							// row wins.
							switch(name){
								case "PROJECTID":
									bean.setProjectId(value);
									break;
								case "APPLICATIONNAME":
									bean.setApplicationName(value);
									break;
								case "LOGIN_MODE":
									bean.setLoginMode(value);
									break;
								case "LOGO_PATH":
									bean.setLogoPath(value);
									break;
								case "LATLONG_REQ":
									bean.setLatLongReq(value);
									break;
								case "App_Bg_Color":
									bean.setAppBgColor(value);
									break;
								case "Form_Heading_Color":
									bean.setFormHeadingColor(value);
									break;
								case "Btn_Text_Color":
									bean.setBtnTextColor(value);
									break;
								case "Btn_Storke_Color":
									bean.setBtnStrokeColor(value);
									break;
								case "Btn_Bg_Unsel_state_Color":
									bean.setBtnBgUnselStateColor(value);
									break;
								case "Btn_Bg_Unsel_state_Color1":
									bean.setBtnBgUnselStateColor(value);
									break;
								case "Btn_Bg_Sel_State_Color":
									bean.setBtnBgSelStateColor(value);
									break;
								case "Ctrl_Bg_Color":
									bean.setCntlBgColor(value);
									break;
								case "Ctrl_Bg_Storke_Color":
									bean.setCntlBgStrokeColor(value);
									break;
								case "TextBox_Text_Color":
									bean.setTextboxTextColor(value);
									break;
								case "TextBox_Text_Hint_Color":
									bean.setTextboxTextHintColor(value);
									break;
								case "Lbl_Text_Color":
									bean.setLabelTextColor(value);
									break;
								case "Act_Bar_Bg_Color":
									bean.setActBarBgColor(value);
									break;
								case "SUBMENU_COLOR":
									bean.setSubMenuColor(value);
									break;
								case "LICENSE_END_DATE":
									bean.setLicenseEndDate(value);
									break;
								case "SENDER_ID":
									bean.setSenderId(value);
									break;
								case "SENDERKEY":
									bean.setSenderKey(value);
									break;
								case "GRID_BACKGROUND_COLOR":
									bean.setGridBackgroundColor(value);
									break;
								case "IMAGE_ON_MENU_PAGE":
									bean.setIsImageOnMenuPage(value);
									break;
								case "MENU_IMAGE_URL":
									// The setter also receives the preferences helper, so it can
									// work with stored image data as well as the value.
									bean.setMenuImageUrl(value,sharedPrefClass);
									break;
								case "MenuColumn":
									bean.setMenuColumn(value);
									break;
								case "SubMenu":
									bean.setSubMenu(value);
									break;
								case "SUBMENU_COLOR1":
									bean.setSubMenuColor(value);
									break;
								case "PROJECTCATEGORY":
									bean.setProjectCategory(value);
									break;
								case "MENU_DESIGN":
									bean.setMenudesign(value);
									break;
								case "DEFAULT_FORM":
									try{
										// A non-numeric DEFAULT_FORM leaves the default form id
										// unset.
										bean.setDefaultFormId(Integer.parseInt(value));
									}catch(NumberFormatException e){
									}
									break;
								case "ROLEID":
									bean.setRole(value);
									break;
								case "VERSION":
									bean.setVersion(value);
									break;
							}
							
						}
					}
				}
				
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				return null;
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
			
			return bean;
		}

	/**
	 * Builds one named request property. The first argument becomes the property name, and the
	 * given class is set as its type.
	 */
	private static PropertyInfo setPropertyInfo(String nameSpace,String value,Class type){
		PropertyInfo pi=new PropertyInfo();
		pi.setName(nameSpace);
		pi.setValue(value);
		pi.setType(type);
		
		return pi;
	}
	
	
	
	
	/**
	 * Builds a map from each child's second value to its first value. A child whose first value is
	 * "DATE" and second value is "7" adds "7" -> "DATE". A null map starts a fresh HashMap, and a
	 * repeated second value overwrites the earlier entry.
	 */
	private Map<String,Object> scanSoapObject(SoapObject sp,Map<String,Object> dataTypesMap){

        if (dataTypesMap==null){
            dataTypesMap=new HashMap<>();
        }
		for (int i=0;i<sp.getPropertyCount();i++){
			SoapObject sp1 = (SoapObject) sp.getProperty(i);
            PropertyInfo propertyInfo = new PropertyInfo();
            PropertyInfo propertyInfo2 = new PropertyInfo();
            sp1.getPropertyInfo(1, propertyInfo2);
            sp1.getPropertyInfo(0, propertyInfo);
            String keyName = propertyInfo.getName();
            Object dataType = propertyInfo.getValue();
            String dataTypeId = propertyInfo2.getName();
            dataTypesMap.put(propertyInfo2.getValue().toString(), dataType.toString());

        }
		return dataTypesMap;
	}

	/**
	 * Saves checkout data for a project. It returns "1" only when the first value of the first
	 * result table reads "1". A null reply, an empty table or any other value gives "0".
	 */
	String saveCustomerDetail(String jsonData,String projectId) throws Exception {
			String SOAP_ACTION="http://tempuri.org/SaveCheckOutData";
			String METHOD_NAME="SaveCheckOutData";
			String NAMESPACE="http://tempuri.org/";
			
			SoapObject request=new SoapObject(NAMESPACE, METHOD_NAME);
			SoapSerializationEnvelope envelope=new SoapSerializationEnvelope(SoapEnvelope.VER11);
			
			PropertyInfo piCheckOutData=new PropertyInfo();
			PropertyInfo piProjectId=new PropertyInfo();
			
			piCheckOutData.setName("CHECKOUTDATA");
			piCheckOutData.setValue(jsonData);
			piCheckOutData.setType(String.class);
			
			piProjectId.setName("PROJECT_ID");
			piProjectId.setValue(projectId);
			piProjectId.setType(String.class);
			
			envelope.dotNet=true;
			envelope.setOutputSoapObject(request);
			request.addProperty(piCheckOutData);
			request.addProperty(piProjectId);
			SoapObject rowData=HttpAuthenticateClass.checkAuthentication(soapAddress, SOAP_ACTION, request,formIdHeader,appSavyId,token);
			String result="0";
			if(rowData!=null){
				SoapObject rowSoap=(SoapObject) rowData.getProperty(0);
				if(rowSoap.getPropertyCount()>0){
					SoapPrimitive sp=(SoapPrimitive) rowSoap.getProperty(0);
					result=sp.toString();
					result=result.equalsIgnoreCase("1")?"1":"0";
				}
			}
			return result;
		}

	/**
	 * Reports a checkout's status and transaction id. The reply is not read, so only an exception
	 * signals failure.
	 */
	void UpdateCheckOutData(String orderId,String projectID,String status,String transacID) throws Exception {
			String SOAP_ACTION="http://tempuri.org/UpdateCheckOutData";
			String METHOD_NAME="UpdateCheckOutData";
			String NAMESPACE="http://tempuri.org/";
			
			SoapObject request=new SoapObject(NAMESPACE,METHOD_NAME);
			SoapSerializationEnvelope envelope=new SoapSerializationEnvelope(SoapEnvelope.VER11);
			
			PropertyInfo piOrderId=new PropertyInfo();
			PropertyInfo piProjectId=new PropertyInfo();
			PropertyInfo piStatus=new PropertyInfo();
			PropertyInfo piTransactionId=new PropertyInfo();
			
			piOrderId.setName("ORDER_ID");
			piOrderId.setValue(orderId);
			piOrderId.setType(String.class);
			
			piProjectId.setName("PROJECT_ID");
			piProjectId.setValue(projectID);
			piProjectId.setType(String.class);
			
			piStatus.setName("STATUS");
			piStatus.setValue(status);
			piStatus.setType(String.class);
			
			piTransactionId.setName("TRANSACTION_ID");
			piTransactionId.setValue(transacID);
			piTransactionId.setType(String.class);
			
			envelope.dotNet=true;
			envelope.setOutputSoapObject(request);
			request.addProperty(piOrderId);
			request.addProperty(piProjectId);
			request.addProperty(piStatus);
			request.addProperty(piTransactionId);


			HttpAuthenticateClass.checkAuthentication(soapAddress, SOAP_ACTION, request,formIdHeader,appSavyId,token);
		}

	/**
	 * Fetches the offline transaction master for a project and user since the given last sync
	 * time, and returns the raw reply. A failed call is printed and gives null.
	 */
	public SoapObject getOfflineTransactionMasterData(final OfflineFormsDB offlineFormsDB,String projectId,String userId,String lastSyncDatetime){
		String METHOD_NAME="GetOfflineTransactionMasterA";
		String NAMESPACE="http://tempuri.org/";
		String SOAP_ACTION=NAMESPACE+METHOD_NAME;

		SoapObject request=new SoapObject(NAMESPACE, METHOD_NAME);

		PropertyInfo piProjectId=setPropertyInfo("PROJECTID", projectId, String.class);
		PropertyInfo piUserId=setPropertyInfo("USER", userId, String.class);
		PropertyInfo piLastSyncDateTime=setPropertyInfo("LAST_SYNC_TIME", lastSyncDatetime, String.class);

		request.addProperty(piProjectId);
		request.addProperty(piUserId);
		request.addProperty(piLastSyncDateTime);

		System.out.println( "PROJECTID=>  "+projectId+" USER=> "+userId+" LAST_SYNC_TIME=> "+lastSyncDatetime);

		try {
			SoapObject rowData=HttpAuthenticateClass.checkAuthentication(soapAddress, SOAP_ACTION, request,formIdHeader,appSavyId,token);
			return rowData;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
	/**
	 * Reads the offline file schedule JSON and queues each listed file for download. Each
	 * element's ScheduleDateTime is passed to saveLastSyncDate in array order. A file "f1" for
	 * table "ORDERS" is queued as "f1%%ORDERS%%p", and an entry already queued is not added twice.
	 * It returns true when any element carried both TableName and FileName, even if every file was
	 * already queued. A missing ScheduleDateTime throws JSONException to the caller.
	 */
	boolean parseOfflineFileNameResponseAndDownloadFile(String sResult) throws Exception {
		JSONArray jsonArray=new JSONArray(sResult);
		boolean newFileFound=false;
		for (int i=0;i<jsonArray.length();i++){
			JSONObject jsonObject=jsonArray.getJSONObject(i);
			String ScheduleDateTime=jsonObject.getString("ScheduleDateTime");
			sharedPrefClass.saveLastSyncDate(ScheduleDateTime);
			if (jsonObject.has("TableName")){
			String TableName=jsonObject.getString("TableName");
			if (jsonObject.has("FileName")) {
				JSONArray jsonArrayFileName = jsonObject.getJSONArray("FileName");
                // The stored names are copied into a LinkedHashSet, so new entries follow the
                // existing ones in insertion order before the whole set is saved back.
                Set<String> set = new LinkedHashSet<>(sharedPrefClass.getOfflineSheduledFileName());
                for (int k=0; k<jsonArrayFileName.length(); k++){
                    String fileName = jsonArrayFileName.getString(k).concat("%%").concat(TableName).concat("%%")
                            .concat("p");// set the processing flag
                    if (!set.contains(fileName) && !sResult.equalsIgnoreCase("anyType")) {
                        set.add(fileName);
                    }
                }
                sharedPrefClass.saveOfflineSheduledFileName(set);
				newFileFound=true;
			}}}
        return newFileFound;
	}

	/**
	 * Processes one queued entry: it fetches the file's data, applies it through OfflineFormsDB
	 * and confirms the count to the server. Entries flagged "d" skip the fetch and only resend the
	 * confirmation, so "f1%%ORDERS%%d%%25" confirms 25 records. A null fetch returns without
	 * confirming, and the entry stays queued for a later attempt.
	 */
	void downloadOfflineFileData(String projectId, String userId, String fileName, OfflineFormsDB offlineFormsDB) {
		// entry format: file%%table%%flag[%%count]
		String[] tempArr=fileName.split("%%");
		String fileNameWithoutTableName=tempArr[0];
		String tabName=tempArr[1];
		// An entry with only a file and a table part is treated as pending ("p").
		String tempFlag=(tempArr.length >=3)? tempArr[2] : "p";
		if (tempFlag.equalsIgnoreCase("d"))
		{
            // A "d" entry must carry a fourth part holding the count to confirm.
            String responseCount = tempArr[3];
            sendConfirmation(projectId, userId, fileNameWithoutTableName, fileName, responseCount);
            return;
        }

		// The type of the fetch result picks the action. A Map is an insert, a JSONArray is a
		// delete condition, and a String is an operation name passed back unchanged.
		Object s = getOfflineTransactionDetailData(projectId, userId, fileNameWithoutTableName, tabName);

        if(s == null)
        {
            return;
        }
        // Element 0 is the entry removed after a confirmed count, and element 1 is the count as
        // text. A count of "0" makes sendConfirmation return without calling the server.
        Object transactionIdsArr[] = new Object[3];
        transactionIdsArr[0] = fileName;
        transactionIdsArr[1] = "0";
        transactionIdsArr[2] = false;

		if(s instanceof Map)
		{
		Map<String,List<ContentValues>> offlineData = (Map<String, List<ContentValues>>) s;
        // saveTransacationData returns the entry to confirm and remove at index 0 and the saved
        // record count at index 1. Both are passed on as text.
        transactionIdsArr = offlineFormsDB.saveTransacationData(sharedPrefClass,fileName,offlineData);
		Log.d("offline ==>> saved=> ",String.valueOf(transactionIdsArr[1]));
		}
        else if(s instanceof JSONArray)
		{
			JSONArray deleteQuery = (JSONArray) s;
			System.out.println("offline ==>> delete query=> "+deleteQuery.toString());
            // Deletes go through executeDeleteQuery for the entry's table and return the same
            // two-slot shape as an insert.
            transactionIdsArr = offlineFormsDB.executeDeleteQuery(sharedPrefClass, fileName, deleteQuery, tabName);
		}
        else if(s instanceof String)
        {
            // Already downloaded -2, anything else -3
            if(((String) s).trim().equalsIgnoreCase("DOWNLOADED"))
            {
                transactionIdsArr[1] = "-2";
            }
            else
            {
                transactionIdsArr[1] = "-3";
            }
        }

        // The server is told the file name without its table part. Removal from the queue uses the
        // full entry from element 0.
        sendConfirmation(projectId, userId,fileNameWithoutTableName,String.valueOf(transactionIdsArr[0]), String.valueOf(transactionIdsArr[1]));
	}

    /**
     * Reports the processed record count for one file. The entry is removed from the queue only
     * when the reply is a Success element with no children, which ksoap2 prints as "Success{}". A
     * count of "0" sends nothing, and any other reply leaves the entry for a retry.
     */
    private void sendConfirmation(String projectId, String userId, String fileNameWithoutTableName,
                                  String originalFileName, String responseCount)
    {
        if (responseCount.equalsIgnoreCase("0")) {
            return;
        }

        System.out.println("Confirmation => filename=> " + fileNameWithoutTableName + " count=> " +
                responseCount);
        SoapObject rowData = sendInsertCountToServer(projectId, userId, fileNameWithoutTableName, responseCount);
        if (rowData != null && rowData.toString().equalsIgnoreCase("Success{}")) {
            deleteFileNameFromSharedPref(originalFileName);
        } else {
            System.out.println("Confirmation Failed File => " + originalFileName + " count=> " +
                    responseCount);
        }
    }

    /**
     * Removal needs an exact match with the stored text, flag and count included, so the name must
     * come from the queue unchanged.
     */
    private void deleteFileNameFromSharedPref(String filename)
    {
        Set<String> set = new LinkedHashSet<>(sharedPrefClass.getOfflineSheduledFileName());
        if (set.contains(filename)) {
            set.remove(filename);
            sharedPrefClass.saveOfflineSheduledFileName(set);
            System.out.println("File removed => " + filename);
        }
    }

    /**
     * Sends the record count for one file. A null reply or an exception gives null, which
     * sendConfirmation treats as not confirmed.
     */
    private SoapObject sendInsertCountToServer(String projectId, String userId, String fileName,String count){
		String METHOD_NAME="OfflineFileDownloadConfirmationWithCountA";
		String NAMESPACE="http://tempuri.org/";
		String SOAP_ACTION=NAMESPACE+METHOD_NAME;

		SoapObject request=new SoapObject(NAMESPACE, METHOD_NAME);

		PropertyInfo piProjectId=setPropertyInfo("PROJECTID", projectId, String.class);
		PropertyInfo piUserId=setPropertyInfo("USER", userId, String.class);
		PropertyInfo piFiledata=setPropertyInfo("FILE_NAME", fileName, String.class);
		PropertyInfo piCount=setPropertyInfo("RECORDCOUNT", count, String.class);

		request.addProperty(piProjectId);
		request.addProperty(piUserId);
		request.addProperty(piFiledata);
		request.addProperty(piCount);

		try {
			SoapObject rowData=HttpAuthenticateClass.checkAuthentication(soapAddress, SOAP_ACTION, request,formIdHeader,appSavyId,token);
            if (rowData == null){
                return null;
            }
            System.out.println("offline ==>> count confirmation json response=> " + rowData.toString());
			return rowData;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
	/**
	 * Fetches the detail data of one queued file. The JSON payload is carried as the reply's
	 * element name, and a name of "anyType" means there is no data. It returns the CONDITION array
	 * for DELETE, a table-to-rows map for INSERT, and null for ERROR or any failure. Any other
	 * operation comes back as its own text, such as "DOWNLOADED".
	 */
	public Object getOfflineTransactionDetailData(String projectId, String userId, String fileName, String tabName){
		String METHOD_NAME="GetOfflineTransactionDetailA";
		String NAMESPACE="http://tempuri.org/";
		String SOAP_ACTION=NAMESPACE+METHOD_NAME;

		SoapObject request=new SoapObject(NAMESPACE, METHOD_NAME);

		PropertyInfo piProjectId=setPropertyInfo("PROJECTID", projectId, String.class);
		PropertyInfo piUserId=setPropertyInfo("USER", userId, String.class);
		PropertyInfo piFiledata=setPropertyInfo("FILE_NAME", fileName, String.class);

		request.addProperty(piProjectId);
		request.addProperty(piUserId);
		request.addProperty(piFiledata);
		try {
			SoapObject rowData=HttpAuthenticateClass.checkAuthentication(soapAddress, SOAP_ACTION, request,formIdHeader,appSavyId,token);
            if (rowData == null){
                return null;
            }
            if (rowData.getName().equalsIgnoreCase("anyType")){
                return null;
            }

            // The payload is one JSON object whose OPERATION field decides which other field is
            // read: CONDITION for a delete or VALUES for an insert.
            JSONObject jsonObject = new JSONObject(rowData.getName());
            String operation = jsonObject.getString("OPERATION");
            if (operation.equalsIgnoreCase("DELETE")) {
                return jsonObject.getJSONArray("CONDITION");
            } else if (operation.equalsIgnoreCase("INSERT")) {
                return parseOfflineTransactionDetailData(tabName, jsonObject.getJSONArray("VALUES"));
            }
            else if(operation.equalsIgnoreCase("ERROR"))
            {
                return null;
            }
            return operation;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Turns the insert rows into ContentValues, one per JSON object. Every value is stored as a
	 * string, and a JSON null is stored as "". The map has the single key tabName, and the row
	 * list is copied before the working list is cleared, so clearing does not empty the result.
	 */
	private Map<String,List<ContentValues>> parseOfflineTransactionDetailData(String tabName,JSONArray jsonArray) throws Exception {
		Map<String,List<ContentValues>> mapFileData = new HashMap<>();
        List<ContentValues> arrFileData = new ArrayList<>();
        for (int i=0;i<jsonArray.length();i++)
        {
            ContentValues cvRowFileData = new ContentValues();
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext())
            {

                String columnName = iterator.next();
                String value = jsonObject.isNull(columnName) ? "" : jsonObject.getString(columnName);
                cvRowFileData.put(columnName, value);
            }
            arrFileData.add(cvRowFileData);
        }
        mapFileData.put(tabName,new ArrayList<ContentValues>(arrFileData));
        arrFileData.clear();
		return mapFileData;
	}

	/**
	 * Fetches the offline master data for a project and user. The JSON arrives as the reply's
	 * element name and is parsed by parseMasterData. A null reply or a failure gives null.
	 */
	public Map<String,List<ContentValues>> getOfflineMasterData(String projectId,String userId){
		String METHOD_NAME="GetOfflineMasterDataA";
		String NAMESPACE="http://tempuri.org/";
		String SOAP_ACTION=NAMESPACE+METHOD_NAME;

		SoapObject request=new SoapObject(NAMESPACE, METHOD_NAME);

		PropertyInfo piProjectId=setPropertyInfo("PROJECTID", projectId, String.class);
		PropertyInfo piUserId=setPropertyInfo("USER", userId, String.class);
		request.addProperty(piProjectId);
		request.addProperty(piUserId);

		try {
			SoapObject rowData=HttpAuthenticateClass.checkAuthentication(soapAddress, SOAP_ACTION, request,formIdHeader,appSavyId,token);
            if (rowData == null){
                return null;
            }

            return parseMasterData(rowData.getName());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Parses a JSON object whose keys are table names and whose values are row arrays into lists
	 * of ContentValues per table. Unlike parseOfflineTransactionDetailData, a JSON null is not
	 * turned into "". The working list is copied for each table and then cleared, so each table
	 * holds only its own rows. "anyType" means no data and gives null.
	 */
	private Map<String,List<ContentValues>> parseMasterData(String jsonSTr) throws JSONException {
		if (jsonSTr.equalsIgnoreCase("anyType"))
			return null;

		JSONObject jsonObject = new JSONObject(jsonSTr);
		Map<String,List<ContentValues>> mapMasterData = new HashMap<>();
		List<ContentValues> arrMasterData = new ArrayList<>();
		Iterator<String> iteratorTabelName = jsonObject.keys();
		while (iteratorTabelName.hasNext())
		{
			String tableName = iteratorTabelName.next();
			JSONArray jsonArray = jsonObject.getJSONArray(tableName);
			for(int i=0;i<jsonArray.length();i++){
				ContentValues cvRowFileData = new ContentValues();
				JSONObject jsonMasterDataObj = jsonArray.getJSONObject(i);
				// Setting column name and value in cvRowFileData
				Iterator<String> iterator = jsonMasterDataObj.keys();
				while (iterator.hasNext())
				{
					String columnName = iterator.next();
					String value = jsonMasterDataObj.getString(columnName);
					cvRowFileData.put(columnName, value);
				}
				arrMasterData.add(cvRowFileData);
			}
			mapMasterData.put(tableName,new ArrayList<ContentValues>(arrMasterData));
			arrMasterData.clear();
		}

		return mapMasterData;
	}

    /**
     * Downloads the offline table and query definitions and returns a two-element list: the
     * TableBean list first, then the OfflineQueryBean list. A null reply or any parse failure
     * gives null.
     */
    public List<Object> getTableStructure(String projectId, String userId) {
        String METHOD_NAME="GetOfflineTableStructureA";
        String NAMESPACE="http://tempuri.org/";
        String SOAP_ACTION=NAMESPACE+METHOD_NAME;

        SoapObject request=new SoapObject(NAMESPACE, METHOD_NAME);

        PropertyInfo piProjectId=setPropertyInfo("PROJECTID", projectId, String.class);
        PropertyInfo piUserId=setPropertyInfo("USER", userId, String.class);
        request.addProperty(piProjectId);
        request.addProperty(piUserId);

        try {
            SoapObject rowData=HttpAuthenticateClass.checkAuthentication(soapAddress, SOAP_ACTION, request,formIdHeader,appSavyId,token);
            if (rowData!=null)
            {
                return parseSoapObject(rowData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Reads the first child of the reply. Without OFFLINE_TABLES it returns two empty lists and
     * does not look at QUERIES, even when QUERIES is present.
     */
    private List<Object> parseSoapObject(SoapObject soapObject) {
        List<TableBean> tableBeans = new ArrayList<>();
        List<OfflineQueryBean> queryBeans= new ArrayList<>();
        List<Object> masterList = new ArrayList<>();
        SoapObject tablesMasterSoapArr = (SoapObject) soapObject.getProperty(0);
        // take table and tableBean_columns
        if(!tablesMasterSoapArr.hasProperty("OFFLINE_TABLES"))
        {
            masterList.add(tableBeans);
            masterList.add(queryBeans);
            return masterList;
        }
        SoapObject tablesSoapArray = (SoapObject) tablesMasterSoapArr.getProperty("OFFLINE_TABLES");
        for (int i=0;i<tablesSoapArray.getPropertyCount();i++)
        {
            SoapObject tableBean = (SoapObject) tablesSoapArray.getProperty(i);
            // The table name comes from an attribute, and each child element is one column with
            // NAME and DATATYPE_ID.
            String tableName = tableBean.getAttributeAsString("TABLE_NAME");
            // Create tableBean and set
            TableBean tableBeanObj = new TableBean();
            tableBeanObj.setTableName(tableName);
            List<TableBean.ColumnBean> tableBeanColumn = new ArrayList<>();
            for (int j=0;j<tableBean.getPropertyCount();j++)
            {
                SoapObject tableColumn = (SoapObject) tableBean.getProperty(j);
                // Create tableBean.tableBean_col and set
                String columnName = tableColumn.getPropertyAsString("NAME");
                String dataTypeID = tableColumn.getPropertyAsString("DATATYPE_ID");
                // DATATYPE_ID must be numeric; it is mapped to a type string through DATA_TYPES. A
                // non-numeric id throws, and getTableStructure turns that into a null result.
                int dataType = Integer.parseInt(dataTypeID);
                String dataTypeString = DATA_TYPES.get(dataType);
                tableBeanColumn.add(tableBeanObj.new ColumnBean(columnName,dataTypeString));

            }
            tableBeanObj.setColumns(tableBeanColumn);
            tableBeans.add(tableBeanObj);
        }
        if (tablesMasterSoapArr.hasProperty("QUERIES"))
        {
            SoapObject queriesArr = (SoapObject) tablesMasterSoapArr.getProperty("QUERIES");
            for (int i=0;i<queriesArr.getPropertyCount();i++)
            {
                OfflineQueryBean queryBean = new OfflineQueryBean();
                SoapObject queryObj = (SoapObject) queriesArr.getProperty(i);
                // Add Query ID and Form ID
                String formID = queryObj.getAttributeAsString("FORM_ID");
                String queryID = queryObj.getAttributeAsString("QUERY_ID");
                queryBean.setFormId(formID);
                queryBean.setQueryId(queryID);
                // Add operation select/update/insert and its distinct(yes/no)
                PropertyInfo selectPropertyInfo = new PropertyInfo();
                // The name of the first child is the operation, and that element is read again by
                // name below for its columns. Its DISTINCT attribute is stored as it arrives.
                queryObj.getPropertyInfo(0,selectPropertyInfo);
                String operation = selectPropertyInfo.getName();
                SoapObject querySelectObj = (SoapObject) selectPropertyInfo.getValue();
                String distinct = querySelectObj.getAttributeAsString("DISTINCT");
                queryBean.setOperation(operation);
                queryBean.setDistinct(distinct);
                // Add lists of select property soap object
                SoapObject selectObjArr = (SoapObject) queryObj.getProperty(operation);
                ArrayList<String> columnName = new ArrayList<>();
                ArrayList<String> columnAlias = new ArrayList<>();
                ArrayList<String> columnAggregate = new ArrayList<>();
                ArrayList<String> columnOrderby = new ArrayList<>();
                // Each column child supplies SOURCE, ALIAS, AGGREGATION_TYPE and ORDERBY. They are
                // kept as four parallel lists, so index n in each describes column n.
                for (int j=0;j<selectObjArr.getPropertyCount();j++)
                {
                    SoapObject columnObject = (SoapObject) selectObjArr.getProperty(j);
                    String aggregation = columnObject.getPropertyAsString("AGGREGATION_TYPE");
                    String source= columnObject.getPropertyAsString("SOURCE");
                    String alias = columnObject.getPropertyAsString("ALIAS");
                    String orderBy = columnObject.getPropertyAsString("ORDERBY");
                    // Adding name, alias, aggregate, orderby to its array list
                    columnName.add(source);
                    columnAlias.add(alias);
                    columnAggregate.add(aggregation);
                    columnOrderby.add(orderBy);
                }
                queryBean.setColumnName(columnName);
                queryBean.setColumnAlias(columnAlias);
                queryBean.setColumnAggregate(columnAggregate);
                queryBean.setColumnOrderBy(columnOrderby);
                // Adding tables arr
                List<OfflineQueryCondition> tableJoins = new ArrayList<>();
                if (queryObj.hasProperty("TABLES"))
                {
                    SoapObject tableObjArr = (SoapObject) queryObj.getProperty("TABLES");
                    ArrayList<String> tableName = new ArrayList<>();
                    ArrayList<String> tableAlias = new ArrayList<>();
                    for (int j=0;j<tableObjArr.getPropertyCount();j++)
                    {
                        SoapObject tableName_alias = (SoapObject) tableObjArr.getProperty(j);
                        String name = tableName_alias.getPropertyAsString("NAME");
                        String alias = tableName_alias.getPropertyAsString("ALIAS");
                        tableName.add(name);
                        tableAlias.add(alias);
                        //Conditions for table join
                        if(tableName_alias.hasProperty("JOIN_CONDITIONS"))
                        {
                            List<OfflineQueryCondition> conditionSoap = new ArrayList<>();
                            SoapObject conditionsTableJoinSoap = (SoapObject) tableName_alias.getProperty("JOIN_CONDITIONS");
                            OfflineQueryCondition offlineQueryCondition = new OfflineQueryCondition();
                            // Inside JOIN_CONDITIONS a TYPE child sets the type on the condition
                            // being built. Every other child adds that condition to the list, and
                            // a JOIN_CONDITION child is first filled by getConditions.
                            for (int k=0;k<conditionsTableJoinSoap.getPropertyCount();k++)
                            {
                                PropertyInfo propertyInfo = new PropertyInfo();
                                conditionsTableJoinSoap.getPropertyInfo(k,propertyInfo);
                                if(propertyInfo.getName().equalsIgnoreCase("TYPE"))
                                {
                                    offlineQueryCondition.setConditionType(conditionsTableJoinSoap.getPropertyAsString(k));
                                }
                                else
                                {
                                    if(propertyInfo.getName().equalsIgnoreCase("JOIN_CONDITION"))
                                    {
                                        offlineQueryCondition = getConditions((SoapObject) propertyInfo.getValue(), offlineQueryCondition);
                                    }
                                    conditionSoap.add(offlineQueryCondition);

                                }

                            }
                            // The join list is set per table, so a later table with join
                            // conditions replaces the list set for an earlier one.
                            queryBean.setJoinConditionTypeList(conditionSoap);
                        }
                    }

                    queryBean.setTable(tableName);
                    queryBean.setTableAlias(tableAlias);
                }
                // Adding query conditions
                if (queryObj.hasProperty("CONDITIONS"))
                {
                    SoapObject conditionsObj = (SoapObject) queryObj.getProperty("CONDITIONS");
                    List<OfflineQueryCondition> conditionsForThisQuery = new ArrayList<>();
                    for (int j=0;j<conditionsObj.getPropertyCount();j++)
                    {
                        // Query conditions start with an empty condition type and are filled by
                        // getConditions in server order.
                        OfflineQueryCondition offlineQueryCondition = new OfflineQueryCondition();
                        SoapObject singleConditions = (SoapObject) conditionsObj.getProperty(j);
                        // Set condition type
                        offlineQueryCondition.setConditionType("");
                        // Add condition
                        conditionsForThisQuery.add(getConditions(singleConditions, offlineQueryCondition));
                    }
                    queryBean.setConditionType(conditionsForThisQuery);
                }

                queryBeans.add(queryBean);
            }
        }
        masterList.add(tableBeans);
        masterList.add(queryBeans);
        return masterList;
    }

    /**
     * Fills the given condition and returns the same object. It reads the SEQNO and NEXT_OPERATOR
     * attributes, the OPERATOR child, and the operands at child positions 0 and 2. setOperand
     * gives each operand as "TYPE-value", which is split on "-", so "COLUMN-T1.NAME" gives type
     * COLUMN and value T1.NAME. A value that itself contains "-" keeps only the text before its
     * first "-".
     */
    private OfflineQueryCondition getConditions(SoapObject conditionObj, OfflineQueryCondition offlineQueryCondition){

        // Set condition no and next operator i.e AND OR
        String seqno = conditionObj.getAttributeAsString("SEQNO");
        String nextOperator = conditionObj.getAttributeAsString("NEXT_OPERATOR");
        offlineQueryCondition.setSeqNo(seqno);
        offlineQueryCondition.setNextOperator(nextOperator);
        // Set operator
        String operator = conditionObj.getPropertyAsString("OPERATOR");
        offlineQueryCondition.setOperator(operator);
        String operand_type_value_1 = setOperand(0, conditionObj);
        String operand_type_value_2nd = setOperand(2, conditionObj);
        String[] op1 = operand_type_value_1.split("-");
        String[] op2 = operand_type_value_2nd.split("-");
        // Set operand
        offlineQueryCondition.setOperandTypeFirst(op1[0]);
        offlineQueryCondition.setOperandValueFirst(op1[1]);
        offlineQueryCondition.setOperandTypeSecond(op2[0]);
        offlineQueryCondition.setOperandValueSecond(op2[1]);
        return offlineQueryCondition;
    }

    /**
     * Reads the child at the given index as a primitive and joins its TYPE attribute and its text
     * with "-".
     */
    private String setOperand(int position, SoapObject operands){

        PropertyInfo propertyInfoOp1= new PropertyInfo();
        operands.getPropertyInfo(position,propertyInfoOp1);
        SoapPrimitive soapPrimitiveOp1 = (SoapPrimitive) propertyInfoOp1.getValue();
        String op1Type = soapPrimitiveOp1.getAttributeAsString("TYPE");
        String op1Value = soapPrimitiveOp1.getValue().toString();
        return op1Type+"-"+op1Value;
    }

    /**
     * Fetches the post-process rules for a project and user. A null reply or a failure gives null.
     */
    public Map<String,Map<String,ArrayList<PostProcessBean>>> getPostProcessData(String projectId,String userId){
        String METHOD_NAME="GetPostProcessA";
        String NAMESPACE="http://tempuri.org/";
        String SOAP_ACTION=NAMESPACE+METHOD_NAME;

        SoapObject request=new SoapObject(NAMESPACE, METHOD_NAME);

        PropertyInfo piProjectId=setPropertyInfo("PROJECTID", projectId, String.class);
        PropertyInfo piUserId=setPropertyInfo("USER", userId, String.class);
        request.addProperty(piProjectId);
        request.addProperty(piUserId);

        try {
            SoapObject rowData=HttpAuthenticateClass.checkAuthentication(soapAddress, SOAP_ACTION, request,formIdHeader,appSavyId,token);
            if (rowData!=null) {
            return parsePostProcessData(rowData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Builds a map from form id to control id to a list of PostProcessBean, read from
     * RESULT/POSTPROCESS. A missing POSTPROCESS or FORM gives an empty map. Forms without CONTROL
     * and controls without PROCESS are skipped.
     */
    private Map<String,Map<String,ArrayList<PostProcessBean>>> parsePostProcessData(SoapObject soapObject){

        Map<String,Map<String,ArrayList<PostProcessBean>>> postProcess = new HashMap<>();
        // Map of control id and postprocessbean
        Map<String,ArrayList<PostProcessBean>> controlProcessMap = new HashMap<>();
        SoapObject mainObj = (SoapObject) soapObject.getProperty("RESULT");
        if(!mainObj.hasProperty("POSTPROCESS"))
        {
            return postProcess;
        }
        SoapObject postprocessObj = (SoapObject) mainObj.getProperty("POSTPROCESS");
        if(!postprocessObj.hasProperty("FORM"))
        {
            return postProcess;
        }
        // Children are visited by index whatever their names; the FORM check above only requires
        // at least one FORM child.
        for(int i=0;i<postprocessObj.getPropertyCount();i++)
        {
            // soap obj for one form
            SoapObject form = (SoapObject) postprocessObj.getProperty(i);
            String formid = form.getAttributeAsString("ID");
            if(!form.hasProperty("CONTROL"))
            {
                continue;
            }
            for(int j=0;j<form.getPropertyCount();j++)
            {
                SoapObject controlsSoap = (SoapObject) form.getProperty(j) ;
                String controlid =controlsSoap.getAttributeAsString("ID");
                String prePostQueryId = "";
                // PREPOST_ID is kept only when it parses as an integer; otherwise it becomes "".
                // The parse result itself is discarded.
                if (controlsSoap.hasAttribute("PREPOST_ID")){
                    try{
                        prePostQueryId = controlsSoap.getAttributeAsString("PREPOST_ID");
                        Integer.parseInt(prePostQueryId);
                    }catch (Exception e){
                        e.printStackTrace();
                        prePostQueryId = "";
                    }
                }
                if(!controlsSoap.hasProperty("PROCESS"))
                {
                    continue;
                }
                // Control postprocess list
                ArrayList<String> sequence = new ArrayList<>();
                ArrayList<String> type = new ArrayList<>();
                ArrayList<String> destination = new ArrayList<>();
                ArrayList<PostProcessBean> ppblist = new ArrayList<>();
                for(int k=0;k<controlsSoap.getPropertyCount();k++)
                {
                    //obj of one postprocess soap obj
                    PostProcessBean ppb = new PostProcessBean();
                    SoapObject postprocess = (SoapObject) controlsSoap.getProperty(k) ;
                    String seq = postprocess.getAttributeAsString("SEQ");
                    String typeSTr = postprocess.getPropertyAsString("TYPE");
                    // DESIINATION is matched as the service spells it.
                    String des = postprocess.getPropertyAsString("DESIINATION");
                    sequence.add(seq);
                    type.add(typeSTr);
                    destination.add(des);

                    // if mapping exists
                    if(postprocess.hasProperty("MAPPING"))
                    {
                        SoapObject mappingArray = (SoapObject) postprocess.getProperty("MAPPING");
                        // Each mapping column takes NAME and OPERATION from attributes and TYPE
                        // and VALUE from child elements.
                        if(mappingArray.hasProperty("COLUMN"))
                        {
                            ArrayList<PostProcessBean.Column> columnArr= new ArrayList<>();
                            for(int l=0;l<mappingArray.getPropertyCount();l++)
                            {
                                PostProcessBean.Column column = ppb.new Column();
                                SoapObject columnSoap = (SoapObject) mappingArray.getProperty(l);
                                String colname = columnSoap.getAttributeAsString("NAME");
                                String operation = columnSoap.getAttributeAsString("OPERATION");
                                String valtype = columnSoap.getPropertyAsString("TYPE");
                                String value = columnSoap.getPropertyAsString("VALUE");
                                column.setColumnName(colname);
                                column.setColumnOperation(operation);
                                column.setColumnType(valtype);
                                column.setColumnValue(value);
                                columnArr.add(column);
                            }
                            ppb.setColumns(columnArr);
                        }
                    }
                    // if condition exists
                    if(postprocess.hasProperty("CONDITIONS"))
                    {
                        SoapObject conditions = (SoapObject) postprocess.getProperty("CONDITIONS");
                        ArrayList<OfflineQueryCondition> condBeans = new ArrayList<>();
                        // Each condition is filled by getConditions into a fresh bean.
                        for(int m=0;m<conditions.getPropertyCount();m++)
                        {
                            OfflineQueryCondition condbean = new OfflineQueryCondition();
                            SoapObject condSoap = (SoapObject) conditions.getProperty(m);
                            condbean = getConditions(condSoap,condbean);
                            condBeans.add(condbean);
                        }
                        ppb.setConditionType(condBeans);
                    }
                    // Set table, seq and type
                    ppb.setTable(destination);
                    ppb.setSeq(sequence);
                    ppb.setPrePostQueryId(prePostQueryId);
                    ppb.setTypeProcess(type);
                    ppblist.add(ppb);
                }
                // Store postprocess list against its relative control/object id
                controlProcessMap.put(controlid, new ArrayList<>(ppblist));
                // clear the ppb list
                ppblist.clear();
            }
            // Store controlProcessMap in its relative formid
            postProcess.put(formid,new HashMap<>(controlProcessMap));
            // The control map is copied into the result for the form before it is cleared, so each
            // form holds only its own controls. A repeated form id replaces the earlier form.
            controlProcessMap.clear();
        }

        return postProcess;
    }

    /**
     * Parses trimmed text, so " 7 " gives 7. Non-numeric text such as "anyType{}" gives 0. Null
     * input throws NullPointerException, because only NumberFormatException is caught.
     */
    private int stringToInt(String temp){
		int tempCount=0;
		try{
			tempCount=Integer.parseInt(temp.trim());
		}catch (NumberFormatException e){
		}
		return tempCount;
	}

	/**
	 * Asks whether a PIN must be set up for a login and project, sending empty header, id and
	 * token values. The RESULT text has "anyType{" and "}" removed, so an empty element gives ""
	 * and a plain value passes through. A null reply throws NullPointerException. Both arguments
	 * must be non-null, because their getClass supplies the property type.
	 */
	public static String isPinSetupRequired(String userID, String projectid) throws Exception {

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;

		String METHOD_NAME = "PINGENERATED";
		SoapObject request = new SoapObject("http://tempuri.org/", METHOD_NAME);

		request.addProperty(setPropertyInfo("APPSAVYLOGIN",userID,userID.getClass()));
		request.addProperty(setPropertyInfo("PROJECTID",projectid,projectid.getClass()));

		envelope.setOutputSoapObject(request);
		SoapObject obj=HttpAuthenticateClass.checkAuthentication(soapAddress, "http://tempuri.org/PINGENERATED", request,"","","");
		String str=obj.getPropertyAsString("RESULT").replace("anyType{","").replace("}","");
		return str;
	}

	/**
	 * Registers a PIN together with a security question id and its answer. The call and the RESULT
	 * handling are the same as in isPinSetupRequired, and every argument must be non-null.
	 */
	public static String registerPin(String userID, String projectid, String pin,String questionid,String questionans) throws Exception {
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;

		String METHOD_NAME = "GENERATEPIN";
		SoapObject request = new SoapObject("http://tempuri.org/", METHOD_NAME);

		request.addProperty(setPropertyInfo("APPSAVYLOGIN",userID,userID.getClass()));
		request.addProperty(setPropertyInfo("PROJECTID",projectid,projectid.getClass()));
		request.addProperty(setPropertyInfo("PIN",pin,pin.getClass()));
		request.addProperty(setPropertyInfo("QUESTIONID",questionid,projectid.getClass()));
		request.addProperty(setPropertyInfo("ANSWER",questionans,questionans.getClass()));

		envelope.setOutputSoapObject(request);
		SoapObject obj=HttpAuthenticateClass.checkAuthentication(soapAddress, "http://tempuri.org/GENERATEPIN", request,"","","");
		String str=obj.getPropertyAsString("RESULT").replace("anyType{","").replace("}","");
		return str;
	}

	/**
	 * Changes a PIN, sending the old PIN, the new PIN and a security question and answer, with
	 * OPERATION carrying the requested task. The call and the RESULT handling are the same as in
	 * isPinSetupRequired, and every argument must be non-null.
	 */
	public static String resetPin(String userID, String projectid, String oldPin,String questionid,String questionans,String pin,String task) throws Exception {
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;

		String METHOD_NAME = "UPDATEPINREQUEST";
		SoapObject request = new SoapObject("http://tempuri.org/", METHOD_NAME);

		request.addProperty(setPropertyInfo("APPSAVYLOGIN",userID,userID.getClass()));
		request.addProperty(setPropertyInfo("PROJECTID",projectid,projectid.getClass()));
		request.addProperty(setPropertyInfo("NEWPIN",pin,pin.getClass()));
		request.addProperty(setPropertyInfo("OLDPIN",oldPin,oldPin.getClass()));
		request.addProperty(setPropertyInfo("QUESTIONID",questionid,questionid.getClass()));
		request.addProperty(setPropertyInfo("ANSWER",questionans,questionans.getClass()));
		request.addProperty(setPropertyInfo("OPERATION",task,task.getClass()));

		envelope.setOutputSoapObject(request);
		SoapObject obj=HttpAuthenticateClass.checkAuthentication(soapAddress, "http://tempuri.org/UPDATEPINREQUEST", request,"","","");
		String str=obj.getPropertyAsString("RESULT").replace("anyType{","").replace("}","");
		return str;
	}

}
