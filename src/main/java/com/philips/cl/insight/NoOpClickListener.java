/*
 * Click listener that does nothing on click; it only keeps the activity it was given.
 */
package com.philips.cl.insight;

import android.view.View;

class NoOpClickListener implements View.OnClickListener {
	
	final CameraListActivity activity;

	NoOpClickListener(CameraListActivity a) {
		activity = a;
	}

	public void onClick(View v) {
		//no-op
	}
}
