package com.philips.cl.insight;

import android.view.View;

class AudioSaveClickListener implements View.OnClickListener
{
	final AudioAlertActivity activity;
	
	AudioSaveClickListener(AudioAlertActivity activity)
	{
		this.activity = activity;
	}
	/**
	 * Apply the settings when they changed, otherwise finish the activity
	 */
	@Override
	public void onClick(View v) {
		if(activity.currentSettings != null)
		{
			activity.disableSeekBar();
	 		activity.updateSettings();
	 		
	 			if(activity.hasChanged())
	 			{
	 				new ApplySettingsTask(activity).execute(); //If changed apply settings
	 			}
	 			else
	 			{
	 				activity.finish();
	 			}
	 	}
	 	else
	 	{
	 		activity.finish();//if no settings loaded, finish
	 	}
	}
}
