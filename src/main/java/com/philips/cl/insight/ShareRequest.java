/*
 * Holds the user name, device id and write flag for one ShareCameraTask call.
 */
package com.philips.cl.insight;

class ShareRequest {
	boolean shareWritable;
	String deviceId;
	String userName;
	final IndividualCameraSettingsActivity activity;
	
	ShareRequest(IndividualCameraSettingsActivity activity) {
		this.activity = activity;
	}
}
