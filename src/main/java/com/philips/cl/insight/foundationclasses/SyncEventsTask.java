/*
 * Runs a batch of Boolean callables on a three-thread pool in the background. It then drains the
 * event manager's pendingEntries queue in further rounds until the queue is empty. Results are
 * counted as successes and failures, though the task returns null. During draining it holds the
 * manager's lock, so any code taking that lock waits until draining ends.
 */
package com.philips.cl.insight.foundationclasses;

import com.philips.cl.insight.BackgroundTask;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

class SyncEventsTask extends BackgroundTask
{

    final InsightEventManager eventManager;
    private Collection<Callable<Boolean>> tasks = null;

    public SyncEventsTask(InsightEventManager insightEventManager, Collection<? extends Callable<Boolean>> tasks)
    {
        super();
        this.eventManager = insightEventManager;
        // Copies the collection so that later changes by the caller do not alter this batch.
        this.tasks = new ArrayList<Callable<Boolean>>(tasks);
    }

    @Override
    protected Object doInBackground2(Object... params)
    {
        ExecutorService executor = Executors.newFixedThreadPool(3);
        long startWork = new Date().getTime();
        int successWork = 0;
        int failedWork = 0;

        try
        {
            // invokeAll blocks until every task finishes, so get() returns at once. A task that
            // threw makes get() throw, which ends the whole sync in the catch.
            List<Future<Boolean>> results = executor.invokeAll(this.tasks);

            for (Future<Boolean> result : results)
            {
                if (result.get() == true)
                {
                    ++successWork;
                }
                else
                {
                    ++failedWork;
                }
            }

            if (this.eventManager.pendingEntries != null)
            {
                this.eventManager.lock.lock();

                // Each round copies the queue, clears it and runs the copy; the loop stops only
                // when a round finds the queue empty.
                while (this.eventManager.pendingEntries.size() > 0)
                {
                    this.tasks = new ArrayList<Callable<Boolean>>();
                    this.tasks.addAll(this.eventManager.pendingEntries);
                    this.eventManager.pendingEntries.clear();

                    results = executor.invokeAll(this.tasks);

                    for (Future<Boolean> result : results)
                    {
                        if (result.get() == true)
                        {
                            ++successWork;
                        }
                        else
                        {
                            ++failedWork;
                        }
                    }
                }
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            // The lock is taken only when pendingEntries is non-null, so unlock is guarded by the
            // holder check; the pool is shut down on every path.
            if (this.eventManager.lock.isHeldByCurrentThread())
            {
                this.eventManager.lock.unlock();
            }
            executor.shutdown();
        }
        return null;
    }

}
