/*
 * Another click listener with an empty onClick, holding only the activity passed to its
 * constructor.
 */
package com.philips.cl.insight;

import android.view.View;

class NoOpSecondaryClickListener implements View.OnClickListener {
	
	final CameraListActivity activity;

	NoOpSecondaryClickListener(CameraListActivity a) {
		activity = a;
	}
	
	public void onClick(View v) {
		//no-op
	}
}
