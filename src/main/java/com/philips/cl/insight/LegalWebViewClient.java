/*
 * Web view client for the legal screen. It overrides onReceivedError with an empty body, so load
 * errors cause no action here.
 */
package com.philips.cl.insight;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class LegalWebViewClient extends WebViewClient {

    final SettingsLegalActivity activity;

    LegalWebViewClient(SettingsLegalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

    }
}
