/*
 * Selects video alerts. It shows only the video icon and sets alertType to "AlertVideo", so the
 * icon and the stored type stay in step with the audio and both buttons.
 */
package com.philips.cl.insight;

import android.view.View;

class FilterStepTwoVideoClickListener implements View.OnClickListener {

	final FilterAlertsStepTwoActivity activity;

	FilterStepTwoVideoClickListener (FilterAlertsStepTwoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.bothIcon.setVisibility(View.INVISIBLE);
		activity.audioIcon.setVisibility(View.INVISIBLE);
		activity.videoIcon.setVisibility(View.VISIBLE);
		activity.alertType = "AlertVideo";
	}
}
