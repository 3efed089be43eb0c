/*
 * Fetches a Dropbox request token in the background and stores its two parts in activity.pageUrl
 * and activity.redirectUrl for DropboxAccessTokenTask. It then loads the resulting authorize URL
 * into the activity's WebView. Progress -1 means no token and leaves the screen with a toast; 0
 * swaps in the loading-portal dialog, which DropboxWebChromeClient later dismisses.
 */
package com.philips.cl.insight;

import com.philips.cl.custom.CustomToast;
import com.philips.cl.insight.logging.CrashLogger;

class DropboxRequestTokenTask extends BackgroundTask {

	final DropboxActivity activity;

	DropboxRequestTokenTask(DropboxActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		activity.showDialogById(R.string.contacting_dropbox_server);
	}

	@Override
	protected void onPostExecute(Object url) {
		loadAuthUrl((String)url);
	}

	protected void loadAuthUrl(String url) {
		// Null comes back on failure or cancellation, and then nothing is loaded.
		if (url != null) {
			activity.webView.loadUrl(url);
		}
	}

	@Override
	protected void onProgressUpdate2(Object... integers) {
		handleProgress((Integer[])integers);
	}

	protected void handleProgress(Integer... integers) {
		CrashLogger.logDebug("MyJavaScriptInterface", "11153", "removeDialog : 11");
		activity.dismissDialog();
		if (integers[0] == -1) {
			new CustomToast(activity.getString(R.string.contact_dropbox_server_failed), activity, true).show();
			// Log 14024
			CrashLogger.logDebug(InsightActivity.LOG_TAG, "14024", "leave 2");
			activity.navigateTo(true, "");
		} else {
			activity.showDialogById(R.string.loading_authentication_portal);
		}
	}

	@Override
	protected Object doInBackground2(Object... params) {
		return requestAuthUrl(params);
	}

	protected String requestAuthUrl(Object... params) {

		CrashLogger.logDebug("RequestAccessTokenTask", "11153", "doInBackground()");

		if (isCancelled()) {
			return null;
		}

		String[] oauthTokens = activity.dataManager.fetchRequestToken();

		if (oauthTokens == null) {
			publishProgress(new Integer[] { -1 });
			return null;
		}
		activity.pageUrl = oauthTokens[0];
		activity.redirectUrl = oauthTokens[1];
		String authUrl = AppConfig.dropboxWebBaseUrl + "1/oauth/authorize?oauth_token=" + activity.pageUrl;

		// Published before returning, so the loading-portal dialog is up before onPostExecute
		// starts the page load.
		publishProgress(new Integer[] { 0 });

		if (isCancelled()) {
			return null;
		}
		return authUrl;
	}
}
