/*
 * Holds the settings of one form as a Serializable bean. These cover its ids, name, caption,
 * description, sequence, type and role, the image URLs, names and positions for the form and for
 * its parent menu entry, and flags for verification, workflow, GPS and offline mode. Each value is
 * a plain field behind setters and, for most, getters, with no checks. A few fields start with
 * defaults. toString prints most of the fields for inspection.
 */
package com.fentalix.java_beans;

import java.io.Serializable;

public class FormBean implements Serializable {
	
	/**
	 * 0 until setCompanyId is called, as for the other int fields.
	 */
	private int companyId;
	private String formType, formName, imageUrl, parentImageUrl, formCaption, formDescription, roleId, isMenuButtonImage, imagePosition, parentimageposition, imageName, parentImageName,isOffline;

	private int formId, formSequence;

	/**
	 * Returned by getTextViewLabelOrientation until a setter replaces it.
	 */
	private String textViewLabelOrientation = "Same Line";

	/**
	 * Defaults to 0. It is read and written only through setFormPARENT_MENU_ID and
	 * getFormPARENT_MENU_ID.
	 */
	private int PARENT_MENU_ID = 0;
	private String PARENT_CAPTION_NAME;
	/**
	 * Starts as "Y", so getIsVerify returns "Y" unless setIsVerify is called.
	 */
	private  String isVerify="Y";


	public String getIsVerify() {
		return isVerify;
	}

	public void setIsVerify(String isVerify) {
		this.isVerify = isVerify;
	}


	public String getWORKFLOW_ENABLED() {
		return WORKFLOW_ENABLED;
	}

	public void setWORKFLOW_ENABLED(String WORKFLOW_ENABLED) {
		this.WORKFLOW_ENABLED = WORKFLOW_ENABLED;
	}

	/**
	 * Declared after its accessors, which Java allows. It stays null until setWORKFLOW_ENABLED is
	 * called.
	 */
	private String WORKFLOW_ENABLED;

	/**
	 * Despite the is-prefix, this returns the raw byte, not a boolean. It is 0 until a setter
	 * runs.
	 */
	public byte isGps_enabled() {
		return gps_enabled;
	}

	public void setGps_enabled(byte gps_enabled) {
		this.gps_enabled = gps_enabled;
	}

	private byte gps_enabled;
	

	public void setCompanyId(int companyId) {
		this.companyId = companyId;
	}
	

	public String getFormCaption() {
		return formCaption;
	}

	public void setFormCaption(String formCaption) {
		this.formCaption = formCaption;
	}
	

	public void setFormSequence(int formSequence) {
		this.formSequence = formSequence;
	}
	

	public int getFormId() {
		return formId;
	}

	public void setFormId(int formId) {
		this.formId = formId;
	}

	public String getFormName() {
		return formName;
	}

	public void setFormName(String formName) {
		this.formName = formName;
	}
	

	public void setFormDescription(String formDescription) {
		this.formDescription = formDescription;
	}
	

	public void setTextViewLabelOrientation(String textViewLabelOrientation) {
		this.textViewLabelOrientation = textViewLabelOrientation;
	}

	public String getTextViewLabelOrientation() {
		return textViewLabelOrientation;
	}

	/**
	 * The accessor names carry a Form prefix that the field itself does not have.
	 */
	public void setFormPARENT_MENU_ID(int PARENT_MENU_ID) {
		this.PARENT_MENU_ID = PARENT_MENU_ID;
	}

	public int getFormPARENT_MENU_ID() {
		return this.PARENT_MENU_ID;
	}


	public void setFormPARENT_CAPTION_NAME(String PARENT_CAPTION_NAME) {
		this.PARENT_CAPTION_NAME = PARENT_CAPTION_NAME;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getImagePosition() {
		return imagePosition;
	}

	public void setImagePosition(String imagePosition) {
		this.imagePosition = imagePosition;
	}

	public String getParentImageUrl() {
		return parentImageUrl;
	}

	public void setParentImageUrl(String parentImageUrl) {
		this.parentImageUrl = parentImageUrl;
	}

	public String getParentimageposition() {
		return parentimageposition;
	}

	public void setParentimageposition(String parentimageposition) {
		this.parentimageposition = parentimageposition;
	}

	public String getFormPARENT_CAPTION_NAME() {
		return this.PARENT_CAPTION_NAME;
	}

	public String getFormType() {
		return formType;
	}

	public void setFormType(String formType) {
		this.formType = formType;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	/**
	 * Leaves out formType, roleId, isVerify, WORKFLOW_ENABLED, gps_enabled and isOffline. Null
	 * strings print as 'null' inside the quotes.
	 */
	@Override
	public String toString() {
		return "FormBean{" +
				"formId=" + formId +
				", companyId=" + companyId +
				", formName='" + formName + '\'' +
				", formCaption='" + formCaption + '\'' +
				", formDescription='" + formDescription + '\'' +
				", formSequence=" + formSequence +
				", textViewLabelOrientation='" + textViewLabelOrientation + '\'' +
				", PARENT_MENU_ID=" + PARENT_MENU_ID +
				", PARENT_CAPTION_NAME='" + PARENT_CAPTION_NAME + '\'' +
				", isMenuButtonImage='" + isMenuButtonImage + '\'' +
				", imageUrl='" + imageUrl + '\'' +
				", imagePosition='" + imagePosition + '\'' +
				", parentImageUrl='" + parentImageUrl + '\'' +
				", parentimageposition='" + parentimageposition + '\'' +
				", imageName='" + imageName + '\'' +
				", parentImageName='" + parentImageName + '\'' +
				'}';
	}

	/**
	 * Stores into isOffline, although the method name differs from the field name.
	 */
	public void setIsFormOffline(String isOffline) {
		this.isOffline = isOffline;
	}
}
