package com.philips.cl.insight;

public interface DropboxAccountListener {
	/**
	 * linked is true when a token is stored for the user and the authorization holds.
	 */
	public void onAccountChecked(boolean linked);
}
