/*
 * Stand-in for the video player SDK's logger (a renderer no registry serves): printf-style debug log.
 */
package com.telvinex.OSMPUtils;

import android.util.Log;

public class voLog {

	public static void d(String tag, String format, Object... args) {
		Log.d(tag, String.format(format, args));
	}
}
