/*
 * Holds one user's profile, built either directly from a login id, mobile number and OTP flag, or
 * from a SOAP response by walking the PROFILE child of its RESULT element. The SOAP constructor
 * maps each known property name onto one field, storing "" for an empty value (or 0 for the
 * question id); getters and setters then expose the fields. Equality and hashing compare every
 * field except status, whereas toString prints status as well.
 */
package com.fentalix.registration;

import java.io.Serializable;
import java.util.Objects;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class ProfileBean implements Serializable {

    private String appSavyLoginId;
    private String name;
    private String mobileNo;
    private String emailId;
    private String uniqueId;
    private String aadhaarId;
    /**
     * Stays 0 when the response carries no QUESTIONID, or an empty one.
     */
    private int securityQuestionId;
    private String securityAnswer;
    /**
     * Neither constructor sets this flag, so it is false until setLoggedIn is called.
     */
    private boolean isLoggedIn;
    private boolean isOtpVerifiedMobileNo;
    /**
     * Only the SOAP constructor sets this, from STATUS; there is no setter, and equals and
     * hashCode ignore it.
     */
    private int status;

    public int getStatus() {
        return status;
    }

    public boolean isLoggedIn() {
        return isLoggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        isLoggedIn = loggedIn;
    }

    public boolean isOtpVerifiedMobileNo() {
        return isOtpVerifiedMobileNo;
    }

    public void setOtpVerifiedMobileNo(boolean otpVerifiedMobileNo) {
        isOtpVerifiedMobileNo = otpVerifiedMobileNo;
    }

    /**
     * Leaves every other field at its default: null for the strings, 0 for the ints and false for
     * isLoggedIn.
     */
    public ProfileBean(String appSavyLoginId, String mobileNo, boolean isOtpVerifiedMobileNo) {
        this.appSavyLoginId = appSavyLoginId;
        this.mobileNo = mobileNo;
        this.isOtpVerifiedMobileNo = isOtpVerifiedMobileNo;
    }

    /**
     * Expects a response whose RESULT property is a SoapObject holding a PROFILE SoapObject; if
     * either is another type, a cast throws ClassCastException. Fields whose names never appear
     * keep their defaults, names not listed in the switch are skipped, and a name that repeats
     * overwrites the earlier value.
     */
    public ProfileBean(SoapObject soapObject) {

        SoapObject result = ((SoapObject) soapObject.getProperty("RESULT"));

        SoapObject profileSoapObject = ((SoapObject) result.getProperty("PROFILE"));
        for (int i = 0; i < profileSoapObject.getPropertyCount(); i++) {

            PropertyInfo pi = new PropertyInfo();
            // getPropertyInfo fills the supplied PropertyInfo with the name and value found at
            // index i.
            profileSoapObject.getPropertyInfo(i, pi);

            // Only the property name is logged; values hold personal data and the security answer
            System.out.println(pi.getName());

            // Empty SOAP values arrive as "anyType{}"
            switch (pi.getName()) {
                case "APPSAVYLOGIN":
                    // For example, a value of "anyType{}" stores "" while "u123" stores "u123";
                    // the marker test ignores case.
                    appSavyLoginId = pi.getValue().toString().equalsIgnoreCase("anyType{}") ? "" : pi.getValue().toString();
                    break;
                case "NAME":
                    name = pi.getValue().toString().equalsIgnoreCase("anyType{}") ? "" : pi.getValue().toString();
                    break;
                case "MOBILENO":
                    mobileNo = pi.getValue().toString().equalsIgnoreCase("anyType{}") ? "" : pi.getValue().toString();
                    break;
                case "EMAILID":
                    emailId = pi.getValue().toString().equalsIgnoreCase("anyType{}") ? "" : pi.getValue().toString();
                    break;
                case "AADHAARNO":
                    aadhaarId = pi.getValue().toString().equalsIgnoreCase("anyType{}") ? "" : pi.getValue().toString();
                    break;
                case "UNIQUEKEY":
                    uniqueId = pi.getValue().toString().equalsIgnoreCase("anyType{}") ? "" : pi.getValue().toString();
                    break;
                case "QUESTIONID":
                    // The empty marker is swapped for "0" before parsing, so an empty QUESTIONID
                    // gives 0; any other non-numeric text makes Integer.parseInt throw
                    // NumberFormatException.
                    securityQuestionId = Integer.parseInt((pi.getValue().toString().equalsIgnoreCase("anyType{}") ? "0" : pi.getValue().toString()));
                    break;
                case "ANSWER":
                    securityAnswer = pi.getValue().toString().equalsIgnoreCase("anyType{}") ? "" : pi.getValue().toString();
                    break;
                case "STATUS":
                    // Unlike QUESTIONID, this value gets no empty-marker check, so "anyType{}" or
                    // other non-numeric text throws NumberFormatException out of the constructor.
                    status = Integer.parseInt(pi.getValue().toString());
                    break;
            }
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getEmailId() {
        return emailId;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public String getAadhaarId() {
        return aadhaarId;
    }

    public void setAadhaarId(String aadhaarId) {
        this.aadhaarId = aadhaarId;
    }

    public int getSecurityQuestionId() {
        return securityQuestionId;
    }

    public void setSecurityQuestionId(int securityQuestionId) {
        this.securityQuestionId = securityQuestionId;
    }

    public String getSecurityAnswer() {
        return securityAnswer;
    }

    public void setSecurityAnswer(String securityAnswer) {
        this.securityAnswer = securityAnswer;
    }

    public String getAppSavyLoginId() {
        return appSavyLoginId;
    }

    public void setAppSavyLoginId(String appSavyLoginId) {
        this.appSavyLoginId = appSavyLoginId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ProfileBean)) return false;
        ProfileBean that = (ProfileBean) o;
        // Primitive fields are compared with == and strings with Objects.equals, so two null
        // strings match; status is not compared.
        return getSecurityQuestionId() == that.getSecurityQuestionId() &&
                isLoggedIn() == that.isLoggedIn() &&
                isOtpVerifiedMobileNo() == that.isOtpVerifiedMobileNo() &&
                Objects.equals(getAppSavyLoginId(), that.getAppSavyLoginId()) &&
                Objects.equals(getName(), that.getName()) &&
                Objects.equals(getMobileNo(), that.getMobileNo()) &&
                Objects.equals(getEmailId(), that.getEmailId()) &&
                Objects.equals(getUniqueId(), that.getUniqueId()) &&
                Objects.equals(getAadhaarId(), that.getAadhaarId()) &&
                Objects.equals(getSecurityAnswer(), that.getSecurityAnswer());
    }

    @Override
    public int hashCode() {
        // Hashes the same ten fields that equals compares, so equal beans always get equal hash
        // codes.
        return Objects.hash(getAppSavyLoginId(), getName(), getMobileNo(), getEmailId(), getUniqueId(), getAadhaarId(), getSecurityQuestionId(), getSecurityAnswer(), isLoggedIn(), isOtpVerifiedMobileNo());
    }

    @Override
    public String toString() {
        // Prints all eleven fields, including status, securityAnswer and aadhaarId, as stored.
        return "ProfileBean{" +
                "appSavyLoginId='" + appSavyLoginId + '\'' +
                ", name='" + name + '\'' +
                ", mobileNo='" + mobileNo + '\'' +
                ", emailId='" + emailId + '\'' +
                ", uniqueId='" + uniqueId + '\'' +
                ", aadhaarId='" + aadhaarId + '\'' +
                ", securityQuestionId=" + securityQuestionId +
                ", securityAnswer='" + securityAnswer + '\'' +
                ", isLoggedIn=" + isLoggedIn +
                ", isOtpVerifiedMobileNo=" + isOtpVerifiedMobileNo +
                ", status=" + status +
                '}';
    }
}
