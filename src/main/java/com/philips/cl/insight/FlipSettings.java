package com.philips.cl.insight;

/**
 * Image flip of a camera (/camera fliph, flipv).
 */
public class FlipSettings {
	public boolean flipHorizontal;
	public boolean flipVertical;
	public String xml;
}
