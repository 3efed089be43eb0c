/*
 * Picks the place-of-birth security question by storing its string in securityQuestion, which the
 * submit listener sends with the account request. It shows that check mark and hides the other
 * two.
 */
package com.philips.cl.insight;

import android.view.View;

class PlaceOfBirthSelectListener implements View.OnClickListener {

    final YoicsAccountCreateActivity activity;

    PlaceOfBirthSelectListener(YoicsAccountCreateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.securityQuestion = activity.getString
         (R.string.string_place_of_birth);
        activity.petNameCheck.setVisibility(View.INVISIBLE);
        activity.mothersMaidenNameCheck.setVisibility(View.INVISIBLE);
        activity.placeOfBirthCheck.setVisibility(View.VISIBLE);
    }
}
