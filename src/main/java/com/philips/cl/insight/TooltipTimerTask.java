/*
 * Runs when the java.util.Timer fires, on the timer's own thread. It sends message 13 to
 * AppSession.timerHandler, then posts a TooltipHideRunnable to the activity's UI thread to hide
 * the three frames.
 */
package com.philips.cl.insight;

import android.widget.FrameLayout;

import java.util.TimerTask;

class TooltipTimerTask extends TimerTask
{
    final CameraListAdapter owner;
    final FrameLayout tooltipFirst;
    final FrameLayout tooltipSecond;
    final FrameLayout tooltipThird;

    TooltipTimerTask(CameraListAdapter cla, FrameLayout fl0, FrameLayout fl1, FrameLayout fl2)
    {
        owner = cla;
        tooltipFirst = fl0;
        tooltipSecond = fl1;
        tooltipThird = fl2;
    }

    @Override
    public void run()
    {
        AppSession.timerHandler.sendEmptyMessage(13);
        owner.activity.runOnUiThread( new TooltipHideRunnable(this) );
    }
}
