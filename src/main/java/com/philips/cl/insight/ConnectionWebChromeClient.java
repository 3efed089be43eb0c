/*
 * Progress callback for the connection settings web view. It dismisses the activity's wait dialog
 * when loading reports 100 percent, and only while that dialog is showing.
 */
package com.philips.cl.insight;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class ConnectionWebChromeClient extends WebChromeClient {
    final Settings3G4GorOtherWiFiConnectionActivity activity;

    ConnectionWebChromeClient(Settings3G4GorOtherWiFiConnectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (activity.waitDialog.isShowing() && newProgress == 100) {
            activity.waitDialog.dismiss();
        }
    }
}
