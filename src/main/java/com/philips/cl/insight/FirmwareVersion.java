package com.philips.cl.insight;

/**
 * Firmware of a camera (/firmware/version), one string per element; version is sw_version.
 */
public class FirmwareVersion {
	public String version;
	public String rcNumber;
	public String relDate;
	public String distBranch;
	public String distVer;
	public String linuxSha1;
	public String linuxVer;
	public String merlinswBranch;
	public String merlinswVersion;
	public String upgradedSwVersion;
	public String upgradedRcNumber;
	public String upgradedRelDate;
	public String upgradedDistBranch;
	public String upgradedDistVer;
	public String upgradedLinuxSha1;
	public String upgradedLinuxVer;
	public String upgradedMerlinswBranch;
	public String upgradedMerlinswVersion;
	public String xml;
}
