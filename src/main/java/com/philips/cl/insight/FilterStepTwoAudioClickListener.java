/*
 * Selects audio alerts. It shows only the audio icon and sets alertType to "AlertAudio", so the
 * icon and the stored type stay in step with the video and both buttons.
 */
package com.philips.cl.insight;

import android.view.View;

class FilterStepTwoAudioClickListener implements View.OnClickListener {

	final FilterAlertsStepTwoActivity activity;

	FilterStepTwoAudioClickListener (FilterAlertsStepTwoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.videoIcon.setVisibility(View.INVISIBLE);
		activity.bothIcon.setVisibility(View.INVISIBLE);
		activity.audioIcon.setVisibility(View.VISIBLE);
		activity.alertType = "AlertAudio";
	}
}
