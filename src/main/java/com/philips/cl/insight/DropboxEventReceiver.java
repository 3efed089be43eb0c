/*
 * Forwards every broadcast it gets, whatever the action, to the handler's status listener as
 * onDeleted. It does nothing when no listener is set.
 */
package com.philips.cl.insight;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class DropboxEventReceiver extends BroadcastReceiver {

	final DropboxFullHandler handler;

	DropboxEventReceiver (DropboxFullHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (handler.statusListener != null)
			handler.statusListener.onDeleted();
	}
}
