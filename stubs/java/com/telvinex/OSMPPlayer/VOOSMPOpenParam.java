/*
 * Stand-in for the video player SDK (a renderer no registry serves): the open parameter, keeping what
 * the app sets.
 */
package com.telvinex.OSMPPlayer;

public class VOOSMPOpenParam {

	public int decoderType;

	public void setDecoderType(int decoderType) {
		this.decoderType = decoderType;
	}
}
