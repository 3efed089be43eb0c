/*
 * Timer job that starts the activity's timers once, when the Dropbox handler asks for the full
 * dialog. On runs after they have started, it cancels and drops the refresh timer.
 */
package com.philips.cl.insight;

import java.util.TimerTask;

class StatusCheckTask extends TimerTask
{
    final CamlistTabHostActivity activity;

    StatusCheckTask(CamlistTabHostActivity activity)
    {
        this.activity = activity;
    }

    public void run()
    {
        // Once timersStarted is true, each run only cancels the refresh timer and clears it.
        // Setting the field to null makes this safe to repeat.
        if(activity.timersStarted)
        {
            if(activity.refreshTimer != null)
            {
                activity.refreshTimer.cancel();
            }

            activity.refreshTimer = null;
        }
        else
        if(activity.dropboxHandler != null && activity.dropboxHandler.shouldShowFullDialog(AppConfig.dropboxAccessType))
        {
            // The flag is set before startTimers, so a later run takes the cancel branch and does
            // not start the timers again.
            activity.timersStarted = true;
            activity.startTimers();
        }
    }
}
