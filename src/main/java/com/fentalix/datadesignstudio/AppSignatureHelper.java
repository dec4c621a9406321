package com.fentalix.datadesignstudio;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import java.security.MessageDigest;

/**
 * The app's hash string for the SMS Retriever API: the SHA-256 of "packageName signatureHex",
 * its first 9 bytes in Base64, cut to 11 characters. The server puts it in the OTP SMS so that
 * the SMS reaches this app.
 */
public class AppSignatureHelper extends ContextWrapper {

	private static final int NUM_HASHED_BYTES = 9;
	private static final int NUM_BASE64_CHAR = 11;

	public AppSignatureHelper(Context context) {
		super(context);
	}

	/**
	 * The hash of the app's signing certificate, or "" when the platform gives none.
	 */
	public String getAppSignatures() {
		try {
			String packageName = getPackageName();
			Signature[] signatures = getPackageManager()
					.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
			if (signatures == null || signatures.length == 0) {
				return "";
			}
			String appInfo = packageName + " " + signatures[0].toCharsString();
			MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
			byte[] hashSignature = messageDigest.digest(appInfo.getBytes("UTF-8"));
			byte[] truncated = new byte[NUM_HASHED_BYTES];
			System.arraycopy(hashSignature, 0, truncated, 0, NUM_HASHED_BYTES);
			String base64Hash = Base64.encodeToString(truncated, Base64.NO_PADDING | Base64.NO_WRAP);
			return base64Hash.substring(0, NUM_BASE64_CHAR);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
