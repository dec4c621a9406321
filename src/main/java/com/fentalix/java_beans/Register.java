/*
 * Serializable holder of the registration fields plus the OTP and a status, paired with an enum
 * whose constants name the parameters of the registration request. The class keeps no link between
 * an enum constant and a field, so whoever builds the request pairs them.
 */
package com.fentalix.java_beans;

import java.io.Serializable;

/**
 * The registration form data sent to the server with the user's OTP request.
 */
public class Register implements Serializable {

	/**
	 * Parameter names of the registration web service; each constant's name is the name sent.
	 */
	public enum RegisterOTPWebServiceParameter {
		/**
		 * There are nine constants for eleven fields; otp and status have no constant. The
		 * constant names also differ from the field names (EMAILID against email, IMEINO against
		 * imei), so a field cannot be found from name().
		 */
		EMAILID, MOBILENO, USERNAME, PASSWORD, STATE, SOURCE, COUNTRY, IMEINO, IDENTIFIER_HASHCODE
	}

	/**
	 * All eleven fields are Strings and null until set.
	 */
	private String userName, mobileNo, email, password, state, country, source, imei,
			identifier_hashcode, otp, status;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getMobileNo() {
		return mobileNo;
	}

	public void setMobileNo(String mobileNo) {
		this.mobileNo = mobileNo;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getIdentifier_hashcode() {
		return identifier_hashcode;
	}

	public void setIdentifier_hashcode(String identifier_hashcode) {
		this.identifier_hashcode = identifier_hashcode;
	}

	public String getOtp() {
		return otp;
	}

	public void setOtp(String otp) {
		this.otp = otp;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
