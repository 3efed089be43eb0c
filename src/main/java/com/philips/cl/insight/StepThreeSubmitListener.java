/*
 * Validates the security answer on step three and then starts registration. An empty answer shows
 * a red required hint and focuses the field. Otherwise the click disables the create button and
 * runs a new CreateAccountStepThreeTask with the form values.
 */
package com.philips.cl.insight;

import android.graphics.Color;
import android.view.View;

/**
 * Click listener on step three that requires an answer to the security question
 * and then starts the account creation.
 */
class StepThreeSubmitListener implements View.OnClickListener {
	final YoicsAccountCreateStepThreeActivity activity;

	StepThreeSubmitListener(final YoicsAccountCreateStepThreeActivity activity) {
		super();
        this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The length is checked without trimming, so an answer of spaces passes.
		if (this.activity.answerField.getText().length() < 1) {
			this.activity.answerField
					.setHint(this.activity.getString(R.string.string_required));
			this.activity.answerField.setHintTextColor(Color.RED);
			this.activity.answerField.requestFocus();
		} else {
			this.activity.disableCreateButton();
			// A new task is created per submit, since an AsyncTask cannot be executed twice.
			this.activity.createAccountTask = new CreateAccountStepThreeTask(this.activity);
			// The values are positional: password, email, question, typed answer, first name, last
			// name.
			this.activity.createAccountTask.execute(this.activity.password,
					this.activity.email,
					this.activity.securityQuestion,
					this.activity.answerField.getText().toString(),
					this.activity.firstName, this.activity.lastName);
		}
	}

}
