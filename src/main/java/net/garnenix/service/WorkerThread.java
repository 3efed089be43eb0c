package net.garnenix.service;

/**
 * Base of a worker that runs its run() on a thread of its own. stop() is left to the worker, so it
 * can end its loop by a flag (Thread.stop() is final and cannot be overridden).
 */
abstract class WorkerThread implements Runnable
{
	private Thread mThread;

	public void start()
	{
		mThread = new Thread(this);
		mThread.start();
	}

	public abstract void run();

	public abstract void stop();
}
