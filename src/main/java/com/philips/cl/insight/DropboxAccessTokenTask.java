/*
 * Exchanges the request token held in the activity for a Dropbox access token and pushes it to
 * cameras. doInBackground2 posts an OAuth 1.0 PLAINTEXT form to the access_token endpoint, parses
 * the token pair from the reply, saves it through activity.dataManager and applies Dropbox
 * settings to each camera whose state is 0. The outcome comes back as progress code 0 or -1, which
 * handleResult turns into a settings broadcast or a toast before navigating on. It reads pageUrl
 * and redirectUrl as DropboxRequestTokenTask left them and overwrites them with the access pair.
 */
package com.philips.cl.insight;

import android.util.Log;

import com.philips.cl.custom.CustomToast;
import com.philips.cl.insight.foundationclasses.DropboxUtility;
import com.philips.cl.insight.foundationclasses.InsightEventManager;
import com.philips.cl.insight.foundationclasses.InsightSettingsManager;
import com.philips.cl.insight.logging.CrashLogger;

import java.net.URLEncoder;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.http.impl.client.DefaultHttpClient;

class DropboxAccessTokenTask extends BackgroundTask {

	final DropboxActivity activity;

	DropboxAccessTokenTask(DropboxActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		// Clears the authorization page before the linking dialog appears.
		activity.webView.clearView();
		activity.showDialogById(R.string.linking_to_dropbox_server);
	}

	@Override
	protected void onProgressUpdate2(Object... objects) {
		// The cast holds because every progress value in this task is published as an Integer
		// array.
		handleResult((Integer[]) objects);
	}

	protected void handleResult(Integer... integers) {
		CrashLogger.logDebug("MyJavaScriptInterface", "11153", "removeDialog : 12");
		activity.dismissDialog();
		CrashLogger.logDebug("MyJavaScriptInterface", "onProgressUpdate", "values[0] : " + integers[0]);
		// -1 covers every failure in doInBackground2, and 0 means settings reached at least one
		// camera. Either way the activity then navigates on with an empty target.
		if (integers[0] == -1) {
			new CustomToast(activity.getString(R.string.link_dropbox_failed), activity, true).show();
		} else if (integers[0] == 0) {
			CrashLogger.logDebug(InsightActivity.LOG_TAG, "Dropbox", "link success and start set dropbox setting");
			AppConfig.isUpdating = true;
			InsightEventManager.getInstance().startLoading(activity, true);
			CrashLogger.logDebug(InsightActivity.LOG_TAG, "Dropbox", "before send broadcast");
			activity.sendSettingsBroadcast();
		}
		// Log 14024
		CrashLogger.logDebug(InsightActivity.LOG_TAG, "14024", "leave 3");
		activity.navigateTo(true, "");
	}

	@Override
	protected Object doInBackground2(Object... params) {
		CrashLogger.logDebug("GetAccessTokenTask", "11153", "doInBackground()");
		DefaultHttpClient http = HttpHelper.createClient();

		String postPayload;
		// The nonce is the decimal text of a random double. The timestamp is fourteen digits, year
		// to second, in the device time zone; the English locale keeps the digits ASCII.
		String nonce = Double.toString(new SecureRandom().nextDouble());
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH);
		String currentDate = sdf.format(new Date());

		// The signature field is AppConfig.serviceToken and activity.redirectUrl joined by "&",
		// URL-encoded so that the ampersand survives inside the form body.
		String guid = AppConfig.serviceToken + "&" + activity.redirectUrl;
		guid = URLEncoder.encode(guid);

		postPayload = "oauth_version=1.0&oauth_token=" + activity.pageUrl + "&oauth_nonce=" + nonce + "&oauth_timestamp=" + currentDate + "&oauth_signature="
				+ guid + "&oauth_consumer_key=" + AppConfig.serviceSecret + "&oauth_signature_method=PLAINTEXT";

		// the payload carries the signature secrets, so it is not logged
		CrashLogger.logDebug(InsightActivity.LOG_TAG, "dropbox ", "POST PAYLOAD: <redacted>");

		// If the task is cancelled before the request or before parsing, it returns null without
		// publishing.
		if (isCancelled()) {
			return null;
		}

		HttpResponse httpCommonRes = HttpHelper.post(http, AppConfig.dropboxApiBaseUrl + "1/oauth/access_token", "application/x-www-form-urlencoded", postPayload, "text");

		// A missing response, or any status other than 200, is reported as -1 and no token is
		// saved.
		if (httpCommonRes == null) {
			publishProgress(new Integer[] { -1 });
			return null;
		}

		if (isCancelled()) {
			return null;
		}

		CrashLogger.logDebug(InsightActivity.LOG_TAG, "GetAccessTokenTask ", "doInBackground httpCommonRes.getStatusCode(): " + httpCommonRes.getStatusCode());

		if (httpCommonRes.getStatusCode() != 200) {
			publishProgress(new Integer[] { -1 });
			return null;
		}

		try {
			// The body is split on "&" and each value is taken after its last "=". For "a=X&b=Y",
			// redirectUrl becomes "X" and pageUrl "Y". A reply with fewer than two parts throws
			// and ends in the catch as -1.
			String responseParams[] = httpCommonRes.getBody().split("&");
			activity.redirectUrl = responseParams[0].substring(responseParams[0].lastIndexOf("=") + 1);
			activity.pageUrl = responseParams[1].substring(responseParams[1].lastIndexOf("=") + 1);
			activity.pageUrl = activity.pageUrl.trim();
			activity.redirectUrl = activity.redirectUrl.trim();

			// The token pair, in the order pageUrl then redirectUrl, is passed to every
			// dataManager call below.
			String tokens[] = new String[] { activity.pageUrl, activity.redirectUrl };

			// Save the access token
			activity.dataManager.saveAccessToken(activity, tokens, AppSession.loginData.getEmail());
			activity.dataManager.fetchAccountInfo(activity, tokens, AppSession.loginData.getEmail());
			activity.dataManager.updateUploadList(activity, tokens);
			activity.dataManager.setAuthorized(activity, true);

			boolean applyOk = false;
			// applyOk turns true if any state-0 camera returns the applied-successfully id. An
			// empty camera list, or no camera in state 0, therefore reports -1.
			for (Camera c : AppSession.cameraNodes) {
				if (c.cameraState == 0) {
					DropboxSettings s = new DropboxSettings();
					s.enabled = true;
					// Tokens are reloaded from storage for each camera instead of reusing the
					// parsed pair. If none load, accessToken and accessSecret stay unset.
					String[] authTokens = DropboxUtility.getInstance().loadAccessToken(activity, AppSession.loginData.getEmail());
					if (authTokens != null) {
						s.accessToken = authTokens[0];
						s.accessSecret = authTokens[1];
					}
					if (InsightSettingsManager.getInstance().setDropboxSettings(c, s, false, true) == R.string.string_settings_applied_successfully) {
						applyOk = true;
					}
				}
			}

			if (applyOk) {
				publishProgress(new Integer[] { 0 });
			} else {
				Log.v(InsightActivity.LOG_TAG, "dropbox setting failed");
				publishProgress(new Integer[] { -1 });
			}
		} catch (Exception e) {
			CrashLogger.logDebug(InsightActivity.LOG_TAG, "Dropbox", "Failed to parse dropbox response: " + e.getMessage());
			publishProgress(new Integer[] { -1 });
			return null;
		}
		return null;
	}

}
