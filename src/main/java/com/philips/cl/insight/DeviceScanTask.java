/*
 * Timer job that starts a Dropbox space check on the owning activity's Dropbox handler each time
 * it fires.
 */
package com.philips.cl.insight;

import java.util.TimerTask;

class DeviceScanTask extends TimerTask
{
    final CamlistTabHostActivity activity;

    DeviceScanTask(CamlistTabHostActivity activity)
    {
        this.activity = activity;
    }

    public void run()
    {
        // The exception is caught and printed here. If it escaped run, the java.util.Timer thread
        // would stop and no later checks would run.
        try
        {
            DropboxSpaceCheckTask dropboxSpaceCheckTask = new DropboxSpaceCheckTask(
                activity.dropboxHandler, activity);
        	dropboxSpaceCheckTask.execute();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
}
