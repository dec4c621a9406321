/*
 * Plain holder for one notification's id, texts and read flag, with no behaviour beyond its
 * getters and setters.
 */
package com.fentalix.java_beans;

/**
 * A push notification: project id, type, subject, description and whether it has been read.
 */
public class NotificationBean {

	/**
	 * This is 0 until setNotificationId runs.
	 */
	private int notificationId;
	/**
	 * These stay null until set.
	 */
	private String notificationType, notificationSubject, notificationDescription;
	/**
	 * This is false until setReaden(true) is called; isReaden reports it.
	 */
	private boolean readen;

	public int getNotificationId() {
		return notificationId;
	}

	public void setNotificationId(int notificationId) {
		this.notificationId = notificationId;
	}

	public void setNotificationType(String notificationType) {
		this.notificationType = notificationType;
	}

	public String getNotificationSubject() {
		return notificationSubject;
	}

	public void setNotificationSubject(String notificationSubject) {
		this.notificationSubject = notificationSubject;
	}

	public String getNotificationDescription() {
		return notificationDescription;
	}

	public void setNotificationDescription(String notificationDescription) {
		this.notificationDescription = notificationDescription;
	}

	public boolean isReaden() {
		return readen;
	}

	public void setReaden(boolean readen) {
		this.readen = readen;
	}
}
