/*
 * Persists app state in Android SharedPreferences, spread over several named preference files that
 * the constructor opens once and holds as fields, so each getter reads the same file and key that
 * its matching saver writes. Simple values are stored directly. Lists, maps and beans are turned
 * into JSON with Gson, and form and control definitions also pass through AESHelper before
 * storage. Many keys are a fixed prefix plus a project name, project id or form id, so one file
 * holds an entry per project or form. Stored controls are restored by routing each JSON object
 * through its controlType field to a concrete control class.
 */
package com.fentalix.database;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.SparseArray;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.fentalix.com.mobi.uicontrol.AddButtonControl;
import com.fentalix.com.mobi.uicontrol.BarQrCodeReaderControl;
import com.fentalix.com.mobi.uicontrol.ButtonControl;
import com.fentalix.com.mobi.uicontrol.CallButton;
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
import com.fentalix.com.mobi.uicontrol.UpdateButtonControl;
import com.fentalix.java_beans.ControlBean;
import com.fentalix.java_beans.ControlBeanEvent;
import com.fentalix.java_beans.FormBean;
import com.fentalix.java_beans.FormulaBean;
import com.fentalix.java_beans.IUVBean;
import com.fentalix.java_beans.NotificationBean;
import com.fentalix.java_beans.Offline;
import com.fentalix.java_beans.ProjectBean;
import com.fentalix.java_beans.Query;
import com.fentalix.registration.ProfileBean;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Each instance wraps the shared preference files; constructing one also removes the
 * "offlineUplad" entry.
 */
public class SharedPrefClass {

	private Context cnt;
	/**
	 * One handle per named preference file. The file a method uses decides which keys it can see,
	 * so "PROJECTID" in the validity file and "PROJECTID"+id in the projects file never collide.
	 */
	private SharedPreferences sharedPrefUIDPWD, sharedPrefOffline,
			sharedPrefGrid, sharedPrefAppValidity, sharedPreHashString,
			sharedPrefUserAndDivisignCode, sharedPrefSaveForm_And_Control, sharedFormCreation, sharedPrefHdropdownSchedule,

	SharedPrefIUVProjects, SharedPrefIUVImage,sharedPrefSurveyInitiateIDFormWise;
	/**
	 * Android returns the same SharedPreferences object for a given file name within a process, so
	 * several SharedPrefClass instances read and write the same state.
	 */
	public SharedPrefClass(Context cnt) {
		this.cnt = cnt;
		sharedPrefUIDPWD = cnt.getSharedPreferences("DynamicAppUIDPWD",
				Activity.MODE_PRIVATE);
		// Only the offline file is opened with MODE_MULTI_PROCESS, which asks Android to reload it
		// when it has been changed outside this process.
		sharedPrefOffline = cnt.getSharedPreferences("OfflineData",
				Context.MODE_MULTI_PROCESS);
		sharedPrefGrid = cnt.getSharedPreferences("GridValueType",
				Activity.MODE_PRIVATE);
		sharedPrefAppValidity = cnt.getSharedPreferences("DynamicAppValidity",
				Activity.MODE_PRIVATE);
		sharedPrefUserAndDivisignCode = cnt.getSharedPreferences("SaveUserAndDivisignCode",
				Activity.MODE_PRIVATE);
		sharedPrefSaveForm_And_Control = cnt.getSharedPreferences(
				"DynamicAppSaveForm_and_Control", Activity.MODE_PRIVATE);
		sharedPrefHdropdownSchedule=cnt.getSharedPreferences(
				"DynamicAppHdropdown", Activity.MODE_PRIVATE);
		sharedPrefSurveyInitiateIDFormWise=cnt.getSharedPreferences("SurveyInitiateID", Activity.MODE_PRIVATE);
		SharedPrefIUVProjects = cnt.getSharedPreferences("GetProjects",
				Activity.MODE_PRIVATE);
		SharedPrefIUVImage = cnt.getSharedPreferences("GetIUVImage",
				Activity.MODE_PRIVATE);
		sharedFormCreation = cnt.getSharedPreferences("FormCreation",
				Activity.MODE_PRIVATE);
		sharedPreHashString = cnt.getSharedPreferences("smsHashkey",
				Activity.MODE_PRIVATE);
		// Runs on every construction, so the "offlineUplad" entry never outlives the next creation
		// of this class.
		clearSavedOfflineFileUplodedCounter();
	}

	/**
	 * Flag and key go in one commit, so both are written together; the result is false if the
	 * write to disk failed.
	 */
	public boolean saveSMSHashString(boolean isHasString, String smsHashKey) {
		SharedPreferences.Editor editor = sharedPreHashString.edit();
		editor.putBoolean("isHasString", isHasString);
		editor.putString("mySmsHashKey", smsHashKey);
		return editor.commit();
	}

	public boolean getIsSaveHashString() {
		// Defaults to true when nothing has been saved yet, so a fresh install reports the flag as
		// set.
		return sharedPreHashString.getBoolean("isHasString", true);
	}

	public String getSMSHashKey() {
		return sharedPreHashString.getString("mySmsHashKey", "");
	}


	/**
	 * The key is "IsOffline" followed by the form id, e.g. form 12 gives "IsOffline12"; a form
	 * that was never saved reads as false.
	 */
	public boolean saveIsOffline(boolean isOffline, int formId) {
		SharedPreferences.Editor editor = sharedPrefOffline.edit();
		editor.putBoolean("IsOffline" + formId, isOffline);
		return editor.commit();
	}

	public boolean getIsOffline(int formId) {
		return sharedPrefOffline.getBoolean("IsOffline" + formId, false);
	}

	public Context getContext() {
		return cnt;
	}

	public boolean saveDbCreate(boolean isCreated) {
		SharedPreferences.Editor editor = sharedPrefOffline.edit();
		editor.putBoolean("IsCreated", isCreated);
		return editor.commit();
	}

	public boolean getDbCreate() {
		return sharedPrefOffline.getBoolean("IsCreated", false);
	}

	/**
	 * Both values are keyed by project, e.g. project "Sales" gives "USERID_Sales" and
	 * "PASSWORD_Sales", and they are written in one commit.
	 */
	public boolean saveUseridPassword(String project, String userid,
                                      String password) {
		SharedPreferences.Editor editor = sharedPrefUIDPWD.edit();
		editor.putString("USERID_" + project, userid);
		editor.putString("PASSWORD_" + project, password);
		return editor.commit();
	}

	/**
	 * Writes only the user id, so checkuserAllreadyLogin still reports false for this project
	 * until a password is also stored.
	 */
	public boolean saveProjectUserId(String project, String userid) {
		SharedPreferences.Editor editor = sharedPrefUIDPWD.edit();
		editor.putString("USERID_" + project, userid);
		return editor.commit();
	}

	public boolean saveRegistrationToken(String Registeredtoken) {
		SharedPreferences.Editor editor = sharedPrefUIDPWD.edit();
		editor.putString("Reg_Token", Registeredtoken);
		return editor.commit();
	}

	public String getRegisteredToken() {
		return sharedPrefUIDPWD.getString("Reg_Token", "");
	}

	/**
	 * Serializes the whole map to one JSON string under "CreateDB" and replaces any earlier value;
	 * the LinkedHashMap keeps its insertion order in the JSON.
	 */
	public boolean saveCreateDb(
			LinkedHashMap<String, ArrayList<Offline>> createDb) {
		String jsonpost = new Gson().toJson(createDb);
		SharedPreferences.Editor editor = sharedPrefOffline.edit();
		editor.putString("CreateDB", jsonpost);

		return editor.commit();
	}

	/**
	 * Returns null, not an empty map, when "CreateDB" was never saved, because Gson returns null
	 * for a null input string.
	 */
	public LinkedHashMap<String, ArrayList<Offline>> getCreateDb() {
		String json = sharedPrefOffline.getString("CreateDB", null);
		Type type = new TypeToken<LinkedHashMap<String, ArrayList<Offline>>>() {
		}.getType();
		return new Gson()
				.fromJson(json, type);
	}

	/**
	 * One shared slot, so each call overwrites the previously saved grid rows.
	 */
	public boolean saveGridValue(ArrayList<LinkedHashMap<String, String>> griddata) {
		String jsonpost = new Gson().toJson(griddata);//array to string
		SharedPreferences.Editor editor = sharedPrefGrid.edit();
		editor.putString("GridValue", jsonpost);

		return editor.commit();
	}

	/**
	 * Like getCreateDb, this yields null when nothing has been saved.
	 */
	public ArrayList<LinkedHashMap<String, String>> getGridValue() {
		String json = sharedPrefGrid.getString("GridValue", null);
		Type type = new TypeToken<ArrayList<LinkedHashMap<String, String>>>() {
		}.getType();
		return new Gson()
				.fromJson(json, type);
	}


	/**
	 * The whole query list becomes one JSON array under "QueryDB" and replaces the previous one.
	 */
	public boolean saveQueryDb(
			ArrayList<Query> createDb) {
		String jsonpost = new Gson().toJson(createDb);
		SharedPreferences.Editor editor = sharedPrefOffline.edit();
		editor.putString("QueryDB", jsonpost);

		return editor.commit();
	}

	/**
	 * True only when both the user id and the password keys exist for this project. An empty
	 * string still counts as present, because only null is checked.
	 */
	public boolean checkuserAllreadyLogin(String projectName) {
		String USERIF = sharedPrefUIDPWD.getString("USERID_" + projectName,
				null);
		String PASSWORD = sharedPrefUIDPWD.getString("PASSWORD_" + projectName,
				null);
		if (USERIF != null && PASSWORD != null)
			return true;
		else
			return false;
	}

	/**
	 * Joins the two values with a comma, e.g. "u1,p1". Missing values become empty strings, so a
	 * project with nothing saved gives ",".
	 */
	public String getCommaSeparatedUserIdPassword(String projectName) {
		return sharedPrefUIDPWD.getString("USERID_" + projectName, "") + ","
				+ sharedPrefUIDPWD.getString("PASSWORD_" + projectName, "");
	}

	public String getProjectWiseUser(String projectName) {
		return sharedPrefUIDPWD.getString("USERID_" + projectName, "");
	}

	/**
	 * Reads the unprefixed "USERID" key, which is separate from the per-project "USERID_"+name
	 * keys written by saveUseridPassword.
	 */
	public String getUserID() {
		return sharedPrefUIDPWD.getString("USERID", "");
	}

	public String getSelectedProjectName() {
		return sharedPrefAppValidity.getString("SELECTED_PROJECT_NAME", "");
	}

	/**
	 * The commit result is discarded, so a failed write is not reported.
	 */
	public void saveSelectedProjectName(String selectedProjectName) {
		SharedPreferences.Editor editor = sharedPrefAppValidity.edit();
		editor.putString("SELECTED_PROJECT_NAME", selectedProjectName);
		editor.commit();
	}

	/**
	 * Id and registration flag are written in one commit; isUniqueDeviceIdRegistered reads false
	 * until this has run.
	 */
	public void saveDeviceUniqueId(String deviceUniqueId,
                                   boolean registrationStatus) {
		SharedPreferences.Editor editor = sharedPrefUIDPWD.edit();
		editor.putString("DEVICE_UNIQUE_ID", deviceUniqueId);
		editor.putBoolean("UNIQUE_ID_REGISTRATION_STATUS", registrationStatus);
		editor.commit();
	}

	public boolean isUniqueDeviceIdRegistered() {
		return sharedPrefUIDPWD.getBoolean("UNIQUE_ID_REGISTRATION_STATUS",
				false);
	}

	public String getDeviceUniqueId() {
		return sharedPrefUIDPWD.getString("DEVICE_UNIQUE_ID", "");
	}

	/**
	 * The key is "FORM_KYC" plus the kyc argument. The first argument is the value and the second
	 * is the key suffix.
	 */
	public void saveFormKYC(String formkyc, String kyc) {
		SharedPreferences.Editor editor = sharedPrefUIDPWD.edit();
		editor.putString("FORM_KYC" + kyc, formkyc);
		editor.commit();
	}

	public String getFormKYC(String kyc) {
		return sharedPrefUIDPWD.getString("FORM_KYC" + kyc, "");
	}


	/**
	 * Carts are kept per project in the grid file under "AddToCart_"+projectId, each row a
	 * string-to-string map.
	 */
	public boolean saveAddCart(ArrayList<LinkedHashMap<String, String>> addToCartArray, String projectId) {
		String jsonpost = new Gson().toJson(addToCartArray);
		SharedPreferences.Editor editor = sharedPrefGrid.edit();
		editor.putString("AddToCart_" + projectId, jsonpost);

		return editor.commit();
	}

	public ArrayList<LinkedHashMap<String, String>> getAddCart(String projectId) {
		// Defaults to "[]", so a project with no saved cart gets an empty list rather than null.
		String json = sharedPrefGrid.getString("AddToCart_" + projectId, "[]");
		Type type = new TypeToken<ArrayList<LinkedHashMap<String, String>>>() {
		}.getType();
		return new Gson()
				.fromJson(json, type);
	}


	public boolean saveCompanyID(String projectName, String companyId) {
		SharedPreferences.Editor editor = sharedPrefAppValidity.edit();
		editor.putString("COMPANYID_" + projectName, companyId);
		return editor.commit();
	}

	/**
	 * Shares the "COMPANYID_" prefix with saveCompanyID, so the argument must be the same string
	 * that was used when saving; returns "NA" when absent.
	 */
	public String getCompanyID(String projectId) {
		return sharedPrefAppValidity.getString("COMPANYID_" + projectId, "NA");
	}

	/**
	 * One slot for all projects: each call replaces the last id, and getProjectID reads "NA" until
	 * one is saved.
	 */
	public boolean saveProjectID(String projectidfromPinVerification) {
		SharedPreferences.Editor editor = sharedPrefAppValidity.edit();
		editor.putString("PROJECTID", projectidfromPinVerification);
		return editor.commit();
	}

	public String getProjectID() {
		return sharedPrefAppValidity.getString("PROJECTID", "NA");
	}

	public void saveUserCategory(String categoryPinverification) {
		SharedPreferences.Editor editor = sharedPrefAppValidity.edit();
		editor.putString("PROJECTCATEGORY", categoryPinverification);
		editor.commit();
	}

	public String getUserCategory() {
		return sharedPrefAppValidity.getString("PROJECTCATEGORY", "NA");
	}

	/**
	 * All formulas of a project are stored as one JSON array; the per-form overload below filters
	 * this same array.
	 */
	public boolean saveFormulaBeanArrayList(String projectName,
                                            ArrayList<FormulaBean> formulaBeanArrayList) {
		String formulaJsonString = new Gson().toJson(formulaBeanArrayList);
		SharedPreferences.Editor editor = sharedPrefSaveForm_And_Control
				.edit();
		editor.putString("FORMULA_BEAN_ARRAY_LIST_" + projectName,
				formulaJsonString);
		return editor.commit();
	}

	public ArrayList<FormulaBean> getFormulaBeanArrayList(String projectName) {
		String json = sharedPrefSaveForm_And_Control.getString("FORMULA_BEAN_ARRAY_LIST_"
						+ projectName,
				null);
		Type type = new TypeToken<ArrayList<FormulaBean>>() {
		}.getType();
		// Null, meaning nothing was saved, is replaced by an empty list so callers can iterate
		// directly.
		ArrayList<FormulaBean> formulaBeanArrayList = new Gson().fromJson(json,
				type);
		if (formulaBeanArrayList == null)
			formulaBeanArrayList = new ArrayList<FormulaBean>();
		return formulaBeanArrayList;
	}
	/**
	 * Reads the whole project array and keeps only beans whose getForm_ID() equals formId, in
	 * stored order. E.g. stored form ids [2,5,2] with formId 2 return the first and third beans.
	 * Returns an empty list when nothing matches or nothing is saved.
	 */
	public ArrayList<FormulaBean> getFormulaBeanArrayList(String projectName, int formId) {
		String json = sharedPrefSaveForm_And_Control.getString("FORMULA_BEAN_ARRAY_LIST_"
						+ projectName,
				null);
		Type type = new TypeToken<ArrayList<FormulaBean>>() {
		}.getType();
		ArrayList<FormulaBean> formulaBeanArrayList = new Gson().fromJson(json,type);
		ArrayList<FormulaBean> formulaBeenArrayListFormWise = new ArrayList<>();
		if (formulaBeanArrayList != null) {
			for(FormulaBean formulaBean : formulaBeanArrayList){
				if(formulaBean.getForm_ID()==formId){
					formulaBeenArrayListFormWise.add(formulaBean);
				}
			}
		}
		return formulaBeenArrayListFormWise;
	}

	/**
	 * The JSON is encrypted with AESHelper before it is stored per project; getFormBeanArrayList
	 * decrypts it with the same key string.
	 */
	public boolean saveFormBeanArrayList(String projectName,
                                         ArrayList<FormBean> formBeanArrayList) {
		String formJsonString = new Gson().toJson(formBeanArrayList);
		SharedPreferences.Editor editor = sharedPrefSaveForm_And_Control
				.edit();
		// If encryption throws, nothing is put, so the previously stored value stays and the
		// commit runs on an empty edit.
		try {
			String encryptedImeiString = AESHelper.encrypt("YOUR_AES_KEY_16B",
					formJsonString);
			editor.putString("FORM_BEAN_ARRAY_LIST_" + projectName,
					encryptedImeiString);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return editor.commit();
	}

	/**
	 * Splits the controls by form id, encrypts each form's list and stores it under
	 * "CONTROL_BEAN_ARRAY_LIST"+formId, with no underscore. E.g. controls with form ids 3, 3, 7
	 * produce two keys: ...3 holds two controls and ...7 holds one. Forms absent from the input
	 * keep their old entries.
	 */
	public boolean saveControlBeanArrayList(ArrayList<ControlBean> controlBeanArrayList) {

		SparseArray<ArrayList<ControlBean>> formIdWiseArray = getsparseArrayofControls(controlBeanArrayList);
		SharedPreferences.Editor editor = sharedPrefSaveForm_And_Control.edit();
		String encryptedImeiString = null;
		for (int i = 0; i < formIdWiseArray.size(); i++) {
			ArrayList<ControlBean> oneArrayOfControls = formIdWiseArray.valueAt(i);
			int formId = formIdWiseArray.keyAt(i);
			String formJsonString = new Gson().toJson(oneArrayOfControls);
			try {
				encryptedImeiString = AESHelper.encrypt("YOUR_AES_KEY_16B", formJsonString);

			} catch (Exception e) {
				e.printStackTrace();
			}
			editor.putString("CONTROL_BEAN_ARRAY_LIST" + formId, encryptedImeiString);
		}
		// All per-form puts go into this one commit; the method returns true without using the
		// commit's result.
		editor.commit();

		return true;
	}

	/**
	 * Groups controls into a SparseArray keyed by getFormId() and keeps input order inside each
	 * group. SparseArray keeps its keys sorted, so the caller walks the forms in ascending id
	 * order.
	 */
	private SparseArray<ArrayList<ControlBean>> getsparseArrayofControls(ArrayList<ControlBean> controlBeanArrayList) {
		SparseArray<ArrayList<ControlBean>> parseArray = new SparseArray<>();

		for (ControlBean controlBean : controlBeanArrayList) {
			ArrayList<ControlBean> controlBeanArrayList2 = parseArray.get(controlBean.getFormId());
			if (controlBeanArrayList2 == null)
				controlBeanArrayList2 = new ArrayList<ControlBean>();
			controlBeanArrayList2.add(controlBean);
			// For an existing group this puts the same list object again, leaving the entry
			// unchanged; for a new form id it adds the group.
			parseArray.put(controlBean.getFormId(), controlBeanArrayList2);
		}

		return parseArray;
	}

	/**
	 * Reverses saveFormBeanArrayList: reads the encrypted string, decrypts it, then parses the
	 * JSON list.
	 */
	public ArrayList<FormBean> getFormBeanArrayList(String projectName) {

		Gson gson = new Gson();
		String formBeanArraylistJson = sharedPrefSaveForm_And_Control.getString(
				"FORM_BEAN_ARRAY_LIST_" + projectName, null);
		ArrayList<FormBean> formBeanArrayList;
		try {
			String decryptedFormBeanArrayListJsonString = AESHelper.decrypt("YOUR_AES_KEY_16B",
					formBeanArraylistJson);
			Type type = new TypeToken<ArrayList<FormBean>>() {
			}.getType();
			formBeanArrayList = gson.fromJson(decryptedFormBeanArrayListJsonString, type);
		} catch (Exception e) {
			e.printStackTrace();
			formBeanArrayList = null;
		}
		if (formBeanArrayList == null)
			formBeanArrayList = new ArrayList<FormBean>();

		return formBeanArrayList;
	}

	/**
	 * Restores one form's controls as saved by saveControlBeanArrayList, each as its concrete
	 * control class.
	 */
	public ArrayList<ControlBean> getControlBeanArrayList(int formId) {

		String controlBeanArraylistJson = sharedPrefSaveForm_And_Control.getString("CONTROL_BEAN_ARRAY_LIST" + formId, null);
		String decryptedControlBeanArrayListJsonString = null;
		try {
			decryptedControlBeanArrayListJsonString = AESHelper.decrypt("YOUR_AES_KEY_16B",
					controlBeanArraylistJson);

		} catch (Exception e) {
			e.printStackTrace();
		}


		ArrayList<ControlBean> arrayList = new ArrayList<>();
		// If decryption failed or produced null, an empty list is returned before any parsing.
		if (decryptedControlBeanArrayListJsonString == null) return arrayList;

		// Parses into a raw JsonArray instead of a typed list so that each element's controlType
		// can choose its class; a typed list would hold only objects of the declared element type.
		JsonParser parser = new JsonParser();
		JsonElement tradeElement = parser.parse(decryptedControlBeanArrayListJsonString);
		JsonArray jsonArray = tradeElement.getAsJsonArray();

		for (int i = 0; i < jsonArray.size(); i++) {
			JsonElement arrayElement = jsonArray.get(i);
			JsonObject jsonObjectrow = arrayElement.getAsJsonObject();
			// Each stored control object must carry a "controlType" string, which comes from the
			// serialized control's own field.
			String controlType = jsonObjectrow.getAsJsonPrimitive("controlType").getAsString();
			ControlBean controlBean = getControlBean(arrayElement, controlType);
			arrayList.add(controlBean);
		}


		return arrayList;
	}

	/**
	 * The whole map is stored as one JSON object under "CONTROL_BEAN_HASHMAP" in its own
	 * preference file.
	 */
	public boolean saveHDropDownScheduleUserWiseHashMap(HashMap<String, String> controlBeanArrayList) {

		String formJsonString = new Gson().toJson(controlBeanArrayList);

		SharedPreferences.Editor editor = sharedPrefHdropdownSchedule.edit();
		editor.putString("CONTROL_BEAN_HASHMAP", formJsonString);
		return editor.commit();
	}

	public HashMap<String, String> getHDropDownScheduleUserWiseHashMap() {
		Gson gson = new Gson();
		HashMap<String, String> controlBeanArrayList;
		String controlBeanArraylistJson = sharedPrefHdropdownSchedule.getString("CONTROL_BEAN_HASHMAP", null);

		Type type = new TypeToken<HashMap<String, String>>() {
		}.getType();
		controlBeanArrayList = gson.fromJson(controlBeanArraylistJson, type);
		// When nothing is stored, an empty map is returned.
		if (controlBeanArraylistJson == null)
			controlBeanArrayList = new HashMap<String, String>();
		return controlBeanArrayList;
	}

	/**
	 * Removes only this key from the dropdown file.
	 */
	public void clearHDropDownScheduleUserWiseHashMap() {

		SharedPreferences.Editor editor = sharedPrefHdropdownSchedule.edit();
		editor.remove("CONTROL_BEAN_HASHMAP");
		editor.commit();

	}
	/**
	 * The caller-built string is used as the key exactly as given, with one survey id per key.
	 */
	public void saveSurveyInitiateID(String formIDUserWise, String surveyID){
		SharedPreferences.Editor editor = sharedPrefSurveyInitiateIDFormWise.edit();
		editor.putString(formIDUserWise, surveyID);
		editor.commit();
	}
	public String getSurveyInitiateID(String formIDUserWise){
		// Returns null when no id was saved under this key.
		return sharedPrefSurveyInitiateIDFormWise.getString(formIDUserWise, null);
	}
	/**
	 * clear() empties the whole SurveyInitiateID file, dropping the ids for every key at once.
	 */
	public void clearSurveyInitiateID(){
		SharedPreferences.Editor editor = sharedPrefSurveyInitiateIDFormWise.edit();
		editor.clear();
		editor.commit();
	}



	/**
	 * This file also holds the pole counter; clearUserAndDivisionCode removes only the code and
	 * leaves the counter.
	 */
	public void saveUserAndDivisionCode(String code) {

		SharedPreferences.Editor editor = sharedPrefUserAndDivisignCode.edit();
		editor.putString("SAVE_USER_AND_DIVISION_CODE", code);
		editor.commit();

	}
	public void clearUserAndDivisionCode() {

		SharedPreferences.Editor editor = sharedPrefUserAndDivisignCode.edit();
		editor.remove("SAVE_USER_AND_DIVISION_CODE");
		editor.commit();

	}

	/**
	 * Stores the last used counter. getLastPoleCounterForLTLineSurvey returns 0 when the counter
	 * is unset or has been cleared.
	 */
	public void savePoleCounterForLTLineSurvey(int lastCounterValue) {
		SharedPreferences.Editor editor = sharedPrefUserAndDivisignCode.edit();
		editor.putInt("SAVE_LAST_COUNTER_FOR_LT_LINE_SURVEY", lastCounterValue);
		editor.commit();
	}

	public int getLastPoleCounterForLTLineSurvey() {
		return sharedPrefUserAndDivisignCode.getInt("SAVE_LAST_COUNTER_FOR_LT_LINE_SURVEY", 0);
	}

	public void clearLastPoleCounterForLTLineSurvey() {
		SharedPreferences.Editor editor = sharedPrefUserAndDivisignCode.edit();
		editor.remove("SAVE_LAST_COUNTER_FOR_LT_LINE_SURVEY");
		editor.commit();

	}


	/**
	 * Events of all forms in a project are stored as one JSON array, which the formId overload
	 * filters.
	 */
	public boolean saveControlBeanEventArrayList(String projectName,
                                                 ArrayList<ControlBeanEvent> controlBeanEventArrayList) {
		String controlBeanEventJsonString = new Gson()
				.toJson(controlBeanEventArrayList);
		SharedPreferences.Editor editor = sharedPrefSaveForm_And_Control
				.edit();
		editor.putString("CONTROL_BEAN_EVENT_ARRAY_LIST_" + projectName,
				controlBeanEventJsonString);
		return editor.commit();
	}

	public ArrayList<ControlBeanEvent> getControlBeanEventArrayList(
			String projectName) {
		String json = sharedPrefSaveForm_And_Control.getString("CONTROL_BEAN_EVENT_ARRAY_LIST_"
						+ projectName,
				null);
		Type type = new TypeToken<ArrayList<ControlBeanEvent>>() {
		}.getType();
		ArrayList<ControlBeanEvent> controlBeanEventArrayList = new Gson()
				.fromJson(json, type);
		if (controlBeanEventArrayList == null)
			controlBeanEventArrayList = new ArrayList<ControlBeanEvent>();
		return controlBeanEventArrayList;
	}
	/**
	 * Returns only events whose getFormId() equals formId, in stored order; returns an empty list
	 * when nothing is saved or nothing matches.
	 */
	public ArrayList<ControlBeanEvent> getControlBeanEventArrayList(
			String projectName, int formId) {
		Gson gson = new Gson();
		String json = sharedPrefSaveForm_And_Control.getString("CONTROL_BEAN_EVENT_ARRAY_LIST_"
						+ projectName,
				null);
		Type type = new TypeToken<ArrayList<ControlBeanEvent>>() {
		}.getType();
		ArrayList<ControlBeanEvent> controlBeanEventArrayList = gson
				.fromJson(json, type);
		ArrayList<ControlBeanEvent> controlBeanEventArrayList1=new ArrayList<>();
		if(controlBeanEventArrayList!=null)
			for(ControlBeanEvent controlBeanEvent : controlBeanEventArrayList){
				if(controlBeanEvent.getFormId()==formId)
					controlBeanEventArrayList1.add(controlBeanEvent);
			}

		return controlBeanEventArrayList1;
	}

	/**
	 * The list comes first and the project name second; the key is "NOTIFICATION_"+projectName.
	 */
	public boolean saveNotificationBeanArrayList(
			ArrayList<NotificationBean> notificationBeanArrayList,
			String projectName) {
		String notificationBeanArrayListJson = new Gson()
				.toJson(notificationBeanArrayList);
		SharedPreferences.Editor editor = sharedPrefSaveForm_And_Control
				.edit();
		editor.putString("NOTIFICATION_" + projectName,
				notificationBeanArrayListJson);
		return editor.commit();
	}

	/**
	 * The parameter is used as the suffix after "NOTIFICATION_", so it must equal the projectName
	 * passed to the saver.
	 */
	public ArrayList<NotificationBean> getNotificationBeanArrayList(
			String projectID) {
		Gson gson = new Gson();
		String json = sharedPrefSaveForm_And_Control.getString("NOTIFICATION_"
						+ projectID,
				null);
		Type type = new TypeToken<ArrayList<NotificationBean>>() {
		}.getType();
		ArrayList<NotificationBean> notificationBeanArrayList = gson.fromJson(
				json, type);
		if (notificationBeanArrayList == null)
			notificationBeanArrayList = new ArrayList<NotificationBean>();
		// Caps the result at the first ten stored notifications: with 15 saved, indices 0 to 9
		// come back in a new list. The stored array itself is not trimmed.
		if (notificationBeanArrayList.size() > 10)
			return new ArrayList<NotificationBean>(
					notificationBeanArrayList.subList(0, 10));
		else
			return notificationBeanArrayList;
	}


	/**
	 * Maps the controlType string to a concrete control class and lets Gson fill an instance from
	 * the JSON element; string matching is exact and case-sensitive.
	 */
	private ControlBean getControlBean(JsonElement jsonObject, String controlType) {
		Gson gson = new Gson();
		ControlBean controlBean = null;

		switch (controlType) {

			case "TEXTBOX":
				Type typeTextBoxControl = new TypeToken<TextBoxControl>() {
				}.getType();
				controlBean = gson.fromJson(jsonObject, typeTextBoxControl);
				break;
			case "IMAGE":
				new ImageControl();
				Type typeImageControl = new TypeToken<ImageControl>() {
				}.getType();
				controlBean = gson.fromJson(jsonObject, typeImageControl);
				break;
			case "DROPDOWNLIST":
				Type typeSpinnerControl = new TypeToken<SpinnerControl>() {
				}.getType();
				controlBean = gson.fromJson(jsonObject, typeSpinnerControl);
				break;
			case "HDROPDOWNLIST":
				Type typeHdSpinnerControl = new TypeToken<HdSpinnerControl>() {
				}.getType();
				controlBean = gson.fromJson(jsonObject, typeHdSpinnerControl);
				break;
			case "HYPERLINK":
				Type typeHyperlinkControl = new TypeToken<HyperlinkControl>() {
				}.getType();
				controlBean = gson.fromJson(jsonObject, typeHyperlinkControl);
				break;
			case "CHECKBOX":
				Type typeCheckBoxControl = new TypeToken<CheckBoxControl>() {
				}.getType();
				controlBean = gson.fromJson(jsonObject, typeCheckBoxControl);
				break;
			case "RADIOBUTTON":
				Type typeRadioButtonControl = new TypeToken<RadioButtonControl>() {
				}.getType();
				controlBean = gson.fromJson(jsonObject, typeRadioButtonControl);
				break;
			case "RATING":
				Type typeRatingControl = new TypeToken<RatingControl>() {
				}.getType();
				controlBean = gson.fromJson(jsonObject, typeRatingControl);
				break;
			case "SMILEY":
				Type typeSmileyControl = new TypeToken<SmileyControl>() {
				}.getType();
				controlBean = gson.fromJson(jsonObject, typeSmileyControl);
				break;
			case "LABEL":
				Type typeLabelControl = new TypeToken<LabelControl>() {
				}.getType();
				controlBean = gson.fromJson(jsonObject, typeLabelControl);
				break;
			case "GRID":
				Type typeGridControl = new TypeToken<GridControl>() {
				}.getType();
				controlBean = gson.fromJson(jsonObject, typeGridControl);
				break;
			case "MENUICON":
				Type typeMenuIcon = new TypeToken<MenuIcon>() {
				}.getType();
				controlBean = gson.fromJson(jsonObject, typeMenuIcon);
				break;
			case "SAVEBUTTON":
				Type typeSaveButtonControl = new TypeToken<SaveButtonControl>() {
				}.getType();
				controlBean = gson.fromJson(jsonObject, typeSaveButtonControl);
				break;
			case "BUTTON":
				Type typeButtonControl = new TypeToken<ButtonControl>() {
				}.getType();
				controlBean = gson.fromJson(jsonObject, typeButtonControl);
				break;
			// SEARCH controls are restored as ButtonControl.
			case "SEARCH":
				Type typeSearchControl = new TypeToken<ButtonControl>() {
				}.getType();
				controlBean = gson.fromJson(jsonObject, typeSearchControl);
				break;
			case "HTMLVIEW":
				Type typeHtmlControl = new TypeToken<HtmlViewControl>() {
				}.getType();
				controlBean = gson.fromJson(jsonObject, typeHtmlControl);
				break;
			// Multiline text boxes use TextBoxControl, the same class as TEXTBOX.
			case "MULTILINE TEXTBOX":
				Type typeMultilineTextBoxControl = new TypeToken<TextBoxControl>() {
				}.getType();
				controlBean = gson.fromJson(jsonObject,
						typeMultilineTextBoxControl);
				break;
			case "FILEUPLOAD":
				Type typefileUploadControl = new TypeToken<FileUpload>() {
				}.getType();
				controlBean = gson.fromJson(jsonObject, typefileUploadControl);
				break;
			case "DOWNLOAD_FILE":
				Type typeDownloadFileControl = new TypeToken<FileDownload>() {
				}.getType();
				controlBean = gson.fromJson(jsonObject, typeDownloadFileControl);
				break;
			case "HEADINGLABEL":
				Type typeHeadingLabelControl = new TypeToken<HeadingControl>() {
				}.getType();
				controlBean = gson.fromJson(jsonObject, typeHeadingLabelControl);
				break;
			case "CHART":
				Type typeChartControl = new TypeToken<ChartControl>() {
				}.getType();
				controlBean = gson.fromJson(jsonObject, typeChartControl);
				break;
			case "GRIDTEXT":
				Type typeGridTextControl = new TypeToken<GridTextControl>() {
				}.getType();
				controlBean = gson.fromJson(jsonObject, typeGridTextControl);
				break;
			case "UPDATEBUTTON":
				Type typeUpdateButtonControl = new TypeToken<UpdateButtonControl>() {
				}.getType();
				controlBean = gson.fromJson(jsonObject, typeUpdateButtonControl);
				break;
			case "ADDBUTTON":
				Type typeAddButtonControl = new TypeToken<AddButtonControl>() {
				}.getType();
				controlBean = gson.fromJson(jsonObject, typeAddButtonControl);
				break;
			case "PHOTOGALLERY":
				Type typePhotoGalleryControl = new TypeToken<PhotoGalleryControl>() {
				}.getType();
				controlBean = gson.fromJson(jsonObject, typePhotoGalleryControl);
				break;
			case "REPORT":
				Type typeReportControl = new TypeToken<ReportControl>() {
				}.getType();
				controlBean = gson.fromJson(jsonObject, typeReportControl);
				break;
			case "CALLBUTTON":
				Type typeCallButton = new TypeToken<CallButton>() {
				}.getType();
				controlBean = gson.fromJson(jsonObject, typeCallButton);
				break;
			case "MAP":
				Type typeMapControl = new TypeToken<MapControl>() {
				}.getType();
				controlBean = gson.fromJson(jsonObject, typeMapControl);
				break;
			case "RFID":
				Type typeRfIdControl = new TypeToken<RFIDControl>() {
				}.getType();
				controlBean = gson.fromJson(jsonObject, typeRfIdControl);
				break;
			case "BARCODE":
				Type typeBarCodeControl = new TypeToken<BarQrCodeReaderControl>() {
				}.getType();
				controlBean = gson.fromJson(jsonObject, typeBarCodeControl);
				break;
			case "CHECKOUT":
				Type typeCheckoutControl = new TypeToken<CheckoutControl>() {
				}.getType();
				controlBean = gson.fromJson(jsonObject, typeCheckoutControl);
				break;
			case "DATESELECTOR":
				Type typeDateSelectorControl = new TypeToken<DateSelectorControl>() {
				}.getType();
				controlBean = gson.fromJson(jsonObject, typeDateSelectorControl);
				break;
			case "CHECKBOXDROPDOWN":
				Type typeSpinnerMultiSelectControl = new TypeToken<SpinnerMultiSelectControl>() {
				}.getType();
				controlBean = gson.fromJson(jsonObject, typeSpinnerMultiSelectControl);
				break;
			case "CROSSTABGRID":
				Type typeCrossTabGridControl = new TypeToken<CrossTabGridControl>() {
				}.getType();
				controlBean = gson.fromJson(jsonObject, typeCrossTabGridControl);
				break;
			// A type string not listed above falls back to TextBoxControl, so the result still has
			// one entry per stored object.
			default:
				Type typeTextBoxControl1 = new TypeToken<TextBoxControl>() {
				}.getType();
				controlBean = gson.fromJson(jsonObject, typeTextBoxControl1);
				break;

		}
		return controlBean;
	}


	/**
	 * Image strings are stored under caller-chosen keys in their own preference file.
	 */
	public boolean saveIuvImage(String key, String bitmap) {
		SharedPreferences.Editor editor = SharedPrefIUVImage.edit();
		editor.putString(key, bitmap);
		return editor.commit();
	}

	public boolean containsIUVImage(String key) {
		return SharedPrefIUVImage.contains(key);
	}

	public String getIUVImage(String key) {
		String sbm = SharedPrefIUVImage.getString(
				key, "");
		// An empty stored string is returned as null, just like a missing one; containsIUVImage
		// can tell an empty entry from no entry.
		if (sbm.isEmpty()) {
			return null;
		} else {
			return sbm;
		}
	}


	/**
	 * Returns a three-element list in fixed order: image-on-menu flag, menu column, submenu. Each
	 * element is null when its key is absent, and callers read them by position.
	 */
	public ArrayList<String> getMenuDetail() {
		ArrayList<String> menuDetail = new ArrayList<String>();
		String IsImageonMenuPage = sharedPrefSaveForm_And_Control.getString(
				"IMAGE_ON_MENU_PAGE", null);
		String MenuColumn = sharedPrefSaveForm_And_Control.getString(
				"MenuColumn", null);
		String SubMenu = sharedPrefSaveForm_And_Control.getString(
				"SUBMENU", null);
		menuDetail.add(IsImageonMenuPage);
		menuDetail.add(MenuColumn);
		menuDetail.add(SubMenu);
		return menuDetail;
	}

	/**
	 * The three project lists are stored under separate keys ("iProjects", "uProjects",
	 * "vProjects") in the projects file, and each save replaces only its own list.
	 */
	public void saveIProjects(ArrayList<IUVBean> iProjects) {
		SharedPreferences.Editor editor = SharedPrefIUVProjects.edit();
		String jsonString = new Gson().toJson(iProjects);
		editor.putString("iProjects", jsonString);
		editor.commit();
	}

	public void saveUProjects(ArrayList<IUVBean> uProjects) {
		SharedPreferences.Editor editor = SharedPrefIUVProjects.edit();
		String jsonString = new Gson().toJson(uProjects);
		editor.putString("uProjects", jsonString);
		editor.commit();
	}

	public void saveVProjects(ArrayList<IUVBean> vProjects) {
		SharedPreferences.Editor editor = SharedPrefIUVProjects.edit();
		String jsonString = new Gson().toJson(vProjects);
		editor.putString("vProjects", jsonString);
		editor.commit();
	}

	/**
	 * Returns an empty list when "iProjects" is absent; the U and V getters below work the same
	 * way on their own keys.
	 */
	public ArrayList<IUVBean> getIProjects() {
		String iuvProjectsString = SharedPrefIUVProjects.getString("iProjects",
				null);
		ArrayList<IUVBean> iuvBeanArrayList;
		iuvBeanArrayList = new Gson().fromJson(iuvProjectsString,
				new TypeToken<ArrayList<IUVBean>>() {
				}.getType());
		if (iuvBeanArrayList == null)
			iuvBeanArrayList = new ArrayList<IUVBean>();
		return iuvBeanArrayList;
	}

	public ArrayList<IUVBean> getUProjects() {
		String iuvProjectsString = SharedPrefIUVProjects.getString("uProjects",
				null);
		ArrayList<IUVBean> iuvBeanArrayList;
		iuvBeanArrayList = new Gson().fromJson(iuvProjectsString,
				new TypeToken<ArrayList<IUVBean>>() {
				}.getType());
		if (iuvBeanArrayList == null)
			iuvBeanArrayList = new ArrayList<IUVBean>();
		return iuvBeanArrayList;
	}

	public ArrayList<IUVBean> getVProjects() {
		String iuvProjectsString = SharedPrefIUVProjects.getString("vProjects",
				null);
		ArrayList<IUVBean> iuvBeanArrayList;
		iuvBeanArrayList = new Gson().fromJson(iuvProjectsString,
				new TypeToken<ArrayList<IUVBean>>() {
				}.getType());
		if (iuvBeanArrayList == null)
			iuvBeanArrayList = new ArrayList<IUVBean>();
		return iuvBeanArrayList;
	}

	/**
	 * The key is "PROJECTID"+projectId in the projects file, distinct from the plain "PROJECTID"
	 * key that saveProjectID writes in the validity file.
	 */
	public void saveProjectDetail(String projectId, ProjectBean fetchBy_PID) {
		SharedPreferences.Editor editor = SharedPrefIUVProjects.edit();
		String jsonString = new Gson().toJson(fetchBy_PID);
		editor.putString("PROJECTID" + projectId, jsonString);
		editor.apply();
		editor.commit();
	}

	/**
	 * Returns null when no detail was saved; isProjectDetailExist checks presence without parsing.
	 */
	public ProjectBean getProjectDetail(String projectId) {
		String projectBeanJson = SharedPrefIUVProjects.getString(
				"PROJECTID" + projectId, null);
		return new Gson().fromJson(projectBeanJson,
				new TypeToken<ProjectBean>() {
				}.getType());
	}

	public boolean isProjectDetailExist(String projectId) {
		return SharedPrefIUVProjects.contains("PROJECTID" + projectId);
	}

	/**
	 * Versions are kept per project under "VERSION_"+name. getProjectVersion returns null when one
	 * is missing, and containVersion reports presence directly.
	 */
	public void saveProjectVersion(String projectName, String version) {
		SharedPreferences.Editor editor = sharedPrefAppValidity.edit();
		editor.putString("VERSION_" + projectName, version);
		editor.commit();
	}

	public String getProjectVersion(String projectName) {
		return sharedPrefAppValidity.getString("VERSION_" + projectName, null);
	}
	public boolean containVersion(String projectName) {
		return sharedPrefAppValidity.contains("VERSION_" + projectName);
	}


	/**
	 * All registration fields go into a single commit; userId must not be null, because equals is
	 * called on it.
	 */
	public void saveOTPVerifiedData(String name, String mobile, String imei,
                                    String registrationStatus, String email, String password, String country,
                                    String state, String userId) {
		SharedPreferences.Editor editor = sharedPrefUIDPWD.edit();
		editor.putString("Registered_Mobile", mobile);
		editor.putString("Registered_Name", name);
		editor.putString("Registered_IMEI", imei);
		editor.putString("Registration_status", registrationStatus);
		editor.putString("Registered_COUNTRY", country);
		editor.putString("Registered_EMAIL", email);
		editor.putString("Registered_PASSWORD", password);
		editor.putString("Registered_STATE", state);

		// An empty userId leaves any earlier server-generated id in place instead of blanking it.
		if (!userId.equals(""))
			editor.putString("SERVER_GENERATED_USER_ID", userId);
		editor.commit();
	}


	/**
	 * Sets the changed flag together with the new id; no method here sets the flag back to false.
	 */
	public boolean saveSavyId(String userId) {
		SharedPreferences.Editor editor = sharedPrefUIDPWD.edit();
		editor.putBoolean("isAppSavyIdChanged", true);
		editor.putString("SERVER_GENERATED_USER_ID", userId);
		return editor.commit();
	}

	public boolean isAppSavyIdChanged() {
		return sharedPrefUIDPWD.getBoolean("isAppSavyIdChanged", false);
	}


	/**
	 * Updates only the status and leaves the other registration fields as they are.
	 */
	public void saveOTPVerified(
			String registrationStatus) {
		SharedPreferences.Editor editor = sharedPrefUIDPWD.edit();
		editor.putString("Registration_status", registrationStatus);
		editor.commit();
	}

	public String getOTPRegisteredEmail() {
		return sharedPrefUIDPWD.getString("Registered_EMAIL", "");
	}

	public String getOTPRegisteredCountry() {
		return sharedPrefUIDPWD.getString("Registered_COUNTRY", "");
	}

	public String getOTPRegisteredState() {
		return sharedPrefUIDPWD.getString("Registered_STATE", "");
	}

	public String getOTPRegisteredPassword() {
		return sharedPrefUIDPWD.getString("Registered_PASSWORD", "");
	}

	/**
	 * Reads the "SERVER_GENERATED_USER_ID" key, the value written by saveOTPVerifiedData and
	 * saveSavyId.
	 */
	public String getOTPRegisteredMobile() {
		return sharedPrefUIDPWD.getString("SERVER_GENERATED_USER_ID", "");
	}

	public String getOTPRegisteredIMEI() {
		return sharedPrefUIDPWD.getString("Registered_IMEI", "");
	}

	public String getOTPRegisteredName() {
		return sharedPrefUIDPWD.getString("Registered_Name", "");
	}

	public String getRegistrationStatus() {
		// Returns "NR" until some status is saved.
		return sharedPrefUIDPWD.getString("Registration_status", "NR");
	}

	/**
	 * Removing both credential keys makes checkuserAllreadyLogin return false for the project.
	 * apply updates memory at once and writes to disk in the background, so no success result is
	 * returned.
	 */
	public void projectLogOut(String projectName) {
		SharedPreferences.Editor editor = sharedPrefUIDPWD.edit();
		editor.remove("USERID_" + projectName);
		editor.remove("PASSWORD_" + projectName);
		editor.apply();
	}

	/**
	 * Writes in two commits: the old "DOCTAGS" entry is removed first, then the new JSON is put
	 * and committed.
	 */
	public void saveDocTagsType(Map<String, Object> types) {
		SharedPreferences.Editor editor = sharedPrefSaveForm_And_Control.edit();
		String jsonTypes = new Gson().toJson(types);
		editor.remove("DOCTAGS").commit();
		editor.putString("DOCTAGS", jsonTypes);
		editor.commit();
	}

	public Map<String, Object> getDocTagsType() {
		Gson gson = new Gson();
		// Starts from an empty map so that a map, never null, is returned when parsing throws.
		Map<String, Object> types = new HashMap<>();
		try {

			if (sharedPrefSaveForm_And_Control != null) {
				String doctypes = sharedPrefSaveForm_And_Control.getString("DOCTAGS", "");
				// The empty-string default makes Gson return null, which is replaced below. Values
				// typed as Object come back in Gson's generic forms, e.g. a stored 5 reads as the
				// Double 5.0 and nested objects read as maps.
				types = gson.fromJson(doctypes, new TypeToken<HashMap<String, Object>>() {
				}.getType());
				if (types == null)
					types = new HashMap<>();

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return types;
	}

	/**
	 * The key combines cart and project, e.g. cart "12" and project "P1" give
	 * "CUSTOMERDATA_12_P1".
	 */
	public void saveCustomerData(LinkedHashMap<String, String> customerEntryDta, String cartid, String projectId) {
		SharedPreferences.Editor editor = SharedPrefIUVProjects.edit();
		String jsonString = new Gson().toJson(customerEntryDta);
		editor.putString("CUSTOMERDATA_" + cartid + "_" + projectId, jsonString);

		editor.commit();
	}

	/**
	 * Order id and amount are stored as two keys ending in the cart id, e.g. "orderid12" and
	 * "amount12".
	 */
	public void saveCartInfo(String cartId, String orderid, String amount) {

		SharedPreferences.Editor editor = SharedPrefIUVProjects.edit();
		editor.putString("orderid" + cartId, orderid);
		editor.putString("amount" + cartId, amount);
		editor.commit();
	}

	/**
	 * The returned map always has both "orderid" and "amount" keys; their values are null when
	 * nothing was saved for this cart.
	 */
	public HashMap<String, String> getCartInfo(String cartId) {
		HashMap<String, String> cartInfo = new HashMap<>();
		String orderid = SharedPrefIUVProjects.getString("orderid" + cartId, null);
		String amount = SharedPrefIUVProjects.getString("amount" + cartId, null);
		cartInfo.put("orderid", orderid);
		cartInfo.put("amount", amount);
		return cartInfo;
	}

	public void saveOnlineMode(int formId, String onlineMode) {

		SharedPreferences.Editor editor = sharedPrefSaveForm_And_Control.edit();
		editor.putString("OnlineMode_" + formId, onlineMode);
		editor.commit();
	}

	/**
	 * Returns the literal "anyType{}" when no mode is stored for the form, so callers compare
	 * against that text rather than null.
	 */
	public String getOnlineMode(int formId) {
		String onlineMode = sharedPrefSaveForm_And_Control.getString("OnlineMode_" + formId, null);
		if (onlineMode == null) return "anyType{}";
		else
			return onlineMode;
	}

	public void saveRoleId(String formId, String roleID) {

		SharedPreferences.Editor editor = sharedPrefSaveForm_And_Control.edit();
		editor.putString("ROLE_" + formId, roleID);
		editor.commit();
	}

	/**
	 * Returns null when absent; containsRoleId reports presence without reading the value.
	 */
	public String getRoleId(String formId) {
		return sharedPrefSaveForm_And_Control.getString("ROLE_" + formId, null);
	}

	public boolean containsRoleId(String formId) {
		return sharedPrefSaveForm_And_Control.contains("ROLE_" + formId);
	}

	/**
	 * Defaults to "0" when no PIN is stored for the project.
	 */
	public String getProjectPIN(String projectName) {
		return sharedPrefSaveForm_And_Control.getString("PIN_" + projectName, "0");
	}

	public boolean saveProjectPIN(String projectName, String pinfromPinVerification) {

		SharedPreferences.Editor editor = sharedPrefSaveForm_And_Control.edit();
		editor.putString("PIN_" + projectName, pinfromPinVerification);
		return editor.commit();
	}

	/**
	 * Reads "ONLINE_COUNT", adds one and commits, e.g. 4 becomes 5; a counter never written starts
	 * from 0.
	 */
	public boolean increaseOnLineFileCounter() {
		int lastCount = getOnlineFileCounter();
		int newCount = lastCount + 1;
		SharedPreferences.Editor editor = sharedPrefSaveForm_And_Control.edit();
		editor.putInt("ONLINE_COUNT", newCount);
		return editor.commit();
	}

	public int getOnlineFileCounter() {
		return sharedPrefSaveForm_And_Control.getInt("ONLINE_COUNT", 0);
	}

	/**
	 * Increments "TOTAL_COUNT" and, for online files, "ONLINE_COUNT" too: with a total of 9,
	 * online at 4 and isOnline true, the stored values become 10 and 5. The online counter is
	 * committed by its own editor before this one, and the return value reflects only the
	 * total-count commit.
	 */
	public boolean fileCreatedInAppSavyCount(boolean isOnline) {
		int lastCount = getTotalFileCounter();
		int newCount = lastCount + 1;
		SharedPreferences.Editor editor = sharedPrefSaveForm_And_Control.edit();
		editor.putInt("TOTAL_COUNT", newCount);
		if (isOnline) {
			increaseOnLineFileCounter();
		}
		return editor.commit();
	}


	public int getTotalFileCounter() {
		return sharedPrefSaveForm_And_Control.getInt("TOTAL_COUNT", 0);
	}


	/**
	 * Stores the set as its toString text, e.g. {a.csv, b.csv} becomes "[a.csv, b.csv]", which
	 * getOfflineSheduledFileName parses back.
	 */
	public boolean saveOfflineSheduledFileName(Set<String> fileNames) {
		SharedPreferences.Editor editor = sharedPrefOffline.edit();
		editor.putString("SHEDULED_FILE_NAMES", fileNames.toString());
		return editor.commit();
	}

	public Set<String> getOfflineSheduledFileName() {
		try {
			// Drops the brackets, splits on commas and trims each part, e.g. "[a.csv, b.csv]"
			// gives {"a.csv", "b.csv"}; the LinkedHashSet keeps that order.
			String values = sharedPrefOffline.getString("SHEDULED_FILE_NAMES", "[]");
			// An empty set is saved as "[]" and handled here, so it yields an empty set instead of
			// a set holding one empty string.
			if (values.equalsIgnoreCase("[]"))
				return new LinkedHashSet<>();
			else {
				String[] arr = values.replace("[", "").replace("]", "").split(",");
				Set<String> fileNames = new LinkedHashSet<>();
				for (String str : arr) {
					fileNames.add(str.trim());
				}
				return fileNames;
			}
		} catch (Exception e) {
			// On any exception the stored value is removed, so later calls start from an empty
			// set.
			SharedPreferences.Editor editor = sharedPrefOffline.edit();
			editor.remove("SHEDULED_FILE_NAMES");
			editor.apply();
			return new LinkedHashSet<>();
		}

	}

	/**
	 * Saved with apply, so the disk write runs in the background and no result is returned.
	 */
	public void saveTableAlterCount(int count) {
		SharedPreferences.Editor editor = sharedPrefOffline.edit();
		editor.putInt("COUNT_ALTER_POST", count);
		editor.apply();
	}

	public int getTableAlterCount() {
		return sharedPrefOffline.getInt("COUNT_ALTER_POST", 0);
	}

	public void saveLastSyncDate(String syncDate) {
		SharedPreferences.Editor editor = sharedPrefOffline.edit();
		editor.putString("LAST_SYNC_DATE", syncDate);
		editor.apply();
	}

	/**
	 * When no sync date is stored, the default is computed on each call: the current time minus
	 * seven days, formatted "yyyy-MM-dd HH:mm:ss" with the US locale.
	 */
	public String getLastSyncDate() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_YEAR, -7);
		return sharedPrefOffline.getString("LAST_SYNC_DATE", dateFormat.format(calendar.getTime()));
	}

	/**
	 * The stored value is a '#'-separated record whose third field, index 2, is replaced by the
	 * new time; e.g. "a#b#100#c" with 250 becomes "a#b#250#c". Returns the new record after a
	 * successful commit, or "" when nothing is stored or the commit fails.
	 */
	public String updateLastAccess(long lastAccessTimeMili) {
		String savedDetail = sharedPrefUIDPWD.getString("Last_Access_time", "");
		if (savedDetail.equalsIgnoreCase("")) {
			return "";
		} else {
			String[] detail = savedDetail.split("#");
			detail[2] = "" + lastAccessTimeMili;

			StringBuilder stringBuilder = new StringBuilder();
			for (String detailpart : detail) {
				stringBuilder.append(detailpart).append("#");
			}
			// Removes the trailing '#' that the loop appends after the last field.
			stringBuilder.deleteCharAt(stringBuilder.lastIndexOf("#"));
			SharedPreferences.Editor editor = sharedPrefUIDPWD.edit();
			editor.putString("Last_Access_time", stringBuilder.toString());
			if (editor.commit()) {
				return stringBuilder.toString();
			} else {
				return "";
			}
		}
	}

	/**
	 * Called from the constructor; removes the "offlineUplad" key from the projects file.
	 */
	public void clearSavedOfflineFileUplodedCounter() {
		SharedPreferences.Editor editor = SharedPrefIUVProjects.edit();
		editor.remove("offlineUplad");
		editor.apply();
	}

	/**
	 * The profile is stored as JSON under "PROFILE" in the projects file; the method returns the
	 * commit result.
	 */
	public boolean saveProfile(ProfileBean profileBean) {
		SharedPreferences.Editor editor = SharedPrefIUVProjects.edit();
		String profileJSON = new Gson().toJson(profileBean);
		editor.putString("PROFILE", profileJSON);
		editor.apply();
		return editor.commit();
	}

	/**
	 * Returns null when no profile was saved.
	 */
	public ProfileBean getProfile() {
		String profileBeanJSON = SharedPrefIUVProjects.getString("PROFILE", null);
		return new Gson().fromJson(profileBeanJSON, new TypeToken<ProfileBean>() {
		}.getType());
	}
	public boolean saveAppVersion(int appVersionCode) {
		SharedPreferences.Editor editor = SharedPrefIUVProjects.edit();
		editor.putInt("App_version", appVersionCode);
		editor.apply();
		return editor.commit();
	}

	/**
	 * Returns 0 when no version code has been saved, e.g. before the first call to saveAppVersion.
	 */
	public int getSavedAppVersion() {
		return SharedPrefIUVProjects.getInt("App_version", 0);
	}
}
