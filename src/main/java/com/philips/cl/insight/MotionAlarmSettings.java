package com.philips.cl.insight;

import java.util.ArrayList;

/**
 * Motion trigger of a camera (/triggers/motion): enable, sensitivity (the node's roiPercent),
 * roiThreshold, recRes and the detection regions. mode, sliderPosition, sensitivityLevel and
 * interval are kept by the app only.
 */
public class MotionAlarmSettings {
	public boolean enabled;
	public int sensitivity;
	public int roiThreshold;
	public int recRes;
	public ArrayList<MotionRegion> regions;
	public int mode;
	public int sliderPosition;
	public int sensitivityLevel;
	public int interval;
	public String xml;
}
