/*
 * Fetches the latest M100 and B120 firmware revisions from AppConfig.firmwareBaseUrl in the
 * background and stores them on the activity. Each model is fetched only while its field is still
 * null, so a repeated run skips models already known. Each fetch has its own try, so a failure for
 * one model does not stop the other.
 */
package com.philips.cl.insight;

import android.os.AsyncTask;

class RevisionFetchTask extends AsyncTask<Void, Void, Void> {
	final CameraListActivity activity;

	// Get firmware revisions from server.
	RevisionFetchTask(CameraListActivity clactivity) {
		activity = clactivity;
	}

	protected Void fetchRevisions(Void... params) {
		try {
			if (activity.m100Firmware == null) {
				activity.m100Firmware = activity.m100Revisions.getLatestRevision
						(activity.httpClient,
							 AppConfig.firmwareBaseUrl + "M100a/m100_revisions.xml");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if (activity.b120Firmware == null) {
				activity.b120Firmware = activity.b120Revisions.getLatestRevision
						(activity.httpClient,
							 AppConfig.firmwareBaseUrl + "B120a/b120_revisions.xml");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// and return null - NO RESULT
		return null;
	}

	@Override
	protected Void doInBackground(Void... params) {
		return fetchRevisions(params);
	}

}
