/*
 * Click handler on the settings about screen that starts SettingsAboutLegalActivity with an
 * explicit intent, using the held activity as the context.
 */
package com.philips.cl.insight;

import android.content.Intent;
import android.view.View;

class AboutOpenLegalListener implements View.OnClickListener {

    final SettingsAboutActivity activity;

    AboutOpenLegalListener(SettingsAboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, SettingsAboutLegalActivity.class);
        activity.startActivity(intent);
    }
}
