/*
 * Holds the upload state of one record as plain fields with accessors: form and control ids, flags
 * for primary-data and file upload, an attempt counter, and the file's name, path and URI. Only
 * the URI pair does more than get or set a field, converting between Uri and String.
 */
package com.fentalix.java_beans;

import android.net.Uri;

import java.util.Date;

public class UploadMapping {
	String uniqueId,errorMessageIfAny;
	int controlId, formId;
	/**
	 * Boxed Integer, so unlike the int ids it stays null until set rather than defaulting to 0.
	 */
	Integer docTagValue;
	
	boolean isPrimaryDataUploded,isFileUploded,isErrorInUpload;
	String fileName;
	/**
	 * Stored as a String; setFileUri and getFileUri convert on every write and read, so each
	 * getFileUri call parses a new Uri.
	 */
	String fileUri;
	String filePath;
	Date uplodedDate;
	int uploadAttempt;
	
	public int getUploadAttempt() {
		return uploadAttempt;
	}
	public void setUploadAttempt(int uploadAttempt) {
		this.uploadAttempt = uploadAttempt;
	}
	
	public void setErrorInUpload(boolean isErrorInUpload) {
		this.isErrorInUpload = isErrorInUpload;
	}
	public void setErrorMessageIfAny(String errorMessageIfAny) {
		this.errorMessageIfAny = errorMessageIfAny;
	}
	public String getFilePath() {
		return filePath;
	}
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	public Uri getFileUri() {
		return Uri.parse(fileUri);
	}
	/**
	 * The argument must be non-null, since toString is called on it directly.
	 */
	public void setFileUri(Uri fileUri) {
		this.fileUri = fileUri.toString();
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public Integer getDocTagValue() {
		return docTagValue;
	}
	public void setDocTagValue(Integer docTagValue) {
		this.docTagValue = docTagValue;
	}
	public void setUplodedDate(Date uplodedDate) {
		this.uplodedDate = uplodedDate;
	}
	public int getFormId() {
		return formId;
	}
	public void setFormId(int formId) {
		this.formId = formId;
	}
	public int getControlId() {
		return controlId;
	}
	public void setControlId(int controlId) {
		this.controlId = controlId;
	}
	public String getUniqueId() {
		return uniqueId;
	}
	public void setUniqueId(String uniqueId) {
		this.uniqueId = uniqueId;
	}
	public boolean isPrimaryDataUploded() {
		return isPrimaryDataUploded;
	}
	public void setPrimaryDataUploded(boolean isPrimaryDataUploded) {
		this.isPrimaryDataUploded = isPrimaryDataUploded;
	}
	public boolean isFileUploded() {
		return isFileUploded;
	}
	public void setFileUploded(boolean isFileUploded) {
		this.isFileUploded = isFileUploded;
	}
}
