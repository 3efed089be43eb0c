/*
 * Wraps one Dropbox file deletion as a Callable so an executor can run it. call() runs deleteFile,
 * which passes the token pair and path to the shared DropboxUtility. It returns false when either
 * input is null or the request throws.
 */
package com.philips.cl.insight.foundationclasses;

import java.util.concurrent.Callable;

class DeleteDropboxFileTask implements Callable<Boolean>
{
    final InsightEventManager eventManager;

    private String[] tokens;
    private String path;

    public DeleteDropboxFileTask(InsightEventManager insightEventManager, String[] tokens, String path)
    {
        this.eventManager = insightEventManager;
        this.tokens = null;
        this.path = null;
        this.tokens = tokens;
        this.path = path;
    }

    public Boolean deleteFile()
    {
        Boolean result = false;

        try
        {
            if (tokens != null && path != null)
            {
                result = DropboxUtility.getInstance().deleteFile(this.tokens, "sandbox", this.path);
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
        return this.deleteFile();
    }
}
