/*
 * Keeps BackgroundDataSenderService in step with network availability on devices below Android O.
 * On any broadcast it starts the service when a connection exists and the service is not already
 * running, and stops the service when there is no connection.
 */
package com.fentalix.backgroundservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.fentalix.ws.network.error.CheckNetworkConnection;

public class MyBroadcCastRecever extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// On API 26 and above it returns at once, so the service is neither started nor stopped
		// from here.
		if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.O){
			return;
		}
		System.out.println("BroadcastRecever Action : "+intent.getAction());
		boolean isBackgroundServiceRunning=BackgroundDataSenderService.isMyServiceRunning(context);
		System.out.println("isBackgroundServiceRunning "+isBackgroundServiceRunning);
		if (CheckNetworkConnection.isConnectingToInternet(context)) {
			System.out.println("Connected with network..");
			// Skipping the start while the service runs avoids another onStartCommand.
			if(!isBackgroundServiceRunning){
				startMyService(context);
			}
		}
		else{
			// stop service when there is no internet connection
			context.stopService(new Intent(context, BackgroundDataSenderService.class));
			System.out
					.println("Dis_connected with network..");
		}
	}
	
	
	public void startMyService(Context context){
		Intent backgroundServiceIntent = new Intent(context,BackgroundDataSenderService.class);
		// Start service to run in background...
		context.startService(backgroundServiceIntent);
		
	}

}
