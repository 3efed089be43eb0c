/*
 * Web view client for the support activity that overrides onReceivedError with an empty body, so
 * the superclass version is not called.
 */
package com.philips.cl.insight;

import android.webkit.WebView;

import com.philips.cl.custom.CustomWebViewClient;

class SettingsSupportWebClient extends CustomWebViewClient {
	final SettingsSupportActivity activity;

	SettingsSupportWebClient(SettingsSupportActivity activity)
	{
		super();
		this.activity = activity;
	}
	
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {   
    }
}
