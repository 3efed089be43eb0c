package com.philips.cl.insight;

import java.util.ArrayList;

// An element read by XmlResultHandler.
class XmlElement {
	final XmlResultHandler parser;

	String tagName;
	String text;				// specific to this element.
	/**
	 * XmlAttribute objects, in the order the parser reported them.
	 */
	public ArrayList<XmlAttribute> attributes;		// specific to this element.

	XmlElement(XmlResultHandler parser) {
		this.parser = parser;
		attributes = new ArrayList<XmlAttribute>();
	}
}
