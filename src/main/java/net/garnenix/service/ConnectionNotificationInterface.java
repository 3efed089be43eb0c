/*
 * Callback for connection outcomes; timeout carries the lifetime in seconds.
 */
package net.garnenix.service;

public interface ConnectionNotificationInterface
{
	public void Connected(String device, String connection, int timeout);
	public void Disconnected(String device, ConnectionManager.DISCONNECT_REASONS reason);
}
