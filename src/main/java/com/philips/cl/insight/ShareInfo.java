/*
 * Holds the contact details for sharing a device. Only the device id is set on creation, and the
 * note starts out empty.
 */
package com.philips.cl.insight;

public class ShareInfo 
{
	public String name = null;
	public String email = null;
	public String phone = null;
	public String note = "";
	public String deviceId = null;
	
	public ShareInfo(String deviceId)
	{
		this.deviceId = deviceId;
	}
}
