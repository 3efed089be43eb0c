/*
 * Disables txtLearnMore before showing the release notes, so it cannot be tapped again until
 * DismissLearnMoreClickListener re-enables it.
 */
package com.philips.cl.insight;

import android.view.View;

class LearnMoreClickListener implements View.OnClickListener {
	
	final CameraListActivity activity;

	LearnMoreClickListener(CameraListActivity a) {
		activity = a;
	}

	public void onClick(View v) {
		activity.findViewById(R.id.txtLearnMore).setEnabled(false);
		activity.showReleaseNotes();
	}
}
