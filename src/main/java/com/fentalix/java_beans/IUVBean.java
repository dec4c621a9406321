/*
 * Serializable holder for one project entry's string fields, filled through setters and read back
 * through getters, with no other behaviour.
 */
package com.fentalix.java_beans;

import java.io.Serializable;

/**
 * One project of the invited (I), user (U) or visited (V) project lists.
 */
public class IUVBean implements Serializable {

	/**
	 * Every field is a String and stays null until its setter runs; Serializable lets Java
	 * serialization write and read an instance as a whole.
	 */
	private String projectId, applicationName, icon, userCategory, favorite, version, offlineLogin;

	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public String getApplicationName() {
		return applicationName;
	}

	public void setApplicationName(String applicationName) {
		this.applicationName = applicationName;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getUserCategory() {
		return userCategory;
	}

	public void setUserCategory(String userCategory) {
		this.userCategory = userCategory;
	}

	public void setFavorite(String favorite) {
		this.favorite = favorite;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setOfflineLogin(String offlineLogin) {
		this.offlineLogin = offlineLogin;
	}
}
