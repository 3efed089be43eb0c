/*
 * Opens the purchase page through a VIEW intent, using AppConfig.purchaseUrl with the session's
 * auth token appended, and then plays the left-in transition. AppSession.loginData must already be
 * set, or getAuthToken is called on null.
 */
package com.philips.cl.insight;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class UpgradeLinkClickListener implements View.OnClickListener {

    final YocisUpgradeActivity activity;

    UpgradeLinkClickListener(YocisUpgradeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String loginUrl = AppConfig.purchaseUrl + AppSession.
         loginData.getAuthToken();
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(loginUrl));
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.left_in, R.anim.left_in_r);
    }
}
