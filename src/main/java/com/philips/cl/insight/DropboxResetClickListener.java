/*
 * Closes the dialog, tells the status listener (if there is one) that storage was cleared, then
 * sets the three stored quota values to zero.
 */
package com.philips.cl.insight;

import android.app.Dialog;
import android.view.View;

class DropboxResetClickListener implements View.OnClickListener {

	final DropboxFullHandler handler;
	final Dialog dialog;

	DropboxResetClickListener (DropboxFullHandler handler, Dialog dialog) {
		this.handler = handler; 
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
		if (handler.statusListener != null)
			handler.statusListener.onCleared();
		// Reset the stored quota values
		handler.preferences.setTotalSpace(0L);
		// With all three values at zero, DropboxSpaceCheckTask computes 0 free space and reports
		// full until a new fetch stores fresh quotas.
		handler.preferences.setNormalSpace(0L);
		handler.preferences.setSharedSpace(0L);
	}
}
