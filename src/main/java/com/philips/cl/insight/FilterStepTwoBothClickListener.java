package com.philips.cl.insight;

import android.view.View;

class FilterStepTwoBothClickListener implements View.OnClickListener {

	final FilterAlertsStepTwoActivity activity;

	FilterStepTwoBothClickListener (FilterAlertsStepTwoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.audioCheck.setVisibility(View.INVISIBLE);
		activity.videoCheck.setVisibility(View.INVISIBLE);
		activity.bothCheck.setVisibility(View.VISIBLE);
		// Shows only the "both" check mark and records "AlertBoth" as the filter type.
		activity.alertFilterType = "AlertBoth";
	}
}
