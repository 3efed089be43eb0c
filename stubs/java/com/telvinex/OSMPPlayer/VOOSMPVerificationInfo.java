/*
 * Stand-in for the video player SDK (a renderer no registry serves): the credentials handed to the
 * player ("user:password" and a data flag), kept as set.
 */
package com.telvinex.OSMPPlayer;

public class VOOSMPVerificationInfo {

	public String verificationString;
	public int dataFlag;

	public void setVerificationString(String verificationString) {
		this.verificationString = verificationString;
	}

	public void setDataFlag(int dataFlag) {
		this.dataFlag = dataFlag;
	}
}
