package com.philips.cl.insight;

import android.os.AsyncTask;

/**
 * Reads the live view camera's audio level, temperature and humidity in the background
 * (LiveStreamingActivity.fetchCameraSettings) and then refreshes the indicator.
 */
class TemperatureTask extends AsyncTask<Void, Void, Void> {
	final LiveStreamingActivity activity;

	TemperatureTask(LiveStreamingActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Void doInBackground(Void... params) {
		activity.fetchCameraSettings();
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		activity.updateBitrateIndicator();
	}
}
