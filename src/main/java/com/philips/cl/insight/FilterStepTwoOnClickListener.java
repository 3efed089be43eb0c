/*
 * On button of filter step two. It passes true and no data to the activity's onStepTwoResult.
 */
package com.philips.cl.insight;

import android.view.View;

class FilterStepTwoOnClickListener implements View.OnClickListener {

	final FilterAlertsStepTwoActivity activity;

	FilterStepTwoOnClickListener (FilterAlertsStepTwoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.onStepTwoResult(true, null);
	}
}
