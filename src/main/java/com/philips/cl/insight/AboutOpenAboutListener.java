/*
 * Click handler on the settings about screen that starts SettingsAboutAboutActivity with an
 * explicit intent, using the held activity as the context.
 */
package com.philips.cl.insight;

import android.content.Intent;
import android.view.View;

class AboutOpenAboutListener implements View.OnClickListener {

    final SettingsAboutActivity activity;

    AboutOpenAboutListener(SettingsAboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, SettingsAboutAboutActivity.class);
        activity.startActivity(intent);
    }
}
