/*
 * Handles the login timeout message on the thread whose Looper the handler was created on: any
 * LoginTask2 in progress is interrupted and dropped, then the activity is told the login failed
 * and its UI is reset as for a result of 0.
 */
package com.philips.cl.insight;

import android.os.Handler;
import android.os.Message;

class LoginTimeoutHandler extends Handler {

	final LoginActivity activity;

	LoginTimeoutHandler(LoginActivity loginactivity)
    {
        super();
        activity = loginactivity;
    }

	 /**
	  * The message content is ignored, so any message counts as a timeout; nulling autoSignInTask
	  * leaves a later cancel or timeout with no task to cancel.
	  */
	 public synchronized void handleMessage(Message msg)
     {
         if (activity.autoSignInTask != null)
         {
        	 activity.autoSignInTask.cancel(true);
        	 activity.autoSignInTask = null;
         }
         activity.onLoginFailed();
         activity.resetLoginUi(0);
     }
	 
}
