/*
 * Runnable that removes AlertActivity's managed dialog whose id is the resource
 * R.string.refreshing_alert_list.
 */
package com.philips.cl.insight;

class RemoveDialogRunnable implements Runnable {
	
	final AlertActivity activity;

	RemoveDialogRunnable(final AlertActivity activity) {
		this.activity = activity;
	}

	public void run() {
		this.activity.removeDialog(R.string.refreshing_alert_list);
	}
}
