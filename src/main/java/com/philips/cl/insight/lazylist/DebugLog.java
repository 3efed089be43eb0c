/*
 * Static wrappers around Log.i and Log.v that share one tag and a global switch; setting enabled
 * to false silences every call.
 */
package com.philips.cl.insight.lazylist;

import android.util.Log;

public class DebugLog {

	public static String TAG = "JOHNDOE --------> ";
	public static boolean enabled = true;

	public static void info(Object msg) {
		if (enabled)
			Log.i(TAG, msg + "");
	}
	
	public static void info(String msg) {
		if (enabled)
			Log.i(TAG, msg);
	}
	

	/**
	 * The function name is appended to the tag, giving the base tag, a space, fn and a colon.
	 */
	public static void info(String fn, Object msg) {
		if (enabled)
			Log.i(TAG + " " + fn + ": ", "" + msg);
	}

	/**
	 * Builds an "Obj 1 / Obj 2" message, writing null for whichever argument is missing.
	 */
	public static void info(String fn, Object object1, Object object2) {
		if (enabled) {
			String message = "";
			if (object1 != null && object2 != null) {
				message = "Obj 1: " + object1 + " / Obj 2: " + object2;
			} else if (object1 == null && object2 != null) {
				message = "Obj 1: null  / Obj 2: " + object2;
			} else if (object1 != null && object2 == null) {
				message = "Obj 1: " + object1 + " / Obj 2: null ";
			} else {
				message = "Obj 1: null  / Obj 2: null ";
			}
			
			Log.i(TAG + " " + fn + ": ", message);
		}
	}

	public static void verbose(String msg) {
		if (enabled)
			Log.v(TAG, msg);
	}
}
