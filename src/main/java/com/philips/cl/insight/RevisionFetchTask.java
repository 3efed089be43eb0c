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
			if (activity.m100Revisions == null) {
				activity.m100Revisions = activity.m100RevisionParser.parse
						(activity.appContext,
							 AppConfig.firmwareBaseUrl + "M100a/m100_revisions.xml");
			}

			if (activity.b120Revisions == null) {
				activity.b120Revisions = activity.b120RevisionParser.parse
						(activity.appContext,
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
