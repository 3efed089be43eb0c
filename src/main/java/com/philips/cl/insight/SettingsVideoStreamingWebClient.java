/*
 * Web view client for the video streaming activity that overrides onReceivedError with an empty
 * body, so the superclass version is not called.
 */
package com.philips.cl.insight;

import android.webkit.WebView;

import com.philips.cl.custom.CustomWebViewClient;

class SettingsVideoStreamingWebClient extends CustomWebViewClient {
	final SettingsVideoStreamingActivity activity;

	SettingsVideoStreamingWebClient(SettingsVideoStreamingActivity activity)
	{
		super();
		this.activity = activity;
	}
	
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {   
    }
}
