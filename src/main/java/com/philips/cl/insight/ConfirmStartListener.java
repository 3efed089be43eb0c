/*
 * Handles the confirm button of the start dialog: it turns on notifications for the activity,
 * marks an update in progress and launches a new manual record task.
 */
package com.philips.cl.insight;

import android.app.Dialog;
import android.view.View;

import com.philips.cl.insight.foundationclasses.InsightEventManager;

class ConfirmStartListener implements View.OnClickListener {

	final LiveStreamingActivity activity;
	final Dialog dialog;

	ConfirmStartListener(LiveStreamingActivity activity, Dialog dialog) {

		this.activity = activity;

		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		InsightEventManager.getInstance().setNotificationEnabled(activity,true);
		AppConfig.isUpdating = true;
		// The task is stored on the activity before execute, so other code can reach the running
		// task through manualRecordTask.
		activity.manualRecordTask = new ManualRecordTask(activity, 0);
		activity.manualRecordTask.execute(1);

	}

}
