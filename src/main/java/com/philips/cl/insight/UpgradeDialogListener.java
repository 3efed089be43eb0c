/*
 * Upgrade button handler for a sharing-screen dialog: it closes the dialog, then reports success
 * to the activity with the upgrade activity's class string.
 */
package com.philips.cl.insight;

import android.app.Dialog;
import android.view.View;

class UpgradeDialogListener implements View.OnClickListener {

    final YoicsDeviceSharingActivity activity;
    final Dialog dialog;

    UpgradeDialogListener(YoicsDeviceSharingActivity a, Dialog d) {
        activity = a;
        dialog = d;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.onUpgradeResult(true, YocisUpgradeActivity.class.toString());
    }
}
