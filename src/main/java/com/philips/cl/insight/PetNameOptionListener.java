/*
 * Marks favourite pet name as the chosen security question on step three. The click stores the
 * localized question text and shows only this option's check mark.
 */
package com.philips.cl.insight;

import android.view.View;

/**
 * Click listener that selects the favourite pet name security question.
 */
class PetNameOptionListener implements View.OnClickListener {
	final YoicsAccountCreateStepThreeActivity activity;

	PetNameOptionListener(final YoicsAccountCreateStepThreeActivity activity) {
		super();
        this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The question is kept as display text, so what is submitted matches the current device
		// language.
		this.activity.securityQuestion = this.activity
				.getString(R.string.string_favourite_pet_name);
		this.activity.mothersMaidenNameCheck.setVisibility(View.INVISIBLE);
		this.activity.placeOfBirthCheck.setVisibility(View.INVISIBLE);
		this.activity.petNameCheck.setVisibility(View.VISIBLE);
	}

}
