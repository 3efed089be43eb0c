/*
 * Dialog button handler that closes the dialog, clears the session's syncing and updating flags,
 * and saves the current time in milliseconds through the activity's prefs.
 */
package com.philips.cl.insight;

import android.app.Dialog;
import android.view.View;

import java.util.GregorianCalendar;

class RecordTimestampClickListener implements View.OnClickListener {
	
	final CameraListActivity activity;
	final Dialog dialog;

	RecordTimestampClickListener(CameraListActivity a,Dialog d) {
		activity = a;
		dialog = d;
	}

	public void onClick(View v) {
		this.dialog.dismiss();
		AppSession.isSyncing = false;
		AppSession.isUpdating = false;
		GregorianCalendar calendar = new GregorianCalendar();
		activity.prefs.saveTimestamp(calendar.getTimeInMillis());
	}
}
