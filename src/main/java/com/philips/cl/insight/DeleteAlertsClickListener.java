/*
 * Confirm button of the delete dialog. It closes the dialog, then starts a background
 * DeleteAlertsTask that deletes all alerts or clears only the selected ones, depending on
 * deleteAll.
 */
package com.philips.cl.insight;

import android.app.Dialog;
import android.view.View;

class DeleteAlertsClickListener implements View.OnClickListener {

	final FilterAlertsStepThreeActivity activity;
	final Dialog dialog;
	final Boolean deleteAll;

	DeleteAlertsClickListener (FilterAlertsStepThreeActivity activity,
			Dialog dialog, Boolean deleteAll) {

		this.activity = activity;
		this.dialog = dialog;
		this.deleteAll = deleteAll;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
		// Each click builds a new task, because an AsyncTask instance can be executed only once.
		new DeleteAlertsTask(activity, deleteAll).execute();
	}
}
