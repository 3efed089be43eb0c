/*
 * Confirm button for an alert delete or clear dialog: it closes the dialog first, then starts a
 * DeleteAlertTask, where deleteRemote true also removes the remote clip and false only clears the
 * alert.
 */
package com.philips.cl.insight;

import android.app.Dialog;
import android.view.View;

class AlertDeleteConfirmListener implements View.OnClickListener {

    final AlertPlayerActivity activity;
    final Dialog dialog;
    final Boolean deleteRemote;

    AlertDeleteConfirmListener(AlertPlayerActivity a, Dialog d, Boolean b) {
        activity = a;
        dialog = d;
        deleteRemote = b;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // Delete or clear from the user settings based on parameter
        (new DeleteAlertTask(activity, deleteRemote))
                .execute();
    }
}
