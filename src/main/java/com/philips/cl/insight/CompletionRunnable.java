/*
 * Loads the target task's events for its scan mode on its activity, then marks the session as past
 * its first run.
 */
package com.philips.cl.insight;

class CompletionRunnable implements Runnable {

    final  ScanCameraTask target;

    CompletionRunnable(ScanCameraTask target) {
        this.target=target;
    }


    @Override
    public void run() {
        target.cameraListActivity.loadEventsForMode(target.scanCamFlag);
        AppSession.firstRun = false;
    }
}
