/*
 * Cancel handler for a sharing dialog; it only closes the dialog, so the share list is left
 * unchanged.
 */
package com.philips.cl.insight;

import android.app.Dialog;
import android.view.View;

class SharingCancelListener implements View.OnClickListener {

    final YoicsDeviceSharingActivity activity;
    final Dialog dialog;

    SharingCancelListener(YoicsDeviceSharingActivity a, Dialog d) {
        activity = a;
        dialog = d;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
