/*
 * Closes the given dialog when its button is clicked. The step four activity reference is stored
 * but not needed, since dismissing the dialog is the only action.
 */
package com.philips.cl.insight;

import android.app.Dialog;
import android.view.View;

/**
 * Click listener that closes a dialog on step four.
 */
class StepFourDismissDialogListener implements View.OnClickListener {
	final YoicsAccountCreateStepFourActivity activity;
	final Dialog dialog;

	StepFourDismissDialogListener(final YoicsAccountCreateStepFourActivity activity,
			final Dialog dialog) {
		super();
        this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		this.dialog.dismiss();
	}

}
