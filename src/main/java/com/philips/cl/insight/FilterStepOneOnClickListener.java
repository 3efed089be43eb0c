/*
 * On button of filter step one. It passes true and no data to the activity's onStepOneResult.
 */
package com.philips.cl.insight;

import android.view.View;

class FilterStepOneOnClickListener implements View.OnClickListener {

	final FilterAlertsStepOneActivity activity;

	FilterStepOneOnClickListener (FilterAlertsStepOneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.onStepOneResult(true, null);
	}
}
