/*
 * Click handler on the general settings screen that opens DropboxActivity with an explicit intent,
 * using the held activity as the context.
 */
package com.philips.cl.insight;

import android.content.Intent;
import android.view.View;

class GeneralDropboxClickListener implements View.OnClickListener {

    final SettingsGeneralActivity activity;

    GeneralDropboxClickListener(SettingsGeneralActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, DropboxActivity.class);
        activity.startActivity(intent);
    }
}
