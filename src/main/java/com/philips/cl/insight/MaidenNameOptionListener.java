/*
 * Marks mother's maiden name as the chosen security question on step three. The click stores its
 * localized text and leaves only this option's check mark visible.
 */
package com.philips.cl.insight;

import android.view.View;

/**
 * Click listener that selects the mother's maiden name security question.
 */
class MaidenNameOptionListener implements View.OnClickListener {
	final YoicsAccountCreateStepThreeActivity activity;

	MaidenNameOptionListener(final YoicsAccountCreateStepThreeActivity activity) {
		super();
        this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The localized label itself becomes the question value later sent at registration.
		this.activity.securityQuestion = this.activity
				.getString(R.string.string_mothers_maiden_name);
		this.activity.petNameCheck.setVisibility(View.INVISIBLE);
		this.activity.placeOfBirthCheck.setVisibility(View.INVISIBLE);
		this.activity.mothersMaidenNameCheck.setVisibility(View.VISIBLE);
	}

}
