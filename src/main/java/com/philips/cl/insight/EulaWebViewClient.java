/*
 * Web view client for the EULA and privacy policy screen, built on CustomWebViewClient. It
 * overrides onReceivedError with an empty body, so errors trigger nothing here.
 */
package com.philips.cl.insight;

import android.webkit.WebView;

import com.philips.cl.custom.CustomWebViewClient;

class EulaWebViewClient extends CustomWebViewClient {
    final SettingsEULAandPrivacyPolicyActivity activity;

    EulaWebViewClient(SettingsEULAandPrivacyPolicyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

    }
}
