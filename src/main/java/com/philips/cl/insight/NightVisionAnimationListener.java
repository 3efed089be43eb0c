/*
 * Animation listener that, when the animation ends, relabels both night-vision buttons (normal and
 * full-screen) to the selected IR LED mode; its start and repeat callbacks do nothing.
 */
package com.philips.cl.insight;

import android.view.animation.Animation;

class NightVisionAnimationListener implements Animation.AnimationListener
{
    final LiveStreamingActivity activity;

    NightVisionAnimationListener(final LiveStreamingActivity p0) {
	super();
	activity = p0;
    }

    public void onAnimationEnd(Animation animation)
    {
	// The flags are checked in the order off, on, auto, so when more than one is set the earlier
	// one wins; when none is set both labels stay as they are.
	if(activity.irLedOffRequested)
	{
	    activity.offButton.setText(activity.getString(R.string.string_night_vision_off));
	    activity.offFullScreenButton.setText(activity.getString(R.string.string_night_vision_off));
	}
	else if(activity.irLedOnSelected)
	{
	    activity.offButton.setText(activity.getString(R.string.string_night_vision_on));
	    activity.offFullScreenButton.setText(activity.getString(R.string.string_night_vision_on));
	}
	else if(activity.irLedAutoSelected)
	{
	    activity.offButton.setText(activity.getString(R.string.string_night_vision_auto));
	    activity.offFullScreenButton.setText(activity.getString(R.string.string_night_vision_auto));
	}
    }

    public void onAnimationRepeat(Animation animation)
    {
    }

    public void onAnimationStart(Animation animation)
    {
    }
}
