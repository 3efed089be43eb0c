package com.philips.cl.insight;

import android.util.Log;

/**
 * Handles uncaught exceptions: cancels the ongoing notification and lets the
 * activity restart the application.
 */
class CrashHandler implements Thread.UncaughtExceptionHandler {
	
	final CameraListActivity activity;

	CrashHandler(CameraListActivity a) {
		activity = a;
	}

	public void uncaughtException(Thread t, Throwable e) {
		Log.d("DEBUG", "UNCaught Exception="+e.toString());
		e.printStackTrace();
		if(AppSession.notificationManager!=null)
		{
			// The notification is cancelled before the restart so it does not remain after the
			// crash.
			AppSession.notificationManager.cancel(10001);
		}
		
		// While paused, the restart happens only when hasGoogleAccount returns true. Otherwise it
		// always happens.
		if (AppConfig.isPaused)
		{
			if(AppConfig.hasGoogleAccount(activity))
			{
				activity.handleCrashRestart();
			}
		}
		else
		{
			activity.handleCrashRestart();
		}
	}
}
