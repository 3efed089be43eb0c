package com.philips.cl.insight;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * The future a BackgroundTask runs on the pool. When the work ends it posts the result (code 1)
 * or, for a cancelled task, the cancel notice (code 3) to the task's message handler, so both
 * reach the task on the main thread.
 */
class TaskFuture extends FutureTask {

	final BackgroundTask task;

	TaskFuture(BackgroundTask task, TaskWorkerBase worker) {
		super(worker);
		this.task = task;
	}

	@Override
	protected void done() {
		Object result;
		try {
			result = get();
		} catch (InterruptedException e) {
			return;
		} catch (ExecutionException e) {
			throw new RuntimeException("An error occurred while executing doInBackground2()", e.getCause());
		} catch (CancellationException e) {
			BackgroundTask.messageHandler.obtainMessage(3, new TaskMessage(task, (Object[]) null)).sendToTarget();
			return;
		}
		BackgroundTask.messageHandler.obtainMessage(1, new TaskMessage(task, result)).sendToTarget();
	}
}
