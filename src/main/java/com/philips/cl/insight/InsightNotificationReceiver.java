/*
 * Reacts to three broadcast actions for the activity. "NewNotification" starts event loading only
 * when none is already running, to avoid a second parallel load. "UpdateNotificationCount" checks
 * the camera named by the "title" extra and refreshes the count. "ImageDownloaded" tells the
 * activity that its alerts changed.
 */
package com.philips.cl.insight;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.philips.cl.insight.foundationclasses.InsightEventManager;

class InsightNotificationReceiver extends BroadcastReceiver {
	
	final InsightActivity activity;
	
	InsightNotificationReceiver(InsightActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent.getAction().equals("NewNotification")) {
			if(!InsightEventManager.getInstance().isLoading())
    			InsightEventManager.getInstance().startLoading(activity.getApplicationContext(), true);
		}
    	else if(intent.getAction().equals("UpdateNotificationCount")) {
    		String deviceId = intent.getStringExtra("title");
    		
    		InsightEventManager.getInstance().checkCameraChange(context, deviceId);
    		activity.updateNotificationCount();
    	} else if(intent.getAction().equals("ImageDownloaded"))
    		activity.notifyAlertsChanged();
	}	
}
