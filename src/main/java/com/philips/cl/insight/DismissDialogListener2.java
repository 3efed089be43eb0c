/*
 * Closes a dialog and leaves the screen through handleNavigation(false, null), without setting any
 * flag first.
 */
package com.philips.cl.insight;

import android.app.Dialog;
import android.view.View;

class DismissDialogListener2 implements View.OnClickListener {

	final LiveStreamingActivity activity;
	final Dialog dialog;

	DismissDialogListener2(LiveStreamingActivity activity, Dialog dialog) {

		this.activity = activity;

		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		activity.handleNavigation(false, null);
	}

}
