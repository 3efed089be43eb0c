/*
 * Background task that refreshes a camera's firmware-update details in the ShareInfo passed to it.
 * It first fills the object from values saved in shared preferences. For M100 or B120 cameras it
 * then fetches the server's revision XML. On a good parse it stores the new revision, download
 * URL, priority and Android state per deviceId and copies them onto the object; otherwise it falls
 * back to the saved values. Results reach callers through that mutated ShareInfo and the saved
 * preferences, and the task itself returns null.
 */
package com.philips.cl.insight;

import android.content.Context;
import android.os.AsyncTask;

import java.util.Calendar;

import org.apache.http.impl.client.DefaultHttpClient;

import com.philips.cl.insight.logging.CrashLogger;

public class FirmwareUpdateCheckTask extends AsyncTask<Object, Object, Object> {
	
	/**
	 * Copies the stored revision, download URL, upgrade priority and Android state for this
	 * deviceId into the ShareInfo's name, email, phone and note fields, overwriting whatever they
	 * held.
	 */
	private void loadSavedFirmwareInfo(ShareInfo cameraFirmware, SharedPreferencesUtility sharedPreferencesUtility) {
		cameraFirmware.name = sharedPreferencesUtility.getRevisionSeq(cameraFirmware.deviceId);
		cameraFirmware.email  = sharedPreferencesUtility.getDownloadUrl(cameraFirmware.deviceId);
		cameraFirmware.phone  = sharedPreferencesUtility.getUpgradePriority(cameraFirmware.deviceId);
		cameraFirmware.note  = sharedPreferencesUtility.getAndroidState(cameraFirmware.deviceId);
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		
		// params must hold the ShareInfo first and a Context second; a different order or type
		// throws before the try and fails the task.
		ShareInfo cameraFirmware = (ShareInfo)params[0];
		Context context = (Context) params[1];
		SharedPreferencesUtility sharedPreferencesUtility = new SharedPreferencesUtility(context);
				
		CrashLogger.logDebug("SoftwareUpdateOnP4CServerTask", "99999", "cameraFirmware.cameraType : " + cameraFirmware.deviceId);
		
		// load firmware information if any, to have the latest information from last successful http firmware check
		loadSavedFirmwareInfo(cameraFirmware, sharedPreferencesUtility);
		
        try {
        	String serverPath = "";
        	
    		//get the device days Since epoch
			Calendar c = Calendar.getInstance();
			// Whole days since the epoch: the milliseconds are divided by 86,400,000 per day and
			// truncated, e.g. 172,900,000 ms gives 2.
			int daySince1970Device = (int) (c.getTimeInMillis()/86400000L);
			
			String userAgent = "M100-4674448";
			int socketTimeout = 30000;

			// A new HTTP client is created on every run of the task.
			DefaultHttpClient client = HttpHelper.createClient(null, userAgent, socketTimeout);
	    	
	    	// get the camera firmware xml details at the P4c server 
	    	FirmwareDetails camFwDetailsAtP4CServer = null; 
	    	CameraFwVersionRequest cameraFwVersionRequest = new CameraFwVersionRequest();
	    	// M100 must match exactly, while B120 matches in any case; any other deviceId makes no
	    	// request and leaves the details null, so the task ends with the saved values.
	    	if (cameraFirmware.deviceId.equals( "M100")) {
	    		serverPath = AppConfig.firmwareBaseUrl + "M100a/camera_m100_revisions.xml";
	    		camFwDetailsAtP4CServer = cameraFwVersionRequest.getLatestRevision(client, serverPath);
	    	} else if (cameraFirmware.deviceId.equalsIgnoreCase("B120")) {
	    		serverPath = AppConfig.firmwareBaseUrl + "B120a/camera_b120_revisions.xml";
	    		camFwDetailsAtP4CServer = cameraFwVersionRequest.getLatestRevision(client, serverPath);
	    	} 
			
	    	// -4: socket error
	    	if( cameraFwVersionRequest.getHttpCode() == -4) {
	    	
	    		CrashLogger.logDebug("SoftwareUpdateOnP4CServerTask", "99999", "cameraFirmware.cameraType : " + cameraFirmware.deviceId +
	    				"  HttpCommon.HTTP_SOCKET_ERROR");
	    		
	    		// load firmwareInfo if any, to have the latest information from last successful http firmware check
	    		loadSavedFirmwareInfo(cameraFirmware, sharedPreferencesUtility);
				
	    	} else if(camFwDetailsAtP4CServer != null && cameraFwVersionRequest.getXmlStatus() != -1) { // parsed the camera fw details from P4c server successfully (-1: xml failure)
				
	    		CrashLogger.logDebug("SoftwareUpdateOnP4CServerTask", "99999", "cameraFirmware.cameraType : " + cameraFirmware.deviceId +
                        "  daySince1970Device : " + daySince1970Device);
	    		CrashLogger.logDebug("SoftwareUpdateOnP4CServerTask", "99999", "cameraFirmware.cameraType : " + cameraFirmware.deviceId +
	    				"  camFwDetailsAtP4CServer.revisionSeq : " + camFwDetailsAtP4CServer.revisionSequence);
	    		CrashLogger.logDebug("SoftwareUpdateOnP4CServerTask", "99999", "cameraFirmware.cameraType : " + cameraFirmware.deviceId +
	    				"  camFwDetailsAtP4CServer.downloadUrl : " + camFwDetailsAtP4CServer.downloadUrl);
	    		CrashLogger.logDebug("SoftwareUpdateOnP4CServerTask", "99999", "cameraFirmware.cameraType : " + cameraFirmware.deviceId +
	    				"  camFwDetailsAtP4CServer.upgradePriority : " + camFwDetailsAtP4CServer.priority);
	    		CrashLogger.logDebug("SoftwareUpdateOnP4CServerTask", "99999", "cameraFirmware.cameraType : " + cameraFirmware.deviceId +
	    				"  camFwDetailsAtP4CServer.AndroidState : " + camFwDetailsAtP4CServer.androidState);
	    		
	    		// store the current firmware information and set it in the class attributes 
	    		sharedPreferencesUtility.saveDaySince1970(cameraFirmware.deviceId, daySince1970Device);
	    		// Persisting per deviceId lets a later run, or a run that hits a socket or parse
	    		// error, fall back to these values through loadSavedFirmwareInfo.
	    		sharedPreferencesUtility.saveRevisionSeq(cameraFirmware.deviceId, camFwDetailsAtP4CServer.revisionSequence);
	    		sharedPreferencesUtility.saveDownloadUrl(cameraFirmware.deviceId, camFwDetailsAtP4CServer.downloadUrl);
	    		sharedPreferencesUtility.saveUpgradePriority(cameraFirmware.deviceId, camFwDetailsAtP4CServer.priority);
	    		sharedPreferencesUtility.saveAndroidState(cameraFirmware.deviceId, camFwDetailsAtP4CServer.androidState);
	    		
	    		// The fresh server values then replace the saved ones loaded at the start, using
	    		// the same name/email/phone/note mapping as loadSavedFirmwareInfo.
	    		cameraFirmware.name  = camFwDetailsAtP4CServer.revisionSequence;
	    		cameraFirmware.email  = camFwDetailsAtP4CServer.downloadUrl;
	    		cameraFirmware.phone  = camFwDetailsAtP4CServer.priority;
	    		cameraFirmware.note  = camFwDetailsAtP4CServer.androidState;
	    		
	    	} else {
	    		
	    		CrashLogger.logDebug("SoftwareUpdateOnP4CServerTask", "99999", "cameraFirmware.cameraType : " + cameraFirmware.deviceId + 
	    				"  HttpCommon.XML_FAIL");
	    		
	    		// load firmwareInfo if any, to have the latest information from last successful http firmware check
	    		loadSavedFirmwareInfo(cameraFirmware, sharedPreferencesUtility);
	    		
	    	}
    	} catch(Exception e) {
    		
    		// load firmwareInfo if any, to have the latest information from last successful http firmware check
    		loadSavedFirmwareInfo(cameraFirmware, sharedPreferencesUtility);
    		
    	}

		return null;
	}
}
