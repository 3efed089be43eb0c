/*
 * Closes the release-notes dialog and re-enables the txtLearnMore view, which
 * LearnMoreClickListener disables before showing the notes.
 */
package com.philips.cl.insight;

import android.view.View;

class DismissLearnMoreClickListener implements View.OnClickListener {
	
	final CameraListActivity activity;

	DismissLearnMoreClickListener(CameraListActivity a) {
		activity = a;
	}
	
	public void onClick(View v) {
		activity.releaseNotesDialog.dismiss();
		activity.findViewById(R.id.txtLearnMore).setEnabled(true);
	}
}
