/*
 * Enforces a viewing time limit on the live stream. doInBackground only schedules a
 * java.util.Timer on the activity, replacing any earlier one. When the timer fires,
 * ViewingTimeoutTimerTask calls postProgress, which routes the timeout id through publishProgress,
 * so the stream is released and the timeout dialog is shown on the UI thread.
 */
package com.philips.cl.insight;

import android.os.AsyncTask;

import com.philips.cl.insight.logging.CrashLogger;

import java.util.Timer;

class ViewingLimitTask extends AsyncTask<Integer, Integer, Integer> { 
	final LiveStreamingActivity activity;

	ViewingLimitTask(LiveStreamingActivity activity) {
		super();
		this.activity = activity;
	}

	// Lets the timer task in this package post progress to the UI thread
	void postProgress(final Integer... values) {
		publishProgress(values);
	}

     protected Integer scheduleViewingTimer(Integer... progress) {
    	 int scheduleTime; 
    	 
      	 // 5 minutes of viewing, or 2 hours for PRO and unlimited cameras
      	 if(!activity.userLevel.equals("PRO") && (activity.camera == null || !activity.camera.unlimitedViewing)){
      		 scheduleTime= 5*60*1000;
      	 }else{
      		 scheduleTime = 120*60*1000;
      	 }
       // Cancelling the old timer first keeps a single pending timeout, so rerunning the task
       // restarts the limit instead of adding a second one.
       activity.cancelTimer(activity.viewingLimitTimer);
       activity.viewingLimitTimer = new Timer();
       activity.viewingLimitTimer.schedule(new ViewingTimeoutTimerTask(this),scheduleTime);
		return null;
    }

    /**
     * Only the viewing-timeout layout id acts here; resources are released before the dialog is
     * shown.
     */
    protected void showViewingTimeout(Integer... progress) {
        int statusId = progress[0].intValue();
        switch(statusId)
        {
        case R.layout.dialog_viewing_timeout:
        	
            CrashLogger.logDebug(activity.logTag,"13973","ViewingLimitTimerTask fire!");
            activity.releaseResources();
            activity.showDialogForLayout(R.layout.dialog_viewing_timeout, null, null);
            break;

        default:
            break;
        }
    }

		@Override
		protected Integer doInBackground(Integer... params) {
			
			scheduleViewingTimer(params);
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			
			showViewingTimeout(progress);
		}
    

   
}
