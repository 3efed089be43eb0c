/*
 * Calls AppConfig.getConnectionType with the application context and true on a background thread
 * and discards the result; doInBackground only delegates to performRefresh.
 */
package com.philips.cl.insight;

import android.os.AsyncTask;

class CameraRefreshTask extends AsyncTask<Void, Integer, Void> {
	
	final CameraListActivity activity;	
	
	CameraRefreshTask( CameraListActivity clactivity )
	{
		activity = clactivity;
	}

	protected Void performRefresh(Void... params) {
		AppConfig.getConnectionType(activity.getApplicationContext(), true);
		return null;
	}

	@Override
	protected Void doInBackground(Void... params) {
		return performRefresh(params);
	}

}
