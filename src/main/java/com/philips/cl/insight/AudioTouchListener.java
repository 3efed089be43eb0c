package com.philips.cl.insight;

import android.view.MotionEvent;
import android.view.View;

/**
 * Consumes every touch on the view it is attached to, so the view itself never reacts to taps or
 * drags.
 */
class AudioTouchListener implements android.view.View.OnTouchListener 
{
	final AudioAlertActivity activity;
	
	AudioTouchListener(AudioAlertActivity activity)
	{
		this.activity = activity;
	}
	  
	/**
	 * Touch listener that consumes every touch event.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}
}
