package com.philips.cl.insight;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class FirmwareChromeClient extends WebChromeClient {
    final SettingsMonitorFirmwareCopyrightsActivity activity;

    FirmwareChromeClient(SettingsMonitorFirmwareCopyrightsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // The wait dialog closes only at exactly 100 and only if still showing. Earlier progress
        // values leave it open.
        if (activity.waitDialog.isShowing() && newProgress == 100) {
            activity.waitDialog.dismiss();
        }
    }
}
