/*
 * Holds a fixed name and always reports itself enabled to StateProvider callers.
 */
package com.philips.cl.insight;

public class NamedItem extends StateProvider {
	private final String name;
	
	public NamedItem(String name) {
		this.name=name;
	}
	
	@Override
	public boolean isEnabled() {
		return true;
	}

	public String getName() {
		return name;
	}
}
