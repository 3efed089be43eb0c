/*
 * Converts three kinds of trigger XML into settings objects: audio alarm, motion alarm with
 * regions of interest, and temperature thresholds. Each parse method builds a fresh result, parses
 * the string into a flat element list and scans it in document order, so a repeated tag leaves its
 * last value. Boolean flags come from a b attribute equal to "1", and numbers come from a ul
 * attribute read with Integer.parseInt. Null input, malformed XML or a non-numeric ul value on a
 * read tag makes the method return null rather than a partial object.
 */
package com.philips.cl.insight;

import android.util.Xml;

import java.util.ArrayList;

public class TriggersNodeParser {

	private String nodeName = "DbTriggersNode";
	
	public TriggersNodeParser() {
		super();
	}
	
	/**
	 * Reads enable, intensity and threshold; tags not named here are ignored, and their fields
	 * keep AudioAlarmSettings' initial values.
	 */
	public AudioAlarmSettings parseTriggers(String m) {
		AudioAlarmSettings aas = new AudioAlarmSettings();
		
		try {
			if (m == null)
				throw new Exception();
			XmlResultHandler response = new XmlResultHandler();
			Xml.parse(m, response);

			for (int i=0;i<response.elements.size();i++) {
				if (response.elements.get(i).tagName.equals("enable")) {
					for (int j=0;j<response.elements.get(i).attributes.size();j++) {
						if (response.elements.get(i).attributes.get(j).name.equals("b")) {
							aas.enabled = response.elements.get(i).attributes.get(j).value.equals("1");
						}
					}
				} else if (response.elements.get(i).tagName.equals("intensity")) {
					for (int j=0;j<response.elements.get(i).attributes.size();j++) {
						if (response.elements.get(i).attributes.get(j).name.equals("ul")) {
							// A ul value that is not a decimal int, such as "12.5" or one beyond
							// the int range, throws NumberFormatException and the whole result
							// becomes null.
							aas.intensity = Integer.parseInt(response.elements.get(i).attributes.get(j).value);
						}
					}
				} else if (response.elements.get(i).tagName.equals("threshold")) {
					for (int j=0;j<response.elements.get(i).attributes.size();j++) {
						if (response.elements.get(i).attributes.get(j).name.equals("ul")) {
							aas.threshold = Integer.parseInt(response.elements.get(i).attributes.get(j).value);
						}
					}
				}
			}
			
		} catch (Exception e) {
			aas = null;
		}
		
		return aas;
	}
	
	/**
	 * Besides the scalar fields, collects region elements into mas.regions in document order.
	 */
	public MotionAlarmSettings parseRoiSettings(String m) {
		MotionAlarmSettings mas = new MotionAlarmSettings();
		MotionRegion motionRegion = new MotionRegion();
		
		try {
			if (m == null)
				throw new Exception();
			// The region list is created only after the null check, and a failed parse returns
			// null rather than the list, so callers never see a half-filled list.
			mas.regions = new ArrayList<MotionRegion>();
			XmlResultHandler response = new XmlResultHandler();
			Xml.parse(m, response);
			
			for (int i=0;i<response.elements.size();i++) {
				if (response.elements.get(i).tagName.equals("enable")) {
					for (int j=0;j<response.elements.get(i).attributes.size();j++) {
						if (response.elements.get(i).attributes.get(j).name.equals("b")) {
							mas.enabled = response.elements.get(i).attributes.get(j).value.equals("1");
						}
					}
				} else if (response.elements.get(i).tagName.equals("roiThreshold")) {
					for (int j=0;j<response.elements.get(i).attributes.size();j++) {
						if (response.elements.get(i).attributes.get(j).name.equals("ul")) {
							mas.roiThreshold = Integer.parseInt(response.elements.get(i).attributes.get(j).value);
						}
					}
				} else if (response.elements.get(i).tagName.equals("roiPercent")) {
					for (int j=0;j<response.elements.get(i).attributes.size();j++) {
						if (response.elements.get(i).attributes.get(j).name.equals("ul")) {
							mas.sensitivity = Integer.parseInt(response.elements.get(i).attributes.get(j).value);
						}
					}
				} else if (response.elements.get(i).tagName.equals("recRes")) {
					for (int j=0;j<response.elements.get(i).attributes.size();j++) {
						if (response.elements.get(i).attributes.get(j).name.equals("ul")) {
							mas.recRes = Integer.parseInt(response.elements.get(i).attributes.get(j).value);
						}
					}
				} else if (response.elements.get(i).tagName.equals("stream")) {
					for (int j=0;j<response.elements.get(i).attributes.size();j++) {
						if (response.elements.get(i).attributes.get(j).name.equals("ul")) {
							// A stream element with a ul attribute forces recRes to 0 whatever the
							// value; since elements are applied in order, a later recRes or stream
							// element overrides an earlier one.
							mas.recRes = 0;
						}
					}
				} else if (response.elements.get(i).tagName.equals("region")) {
					// A new MotionRegion for each region element keeps regions already added to
					// the list from being overwritten.
					motionRegion = new MotionRegion();
					for (int j=0;j<response.elements.get(i).attributes.size();j++) {
						if (response.elements.get(i).attributes.get(j).name.equals("x1")) {
							motionRegion.x1 = Integer.parseInt(response.elements.get(i).attributes.get(j).value);
						} else if (response.elements.get(i).attributes.get(j).name.equals("x2")) {
							motionRegion.x2 = Integer.parseInt(response.elements.get(i).attributes.get(j).value);
						} else if (response.elements.get(i).attributes.get(j).name.equals("y1")) {
							motionRegion.y1 = Integer.parseInt(response.elements.get(i).attributes.get(j).value);
						} else if (response.elements.get(i).attributes.get(j).name.equals("y2")) {
							motionRegion.y2 = Integer.parseInt(response.elements.get(i).attributes.get(j).value);
						}
					}
					// A region is kept only when both x2 and y2 are non-zero, e.g. x1=10 y1=10
					// x2=0 y2=40 is dropped while x2=50 y2=40 is added; x1 and y1 are not checked.
					if (motionRegion.x2 != 0 && motionRegion.y2 != 0)
						mas.regions.add(motionRegion);
				}
			}
			
		} catch (Exception e) {
			mas = null;
		}
		
		return mas;
	}
	
	/**
	 * Reads enable plus the lowercase minthreshold and maxthreshold tags; nothing checks that the
	 * minimum is below the maximum.
	 */
	public TemperatureSettings parseThresholds(String m) {
		TemperatureSettings temperatureSettings = new TemperatureSettings();

		try {
			if (m == null)
				throw new Exception();
			XmlResultHandler response = new XmlResultHandler();
			Xml.parse(m, response);

			for (int i=0;i<response.elements.size();i++) {
				if (response.elements.get(i).tagName.equals("enable")) {
					for (int j=0;j<response.elements.get(i).attributes.size();j++) {
						if (response.elements.get(i).attributes.get(j).name.equals("b")) {
							temperatureSettings.enabled = response.elements.get(i).attributes.get(j).value.equals("1");
						}
					}
				} else if (response.elements.get(i).tagName.equals("minthreshold")) {
					for (int j=0;j<response.elements.get(i).attributes.size();j++) {
						if (response.elements.get(i).attributes.get(j).name.equals("ul")) {
							temperatureSettings.minThreshold = Integer.parseInt(response.elements.get(i).attributes.get(j).value);
						}
					}
				} else if (response.elements.get(i).tagName.equals("maxthreshold")) {
					for (int j=0;j<response.elements.get(i).attributes.size();j++) {
						if (response.elements.get(i).attributes.get(j).name.equals("ul")) {
							temperatureSettings.maxThreshold = Integer.parseInt(response.elements.get(i).attributes.get(j).value);
						}
					}
				}
			}
			
		} catch (Exception e) {
			temperatureSettings = null;
		}

		return temperatureSettings;
	}

	
}
