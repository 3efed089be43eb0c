/*
 * Handles a click on any view by calling the sharing activity's finishIfNotOk with false and null.
 */
package com.philips.cl.insight;

import android.view.View;

class SettingsSharingClickListener implements View.OnClickListener {
	final SettingsSharingActivity activity;

	SettingsSharingClickListener(SettingsSharingActivity activity)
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
