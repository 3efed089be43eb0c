/*
 * When its timer fires, it moves the camera list screen to the next upgrade step by calling
 * jumpToStep3, with debug logs around the call.
 */
package com.philips.cl.insight;

import java.util.Date;

import com.philips.cl.insight.logging.CrashLogger;

class UpgradeTimerRunnable implements Runnable
{
	final CameraListActivity activity;
    
	UpgradeTimerRunnable(CameraListActivity activity)
	{
		this.activity = activity;
	}
	
    @Override
    @SuppressWarnings("deprecation")
	public void run() 
    {
    	// The log line before the call carries the current time, and the log line after it shows
    	// that jumpToStep3 returned.
    	CrashLogger.logDebug(InsightActivity.logTag, "Upgrade fw", "~~~~~ Dumping in timer checks upgrade completed ~~~~~" + new Date().toLocaleString());
    	activity.jumpToStep3();
    	CrashLogger.logDebug(InsightActivity.logTag, "Upgrade fw", "Dumping jumpToStep3() ~~~~ 5 ");
    }
}
