/*
 * Toggles the media controller on each touch-down, hiding it when showing and showing it
 * otherwise.
 */
package com.philips.cl.insight;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

class MediaControllerTouchListener implements View.OnTouchListener {
	final MyMediaController controller;

	MediaControllerTouchListener(MyMediaController mediaController) {
		controller = mediaController;
	}

	@Override
	public boolean onTouch(View clickedView, MotionEvent motionEvent) {

		if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
			if (controller.showing) {
				controller.hide();
			} else {
				controller.show();
				Log.d("pppppppppppp", "bbbbbbbbbbbbbbbbb");
			}
		}

		// Returns false so the touch is not consumed and the view still handles it.
		return false;
	}
}
