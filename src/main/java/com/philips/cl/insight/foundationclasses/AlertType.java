/*
 * Maps each alert kind to a short string value; fromIndex picks a constant by declaration order
 * and throws for an index outside 0 to 3.
 */
package com.philips.cl.insight.foundationclasses;

public enum AlertType {
	MotionAlert("video"),
	AudioAlert("audio"),
	StatusAlert("status"),
	TemperatureAlert("temp");

	private String value;
	
	AlertType(String value) {
		this.value = value;
	}

	public static AlertType fromIndex(int index) {
		return AlertType.values()[index];
	}

	public String getValue() {
		return this.value;
	}
}
