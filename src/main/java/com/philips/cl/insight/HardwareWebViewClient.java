/*
 * Web view client for the hardware settings screen. It overrides onReceivedError with an empty
 * body, so load errors trigger nothing here.
 */
package com.philips.cl.insight;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class HardwareWebViewClient extends WebViewClient {
    final SettingsHardwareActivity activity;

    HardwareWebViewClient(SettingsHardwareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

    }
}
