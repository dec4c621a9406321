package com.fentalix.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import java.util.UUID;

/**
 * The device IMEI, and unique transaction ids built on it.
 */
public class UUIDGenrator {

	/**
	 * The device IMEI, or "" when it cannot be read (no READ_PHONE_STATE permission, no
	 * telephony, or the platform refuses it).
	 */
	public static String getDeviceIMEINumber(Context context) {
		if (context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
			return "";
		}
		try {
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = telephonyManager == null ? null : telephonyManager.getDeviceId();
			return imei == null ? "" : imei;
		} catch (SecurityException e) {
			return "";
		}
	}

	/**
	 * A new id on every call: the IMEI followed by a random UUID.
	 */
	public static String getUniqueIDWithIMEINO(Context context) {
		return getDeviceIMEINumber(context) + UUID.randomUUID().toString();
	}
}
