/*
 * Resets the last-notification record in preferences to an empty text and 0 each time a broadcast
 * reaches this receiver.
 */
package com.philips.cl.insight;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotificationDeleteReceiver extends BroadcastReceiver {

	private final String      tag         = "NotificationDeleteReceiver";
	private SharedPreferencesUtility      preferences;

	/* (non-Javadoc)
	 * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		preferences = new SharedPreferencesUtility(context);
		preferences.setLastNotification("", 0);
	}

}
