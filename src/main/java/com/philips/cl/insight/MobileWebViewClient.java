package com.philips.cl.insight;

import android.webkit.WebView;

import com.philips.cl.custom.CustomWebViewClient;

class MobileWebViewClient extends CustomWebViewClient {
    final SettingsMobileApplicationSoftwareCopyrightsActivity activity;

    MobileWebViewClient(SettingsMobileApplicationSoftwareCopyrightsActivity activity) {
        this.activity = activity;
    }

    /**
     * The empty body does not call super, so the parent client never sees load errors.
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

    }
}
