/*
 * Picks the mother's-maiden-name security question by storing its string in securityQuestion,
 * which the submit listener sends with the account request. It shows that check mark and hides the
 * other two.
 */
package com.philips.cl.insight;

import android.view.View;

class MaidenNameSelectListener implements View.OnClickListener {

    final YoicsAccountCreateActivity activity;

    MaidenNameSelectListener(YoicsAccountCreateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.securityQuestion = activity.
         getString(R.string.string_mothers_maiden_name);
        activity.petNameCheck.setVisibility(View.INVISIBLE);
        activity.placeOfBirthCheck.setVisibility(View.INVISIBLE);
        activity.mothersMaidenNameCheck.setVisibility(View.VISIBLE);
    }
}
