package com.philips.cl.insight;

/**
 * One revision entry of a firmware revisions file.
 */
public class FirmwareDetails {
	public String downloadUrl;
	public String revisionSequence;
	public String priority;
	public String androidState;
	public String releaseNotes;
}
