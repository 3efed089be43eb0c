package com.philips.cl.insight;

/**
 * Progress of a camera firmware upgrade (GET /firmware/upgrade/status), filled by
 * FirmwareUpgradeRequest.getUpgradeStatus.
 */
public class FirmwareStatus {
	public String description;
	public float percentage;
}
