/*
 * Progress callback for the legal web view. It dismisses the activity's wait dialog when loading
 * reaches exactly 100 percent and the dialog is showing.
 */
package com.philips.cl.insight;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class LegalChromeClient extends WebChromeClient {

    final SettingsLegalActivity activity;

    LegalChromeClient(SettingsLegalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (activity.waitDialog.isShowing() && newProgress == 100) {
            activity.waitDialog.dismiss();
        }
    }
}
