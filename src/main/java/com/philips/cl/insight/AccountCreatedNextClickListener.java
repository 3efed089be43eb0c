/*
 * Button handler on the account-created screen that reports success and passes the first device
 * setup step activity's class string as the result.
 */
package com.philips.cl.insight;

import android.view.View;

class AccountCreatedNextClickListener implements View.OnClickListener {

    final YoicsAccountCreatedActivity activity;

    AccountCreatedNextClickListener(YoicsAccountCreatedActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        activity.onResult(true, DevSetupStepOneActivity.class.toString());
    }
}
