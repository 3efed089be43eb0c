/*
 * Off button of filter step three. It passes false and no data to the activity's
 * onStepThreeResult.
 */
package com.philips.cl.insight;

import android.view.View;

class FilterStepThreeOffClickListener implements View.OnClickListener {

	final FilterAlertsStepThreeActivity activity;

	FilterStepThreeOffClickListener (FilterAlertsStepThreeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.onStepThreeResult(false, null);
	}
}
