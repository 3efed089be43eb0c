package com.philips.cl.insight;

import com.philips.cl.insight.logging.CrashLogger;

import java.util.TimerTask;

class VideoLoadingTimerTask extends TimerTask{

	final VideoLoadingTask task;

	VideoLoadingTimerTask(VideoLoadingTask videoloadingtask)
    {
        super();
        task = videoloadingtask;
    }

	public void run() {
		if(!task.activity.videoStarted) {
        	CrashLogger.logDebug(task.activity.logTag,"10848"," VideoLoadingTimerTask fire!");
    		task.publishProgress(new Integer[] {0});
    	}
		
	}
	
}
