/*
 * Timer task that hands off to the activity's UI thread and runs DialogDismissRunnable there,
 * because TimerTask.run executes on the Timer's own thread.
 */
package com.philips.cl.insight;

import java.util.TimerTask;

class DialogDismissTimerTask extends TimerTask
{
    final LiveStreamingActivity activity;

    DialogDismissTimerTask(LiveStreamingActivity context)
    {
	super();
        activity = context;
    }

    public void run()
    {
	activity.runOnUiThread(new DialogDismissRunnable(this));
    }
}
