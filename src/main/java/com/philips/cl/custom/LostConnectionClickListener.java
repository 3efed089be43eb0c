package com.philips.cl.custom;

import android.view.View;

class LostConnectionClickListener implements View.OnClickListener
{
	final LostConnectionActivity activity;
	
	LostConnectionClickListener(LostConnectionActivity act)
	{
		activity = act;
	}
	
	@Override
	public void onClick(View view)
	{
		Thread camlistThr = new StartCamlistThread(this);
		camlistThr.start();
		
		activity.finish();
	}
}
