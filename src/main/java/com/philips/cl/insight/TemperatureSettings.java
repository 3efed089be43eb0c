package com.philips.cl.insight;

/**
 * Temperature trigger of a camera (/triggers/temperature): enable and the range in degrees
 * Celsius. A threshold of -1 means none is set.
 */
public class TemperatureSettings {
	public boolean enabled;
	public int minThreshold = -1;
	public int maxThreshold = -1;
	public int settingsId;
	public String xml;
}
