/*
 * Checks the email before step one finishes. An email already set on the activity lets the user
 * move on at once. Otherwise the input field after the account entries must contain text.
 */
package com.philips.cl.insight;

import android.graphics.Color;
import android.view.View;

/**
 * Click listener for the next button on the create account step one screen.
 * Requires an email address to be entered before moving on.
 */
class StepOneValidateListener implements View.OnClickListener {
	final YoicsAccountCreateStepOneActivity activity;

	StepOneValidateListener(final YoicsAccountCreateStepOneActivity activity) {
		super();
        this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (this.activity.email.equals("")) {
			// The email field sits at index accounts.length, just after the fields for the listed
			// accounts. With two accounts, for example, it is inputFields[2].
			if (this.activity.inputFields[this.activity.accounts.length]
					.getText().toString().trim().length() == 0) {
				// Text made only of spaces is cleared, so the red required hint can show.
				this.activity.inputFields[this.activity.accounts.length].setText("");
				this.activity.inputFields[this.activity.accounts.length]
						.setHint(this.activity.getString(R.string.string_required));
                this.activity.inputFields[this.activity.accounts.length]
						.setHintTextColor(Color.RED);
                this.activity.inputFields[this.activity.accounts.length]
						.requestFocus();
			} else {
				this.activity.email = this.activity.inputFields[this.activity.accounts.length]
						.getText().toString().trim();
				this.activity.onResult(true, null);
			}
		} else {
			this.activity.onResult(true, null);
		}
	}
}
