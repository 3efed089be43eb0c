package com.philips.cl.insight;

import android.os.Handler;
import android.os.Message;

import java.io.InputStream;

class InputStreamHandler extends Handler
{
	final CameraListActivity activity;
	
	InputStreamHandler(CameraListActivity activity)
	{
		this.activity = activity;
	}
	
	/**
	 * Method used to get input stream
	 * @param msg
	 * @return void
	 */
	@Override
	public void handleMessage(Message msg) 
	{
		activity.inputStream = (InputStream) msg.obj;
	}
}
