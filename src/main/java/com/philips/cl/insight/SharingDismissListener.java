/*
 * Dismiss handler for a sharing dialog; it closes the dialog it holds and triggers no other
 * action.
 */
package com.philips.cl.insight;

import android.app.Dialog;
import android.view.View;

class SharingDismissListener implements View.OnClickListener {

    final YoicsDeviceSharingActivity activity;
    final Dialog dialog;

    SharingDismissListener(YoicsDeviceSharingActivity a, Dialog d) {
        activity = a;
        dialog = d;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
