package com.philips.cl.insight;

import com.philips.cl.insight.foundationclasses.InsightEventManager;

import java.util.TimerTask;

/**
 * UI timer task of the alert list (AlertActivity schedules it every 200 ms). It runs on the
 * Timer thread and tells the activity's handler whether the alerts button may take clicks:
 * 1 (not clickable) while events load or the list is being pulled to refresh, 0 otherwise.
 */
class NotificationEntryCreator extends TimerTask {

	final AlertActivity activity;

	NotificationEntryCreator(AlertActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (InsightEventManager.getInstance().isLoading() || activity.listView.isRefreshing()) {
			activity.handler.sendEmptyMessage(1);
		} else {
			activity.handler.sendEmptyMessage(0);
		}
	}
}
