/*
 * Reads the camera's WiFi signal level from its wifistat CGI page on a background thread and
 * returns it as an integer, with 0 meaning no reading. It records in activity.wifiStatsAvailable
 * whether the read worked. On the UI thread it forwards any non-zero level as the message what to
 * the activity's signalStrengthHandler.
 */
package com.philips.cl.insight;

import android.os.AsyncTask;

import java.net.HttpURLConnection;

import org.apache.http.impl.client.DefaultHttpClient;

class WifiStatsTask extends AsyncTask<Integer, Integer, Integer> {

	final LiveStreamingActivity activity;

	WifiStatsTask(LiveStreamingActivity activity) {
		super();
		this.activity = activity;
	}

    // fetch camera WiFi signal strength
	protected Integer fetchWifiStrength(Integer... progress) {
		
		try {
			if (activity.camera != null) {
				
				String url = "http://" + activity.camera.cameraIP + "/cgi-bin/wifistat.cgi";
				HttpResponse wifiStatResponse = null;
				DefaultHttpClient httpClient = HttpHelper.createClient(activity.camera.cameraIP, activity.camera.httpConnPassword, 30000);
				wifiStatResponse = HttpHelper.get(httpClient, url);
				// A null response, a status other than 200, a null camera, or any exception such
				// as a body with too few lines or fields falls through to 0 with
				// wifiStatsAvailable false.
				if ((wifiStatResponse != null) && (wifiStatResponse.statusCode == HttpURLConnection.HTTP_OK)) {
					String signalLevelResponse = wifiStatResponse.body;
					String[] str = signalLevelResponse.split("\n"); 
					// third field of the fifth line holds the signal level
					String signalLevel = str[4].trim().replaceAll(" +", " ").split(" ")[2];

					// drop a trailing dot
					if(signalLevel.indexOf(".") > 0)
						signalLevel = signalLevel.substring(0, signalLevel.length() - 1);

					// The dot trim above removes only the last character, so "-58." becomes "-58";
					// any text that is still not an integer makes parseInt throw, and the catch
					// turns that into 0.
					activity.wifiStatsAvailable = true;
					return Integer.valueOf(Integer.parseInt(signalLevel));
				}
			}

		} catch (Exception e) {}
		
		activity.wifiStatsAvailable = false;

		return Integer.valueOf(0);
	}

	protected void showWifiStrength(Integer result) {
		
		int signalStrength = result.intValue();

		// A genuine reading of 0 cannot be told apart from a failure, so neither is sent to the
		// handler.
		if(signalStrength != 0) {
			activity.signalStrengthHandler.sendEmptyMessage(signalStrength);
		}


	}	
	@Override
	protected Integer doInBackground(Integer... params) {
 
		return fetchWifiStrength(params);
	}

	@Override
	protected void onPostExecute(Integer result) {

		showWifiStrength(result);
	}

}
