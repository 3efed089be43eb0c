package com.philips.cl.custom;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;

import com.philips.cl.insight.AppConfig;
import com.philips.cl.insight.AppSession;

class NetworkMonitorThread extends Thread
{
	final NetworkStateReceiver receiver;
	final Context context;
	
	NetworkMonitorThread(NetworkStateReceiver receiver, Context context)
	{
		super();
		
		this.receiver = receiver;
		this.context = context;
	}
	
	@Override
	public synchronized void run()
	{
		NetworkStateReceiver.disconnectCount++;
		Log.d("DEBUG","Start Monitor List "+NetworkStateReceiver.disconnectCount);

		Looper.prepare();
		
		if (AppSession.notificationManager != null)
			AppSession.notificationManager.cancel(10001);
    	
		AppConfig.releasePlayer();

		Intent i = new Intent(context.getApplicationContext(), LostConnectionActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.getApplicationContext().startActivity(i);
            		
        Looper.loop();
	}
}
