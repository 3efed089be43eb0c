package com.philips.cl.insight;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class AlertUnauthReceiver extends BroadcastReceiver {

	final AlertActivity activity;

	AlertUnauthReceiver(AlertActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Only the "DBUnauth" action reaches the activity. DeleteAlertsTask broadcasts this action
		// on a 401 reply.
		if (intent.getAction().equals("DBUnauth")) {
			AppConfig.logMessage( InsightActivity.TAG, 2, "DBUnauth broadcast received" );
			activity.showDropboxUnauthorized();
		}
	}
}
