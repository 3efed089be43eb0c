/*
 * Sends a C2DM unregistration request from its own thread. run() prepares a Looper and builds an
 * UNREGISTER intent with a PendingIntent that identifies the app. The sender is chosen as in
 * registration: the joined sender id on the test server and the feedback email otherwise. Only on
 * the test server is the intent pinned to com.google.android.gsf before the service is started.
 * Unlike registration, it leaves the muted flag alone. Exceptions are printed and sent to the
 * crash log.
 */
package com.philips.cl.insight.foundationclasses;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;

import com.philips.cl.insight.AppConfig;
import com.philips.cl.insight.logging.CrashLogger;

class UnregisterC2dmThread extends Thread
{
    final InsightEventManager eventManager;
    final Context context;

    UnregisterC2dmThread(InsightEventManager insightEventManager, Context context)
    {
        super();
        eventManager = insightEventManager;
        this.context = context;
    }

    public void run()
    {
        try
        {
            Log.d("DEBUG", "****** Start unregister Service C2DM *******");

            // prepare gives this thread a message queue. The looper is quit just before loop() below,
            // so loop() returns at once and the thread ends after sending the request.
            Looper.prepare();

            Intent unregIntent = new Intent("com.google.android.c2dm.intent.UNREGISTER");

            
            if(AppConfig.isTestServer)            
            {
            	unregIntent.setPackage("com.google.android.gsf");
            }
            
            unregIntent.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), 0));
            
            unregIntent.putExtra("sender", (AppConfig.isTestServer)?(InsightEventManager.joinSenderIds(new String[] { AppConfig.senderId})):(AppConfig.feedbackEmail));            

            context.startService(unregIntent);

            Looper.myLooper().quit();
            Looper.loop();

        }
        catch (Exception e)
        {
            e.printStackTrace();
            CrashLogger
                    .logDebug("InsightEventManager", "C2DM", "call function unRegisterC2DM crash info=" + e.toString());
        }
    }
}
