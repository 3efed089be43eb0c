/*
 * Receives camera connection notifications for the camera list screen but ignores them, since both
 * callbacks have empty bodies.
 */
package com.philips.cl.insight;

import net.garnenix.service.ConnectionManager.DISCONNECT_REASONS;
import net.garnenix.service.ConnectionNotificationInterface;

class CameraConnectionListener implements ConnectionNotificationInterface
{
	final CameraListActivity activity;
	
	CameraConnectionListener(CameraListActivity activity)
	{
		this.activity = activity;
	}
	
	/**
	 * Nothing is done on connect; the data path, device id and status are discarded.
	 */
	@Override
	public void Connected(String dataPath, String deviceId, int iConnStatus)
	{
	}

	@Override
	public void Disconnected(String dataPath, DISCONNECT_REASONS reason) 
	{
	}
}
