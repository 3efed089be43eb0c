package com.philips.cl.insight;

import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Touch on the video of a camera other than M100: a tap (finger lifted) shows or hides the
 * landscape controls, as ControlClickListener does for M100 cameras.
 */
class LiveStreamTouchListener implements View.OnTouchListener {
	final FrameLayout videoLayout;
	final SurfaceView surfaceView;
	final LiveStreamingActivity activity;

	LiveStreamTouchListener(FrameLayout videoLayout, SurfaceView surfaceView, LiveStreamingActivity activity) {
		this.videoLayout = videoLayout;
		this.surfaceView = surfaceView;
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			activity.toggleLandscapeControls();
		}
		return true;
	}
}
