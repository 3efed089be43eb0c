package com.philips.cl.insight;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class CopyrightWebViewClient extends WebViewClient {
    final SettingsCopyrightActivity activity;

    CopyrightWebViewClient(SettingsCopyrightActivity activity) {
        this.activity = activity;
    }

    /**
     * The empty body silences load errors; the dialog stays until progress hits 100.
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

    }
}
