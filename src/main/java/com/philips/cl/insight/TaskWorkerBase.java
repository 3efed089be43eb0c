/*
 * Callable base that holds the argument array execute sets before submitting.
 */
package com.philips.cl.insight;

import java.util.concurrent.Callable;

abstract class TaskWorkerBase implements Callable {
	
	Object[] params;
	
	TaskWorkerBase() {
	    super();
	}
}
