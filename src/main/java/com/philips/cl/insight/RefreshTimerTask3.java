/*
 * Timer task that posts RefreshRunnable to the activity's UI thread, so refreshView runs there and
 * not on the Timer thread.
 */
package com.philips.cl.insight;

import java.util.TimerTask;

class RefreshTimerTask3 extends TimerTask {
    final LiveStreamingActivity activity;
    RefreshTimerTask3(LiveStreamingActivity context) {
        super();
        activity = context;
    }

    public void run() {
        activity.runOnUiThread(new RefreshRunnable(this));
    }
}
