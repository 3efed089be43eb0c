/*
 * UI-thread step posted by RefreshTimerTask3; it calls the activity's refreshView.
 */
package com.philips.cl.insight;

class RefreshRunnable implements Runnable {
    final RefreshTimerTask3 task;

    RefreshRunnable(RefreshTimerTask3 setupTask) {
        task = setupTask;
    }

    public void run() {
        task.activity.refreshView();
    }
}
