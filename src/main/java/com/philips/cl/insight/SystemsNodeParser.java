/*
 * Builds LedSettings from a systems-node XML string, setting enabled from the b attribute of each
 * enable element; null or unparsable input returns null.
 */
package com.philips.cl.insight;

import android.util.Xml;

public class SystemsNodeParser {
	
	private String nodeName = "DbSystemsNode";
	
	public SystemsNodeParser() {
		super();
	}
	
	public LedSettings parse(String m) {
		LedSettings ledSettings = new LedSettings();
		
		try {
			if (m == null)
				throw new Exception();
			XmlResultHandler response = new XmlResultHandler();
			Xml.parse(m, response);
			
			for (int i=0;i<response.elements.size();i++) {
				if (response.elements.get(i).tagName.equals("enable")) {
					for (int j=0;j<response.elements.get(i).attributes.size();j++) {
						if (response.elements.get(i).attributes.get(j).name.equals("b")) {
							// Only the exact value "1" enables; if several enable elements appear,
							// the last one decides.
							ledSettings.enabled = response.elements.get(i).attributes.get(j).value.equals("1");
						}
					}
				}
			}
			
		} catch (Exception e) {
			ledSettings = null;
		}
		
		return ledSettings;
	}

}
