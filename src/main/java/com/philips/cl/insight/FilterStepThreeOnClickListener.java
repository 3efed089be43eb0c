/*
 * On button of filter step three. It finishes the step with true and AlertActivity's class name as
 * the result.
 */
package com.philips.cl.insight;

import android.view.View;

class FilterStepThreeOnClickListener implements View.OnClickListener {

	final FilterAlertsStepThreeActivity activity;

	FilterStepThreeOnClickListener (FilterAlertsStepThreeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.onStepThreeResult(true, AlertActivity.class.toString());
	}
}
