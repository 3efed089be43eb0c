/*
 * Click handler for the general settings screen. It keeps the activity reference, but its onClick
 * does nothing.
 */
package com.philips.cl.insight;

import android.view.View;

class GeneralNoOpClickListener implements View.OnClickListener {

    final SettingsGeneralActivity activity;

    GeneralNoOpClickListener(SettingsGeneralActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
    }
}
