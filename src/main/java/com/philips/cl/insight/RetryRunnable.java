package com.philips.cl.insight;

/**
 * Ends the pull-to-refresh indicator of the owner's activity.
 */
class RetryRunnable implements Runnable {
	final AlertReadyListener owner;
	
	RetryRunnable(AlertReadyListener owner) {
		this.owner = owner;		
	}
	
	@Override
	public void run() {
		owner.activity.listView.stopRefreshing();
	}
}
