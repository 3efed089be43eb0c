/*
 * Lifecycle of a BackgroundTask, which moves only forward from PENDING to RUNNING to FINISHED.
 */
package com.philips.cl.insight;

public enum TaskStatus {
	PENDING,
	RUNNING,
	FINISHED;
}
