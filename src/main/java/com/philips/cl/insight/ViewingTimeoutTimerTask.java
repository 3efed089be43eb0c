/*
 * Runs on the viewing-limit Timer's thread and hands the timeout id to
 * ViewingLimitTask.postProgress, so the release and the dialog happen on the UI thread.
 */
package com.philips.cl.insight;

import java.util.TimerTask;

class ViewingTimeoutTimerTask extends TimerTask {
	final ViewingLimitTask task;


	ViewingTimeoutTimerTask(ViewingLimitTask viewinglimittask)

    {
        super();
        task = viewinglimittask;
    }

	public void run() {
		
    	task.postProgress(R.layout.dialog_viewing_timeout);
		
		
	}
	
}
