package com.philips.cl.insight;

public interface DropboxAccountListener {
	/**
	 * spaceFull is true when quota minus normal and shared usage is zero or less.
	 */
	public void onAccountChecked(boolean spaceFull);
}
