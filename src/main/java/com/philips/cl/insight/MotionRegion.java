package com.philips.cl.insight;

/**
 * One motion detection region in the camera's grid units: x1, y1 is the start and x2, y2 the
 * extent. A region with x2 or y2 of 0 is empty.
 */
public class MotionRegion {
	public int x1;
	public int y1;
	public int x2;
	public int y2;
}
