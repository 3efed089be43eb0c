/*
 * Copies the web page load progress onto the recover-password activity's progress bar and hides
 * the bar at 100 percent. It then passes the event on to the base WebChromeClient.
 */
package com.philips.cl.insight;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Handles web progress updates
 */
class WebProgressClient extends WebChromeClient {

    final RecoverPasswordWebActivity activity;

    WebProgressClient(RecoverPasswordWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        activity.progressBar.setProgress(progress);
        if (progress == 100)
            activity.progressBar.setVisibility(View.GONE);
        super.onProgressChanged(view, progress);
    }

}
