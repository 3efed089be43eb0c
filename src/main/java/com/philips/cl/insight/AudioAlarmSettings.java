package com.philips.cl.insight;

/**
 * Audio trigger of a camera (/triggers/audio): enable, the trigger threshold and the live
 * intensity. xml holds the XML the values came from or were sent as.
 */
public class AudioAlarmSettings {
	public Boolean enabled;
	public int threshold;
	public int intensity;
	public boolean follow;
	public int id;
	public String xml;
}
