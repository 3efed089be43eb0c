/*
 * Click handler that dismisses its dialog and then checks connectivity again. If AppConfig reports
 * no active network (type -1), it shows the no-network dialog once more; otherwise nothing else
 * happens.
 */
package com.philips.cl.insight;

import android.app.Dialog;
import android.view.View;

class NoNetworkDialogListener implements View.OnClickListener {

    final YoicsAccountCreateActivity activity;
    final Dialog dialog;

    NoNetworkDialogListener(YoicsAccountCreateActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        int networkType = AppConfig.getActiveNetworkType
         (activity.getApplicationContext());
        if (networkType == -1) {
            activity.showDialog(R.layout.dialog_no_network_connectivity, null, null);
        }
    }
}
