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
        task.owner.activity.preferences.setFirstTooltipState("tooltip_hide");
        task.owner.activity.firstTooltipState = "tooltip_hide";
        task.tooltipSecond.setVisibility(View.INVISIBLE);
        task.owner.activity.preferences.setSecondTooltipState("tooltip_hide");
        task.owner.activity.secondTooltipState = "tooltip_hide";
        task.tooltipThird.setVisibility(View.INVISIBLE);
        task.owner.activity.preferences.setThirdTooltipState("tooltip_hide");
        task.owner.activity.thirdTooltipState = "tooltip_hide";
    }
}
