/*
 * Repeatedly fetches an image from the camera at activity.newCamIp in the background and stores
 * each attempt in the activity's snapshot field. It stops after the first non-null image and
 * returns 0 on every exit.
 */
package com.philips.cl.insight;

import android.os.AsyncTask;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

/**
 * Polls the camera until a snapshot image is available
 */
class CameraImageLoadTask extends AsyncTask<Integer, Integer, Integer> {

	final DevSetupStepSixActivity activity;

	CameraImageLoadTask(DevSetupStepSixActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected Integer doInBackground(Integer... urls) {
		return pollCameraImage(urls);
	}

	protected Integer pollCameraImage(Integer... urls) {
		try {
			while (true) {
				try {
					activity.snapshot = HttpHelper.fetchImage(activity.httpClient, "http://" + activity.newCamIp + "/cgi-bin/img-0.cgi");
					if (activity.snapshot != null) {
						break;
					}
				} catch (VirtualMachineError vme) {
				} catch (ClientProtocolException cpe) {
				} catch (IOException e) {
				}
				// Fetch failures and null images both wait five seconds and retry. An interruption
				// of this sleep, or any other exception, goes to the outer catch and ends the loop
				// with 0.
				Thread.sleep(5000);
			}
		} catch (Exception e) {
		}

		return 0;
	}
}
