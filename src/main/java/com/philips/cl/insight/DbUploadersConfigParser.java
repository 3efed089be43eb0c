/*
 * Parses an XML configuration string into DropboxSettings. It does not navigate a tree; it scans
 * the flat list of elements that XmlResultHandler collects while Xml.parse runs. Each element is
 * matched by tag name, and only the expected attribute of that element is copied into the
 * settings, so any other tags or attributes are skipped.
 */
package com.philips.cl.insight;

import android.util.Xml;

/**
 * Reads an XML configuration string into a DropboxSettings by scanning the flat element list
 * collected by XmlResultHandler.
 */
public class DbUploadersConfigParser {

    private String nodeName = "DbUploadersNode";

    public DbUploadersConfigParser() {
    }

    // returns null when the configuration is null or cannot be parsed
    public DropboxSettings parseSettings(String configuration) {
        // The settings object is created before the null check, and any field that no element
        // names keeps whatever DropboxSettings sets it to.
        DropboxSettings settings = new DropboxSettings();
        if (null == configuration) {
            return null;
        }
        try {
            XmlResultHandler handler = new XmlResultHandler();
            Xml.parse(configuration, handler);
            int max = handler.elements.size();
            for (int i = 0; i < max; i++) {
                // The scan never stops at the first match, so a later element with the same tag
                // overwrites an earlier one.
                if (handler.elements.get(i).tagName.equals("enable")) {
                    int max2 = handler.elements.get(i).attributes.size();
                    for (int j = 0; j < max2; j++) {
                        if (handler.elements.get(i).attributes.get(j).name.equals("b")) {
                            // Only the exact value "1" enables uploads; "true", "0" or any other
                            // text sets enabled to false.
                            settings.enabled = handler.elements.get(i).attributes.get(j).value
                                    .equals("1");
                        }
                    }
                } else if (handler.elements.get(i).tagName.equals("token")) {
                    int max2 = handler.elements.get(i).attributes.size();
                    for (int j = 0; j < max2; j++) {
                        if (handler.elements.get(i).attributes.get(j).name.equals("b")) {
                            settings.accessToken = handler.elements.get(i).attributes.get(j).value;
                        }
                    }
                } else if (handler.elements.get(i).tagName.equals("tokensecret")) {
                    int max2 = handler.elements.get(i).attributes.size();
                    for (int j = 0; j < max2; j++) {
                        // The secret is read from attribute s, while enable and token both read
                        // attribute b.
                        if (handler.elements.get(i).attributes.get(j).name.equals("s")) {
                            settings.accessSecret = handler.elements.get(i).attributes.get(j).value;
                        }
                    }
                }

            }
        } catch (Exception e) {
            // Any failure during parsing or the scan, such as malformed XML, throws away the
            // partly filled settings and returns null, just as a null configuration does.
            return null;
        }
        return settings;
    }
}
