package com.philips.cl.insight;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Gesture listener that zooms the target image view on double tap.
 */
class DoubleTapGestureListener extends GestureDetector.SimpleOnGestureListener 
{
	
	/** The target. */
	final ZoomImageView target;

	/**
	 * Instantiates a new double tap gesture listener.
	 *
	 * @param imageviewtouch the image view to zoom
	 */
	DoubleTapGestureListener(final ZoomImageView imageviewtouch) {
		super();
		this.target = imageviewtouch;
	}

	/**
	 * Handle double tap.
	 *
	 * @param e the double tap event
	 */
	public void handleDoubleTap(final MotionEvent e) {
		target.beginTouch(null, e);
		target.updateTouch(null, e, true);
		if (target.zoomDivisor != 0.0F) {
			target.zoomTo(target.scale / target.zoomDivisor);
		} else {
			target.zoomTo(2.0F * target.scale);
		}
	}
	
	/**
	 * Consumes flings without acting on them.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return true;
	}

	@Override
	public boolean onDoubleTap(final MotionEvent e) {
		handleDoubleTap(e);
		return true;
	}

	/**
	 * Returns true to claim the gesture from its first touch.
	 */
	@Override
	public boolean onDown(MotionEvent e) 
	{
		return true;
	}
}
