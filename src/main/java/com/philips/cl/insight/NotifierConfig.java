package com.philips.cl.insight;

/**
 * YouTube uploader of a camera (/uploaders/youtube). streamKey is kept by the app only.
 */
public class NotifierConfig {
	public boolean enabled;
	public boolean isPrivate;
	public String username;
	public String password;
	public String description;
	public String streamKey;
	public int category;
	public int state;
	public int type;
	public boolean verified;
	public String streamName;
}
