/*
 * Waits on a worker thread for the camera to appear through the app session, checking every 3 s
 * until cancelled. A connected AppSession.serverConnection, or AppSession.isPlaying, counts as a
 * detection. The camera's values are then copied into the step-four activity, and handleProgress
 * moves on to step five on the UI thread.
 */
package com.philips.cl.insight;

import android.os.AsyncTask;

class StepFourCameraDetectTask extends AsyncTask<Integer, Integer, Integer> 
{
	final DevSetupStepFourActivity activity;
	private int detectedCode = 1;

	StepFourCameraDetectTask(DevSetupStepFourActivity activity)
	{
		this.activity = activity;
	}
	
	protected Integer waitForCameraDetection(Integer... params) 
	{
		while (!isCancelled())
		{
			if (AppSession.serverConnection != null && AppSession.serverConnection.connected)
			{
				// String literals are interned, so this is the same lock object that
				// StepFourJmdnsDiscoveryTask uses. Whichever task sets cameraFound first is the
				// one that reports; the other returns without navigating.
				synchronized("sync_new_cam_detection")
				{
					if (activity.cameraFound)
					{
						return 0;
					}
					
					activity.cameraFound = true;
					activity.cameraIp = AppSession.serverConnection.connectedIp;
					activity.cameraMac = AppSession.serverConnection.connectedDeviceId;
					publishProgress(detectedCode);
					return 0;
				}
			}
			
			if (AppSession.isPlaying)
			{
				synchronized("sync_new_cam_detection")
				{
					if (activity.cameraFound)
					{
						return 0;
					}
					
					activity.cameraFound = true;
					activity.cameraIp = AppSession.currentAlertType;
					activity.cameraMac = AppSession.currentCameraId;
					publishProgress(detectedCode);
					return 0;
				}
			}
			
			if (isCancelled())
			{
				return 0;
			}
			
			try
			{
				Thread.sleep(3000);
			}
			catch (InterruptedException e1)
			{
				// An interrupt, such as one from cancel(true), ends the task.
				return 0;
			}
		}
		
		return 0;
	}

	protected void handleProgress(Integer... values) 
	{
		if (values[0] == detectedCode)
		{
			activity.navigate(true, DevSetupStepFiveActivity.class.toString());
		}
	}

	@Override
	protected Integer doInBackground(Integer... params) {
		return waitForCameraDetection(params);
	}
	
	@Override
	protected void onProgressUpdate(Integer... values) {
		handleProgress(values);
	}	
}
