package com.philips.cl.insight;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Closes the activity's wait dialog once the WebView reports that the page has finished loading.
 */
class LightIndicationWebChromeClient extends WebChromeClient {
	final SettingsMonitorLightIndicationActivity activity;
	LightIndicationWebChromeClient(SettingsMonitorLightIndicationActivity activity) {
		this.activity = activity;
	}
	

     /* (non-Javadoc)
      * @see android.webkit.WebChromeClient#onProgressChanged(android.webkit.WebView, int)
      */
     @Override
     public void onProgressChanged(WebView view, int newProgress) {
          // Dismiss the loading dialog once the page has fully loaded
          if (activity.waitDialog.isShowing() && newProgress == 100) {
        	  // newProgress runs from 0 to 100, so this fires only on the final update, and only
        	  // while the dialog is still showing.
        	  activity.waitDialog.dismiss();
          }

     }
}
