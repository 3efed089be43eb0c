/*
 * Marks place of birth as the chosen security question on step three. The click stores its
 * localized text and moves the single visible check mark onto the place of birth option.
 */
package com.philips.cl.insight;

import android.view.View;

/**
 * Click listener that selects the place of birth security question.
 */
class BirthplaceOptionListener implements View.OnClickListener {
	final YoicsAccountCreateStepThreeActivity activity;

	BirthplaceOptionListener(final YoicsAccountCreateStepThreeActivity activity) {
		super();
        this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The stored text is the localized string, so the value sent to the server follows the
		// device language.
		this.activity.securityQuestion = this.activity
				.getString(R.string.string_place_of_birth);
		this.activity.petNameCheck.setVisibility(View.INVISIBLE);
		this.activity.mothersMaidenNameCheck.setVisibility(View.INVISIBLE);
		this.activity.placeOfBirthCheck.setVisibility(View.VISIBLE);
	}

}
