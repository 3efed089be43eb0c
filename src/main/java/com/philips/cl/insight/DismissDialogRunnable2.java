/*
 * Removes the applying-settings progress dialog from a MotionSetupActivity and sets its ready
 * flag, both of which ApplySettingsTask2 also does.
 */
package com.philips.cl.insight;

class DismissDialogRunnable2 implements Runnable {

    final MotionSetupActivity activity;

    DismissDialogRunnable2(MotionSetupActivity motionSetupActivity) {
        activity = motionSetupActivity;
    }

    @Override
    public void run() {
        activity.removeDialog(R.string.applying_settings_on_camera);
        activity.ready = true;
    }
}
