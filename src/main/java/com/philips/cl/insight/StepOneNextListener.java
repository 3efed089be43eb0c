package com.philips.cl.insight;

import android.view.View;

/**
 * Click listener on the create account step one screen that finishes the
 * screen without a positive result.
 */
class StepOneNextListener implements View.OnClickListener {
	final YoicsAccountCreateStepOneActivity activity;

	StepOneNextListener(final YoicsAccountCreateStepOneActivity activity) {
		super();
        this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		this.activity.onResult(false, null);
	}
}
