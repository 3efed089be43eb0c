/*
 * Click handler that closes the held SettingsDropboxActivity by calling finish whenever the view
 * is clicked.
 */
package com.philips.cl.insight;

import android.view.View;

class DropboxFinishClickListener implements View.OnClickListener {

    final SettingsDropboxActivity activity;

    DropboxFinishClickListener(SettingsDropboxActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
