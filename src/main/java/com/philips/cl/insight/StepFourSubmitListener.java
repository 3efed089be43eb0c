/*
 * Starts account creation on step four. The click disables the create button and runs a new
 * CreateAccountStepFourTask with the activity's stored form values.
 */
package com.philips.cl.insight;

import android.view.View;

/**
 * Click listener that starts the account creation on step four.
 */
class StepFourSubmitListener implements View.OnClickListener {
	final YoicsAccountCreateStepFourActivity activity;

	StepFourSubmitListener(final YoicsAccountCreateStepFourActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		this.activity.disableCreateButton();
		// A fresh task is made on each click because an AsyncTask can be executed only once.
		this.activity.createAccountTask = new CreateAccountStepFourTask(this.activity);
		// Order matters: the task reads password, email, question, answer, first name, last name
		// by position.
		this.activity.createAccountTask.execute(this.activity.password,
				this.activity.email,
				this.activity.securityQuestion,
				this.activity.securityAnswer,
				this.activity.firstName, this.activity.lastName);
	}

}
