package com.fentalix.ws.network.error;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state from the platform's ConnectivityManager (safe to ask from any thread), and the
 * message shown on screen when there is no connection.
 */
public class CheckNetworkConnection {

	public static boolean isConnectingToInternet(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager == null) {
			return false;
		}
		NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
		return activeNetwork != null && activeNetwork.isConnected();
	}

	/**
	 * Shows an alert; the context must be an Activity.
	 */
	public static void internetNotAvailable(Context context) {
		new AlertDialog.Builder(context)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle("No Internet Connection")
				.setMessage("Internet is not available. Please check your network connection and try again.")
				.setPositiveButton("OK", null)
				.show();
	}
}
