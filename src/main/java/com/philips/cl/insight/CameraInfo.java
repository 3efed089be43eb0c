/*
 * Holds one camera entry's device data, name, address and status flags for the camera list; the
 * constructor stores the owning activity and starts every flag false and the data and name null.
 */
package com.philips.cl.insight;

import com.philips.cl.insight.foundationclasses.DeviceData;

public class CameraInfo {

	public DeviceData deviceData;
	public String name;
	public String ipAddress;
	public boolean connected;
	public boolean loaded;
	public boolean selected;
	public boolean online;  
	public boolean updating;   
	final CameraListActivity activity;

	
	
	public CameraInfo(CameraListActivity clactivity){
		activity = clactivity;
		deviceData = null;
		name = null;
		connected = false;
		loaded = false;
		selected = false;
		online = false;
		updating = false;
	}
}
