/*
 * Runs on the login Timer's thread when the 30-second watchdog expires and only posts empty
 * message 0 to the activity's handler, which does the UI work.
 */
package com.philips.cl.insight;

import java.util.TimerTask;

class LoginTimeoutTimerTask extends TimerTask {
	final LoginActivity activity;

	public void run() {
	
        activity.handler.sendEmptyMessage(0);
	}
	
    LoginTimeoutTimerTask(LoginActivity loginactivity)
    {
        super();
    	activity = loginactivity;
    }
}
