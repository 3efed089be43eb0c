/*
 * Click handler on the general settings screen that opens AccountSettingsActivity with an explicit
 * intent, using the held activity as the context.
 */
package com.philips.cl.insight;

import android.content.Intent;
import android.view.View;

class GeneralAccountClickListener implements View.OnClickListener {

    final SettingsGeneralActivity activity;

    GeneralAccountClickListener(SettingsGeneralActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, AccountSettingsActivity.class);
        activity.startActivity(intent);
    }
}
