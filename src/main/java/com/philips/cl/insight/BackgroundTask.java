/*
 * Runs a subclass's doInBackground on a shared thread pool and routes progress, results and
 * cancellation back through one static message handler. execute moves the task from PENDING to
 * RUNNING, calls onPreExecute on the calling thread, stores the arguments on the worker and
 * submits the future. The worker then calls doInBackground2 on a pool thread. publishProgress
 * posts message 2, and a message 1 reaching TaskMessageHandler calls deliverResult, which runs
 * onPostExecute and marks the task FINISHED.
 */
package com.philips.cl.insight;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class BackgroundTask<Params, Progress, Result> {
	private static final BlockingQueue workQueue = new LinkedBlockingQueue(15);
	private static final ThreadFactory threadFactory = new TaskThreadFactory();
	/**
	 * The pool keeps 10 core threads and lets up to 15 run, with extra threads dying after 10 s
	 * idle. Threads beyond 10 start only once 15 tasks are queued. When the queue and all 15
	 * threads are full, the executor's default policy rejects the submission made in execute.
	 */
	private static final ThreadPoolExecutor executor = new ThreadPoolExecutor(10, 15, 10L, TimeUnit.SECONDS, workQueue, threadFactory);
	static final TaskMessageHandler messageHandler = new TaskMessageHandler();
	/**
	 * The field is volatile so that a status set by execute or postResult is seen by any thread
	 * that calls getStatus.
	 */
	private volatile TaskStatus state;
	private final TaskWorkerBase worker;
	private final FutureTask future;
	
	public BackgroundTask() {
		super();
	    this.state = TaskStatus.PENDING;
	    this.worker = new TaskWorker(this);
	    this.future = new TaskFuture(this, this.worker);
	}
	
	// Lets the message handler hand a result to the private callback
	static void deliverResult(BackgroundTask task, Object taskresult) {
		task.postResult(taskresult);
	}
	
	private void postResult(Object taskresult) {
	    this.onPostExecute((Result) taskresult);
	    this.state = TaskStatus.FINISHED;
	}
	
	protected Object doInBackground2(Object... objects) {
		return doInBackground((Params[]) objects);
	}

	protected Result doInBackground(Params... params) {
		return null;
	}
	  
	protected void onPreExecute() {
		// Do nothing
	}
	 
	protected void onPostExecute(Result taskresult) {
	    // Do nothing
	}
	 
	public void onCancelled() {
		// Do nothing
	}
	    
	protected void onProgressUpdate2(Object... objects) {
		onProgressUpdate((Progress[]) objects);
	}

	protected void onProgressUpdate(Progress... values) {
	    // Do nothing
	}
	
	public final boolean cancel(boolean mayinterruptifrunning) {
		return this.future.cancel(mayinterruptifrunning);
	}
	
	public final BackgroundTask execute(Params... objects) {
	    // Each instance runs only once. RUNNING or FINISHED throws here, so running the work again
	    // needs a new task object.
	    if(this.state != TaskStatus.PENDING) {
	        switch (this.state) {
	        case RUNNING:
	            throw new IllegalStateException("Cannot execute task: the task is already running.");
	        case FINISHED:
	            throw new IllegalStateException("Cannot execute task: the task has already been executed (a task can be executed only once)");
	        default:
	        	break;
	        }
	    }
	     
	    this.state = TaskStatus.RUNNING;
	    this.onPreExecute();
	    this.worker.params = objects;
	    executor.execute(this.future);
	    return this;
	}

	public final TaskStatus getStatus() {
		return this.state;
	}
	
	public final boolean isCancelled() {
		return this.future.isCancelled();
	}
	
	protected final void publishProgress(Progress... objects) {
		messageHandler.obtainMessage(2, new TaskMessage(this, objects)).sendToTarget();
	}
}
