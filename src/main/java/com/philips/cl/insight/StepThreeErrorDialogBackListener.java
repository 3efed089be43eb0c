package com.philips.cl.insight;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

/**
 * Click listener for the error dialog on step three. Goes back to step one
 * when the email address is already registered.
 */
class StepThreeErrorDialogBackListener implements View.OnClickListener {
	final YoicsAccountCreateStepThreeActivity activity;
	final Dialog dialog;

	StepThreeErrorDialogBackListener(final YoicsAccountCreateStepThreeActivity activity,
			final Dialog dialog) {
		super();
        this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		this.dialog.dismiss();
		if (((TextView) this.dialog
                .findViewById(R.id.txtErrWarDialogSubMsg))
				.getText().toString().equals(this.activity
				.getString(R.string.string_account_creation_fail_err1))) {
			this.activity
					.onResult(false, YoicsAccountCreateStepOneActivity.class
                            .toString());
		}

	}

}
