/*
 * Deletes one notification event on the server as a Callable for an executor, then cleans up local
 * copies. call() runs deleteEvent, which sends the entry's sender and timestamp with the action
 * "delete". Only after the server reports success does it drop the entry from the session's
 * cleared alerts. When the entry has a title, it also removes the cached file and the in-memory
 * image keyed by that title. Any exception yields false.
 */
package com.philips.cl.insight.foundationclasses;

import android.content.Context;

import com.philips.cl.insight.AppSession;
import com.philips.cl.insight.NotificationEntry;
import com.philips.cl.insight.lazylist.FileCache;
import com.philips.cl.insight.lazylist.ImageLoader;

import java.util.concurrent.Callable;

class DeleteEventTask implements Callable<Boolean>
{
    final InsightEventManager eventManager;
    private NotificationEntry n;

    private Context context;

    public DeleteEventTask(InsightEventManager insightEventManager, Context context, NotificationEntry n)
    {
        this.eventManager = insightEventManager;
        this.n = null;
        this.context = null;
        this.context = context;
        this.n = n;
    }

    public Boolean deleteEvent()
    {
        Boolean result = false;
        try
        {
            result = AppSession.notificationApiManager.deleteEvent(this.n.getSender(), this.n.getTimestamp(), "delete");
            if (result == true)
            {
                AppSession.clearedAlerts.remove(this.n);

                if (this.n.getTitle() != null)
                {
                    FileCache fc = new FileCache(this.context);
                    fc.removeFile(this.n.getTitle());
                    ImageLoader.memoryCache.remove(this.n.getTitle());
                }
            }
        }
        catch (Exception e)
        {
            result = false;
        }

        return result;
    }

    public Boolean call()
    {
        return this.deleteEvent();
    }
}
