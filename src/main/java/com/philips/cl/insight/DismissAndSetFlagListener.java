package com.philips.cl.insight;

import android.app.Dialog;
import android.view.View;

class DismissAndSetFlagListener implements View.OnClickListener {

	final LiveStreamingActivity activity;
	final Dialog dialog;

	DismissAndSetFlagListener(LiveStreamingActivity activity, Dialog dialog) {

		this.activity = activity;

		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();

		// The flag is set before handleNavigation, so it is already in place while leaving.
		AppConfig.isBackgroundRunning = true;
		activity.handleNavigation(false, null);

	}

}
