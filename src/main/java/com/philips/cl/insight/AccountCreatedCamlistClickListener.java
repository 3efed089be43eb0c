/*
 * Button handler on the account-created screen that reports success to the activity, passing the
 * camera list activity's class string as the result.
 */
package com.philips.cl.insight;

import android.view.View;

class AccountCreatedCamlistClickListener implements View.OnClickListener {

    final YoicsAccountCreatedActivity activity;

    AccountCreatedCamlistClickListener(YoicsAccountCreatedActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        activity.onResult(true, CamlistTabHostActivity.class.toString());
    }
}
