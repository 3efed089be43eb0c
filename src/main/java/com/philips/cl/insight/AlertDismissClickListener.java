/*
 * Closes the alert dialog when its button is clicked, then starts an AlertOperationTask for the
 * activity with the keepAlive flag, and clears AppSession.isDebugMode if it was set.
 */
package com.philips.cl.insight;

import android.app.Dialog;
import android.view.View;

class AlertDismissClickListener implements View.OnClickListener {

    final AlertActivity activity;
    final Dialog dialog;
    final Boolean keepAlive;

    AlertDismissClickListener(AlertActivity alertActivity, Dialog alertDialog, Boolean enableAlert) {
        activity = alertActivity;
        dialog = alertDialog;
        keepAlive = enableAlert;
    }

    @Override
    public void onClick(View clickedView) {
        dialog.dismiss();
        new AlertOperationTask(activity, keepAlive).execute(new Integer[0]);
        if (AppSession.isDebugMode) {
            AppSession.isDebugMode = false;
        }
    }
}
