/*
 * Runs once from the activity's Timer. It starts the mDNS discovery task and the session-based
 * detection task on THREAD_POOL_EXECUTOR so they run side by side. It stores them in searchTask
 * and setupTask, where the discovery task checks its own identity.
 */
package com.philips.cl.insight;

import java.util.TimerTask;

class StepFourWifiAddressTimerTask extends TimerTask 
{
	final StepFourWifiAddressTask owner;
	
	StepFourWifiAddressTimerTask(StepFourWifiAddressTask o)
	{
		this.owner = o;
	}
	
	@Override
	public void run() 
	{
		//Start the Jmdns discovery task and the camera detection task
	    owner.activity.searchTask = new StepFourJmdnsDiscoveryTask(owner.activity);
	    owner.activity.searchTask.executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR);
	    
	    owner.activity.setupTask = new StepFourCameraDetectTask(owner.activity);
	    owner.activity.setupTask.executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR);
	}

}
