package com.philips.cl.insight;

/**
 * Remote access switch of a camera (/system/settings/remoteaccess).
 */
public class RemoteAccessSettings {
	public boolean enabled;
}
