/*
 * Background task that reloads camera events through InsightEventManager and then broadcasts an
 * "UpdateNotificationCount" intent. doInBackground2 runs runUpdate, and onPostExecute sends the
 * broadcast with runUpdate's null result, which broadcastCount does not read.
 */
package com.philips.cl.insight.foundationclasses;

import android.content.Context;
import android.content.Intent;

import com.philips.cl.insight.AppConfig;
import com.philips.cl.insight.AppSession;
import com.philips.cl.insight.BackgroundTask;

class NotificationUpdateTask extends BackgroundTask {
	private Context context;
	private boolean notifyEnabled;
	
	final InsightEventManager eventManager;
	
	public NotificationUpdateTask(InsightEventManager insightEventManager, Context context, boolean isNotifyEnabled) {
		this.eventManager = insightEventManager;
		this.context = context;
		this.notifyEnabled = isNotifyEnabled;
	}
	
	protected Integer runUpdate(Integer... params) {
		// tryLock skips the reload instead of waiting when the alert lock is already held. The
		// broadcast is still sent afterwards.
		if (AppSession.alertLock.tryLock()) {
			eventManager.loadEvents(this.notifyEnabled, context);
            if (AppConfig.cameraMap.size() > 0)
            {
            	// When any camera is configured, events are loaded a second time with notification
            	// forced on.
            	eventManager.loadEvents(true, context);
            }
			AppSession.alertLock.unlock();
		}
		return null;
	}
	
	protected void broadcastCount(Integer runCount) {
    	Intent in = new Intent("UpdateNotificationCount");
    	context.getApplicationContext().sendBroadcast(in);
	}
	
	@Override
	protected void onPostExecute(Object result) {
		broadcastCount((Integer)result);
	}
	
	@Override
	protected Object doInBackground2(Object... params) {
		return runUpdate();
	}
}
