package com.philips.cl.insight;

import java.util.TimerTask;

class ViewHideTimerTask extends TimerTask {
    final LiveStreamingActivity activity;

    ViewHideTimerTask(LiveStreamingActivity context) {
	super();
        activity = context;
    }

    /**
     * Runs on a Timer thread. View changes must happen on the UI thread.
     */
    public void run()
    {
        activity.runOnUiThread(new HideViewsRunnable(this));
    }
}
