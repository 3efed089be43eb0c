/*
 * Handles a click on any view by calling the Wi-Fi connection activity's finishIfNotOk with false
 * and null.
 */
package com.philips.cl.insight;

import android.view.View;

class SettingsWiFiConnectionClickListener implements View.OnClickListener
{
	final SettingsWiFiConnectionActivity activity;

	SettingsWiFiConnectionClickListener(SettingsWiFiConnectionActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		activity.finishIfNotOk(false, null);
	}
}
