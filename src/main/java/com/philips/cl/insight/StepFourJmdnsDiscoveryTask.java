/*
 * Searches for the camera on a worker thread with repeated mDNS queries for "_http._tcp.local."
 * services. After a 2 s pause it makes sure the activity's JmDNS service exists. Then, every 3 s,
 * it registers the activity as a listener, lists services for up to 2 s, passes any results to
 * findCamera2 and unregisters, giving up after 3 minutes. handleProgress turns the found, timeout
 * and Wi-Fi failure outcomes into navigation or a dialog on the UI thread.
 */
package com.philips.cl.insight;

import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.View;

import com.philips.cl.insight.logging.CrashLogger;

import java.io.IOException;

class StepFourJmdnsDiscoveryTask extends AsyncTask<Integer, Integer, Integer> 
{
	final DevSetupStepFourActivity activity;
	/**
	 * Two of the progress codes; the other codes used in handleProgress are resource IDs reused as
	 * values.
	 */
	private int timeoutCode = 0;
	private int detectedCode = 1;

	StepFourJmdnsDiscoveryTask(DevSetupStepFourActivity activity)
	{
		this.activity = activity;
	}
	
	protected Integer discoverCameras(Integer... params) 
	{
		publishProgress(R.string.string_waiting_for_connect);
		try
		{
			Thread.sleep(2000);
		}
		catch (InterruptedException e1)
		{
			return 0;
		}
		
		// acquireMulticastLock is called only when no JmDNS service exists yet; its IOException
		// shows the Wi-Fi-not-connected dialog and ends the task.
		if (activity.jmdnsService == null)
		{
			CrashLogger.logDebug("DevSetupStepFour", "12224", "Starting Jmdns service");
			try
			{
				activity.acquireMulticastLock();
			} 
			catch (IOException e1) 
			{
				CrashLogger.logDebug("DevSetupStepFour", "12224", "Unable to start the Jmdns service, exception occurred");
				publishProgress(R.layout.dialog_wifi_not_connected_dev_setup);
				return 0;
			}
		}
		
		if (isCancelled())
		{
			return 0;
		}

		try 
		{
			// elapsedRealtime is monotonic, so the 180000 ms (3 min) limit is not affected by
			// wall-clock changes.
			long startTime = SystemClock.elapsedRealtime();
			
			//Register the listener, query the services, then unregister, until found or timed out
			while(true)
			{
				activity.jmdnsService.addServiceListener("_http._tcp.local.", activity);
				
				if (isCancelled())
				{
					return 0;
				}
				
				javax.jmdns.ServiceInfo [] jmdnsList = activity.jmdnsService.list("_http._tcp.local.", 2000);
				if (jmdnsList.length > 0)
				{
					CrashLogger.logDebug("DevSetupStepFour", "12224", "Service info list is not empty!");
					// The lock is the interned literal shared with StepFourCameraDetectTask.
					// Checking and setting cameraFound inside it lets only one of the two tasks
					// report a camera.
					synchronized("sync_new_cam_detection")
					{
						if (activity.cameraFound)
						{
							CrashLogger.logDebug("DevSetupStepFour", "12224", "Camera already detected returning");
							return 0;
						}
						
						// On a match the listener is removed here, because the return skips the
						// removal that follows the lookup.
						if (activity.findCamera2(jmdnsList))
						{
							CrashLogger.logDebug("DevSetupStepFour", "12224", "Going to remove jMdns service listener");
							activity.jmdnsService.removeServiceListener("_http._tcp.local.", activity);
							publishProgress(detectedCode);
							activity.cameraFound = true;
							return 0;
						}
					}
				}
				else
				{
					CrashLogger.logDebug("DevSetupStepFour", "12224", "Service info list is empty!");
				}
				
				// Unregisters after every round without a match; the next round registers again.
				activity.jmdnsService.removeServiceListener("_http._tcp.local.", activity);
				if (isCancelled())
				{
					return 0;
				}
				
				if ((SystemClock.elapsedRealtime() - startTime) >= 180000)
				{
					CrashLogger.logDebug("DevSetupStepFour", "12224", "Timeout while finding cameras, exiting");
					publishProgress(timeoutCode);
					return 0;
				}
				else 
				{
					try
					{
						Thread.sleep(3000);
					}
					catch (InterruptedException e1)
					{
						CrashLogger.logDebug("DevSetupStepFour", "12224", "Task cancelled from somewhere, exiting");
						return 0;
					}
				}
			}
		} 
		catch (Exception ex) 
		{
			ex.printStackTrace();
			CrashLogger.logDebug("DevSetupStepFour", "12224", "Exception in JMDNS start/stop/discover functions.");
			// Only the task the activity still holds as searchTask reports the failure, so a
			// replaced task cannot navigate away.
			if (activity.searchTask == this)
			{
				publishProgress(timeoutCode);
			}
		}
		
		return 0;
	}

	protected void handleProgress(Integer... values) 
	{
		//Update the initial state of the progress text
		if (values[0] == R.string.string_waiting_for_connect)
		{
			activity.infoText.setText(activity.getString(R.string.string_waiting_for_connect));	
			activity.bottomBar.setVisibility(View.VISIBLE);		
			activity.errorText.setVisibility(View.VISIBLE);
		}
		else if (values[0] == timeoutCode)
		{
			// Records the timeout on the activity before going back to step two.
			activity.jmdnsTimedOut = true;
			
			activity.navigate(false, DevSetupStepTwoActivity.class.toString());
		}
		else if (values[0] == detectedCode)
		{
			activity.navigate(true, DevSetupStepFiveActivity.class.toString());
		}
		else if(values[0] == R.layout.dialog_wifi_not_connected_dev_setup)
		{
			activity.showWifiDialog(R.layout.dialog_wifi_not_connected_dev_setup, activity.getString(R.string.string_wifi_not_connected), activity.getString(R.string.string_wifi_not_connected_desc));
		}
		
	}

	@Override
	protected Integer doInBackground(Integer... params) {
		return discoverCameras(params);
	}
	
	@Override
	protected void onProgressUpdate(Integer... values) {
		handleProgress(values);
	}	
}
