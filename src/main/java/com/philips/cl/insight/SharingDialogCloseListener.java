/*
 * Close handler for a sharing dialog that only dismisses the dialog it was built with, changing
 * nothing else.
 */
package com.philips.cl.insight;

import android.app.Dialog;
import android.view.View;

class SharingDialogCloseListener implements View.OnClickListener {

    final YoicsDeviceSharingActivity activity;
    final Dialog dialog;

    SharingDialogCloseListener(YoicsDeviceSharingActivity a, Dialog d) {
        activity = a;
        dialog = d;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
