/*
 * Hides the three tooltip frames held by a TooltipTimerTask and records the hidden state for
 * motion, sound and share, both through the activity's prefs and in its in-memory fields. It
 * changes view visibility, so it must run on the UI thread; TooltipTimerTask posts it with
 * runOnUiThread.
 */
package com.philips.cl.insight;

import android.view.View;

class TooltipHideRunnable implements Runnable
{
    final TooltipTimerTask task;

    TooltipHideRunnable(TooltipTimerTask ttt)
    {
        task = ttt;
    }

    @Override
    public void run()
    {
        task.tooltipFirst.setVisibility(View.INVISIBLE);
        task.owner.activity.prefs.setMotionTooltipState("tooltip_hide");
        task.owner.activity.motionTooltipState = "tooltip_hide";
        task.tooltipSecond.setVisibility(View.INVISIBLE);
        task.owner.activity.prefs.setSoundTooltipState("tooltip_hide");
        task.owner.activity.soundTooltipState = "tooltip_hide";
        task.tooltipThird.setVisibility(View.INVISIBLE);
        task.owner.activity.prefs.setShareTooltipState("tooltip_hide");
        task.owner.activity.shareTooltipState = "tooltip_hide";
    }
}
