package com.philips.cl.insight;

import android.view.View;

/**
 * Click listener on the create account step two screen that finishes the
 * screen without a positive result.
 */
class StepTwoNextListener implements View.OnClickListener {
	final YoicsAccountCreateStepTwoActivity activity;

	StepTwoNextListener(final YoicsAccountCreateStepTwoActivity activity) {
		super();
        this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		this.activity.onResult(false, null);
	}
}
