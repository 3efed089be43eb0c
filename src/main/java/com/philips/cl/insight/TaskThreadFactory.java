/*
 * Names each pool thread "UserTask #n", with n counting up from 1 over the factory's lifetime.
 */
package com.philips.cl.insight;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class TaskThreadFactory implements ThreadFactory {

	private final AtomicInteger threadCount = new AtomicInteger(1);
	
	public Thread newThread(final Runnable run) {
		
		return new Thread(run, "UserTask #" + this.threadCount.getAndIncrement());
	}
}
