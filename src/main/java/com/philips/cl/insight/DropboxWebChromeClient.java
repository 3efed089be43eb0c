/*
 * Dismisses the activity's dialog once the WebView reports at least 95 percent load progress. It
 * acts only while the current dialog is the loading-portal one shown by DropboxRequestTokenTask
 * and leaves other dialogs up.
 */
package com.philips.cl.insight;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.philips.cl.insight.logging.CrashLogger;

class DropboxWebChromeClient extends WebChromeClient {

    final DropboxActivity activity;

    DropboxWebChromeClient(DropboxActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        if (activity.dialogId == R.string.loading_authentication_portal) {
            // Any progress from 95 through 100 qualifies, so the dialog is dismissed even when 100
            // is never reported.
            if (progress >= 95) {
                CrashLogger.logDebug("DropboxActivity", "11153", "onProgressChanged");
                CrashLogger.logDebug("DropboxActivity", "11153", "currentDialog == R.string.loading_authentication_portal");
                CrashLogger.logDebug("MyJavaScriptInterface", "11153", "removeDialog : 10");
                activity.dismissDialog();
            }
        }
    }

}
