/*
 * Close button for the sharing screen; it finishes the activity without further action.
 */
package com.philips.cl.insight;

import android.view.View;

class SharingCloseClickListener implements View.OnClickListener {

    final YoicsDeviceSharingActivity activity;

    SharingCloseClickListener(YoicsDeviceSharingActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
