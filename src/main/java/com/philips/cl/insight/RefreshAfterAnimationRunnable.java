/*
 * Posted 100 ms after a header animation ends with a hide pending; it calls
 * animateHeaderPosition(true) on the list.
 */
package com.philips.cl.insight;

class RefreshAfterAnimationRunnable implements Runnable 
{
	final HeaderAnimationListener animationListener;

	RefreshAfterAnimationRunnable(
			final HeaderAnimationListener headerAnimationListener) {
		this.animationListener = headerAnimationListener;
	}

	public void run() {
		this.animationListener.listView.animateHeaderPosition(true);
	}
}
