/*
 * Click handler that dismisses the dialog it was built with; onClick does not use the stored
 * activity reference.
 */
package com.philips.cl.insight;

import android.app.Dialog;
import android.view.View;

class DismissDialogListener3 implements View.OnClickListener {

    final YoicsAccountCreateActivity activity;
    final Dialog dialog;

    DismissDialogListener3(YoicsAccountCreateActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
