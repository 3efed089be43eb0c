/*
 * Builds a camera's HTTP client on a background thread and stores it in the camera's client field.
 */
package com.philips.cl.insight;

import android.os.AsyncTask;

import com.philips.cl.insight.lazylist.DebugLog;

class InitHttpConnectionTask extends AsyncTask<Void, Void, Void> {

	Camera camera;

	public InitHttpConnectionTask(Camera camera) {
		this.camera = camera;
	}

	protected Void initHttpConnection(Void... params) {

		try {
			DebugLog.info("Dumping InitHttpConnectionTask ~~~~~~~~~~~~~> ");
			// Any exception from createClient is swallowed, so camera.client keeps its previous
			// value and the task still returns null.
			camera.client = HttpHelper.createClient(camera.cameraIP,
			camera.httpConnPassword, 30000);
		} catch (Exception e) {
      		}

		return null;
	}

	@Override
	protected Void doInBackground(Void... params) {
		return initHttpConnection(params);
	}
}
