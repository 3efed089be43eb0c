package com.philips.cl.insight;

/**
 * Status light of a camera (/system/leds).
 */
public class LedSettings {
	public Boolean enabled;
	public String rawXml;
}
