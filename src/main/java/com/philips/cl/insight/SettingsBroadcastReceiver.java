/*
 * Forwards the "SettingsCompleted" and "SettingsUpdated" broadcasts to the matching activity
 * callbacks. The two checks are independent, and other actions are ignored.
 */
package com.philips.cl.insight;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class SettingsBroadcastReceiver extends BroadcastReceiver{
	
	final InsightActivity activity;
	
	SettingsBroadcastReceiver(InsightActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent.getAction().equals("SettingsCompleted"))
			activity.onSettingsCompleted();
		
		if(intent.getAction().equals("SettingsUpdated"))
			activity.onSettingsUpdated();
	}
	
}
