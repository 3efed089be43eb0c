/*
 * Closes the dialog and the whole activity when the user presses Back.
 */
package com.philips.cl.insight;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyListener implements DialogInterface.OnKeyListener {

	final LiveStreamingActivity activity;

	BackKeyListener(LiveStreamingActivity activity) {

		this.activity = activity;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dialog.dismiss();
			activity.finish();
		}
		// Returning false leaves the key unconsumed, so the dialog's own key handling still runs
		// after the dismiss and finish.
		return false;
	}

}
