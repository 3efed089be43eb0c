/*
 * Pairs a BackgroundTask with the values that a handler message carries for it.
 */
package com.philips.cl.insight;

class TaskMessage {
	final BackgroundTask task;
	final Object[] params;
	
	TaskMessage(BackgroundTask task, Object... params) {
		super();
		this.task = task;
		this.params = (Object[]) params;
	}
}
