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
        if(activity.timersRunning)
        {
            if(activity.refreshTimer != null)
            {
                activity.refreshTimer.cancel();
            }

            activity.refreshTimer = null;
        }
        else
        if(activity.dropboxHandler != null && activity.dropboxHandler.hasAccess(AppConfig.dropboxAccessType))
        {
            activity.timersRunning = true;
            activity.startTimers();
        }
    }
}
