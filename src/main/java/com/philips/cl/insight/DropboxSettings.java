package com.philips.cl.insight;

/**
 * Dropbox uploader of a camera (/uploaders/dropbox): enable and the access token pair.
 */
public class DropboxSettings {
	public Boolean enabled;
	public String accessToken;
	public String accessSecret;
	public String xml;
}
