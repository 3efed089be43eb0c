/*
 * Orders strings ignoring case by lowercasing both before compareTo, e.g. "Bob" sorts after
 * "alice"; compare casts both arguments to String.
 */
package com.philips.cl.insight;

import java.util.Comparator;

class CaseInsensitiveComparator implements Comparator {

    final YoicsDeviceSharingActivity activity;

    CaseInsensitiveComparator(YoicsDeviceSharingActivity a) {
        activity = a;
    }

    public int compareIgnoreCase(String str1, String str2) {
        return str1.toLowerCase().compareTo(str2.toLowerCase());
    }

    @Override
    public int compare(Object param1, Object param2) {
        return compareIgnoreCase((String) param1, (String) param2);

    }
}
