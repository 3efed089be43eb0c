/*
 * Extends CustomWebViewClient and keeps the owning settings activity from construction. Its only
 * override is onReceivedError, and because that override does not call super, the superclass's
 * handling of that callback is skipped.
 */
package com.philips.cl.insight;

import android.webkit.WebView;

import com.philips.cl.custom.CustomWebViewClient;

class LightIndicationWebViewClient extends CustomWebViewClient {
	final SettingsMonitorLightIndicationActivity activity;
	LightIndicationWebViewClient(SettingsMonitorLightIndicationActivity activity) {
		this.activity = activity;
	}

    /* (non-Javadoc)
     * @see android.webkit.WebViewClient#onReceivedError(android.webkit.WebView, int, java.lang.String, java.lang.String)
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Load errors are ignored
    }

}
