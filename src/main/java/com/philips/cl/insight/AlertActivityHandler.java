/*
 * Lets other threads change the clickability of the alert screen's toggle button by posting
 * messages: what 0 makes it clickable, 1 makes it unclickable, and any other code is ignored.
 */
package com.philips.cl.insight;

import android.os.Handler;
import android.os.Message;

class AlertActivityHandler extends Handler {

    final AlertActivity activity;

    AlertActivityHandler(AlertActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 0:
            activity.alertToggleButton.setClickable(true);
            break;
        case 1:
            activity.alertToggleButton.setClickable(false);
            break;
        default:
            break;
        }
    }
}
