/*
 * Hides the landscape overlay (top bar, controls, mic status text, timer) on the UI thread, where
 * ViewHideTimerTask posts it each time that task runs.
 */
package com.philips.cl.insight;

import android.view.animation.AnimationUtils;

class HideViewsRunnable implements Runnable {
    final ViewHideTimerTask task;

    HideViewsRunnable(ViewHideTimerTask setupTask)
    {
	task = setupTask;
    }

    public void run()
    {
	// 8 is View.GONE, so the hidden views also give up their layout space.
	task.activity.topBarLandscapeLayout.setVisibility(8);
	task.activity.landscapeControlsLayout.setVisibility(8);
	task.activity.statusMicLandscapeText.setVisibility(8);
	task.activity.timerLandscapeLayout.setVisibility(8);
	// setAnimation only attaches the animations; the mic status text gets none.
	task.activity.landscapeControlsLayout.setAnimation(AnimationUtils.loadAnimation(task.activity, R.anim.top_to_bottom));
	task.activity.topBarLandscapeLayout.setAnimation(AnimationUtils.loadAnimation(task.activity, R.anim.bottom_to_top_r));
	task.activity.timerLandscapeLayout.setAnimation(AnimationUtils.loadAnimation(task.activity, R.anim.top_to_bottom));
    }
}
