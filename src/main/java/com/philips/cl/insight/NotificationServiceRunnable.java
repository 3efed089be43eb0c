/*
 * Runnable that logs, then calls the service's receiveBroadcasts on whichever thread runs it. Any
 * Exception is printed and swallowed, so none escapes run.
 */
package com.philips.cl.insight;

import android.util.Log;

class NotificationServiceRunnable implements Runnable 
{
    final NotificationReceiverService service;

    NotificationServiceRunnable(final NotificationReceiverService service) {
        this.service = service;
    }
    
    public void run() {
        Log.v(NotificationReceiverService.logTag, "run...");
        try {
            service.receiveBroadcasts();
        }
        catch (final Exception e) {
            e.printStackTrace();
        }
    }
}
