/*
 * Registers a push registration id with the notification service on whatever thread runs this
 * runnable.
 */
package com.philips.cl.insight;

import android.content.Context;

import com.philips.cl.insight.logging.CrashLogger;

class RegisterNotificationRunnable implements Runnable
{
	final C2DMReceiver receiver;
	final String registrationId;
	final Context context;
    
	RegisterNotificationRunnable(C2DMReceiver receiver, String registrationId, Context context)
	{
		this.receiver = receiver;
		this.registrationId = registrationId;
		this.context = context;
	}
	
    @Override
    public void run() 
    {
    	try
    	{
	        // If no notification manager exists yet, for example before a login has completed,
	        // nothing is registered.
	        if(AppSession.notificationApiManager != null)
	        {
		        // The service type is "GCM" on the test server and "C2DM" otherwise. Only a true
		        // result is logged.
		        if(AppSession.notificationApiManager.registerNotification(true, true, registrationId,"P:com.philips.cl.insight", AppConfig.isTestServer?"GCM":"C2DM", context) == true)
		        {
		        	CrashLogger.logDebug("C2DMReceive", "C2DM", "when receive registration id registered for PUSH/SMTP notifications");
		        }
	        }
    	}
        catch(Exception e)
        {
        	// Every exception is caught and logged, so a failed registration does not throw out of
        	// run.
        	e.printStackTrace();
        	CrashLogger.logDebug("C2DMReceive", "C2DM", " registered for PUSH/SMTP notifications exception :"+e.toString());
        }
    }
}
