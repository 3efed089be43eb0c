/*
 * Follows the Dropbox sign-in flow inside the activity's WebView, switching progress dialogs and
 * setting the accessDenied or loginRequired flags from the URLs of loaded resources. Links stay in
 * the same WebView, SSL errors cancel the load, and each finished page passes its HTML to a
 * page-side HTMLOUT object.
 */
package com.philips.cl.insight;

import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.philips.cl.insight.logging.CrashLogger;

class DropboxWebViewClient extends WebViewClient {

	final DropboxActivity activity;

	DropboxWebViewClient(DropboxActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onLoadResource(WebView view, String url) {

		CrashLogger.logDebug("DropboxActivity", "11153", "onLoadResource()");
		CrashLogger.logDebug("DropboxActivity", "11153", "url : " + url);

		// Exact matches are tested before the contains checks, so the bare base+"m" URL hides the
		// view and sets accessDenied without reaching the later branches.
		if (url.equals(AppConfig.dropboxWebBaseUrl + "m")) {
			view.clearView();
			view.setVisibility(View.INVISIBLE);
			activity.accessDenied = true;
		} else if (url.equals(AppConfig.dropboxWebBaseUrl + "login")) {
			activity.showDialogById(R.string.signing_in);
		} else if (url.equals(AppConfig.dropboxWebBaseUrl + "1/oauth/authorize")) {
			activity.showDialogById(R.string.processing_dropbox_server);
		} else if (((activity.loginPageSeen) && (!activity.loginRequired))
				&& ((url.contains(AppConfig.dropboxWebBaseUrl + "m/connect_login?cont")) || (url.contains(AppConfig.dropboxWebBaseUrl + "login?cont")))) {

			activity.showDialogById(R.string.signing_in);
		} else if (url.contains(AppConfig.dropboxWebBaseUrl + "logout")) {
			// Once a logout URL is seen, loginRequired stays true, which blocks the continue-login
			// branch above.
			activity.loginRequired = true;
			activity.showDialogById(R.string.processing_dropbox_server);
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {

		CrashLogger.logDebug("DropboxActivity", "11153", "onPageFinished()");
		CrashLogger.logDebug("DropboxActivity", "11153", "url : " + url);
		view.loadUrl("javascript:window.HTMLOUT.processHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		CrashLogger.logDebug(InsightActivity.LOG_TAG, "onReceivedSslError", " cannot link to dropbox  error");
		// Cancelling makes the load fail instead of going on past the certificate error.
		handler.cancel();
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
