package com.philips.cl.insight;

/**
 * Each run asks the owner's activity to refresh again.
 */
class RetryRunnable implements Runnable {
	final AlertReadyListener owner;
	
	RetryRunnable(AlertReadyListener owner) {
		this.owner = owner;		
	}
	
	@Override
	public void run() {
		owner.activity.refreshHelper.refresh();
	}
}
