package net.garnenix.service;

/**
 * BcasterStatus interface for Broadcaster notifications.
 */
interface BcasterStatusInterface {
	/**
	 * BcasterStatus callback interface.
	 * @param status Current status from the Broadcaster.
	 */

	void NewStatus(String status);
}
