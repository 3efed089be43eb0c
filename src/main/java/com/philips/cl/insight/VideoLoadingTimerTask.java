/*
 * Timer task that, if it fires before the activity is ready to play, logs and posts progress value
 * 0 through the owning StartVideoTimerTask; once isReadyToPlay is true it does nothing.
 */
package com.philips.cl.insight;

import com.philips.cl.insight.logging.CrashLogger;

import java.util.TimerTask;

class VideoLoadingTimerTask extends TimerTask{

	final StartVideoTimerTask task;

	VideoLoadingTimerTask(StartVideoTimerTask videoloadingtask)
    {
        super();
        task = videoloadingtask;
    }

	public void run() {
		if(!task.activity.isReadyToPlay) {
        	CrashLogger.logDebug(task.activity.logTag,"10848"," VideoLoadingTimerTask fire!");
    		task.postProgress(new Integer[] {0});
    	}
		
	}
	
}
