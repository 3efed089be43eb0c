package com.philips.cl.custom;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.philips.cl.insight.AppSession;
import com.philips.cl.insight.SharedPreferencesUtility;
import com.philips.cl.insight.foundationclasses.InsightEventManager;

public class OnBootCompleteReceiver extends BroadcastReceiver
{
	
	final void checkLoginAndStart(Context context)
	{
		boolean checkLogin = new SharedPreferencesUtility(context.getApplicationContext()).isLoginValid();
		
		AppSession.isClearing = checkLogin;
		
		if (checkLogin)
			InsightEventManager.getInstance().startUpdateThread(context.getApplicationContext());
		
		if (checkLogin)
			Log.d("DEBUG","****** Login OK *******");
		else
			Log.d("DEBUG","****** Login FAILED *******");
	}
	
	@Override
    public synchronized void onReceive(Context context, Intent intent)
	{
		Thread bootThr = new BootCheckThread(this, context);
		bootThr.start();
	}
}
