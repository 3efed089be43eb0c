/*
 * Thread that waits two seconds and then navigates from the welcome screen. It goes to the
 * dev-setup choice only when showDevSetup and AppConfig.isDefaultOn are both true, and to login
 * otherwise.
 */
package com.philips.cl.insight;

class SplashDelayThread extends Thread {

    final WelcomeScreenActivity activity;
    final boolean showDevSetup;

    SplashDelayThread(WelcomeScreenActivity activity, boolean showDevSetup) {
        this.activity = activity;
        this.showDevSetup = showDevSetup;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(2000L);
        }
        catch (InterruptedException e) {
            // navigation still happens below
        }
        finally {
            if (!showDevSetup || !AppConfig.isDefaultOn) {
                activity.navigateTo(true, LoginActivity.class.toString());
            }
            else {
                activity.navigateTo(
                 true, DevSetupChoiceActivity.class.toString());
            }
        }
    }
}
