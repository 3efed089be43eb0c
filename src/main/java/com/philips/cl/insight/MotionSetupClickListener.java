/*
 * Handles the button that leaves motion setup: it finishes at once when nothing can have changed,
 * otherwise builds the new settings and starts ApplySettingsTask2 only if they differ.
 */
package com.philips.cl.insight;

import android.view.View;

class MotionSetupClickListener implements View.OnClickListener {

    final MotionSetupActivity activity;

    MotionSetupClickListener(MotionSetupActivity motionSetupActivity) {
        activity = motionSetupActivity;
    }

    @Override
    public void onClick(View clickedView) {
        if (activity.isFinishing()) {
            return;
        }

        // dirty is set by SnapshotFetchTask once the first snapshot is shown, so clicking earlier
        // just finishes.
        if ((activity.settings == null) || (!activity.dirty)) {
            activity.finish();
            return;
        }

        activity.disableControls();
        activity.buildSettings();

        if (activity.hasChanges()) {
            new ApplySettingsTask2(activity).execute();
        } else {
            activity.finish();
        }
    }
}
