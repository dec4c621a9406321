/*
 * Runs a started service that drives the shared MyTimer upload cycle. Each start command launches
 * the timer singleton unless MyTimer.isTimerRunning is set, and destruction cancels the timer and
 * clears that flag. The service and the timer share state only through that static flag and the
 * singleton. isMyServiceRunning lets the broadcast receiver ask the system whether this service is
 * running before starting it.
 */
package com.fentalix.backgroundservice;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class BackgroundDataSenderService extends Service {
	
	private static boolean isServiceRunning;
	IBinder mBinder;
	
	@Override
	public void onCreate() {
		Log.d("com.fentalix.survey","Service onCreate..");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) { 
		Log.d("com.fentalix.survey","Service onStartCommand..");
		System.out.println("isTimerRunning "+MyTimer.isTimerRunning);
		// MyTimer sets this flag on its first tick, so the guard depends on that flag rather than
		// on the timer object.
		if(!MyTimer.isTimerRunning)
		MyTimer.getSingletonInstance(getApplicationContext()).start();
		return START_STICKY;	// restarted by the system if it gets killed.
	}

	@Override
	public IBinder onBind(Intent intent) {
		Log.d("com.fentalix.survey","Service onbind..");
		return mBinder;
	}
	
	@Override
    public boolean onUnbind(Intent intent) {
		Log.d("com.fentalix.survey","Service onUnbind..");
		// All clients have unbound with unbindService()
		return false;
    }
	@Override
	public void onRebind(Intent intent) {
		// A client is binding to the service with bindService(), after onUnbind() has already been called
		Log.d("com.fentalix.survey","Service onRebind..");
	}	
	
	
	@Override
	public void onDestroy() {
		Log.d("com.fentalix.survey","Service has been distroyed..");	
		isServiceRunning=false;
		if(MyTimer.getSingletonInstance(getApplicationContext())!=null){
			MyTimer.getSingletonInstance(getApplicationContext()).cancel();
			// cancel does not touch the flag, so it is cleared here for the next onStartCommand to
			// start the timer again.
			MyTimer.isTimerRunning=false;
		}
	}
	
	public static boolean isMyServiceRunning(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service, and the match is made on the fully
        // qualified class name.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (BackgroundDataSenderService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
	
}
