/*
 * Cancel handler for an alert confirm dialog; it only closes the dialog, so the alert is left
 * untouched.
 */
package com.philips.cl.insight;

import android.app.Dialog;
import android.view.View;

class AlertDialogDismissListener implements View.OnClickListener {

    final AlertPlayerActivity activity;
    final Dialog dialog;

    AlertDialogDismissListener(AlertPlayerActivity a, Dialog d) {
        activity = a;
        dialog = d;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
