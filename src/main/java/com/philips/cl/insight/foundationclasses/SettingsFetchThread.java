/*
 * Thread that fetches all settings for one camera through InsightSettingsManager. When
 * forceCacheUpdate is set, it first checks whether a remote camera is reachable. An unreachable
 * camera, or three failed fetches, sets the camera's state to 4 and re-sorts the camera list. It
 * then broadcasts "SettingsUpdated" when forced and "SettingsCompleted" otherwise.
 */
package com.philips.cl.insight.foundationclasses;

import android.content.Context;
import android.content.Intent;

import com.philips.cl.insight.AppConfig;
import com.philips.cl.insight.AppSession;
import com.philips.cl.insight.Camera;
import com.philips.cl.insight.logging.CrashLogger;

class SettingsFetchThread extends Thread
{
	private Context context;
	private String cameraId;
	private boolean updated;
	
	final InsightSettingsManager settingsManager;
	
	public SettingsFetchThread(InsightSettingsManager settingsManager, Context context, String cameraId, boolean forceCacheUpdate) 
	{
		this.settingsManager = settingsManager;
		this.cameraId = cameraId;
		this.context = context;
		this.updated = forceCacheUpdate;
	}
	
	@Override
	public void run()
	{
		try
		{
			Camera eachCamera = AppConfig.findCameraById(cameraId);
			
			// An unknown id returns before the broadcast at the end, so no completion intent is
			// sent for it.
			if(eachCamera == null)
			{
				return;
			}
			
			boolean isReachable = true;
			if (this.updated)
			{
				// Only non-local cameras in state 0 are probed, with a 10000 timeout. All other
				// cameras count as reachable.
				if (!eachCamera.cameraLocal && eachCamera.cameraState == 0)
				{
					if (eachCamera != null && eachCamera.cameraIP != null) {
						isReachable = AppConfig.isHostReachable(eachCamera.cameraIP, 10000);
					}
					// Marking the camera unreachable here also skips the settings fetch below.
					if(!isReachable)
					{
						if(cameraId != null)
						{
							if(AppConfig.findCameraById(cameraId)!= null) {
								AppConfig.findCameraById(cameraId).cameraState = 4;
							}
						}
						AppConfig.sortCameras(AppSession.cameraNodes);
					}
				}
			}
			if(isReachable)
			{
				// The same cached last-update value is passed to every attempt.
				String cacheLastUpdate = settingsManager.getConsistentLastUpdate(eachCamera);
				
				int tryTimes = 3;
				boolean isSuccess;
				// tryTimes goes 3→2→1→0 on failures, so the fetch runs at most three times and
				// stops at the first success.
				do{
					// fetch all camera settings
					isSuccess = settingsManager.getAllCameraSettings(eachCamera, cacheLastUpdate);
					CrashLogger.logDebug("InsightSettingsManager", "11090", " getAllCameraSettings try times=" + tryTimes +" isSuccess="+isSuccess);
				}while(isSuccess == false && --tryTimes > 0);
				
				// If setting fetch fails, make camera state as OFFLINE
				if(isSuccess == false)
				{
					if(AppConfig.findCameraById(cameraId) != null) {
						AppConfig.findCameraById(cameraId).cameraState = 4;
					}
					try
					{
						AppConfig.sortCameras(AppSession.cameraNodes);
					}
					catch(Exception e)
					{
						
					}
					// If sorting the camera nodes throws, the device list is sorted instead.
					try{
						AppConfig.sortCameras(AppSession.cameraNodes);
					}catch (Exception e) {
						// fall back to sorting the device list
						try{
							AppConfig.sortCameras(AppSession.deviceList);
						}catch (Exception e2){
							e2.printStackTrace();
						}
					}
				}
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		// A string literal is interned, so every block synchronizing on this same literal shares
		// one monitor and these broadcasts are serialized.
		synchronized ("InsightSettingsManager") {
			Intent in; 
			if (this.updated) {
				in = new Intent	("SettingsUpdated");
			} else {
				in = new Intent("SettingsCompleted");
			}
			context.getApplicationContext().sendBroadcast(in);
		}
	}
}
