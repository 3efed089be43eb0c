/*
 * Keeps link navigation inside the same web view. Each requested URL is loaded into the given
 * view, and returning true stops the system from handling it elsewhere.
 */
package com.philips.cl.insight;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Handles opening links in parent web view
 */
class WebViewUrlClient extends WebViewClient {

    final RecoverPasswordWebActivity activity;

    WebViewUrlClient(RecoverPasswordWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }

}
