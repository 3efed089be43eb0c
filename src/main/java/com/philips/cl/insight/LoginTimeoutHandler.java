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

	 public synchronized void handleMessage(Message msg)
     {
         if (activity.loginTask != null)
         {
        	 activity.loginTask.cancel(true);
        	 activity.loginTask = null;
         }
         activity.showLoginFailed();
         activity.onLoginFinished(0);
     }
	 
}
