/*
 * Off button of filter step one. It passes false and no data to the activity's onStepOneResult.
 */
package com.philips.cl.insight;

import android.view.View;

class FilterStepOneOffClickListener implements View.OnClickListener {

	final FilterAlertsStepOneActivity activity;

	FilterStepOneOffClickListener (FilterAlertsStepOneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.onStepOneResult(false, null);
	}
}
