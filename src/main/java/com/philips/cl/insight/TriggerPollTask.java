/*
 * Polls the camera's audio triggers every 3 seconds while the activity is active. After each good
 * read it shows a suggested sensitivity on a second seek bar. The background loop stores the
 * latest reading in upgradeTask, and the UI thread reads that field when handling progress value
 * 1.
 */
package com.philips.cl.insight;

import android.os.AsyncTask;
import android.view.View;

class TriggerPollTask extends AsyncTask<Integer, Integer, Integer> 
{
	final AudioAlertActivity activity;
	final int progressStep;
	
	TriggerPollTask(AudioAlertActivity activity)
	{
		this.activity = activity;
		progressStep = 1;
	}
	
    AudioAlarmSettings upgradeTask;

	protected Integer runPolling(Integer... arg0) 
	{
		TriggersNode triggersNode = new TriggersNode();
		upgradeTask = new AudioAlarmSettings();
		
		// Error code -4, a null result or a last status of -1 each cause a 3 second wait and then
		// another try. An interrupt during any wait ends the loop.
		while (activity.active)
		{
			upgradeTask = triggersNode.getAudioTriggers(activity.camera.client, activity.camera.httpResPath, "/triggers/audio");
			
			//On error code -4, check again in 3 sec.
			if(triggersNode.getHttpErrorCode() == -4)
			{
				try 
					{
						Thread.sleep(3000);
					} 
					catch (InterruptedException e) 
					{
						break;
					}
				continue;
			}			
			else if(upgradeTask == null || triggersNode.getLastStatus() == -1)
			{
				try 
				{
					Thread.sleep(3000);
				} 
				catch (InterruptedException e) 
				{
					break;
				}
				continue;
			}
			else
			{
				publishProgress(1);
				
				//Check status in 3 sec.
				try 
				{
					Thread.sleep(3000);
				} 
				catch (InterruptedException e) 
				{
					break;
				}
			}
		}
		
		return 0;
	}
	
	protected void updateProgress(Integer... values)
	{
		if(values[0] == 1)
		{
			if(upgradeTask != null && activity.active)
			{
				// The intensity is lowered by 5, then clamped so it is no less than 0 and no less
				// than offsetLevel. It is then subtracted from baseLevel, and the result is shown
				// doubled on the suggested seek bar.
				int level = upgradeTask.intensity - 5;
				
				if(level < 0)
					level = 0;
			
				if(level < AudioAlertActivity.offsetLevel)
					level = AudioAlertActivity.offsetLevel;
				
				int progress = (AudioAlertActivity.baseLevel - level);
				
				activity.suggestedSeekBar.setVisibility(View.VISIBLE);
				activity.suggestedSeekBar.setProgress(progress * 2);
			}
		}
	}

	@Override
	protected Integer doInBackground(Integer... params)
	{
		return runPolling(params);
	}

	@Override
	protected void onProgressUpdate(Integer... values)
	{
		updateProgress(values);
	}

}
