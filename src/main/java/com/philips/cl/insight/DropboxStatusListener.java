/*
 * Callbacks for storage events. DropboxResetClickListener calls onCleared, and
 * DropboxEventReceiver calls onDeleted.
 */
package com.philips.cl.insight;

public interface DropboxStatusListener {
	public void onCleared();
	public void onDeleted();
}
