/*
 * Off button of filter step two. It passes false and no data to the activity's onStepTwoResult.
 */
package com.philips.cl.insight;

import android.view.View;

class FilterStepTwoOffClickListener implements View.OnClickListener {

	final FilterAlertsStepTwoActivity activity;

	FilterStepTwoOffClickListener (FilterAlertsStepTwoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.onStepTwoResult(false, null);
	}
}
