/*
 * Skip handler that reports success to the account-created screen with the camera list activity's
 * class string, the same result as the camera list button.
 */
package com.philips.cl.insight;

import android.view.View;

class AccountCreatedSkipClickListener implements View.OnClickListener {

    final YoicsAccountCreatedActivity activity;

    AccountCreatedSkipClickListener(YoicsAccountCreatedActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        activity.onResult(true, CamlistTabHostActivity.class.toString());
    }
}
