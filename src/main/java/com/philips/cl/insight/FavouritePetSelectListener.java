/*
 * Picks the favourite-pet security question by storing its string in securityQuestion, which the
 * submit listener sends with the account request. It shows the pet check mark and hides the other
 * two.
 */
package com.philips.cl.insight;

import android.view.View;

class FavouritePetSelectListener implements View.OnClickListener {

    final YoicsAccountCreateActivity activity;

    FavouritePetSelectListener(YoicsAccountCreateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.securityQuestion = activity.getString
         (R.string.string_favourite_pet_name);
        activity.mothersMaidenNameCheck.setVisibility(View.INVISIBLE);
        activity.placeOfBirthCheck.setVisibility(View.INVISIBLE);
        activity.petNameCheck.setVisibility(View.VISIBLE);
    }
}
