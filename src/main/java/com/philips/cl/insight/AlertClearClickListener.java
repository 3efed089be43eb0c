/*
 * Handles the clear button on the alert player by asking for confirmation first: it opens the
 * general confirm dialog with the clear-alert title and message and clears nothing itself.
 */
package com.philips.cl.insight;

import android.view.View;

class AlertClearClickListener implements View.OnClickListener {

    final AlertPlayerActivity activity;

    AlertClearClickListener(AlertPlayerActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        {
            // Ask for confirmation
            String title = activity.getString(R.string.string_clear_alert_confirm_title);
            String msg = activity.getString(R.string.string_clear_alert_confirm_message);
            activity.showDialog(R.layout.dialog_general_confirm, title, msg, false);
        }
    }
}
