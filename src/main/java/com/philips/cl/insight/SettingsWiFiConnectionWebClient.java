/*
 * Web view client for the Wi-Fi connection activity that overrides onReceivedError with an empty
 * body, so the superclass version is not called.
 */
package com.philips.cl.insight;

import android.webkit.WebView;

import com.philips.cl.custom.CustomWebViewClient;

class SettingsWiFiConnectionWebClient extends CustomWebViewClient {
	final SettingsWiFiConnectionActivity activity;

	SettingsWiFiConnectionWebClient(SettingsWiFiConnectionActivity activity)
	{
		super();
		this.activity = activity;
	}
	
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {   
    }
}
