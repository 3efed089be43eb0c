/*
 * Closes the given activity whenever this receiver gets a broadcast.
 */
package com.philips.cl.insight;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class FinishReceiver extends BroadcastReceiver 
{
	final BaseActivity activity;
	
	FinishReceiver(BaseActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		// The intent's action and extras are not checked, so any broadcast this receiver is
		// registered for finishes the activity.
		activity.finish();
	}
}
