/*
 * Closes the "applying settings" dialog on the audio alert screen and marks the settings as saved.
 */
package com.philips.cl.insight;

class DismissDialogRunnable implements Runnable 
{
		final AudioAlertActivity activity;

		DismissDialogRunnable(AudioAlertActivity activity)
		{
			this.activity = activity;
		}

   	    @Override
   	    public void run()
   	    {
   	    	activity.removeDialog(R.string.applying_settings_on_camera);
   	    	activity.saved = true;
   	    }
   	};
