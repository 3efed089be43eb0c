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
	// 8 is View.GONE. The controls, overlay and title bar leave the layout, then get their slide
	// animations.
	task.activity.bottomControls.setVisibility(8);
	task.activity.topControls.setVisibility(8);
	task.activity.overlayView.setVisibility(8);
	task.activity.titleBar.setVisibility(8);
	task.activity.topControls.setAnimation(AnimationUtils.loadAnimation(task.activity, R.anim.top_to_bottom));
	task.activity.bottomControls.setAnimation(AnimationUtils.loadAnimation(task.activity, R.anim.bottom_to_top_r));
	task.activity.titleBar.setAnimation(AnimationUtils.loadAnimation(task.activity, R.anim.top_to_bottom));
    }
}
