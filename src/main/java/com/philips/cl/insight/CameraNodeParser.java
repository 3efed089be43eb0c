/*
 * Turns a camera-node XML string into FlipSettings, setting the horizontal or vertical flip flag
 * from the b attribute of each fliph or flipv element; any failure yields null.
 */
package com.philips.cl.insight;

import android.util.Xml;

public class CameraNodeParser {
	
	private String nodeName = "DbCameraNode";
	
	public CameraNodeParser() {
		super();
	}
	
	/**
	 * Null input goes through the catch and returns null, like malformed XML.
	 */
	public FlipSettings parse(String m) {
		FlipSettings flipSettings = new FlipSettings();
		
		try {
			if (m == null)
				throw new Exception();
			XmlResultHandler response = new XmlResultHandler();
			Xml.parse(m, response);
			for (int i=0;i<response.elements.size();i++) {
				if (response.elements.get(i).tagName.equals("fliph")) {
					for (int j=0;j<response.elements.get(i).attributes.size();j++) {
						if (response.elements.get(i).attributes.get(j).name.equals("b")) {
							// Only the exact value "1" gives true; if a tag repeats, the last one
							// read wins.
							flipSettings.flipHorizontal = response.elements.get(i).attributes.get(j).value.equals("1");
						}
					}
				} else if (response.elements.get(i).tagName.equals("flipv")) {
					for (int j=0;j<response.elements.get(i).attributes.size();j++) {
						if (response.elements.get(i).attributes.get(j).name.equals("b")) {
							flipSettings.flipVertical = response.elements.get(i).attributes.get(j).value.equals("1");
						}
					}
				}
			}
			
		} catch (Exception e) {
			flipSettings = null;
		}
		
		return flipSettings;
	}

}
