/*
 * Handles a click on any view by calling the video streaming activity's finishIfNotOk with false
 * and null.
 */
package com.philips.cl.insight;

import android.view.View;

class SettingsVideoStreamingClickListener implements View.OnClickListener
{
	final SettingsVideoStreamingActivity activity;

	SettingsVideoStreamingClickListener(SettingsVideoStreamingActivity activity)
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
