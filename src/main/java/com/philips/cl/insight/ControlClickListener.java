package com.philips.cl.insight;

import android.view.View;

/**
 * Sends every click to toggleLandscapeControls and keeps no state of its own.
 */
class ControlClickListener implements View.OnClickListener 
{
	final LiveStreamingActivity activity;

    ControlClickListener(LiveStreamingActivity liveStreamingActivity)
    {
    	activity = liveStreamingActivity;
    }

    @Override
    public void onClick(View v)
    {
    	activity.toggleLandscapeControls();
    }

}
