/*
 * Sends a C2DM registration request from its own thread. run() prepares a Looper and builds a
 * REGISTER intent with a PendingIntent that identifies the app and a sender value. It then starts
 * the registration service and sets the muted flag. The sender is the joined sender id on the test
 * server and the feedback email otherwise, and only the test-server path pins the intent to the
 * com.google.android.gsf package.
 */
package com.philips.cl.insight.foundationclasses;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;

import com.philips.cl.insight.AppConfig;
import com.philips.cl.insight.logging.CrashLogger;

class RegisterC2dmThread extends Thread
{
    final InsightEventManager eventManager;
    final Context context;

    RegisterC2dmThread(InsightEventManager insightEventManager, Context context)
    {
        super();
        this.eventManager = insightEventManager;
        this.context = context;

    }

    public void run()
    {
        try
        {
            Log.d("DEBUG", "****** Start Service C2DM *******");

            // prepare gives this thread a message queue. The looper is quit just before loop() below,
            // so loop() returns at once and the thread ends after sending the request.
            Looper.prepare();

            Intent registrationIntent = new Intent("com.google.android.c2dm.intent.REGISTER");

            if(AppConfig.isTestServer)            
            {
            	registrationIntent.setPackage("com.google.android.gsf");
            }
            
            // The broadcast PendingIntent wraps an empty Intent; the registration service uses it
            // only to learn which app is calling.
            registrationIntent.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), 0));

            registrationIntent.putExtra("sender", (AppConfig.isTestServer)?(InsightEventManager.joinSenderIds(new String[] { AppConfig.senderId})):(AppConfig.feedbackEmail));            

            context.startService(registrationIntent);

            AppConfig.isMuted = true;

            Looper.myLooper().quit();
            Looper.loop();

        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Failures are printed and also written to the crash log, so the thread ends quietly
            // instead of crashing the process.
            CrashLogger.logDebug("InsightEventManager", "C2DM", "call function RegisterC2DM crash info="
                    + e.toString());
        }
    }
}
