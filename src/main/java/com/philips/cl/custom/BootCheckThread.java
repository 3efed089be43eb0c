package com.philips.cl.custom;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

import com.philips.cl.insight.AppConfig;

class BootCheckThread extends Thread
{
	final OnBootCompleteReceiver receiver;
	final Context context;
	
	BootCheckThread(OnBootCompleteReceiver receiver, Context context)
	{
		super();
		this.receiver = receiver;
		this.context = context;
	}
	
	@Override
	public void run()
	{
		try
		{
			Looper.prepare();
			
			if (AppConfig.isPaused)
			{
				if (AppConfig.hasGoogleAccount(context))  receiver.checkLoginAndStart(context);
			}
			else receiver.checkLoginAndStart(context);
		}
		catch (Exception e)
		{
			Log.d("DEBUG","OnBoot="+e.toString());
		}
		finally {
			Looper.loop();
		}
	}
}
