package com.philips.cl.insight;

import java.net.URLDecoder;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;

// Collects every element of a SAX parse, with its attributes and text, into a flat list.
public class XmlResultHandler implements ContentHandler {
	public ArrayList<XmlElement> elements = new ArrayList<XmlElement>();

	private StringBuilder textBuffer;
	XmlElement currentElement = null;
	private ArrayList<XmlElement> openElements = new ArrayList<XmlElement>();
	private ArrayList<StringBuilder> openBuffers = new ArrayList<StringBuilder>();

	/**
	 * One element's text may arrive in several chunks, so they are appended. startElement must run
	 * first or textBuffer is null.
	 */
	public void characters(char[] ch, int start, int len) {
		textBuffer.append(ch,start,len);
	}

	public void endDocument() {
	}

	public void endElement(String uri, String name, String qName) {
		// The text is whatever arrived directly inside the element being closed, outside its
		// children, stored on that element.
		XmlElement ended = openElements.remove(openElements.size() - 1);
		ended.text = openBuffers.remove(openBuffers.size() - 1).toString();
		if (!openBuffers.isEmpty()) {
			textBuffer = openBuffers.get(openBuffers.size() - 1);
		}
	}

	public void endPrefixMapping(String prefix) {
	}

	public void ignorableWhitespace(char[] ch, int start, int length) {
	}

	public void processingInstruction(String target, String data) {
	}

	public void setDocumentLocator(Locator locator) {
	}

	public void skippedEntity(String name) {
	}

	public void startDocument() {
	}

	public void startElement(String uri, String name, String qName, Attributes atts) {
		textBuffer = new StringBuilder();
		currentElement = new XmlElement(this);
		openBuffers.add(textBuffer);
		openElements.add(currentElement);
		// name is the local name, and attributes below are stored by local name too.
		currentElement.tagName = name.toString();
		for (int t=0;t<atts.getLength();t++) {
			XmlAttribute a = new XmlAttribute(this);
			a.name = atts.getLocalName(t);
			// Values are URL-decoded, for example "a+b%21" becomes "a b!".
			a.value = URLDecoder.decode(atts.getValue(t));
			currentElement.attributes.add(a);
		}

		// Store the current element in the list.
		elements.add(currentElement);
	}

	public void startPrefixMapping(String prefix, String uri) {
	}

	//
	// Returns the "ul" attribute of the first "res" element whose first attribute is "ul", or -1.
	//
	public int findResultCode() {
		// Returns -1 when no element matches. Only the first attribute is checked, so a "res"
		// element must carry one, and its value must parse as an int.
		int rslt = -1;

		for (int i=0;i<elements.size();i++) {
			if (((XmlElement)elements.get(i)).tagName.equals("res")) {
				if (((XmlAttribute)((XmlElement)elements.get(i)).attributes.get(0)).name.equals("ul")) {
					String t = ((XmlAttribute)((XmlElement)elements.get(i)).attributes.get(0)).value;
					rslt = Integer.parseInt(t);
					// Only the first match counts.
					break;
				}
			}
		}
		return rslt;
	}
}
