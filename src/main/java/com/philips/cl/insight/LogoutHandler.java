/*
 * Handler that reacts to message code 5 by clearing AppSession.isLoggedOut, logging, and starting
 * a ConnectionLostTask for the activity; it ignores every other code.
 */
package com.philips.cl.insight;

import android.os.Handler;
import android.os.Message;

import com.philips.cl.insight.logging.CrashLogger;

class LogoutHandler extends Handler {
    final LiveStreamingActivity activity;

    LogoutHandler(final LiveStreamingActivity p0)
    {
        super();
        activity = p0;
    }

    public void handleMessage(Message msg)
    {
	 switch(msg.what)
	    { 
	     case 5:
		 AppSession.isLoggedOut = false;
		 CrashLogger.logDebug(activity.logContext,"13973", "Yoics Logout Stop Video");
		 (new ConnectionLostTask(activity)).execute(new Integer[0]);
		break;
	      default:
		
		break;
	    }
    }
}
