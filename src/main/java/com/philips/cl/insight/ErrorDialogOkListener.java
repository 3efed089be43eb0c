/*
 * Click handler for an error dialog's OK button. It dismisses the dialog, then reads the
 * sub-message text and compares it with the account-creation failure string.
 */
package com.philips.cl.insight;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

class ErrorDialogOkListener implements View.OnClickListener {

    final YoicsAccountCreateActivity activity;
    final Dialog dialog;

    ErrorDialogOkListener(YoicsAccountCreateActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // The lookup runs after dismiss, on the same dialog object.
        TextView msg = (TextView) dialog.
         findViewById(R.id.txtErrWarDialogSubMsg);
        if (msg.getText().toString() ==
         activity.getString(R.string.string_account_creation_fail_err1)) {

        }
    }
}
