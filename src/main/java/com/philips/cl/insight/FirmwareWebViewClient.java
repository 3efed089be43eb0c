package com.philips.cl.insight;

import android.webkit.WebView;

import com.philips.cl.custom.CustomWebViewClient;

class FirmwareWebViewClient extends CustomWebViewClient {
    final SettingsMonitorFirmwareCopyrightsActivity activity;

    FirmwareWebViewClient(SettingsMonitorFirmwareCopyrightsActivity activity) {
        this.activity = activity;
    }

    /**
     * The empty body does not call super, so the parent's error handling is skipped.
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

    }
}
