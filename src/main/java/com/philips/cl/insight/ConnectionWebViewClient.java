/*
 * Web view client for the connection settings screen, built on CustomWebViewClient. Its
 * onReceivedError override has an empty body, so load errors cause no action here.
 */
package com.philips.cl.insight;

import android.webkit.WebView;

import com.philips.cl.custom.CustomWebViewClient;

class ConnectionWebViewClient extends CustomWebViewClient {
    final Settings3G4GorOtherWiFiConnectionActivity activity;

    ConnectionWebViewClient(Settings3G4GorOtherWiFiConnectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

    }
}
