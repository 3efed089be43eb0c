/*
 * Reads a firmware-node XML string into a FirmwareVersion by walking the flat list of parsed
 * elements and copying the s attribute of each recognised tag into the matching string field, for
 * both the current and the upgraded build. Unknown tags and other attributes are ignored, and a
 * field whose tag is absent keeps FirmwareVersion's initial value. Any exception, including one
 * raised for null input, discards the object and returns null.
 */
package com.philips.cl.insight;

import android.util.Xml;

public class FirmwareNodeParser {
	
	private String nodeName = "DbFirmwareNode";
	
	public FirmwareNodeParser() {
		super();
	}
	
	/**
	 * Returns a fresh FirmwareVersion on each call, so the parser holds no state between parses
	 * and a failed parse cannot leave a partly filled result behind.
	 */
	public FirmwareVersion parse(String m) {
		
		FirmwareVersion firmwareVersion = new FirmwareVersion();
		
		try {
			// Throwing here sends null input into the catch below, so callers see the same null
			// result as for malformed XML.
			if (m == null)
				throw new Exception();
			XmlResultHandler response = new XmlResultHandler();
			// android.util.Xml parses the whole string with the SAX handler; a malformed document
			// throws SAXException and the method returns null.
			Xml.parse(m, response);
			
			for (int i=0;i<response.elements.size();i++) {
				XmlElement x = response.elements.get(i);
				// Tags are matched by exact, case-sensitive name; if a tag appears twice, the
				// later element's value remains, because the loop overwrites in document order.
				if (x.tagName.equals("sw_version")) {
					for (int j=0;j<x.attributes.size();j++) {
						// Values are copied as raw strings without trimming or validation.
						if (x.attributes.get(j).name.equals("s")) {
							firmwareVersion.version = x.attributes.get(j).value;
						}
					}
				} else if (x.tagName.equals("rc_number")) {
					for (int j=0;j<x.attributes.size();j++) {
						if (x.attributes.get(j).name.equals("s")) {
							firmwareVersion.rcNumber = x.attributes.get(j).value;
						}
					}
				} else if (x.tagName.equals("rel_date")) {
					for (int j=0;j<x.attributes.size();j++) {
						if (x.attributes.get(j).name.equals("s")) {
							firmwareVersion.relDate = x.attributes.get(j).value;
						}
					}
				} else if (x.tagName.equals("dist_branch")) {
					for (int j=0;j<x.attributes.size();j++) {
						if (x.attributes.get(j).name.equals("s")) {
							firmwareVersion.distBranch = x.attributes.get(j).value;
						}
					}
				} else if (x.tagName.equals("dist_ver")) {
					for (int j=0;j<x.attributes.size();j++) {
						if (x.attributes.get(j).name.equals("s")) {
							firmwareVersion.distVer = x.attributes.get(j).value;
						}
					}
				} else if (x.tagName.equals("linux_sha1")) {
					for (int j=0;j<x.attributes.size();j++) {
						if (x.attributes.get(j).name.equals("s")) {
							firmwareVersion.linuxSha1 = x.attributes.get(j).value;
						}
					}
				} else if (x.tagName.equals("linux_ver")) {
					for (int j=0;j<x.attributes.size();j++) {
						if (x.attributes.get(j).name.equals("s")) {
							firmwareVersion.linuxVer = x.attributes.get(j).value;
						}
					}
				} else if (x.tagName.equals("merlinsw_branch")) {
					for (int j=0;j<x.attributes.size();j++) {
						if (x.attributes.get(j).name.equals("s")) {
							firmwareVersion.merlinswBranch = x.attributes.get(j).value;
						}
					}
				} else if (x.tagName.equals("merlinsw_version")) {
					for (int j=0;j<x.attributes.size();j++) {
						if (x.attributes.get(j).name.equals("s")) {
							firmwareVersion.merlinswVersion = x.attributes.get(j).value;
						}
					}
				} else if (x.tagName.equals("upgraded_dist_branch")) {
					// The upgraded_* tags mirror the current-build tags one for one and fill the
					// separate upgraded fields, so both builds are read from the same document.
					for (int j=0;j<x.attributes.size();j++) {
						if (x.attributes.get(j).name.equals("s")) {
							firmwareVersion.upgradedDistBranch = x.attributes.get(j).value;
						}
					}
				} else if (x.tagName.equals("upgraded_dist_ver")) {
					for (int j=0;j<x.attributes.size();j++) {
						if (x.attributes.get(j).name.equals("s")) {
							firmwareVersion.upgradedDistVer = x.attributes.get(j).value;
						}
					}
				} else if (x.tagName.equals("upgraded_linux_sha1")) {
					for (int j=0;j<x.attributes.size();j++) {
						if (x.attributes.get(j).name.equals("s")) {
							firmwareVersion.upgradedLinuxSha1 = x.attributes.get(j).value;
						}
					}
				} else if (x.tagName.equals("upgraded_linux_ver")) {
					for (int j=0;j<x.attributes.size();j++) {
						if (x.attributes.get(j).name.equals("s")) {
							firmwareVersion.upgradedLinuxVer = x.attributes.get(j).value;
						}
					}
				} else if (x.tagName.equals("upgraded_merlinsw_branch")) {
					for (int j=0;j<x.attributes.size();j++) {
						if (x.attributes.get(j).name.equals("s")) {
							firmwareVersion.upgradedMerlinswBranch = x.attributes.get(j).value;
						}
					}
				} else if (x.tagName.equals("upgraded_merlinsw_version")) {
					for (int j=0;j<x.attributes.size();j++) {
						if (x.attributes.get(j).name.equals("s")) {
							firmwareVersion.upgradedMerlinswVersion = x.attributes.get(j).value;
						}
					}
				} else if (x.tagName.equals("upgraded_rc_number")) {
					for (int j=0;j<x.attributes.size();j++) {
						if (x.attributes.get(j).name.equals("s")) {
							firmwareVersion.upgradedRcNumber = x.attributes.get(j).value;
						}
					}
				} else if (x.tagName.equals("upgraded_rel_date")) {
					for (int j=0;j<x.attributes.size();j++) {
						if (x.attributes.get(j).name.equals("s")) {
							firmwareVersion.upgradedRelDate = x.attributes.get(j).value;
						}
					}
				} else if (x.tagName.equals("upgraded_sw_version")) {
					for (int j=0;j<x.attributes.size();j++) {
						if (x.attributes.get(j).name.equals("s")) {
							firmwareVersion.upgradedSwVersion = x.attributes.get(j).value;
						}
					}
				}
			}
			
		} catch (Exception e) {
			// Any failure discards what was parsed so far; callers must treat null as no firmware
			// information.
			firmwareVersion = null;
		}
		
		return firmwareVersion;
	}

}
