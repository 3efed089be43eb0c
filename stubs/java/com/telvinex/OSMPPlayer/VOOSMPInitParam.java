/*
 * Stand-in for the video player SDK (a renderer no registry serves): the init parameter, keeping what
 * the app sets.
 */
package com.telvinex.OSMPPlayer;

import android.content.Context;

public class VOOSMPInitParam {

	public Context context;
	public String libraryPath;

	public void setContext(Context context) {
		this.context = context;
	}

	public void setLibraryPath(String libraryPath) {
		this.libraryPath = libraryPath;
	}
}
