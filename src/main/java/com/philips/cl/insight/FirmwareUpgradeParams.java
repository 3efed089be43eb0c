package com.philips.cl.insight;

/**
 * Firmware the camera is told to fetch (PUT /firmware/autoupgrade): the path it downloads from and
 * the upgrade type, sent by FirmwareUpgradeRequest.upgradeFirmware.
 */
public class FirmwareUpgradeParams {
	public String path;
	public int type;
}
