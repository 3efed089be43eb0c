/*
 * Runnable that removes the applying-settings dialog from the temperature activity and then sets
 * its saveRunning flag to true.
 */
package com.philips.cl.insight;

class ApplySettingsDismissRunnable implements Runnable {

    final TemperatureActivity activity;

    ApplySettingsDismissRunnable(TemperatureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.removeDialog(R.string.applying_settings_on_camera);
        activity.saveRunning = true;
    }
}
