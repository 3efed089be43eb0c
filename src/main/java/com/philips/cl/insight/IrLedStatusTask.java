package com.philips.cl.insight;

import android.os.AsyncTask;

/**
 * Reads the camera's IR LED state off the UI thread (LiveStreamingActivity.getIrLedStatus). When
 * the camera reports "0" (off), the picker is switched to off without sending a command.
 */
class IrLedStatusTask extends AsyncTask<Void, Void, String> {
	final LiveStreamingActivity activity;

	IrLedStatusTask(LiveStreamingActivity activity) {
		this.activity = activity;
	}

	@Override
	protected String doInBackground(Void... params) {
		return activity.getIrLedStatus();
	}

	@Override
	protected void onPostExecute(String status) {
		if ("0".equals(status)) {
			activity.setIrLedOff(false);
		}
	}
}
