package com.philips.cl.insight.foundationclasses;

import com.philips.cl.insight.AppSession;

import net.garnenix.data.SimpleXMLParser;

/**
 * Reading the replies of the account API.
 */
public class ResponseUtils {

	/** The error code the account API answers a call with an unknown or expired token. */
	public static final String SESSION_EXPIRED_CODE = "invalidtoken";

	/** The text of the tag in the reply, or null. */
	public static String parseTagValue(String xml, String tag) {
		return SimpleXMLParser.ParseItem(xml, tag);
	}

	/** Whether the last account API call was refused because the session token is no longer valid. */
	public static boolean isSessionExpired() {
		if (AppSession.apiManager == null || AppSession.apiManager.LastAPIResponse == null) {
			return false;
		}
		return SESSION_EXPIRED_CODE.equals(AppSession.apiManager.LastAPIResponse.parseErrorCode());
	}
}
