/*
 * Uncaught-exception handler bound to a LiveStreamingActivity: it logs the throwable, cancels
 * notification 10001 when a notification manager exists, then calls handleCrash. While
 * AppConfig.isPaused is set, handleCrash runs only if hasGoogleAccount holds.
 */
package com.philips.cl.insight;

import android.util.Log;

class CrashHandler2 implements Thread.UncaughtExceptionHandler {
    final LiveStreamingActivity activity;

    CrashHandler2(LiveStreamingActivity context) {
        super();
        activity = context;
    }

    public void uncaughtException(Thread thread, Throwable exception) {
        Log.d("DEBUG", "UNCaught Exception="+exception.toString(), exception);
        if(AppSession.notificationManager != null) {
            // Cancel Notification
            AppSession.notificationManager.cancel(10001);
        }
        if (AppConfig.isPaused) {
            if(AppConfig.hasGoogleAccount(activity)) {
                activity.handleCrash();
            }
        } else {
            activity.handleCrash();
        }
    }
}
