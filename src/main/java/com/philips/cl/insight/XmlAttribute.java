package com.philips.cl.insight;

// An attribute of an element read by XmlResultHandler.
class XmlAttribute {
	/**
	 * Reference to the handler that created it; nothing here reads it.
	 */
	final XmlResultHandler parser;

	String name;
	String value;

	XmlAttribute(XmlResultHandler parser) {
		this.parser = parser;
	}
}
