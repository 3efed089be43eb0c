/*
 * Progress callback for the hardware settings web view. It dismisses the wait dialog once progress
 * reaches 90 or more, while the dialog is showing.
 */
package com.philips.cl.insight;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class HardwareChromeClient extends WebChromeClient {
    final SettingsHardwareActivity activity;

    HardwareChromeClient(SettingsHardwareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // The lower threshold closes the dialog before a full load. For example, a report of 92
        // dismisses it here, where a check for exactly 100 would not.
        if (activity.waitDialog.isShowing() && newProgress >= 90) {
            activity.waitDialog.dismiss();
        }
    }
}
