/*
 * Click listener whose onClick ignores the tap; the activity reference it stores is never read.
 */
package com.philips.cl.insight;

import android.view.View;

class NoOpCameraClickListener implements View.OnClickListener {
	
	final CameraListActivity activity;

	NoOpCameraClickListener(CameraListActivity a) {
		activity = a;
	}
	
	public void onClick(View v) {
		//No op
	}
}
