/*
 * Dismisses the support activity's wait dialog once the web view reports a fully loaded page.
 */
package com.philips.cl.insight;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class SettingsSupportChromeClient extends WebChromeClient {
	final SettingsSupportActivity activity;		

	SettingsSupportChromeClient(SettingsSupportActivity  activity)
	{
		super();
		this.activity = activity;						
	}
	
	public void onProgressChanged(WebView view, final int newProgress)
	{			
		// The dialog closes only at progress 100 while it is showing; lower values are ignored.
		if (activity.waitDialog.isShowing() && newProgress == 100)
			activity.waitDialog.dismiss();			
	}
}
