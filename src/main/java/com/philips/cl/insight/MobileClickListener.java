package com.philips.cl.insight;

import android.view.View;

class MobileClickListener implements View.OnClickListener {

    final SettingsMobileApplicationSoftwareCopyrightsActivity activity;

    MobileClickListener(SettingsMobileApplicationSoftwareCopyrightsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The click delegates to finishUnless with false and null, not a direct finish.
        activity.finishUnless(false, null);
    }
}
