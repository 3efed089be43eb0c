/*
 * Selects both alert kinds. It shows only the both icon and sets alertType to "AlertBoth", so the
 * icon and the stored type stay in step with the audio and video buttons.
 */
package com.philips.cl.insight;

import android.view.View;

class FilterStepTwoBothClickListener implements View.OnClickListener {

	final FilterAlertsStepTwoActivity activity;

	FilterStepTwoBothClickListener (FilterAlertsStepTwoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.audioIcon.setVisibility(View.INVISIBLE);
		activity.videoIcon.setVisibility(View.INVISIBLE);
		activity.bothIcon.setVisibility(View.VISIBLE);
		activity.alertType = "AlertBoth";
	}
}
