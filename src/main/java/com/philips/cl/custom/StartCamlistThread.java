package com.philips.cl.custom;

import android.content.Intent;
import android.os.Looper;

import com.philips.cl.insight.CamlistTabHostActivity;

class StartCamlistThread extends Thread
{
	final LostConnectionClickListener listener;
	
	StartCamlistThread(LostConnectionClickListener listen)
	{
		super();
		
		listener = listen;
	}
	
	@Override
	public synchronized void run()
	{
		Looper.prepare();

		Intent intent = new Intent(listener.activity.getApplicationContext(), CamlistTabHostActivity.class);
   	   	listener.activity.startActivity(intent);
	   	
   	   	Looper.loop();
	}
}
