/*
 * Background task that readies CameraStartupParser.currentCamera for use. onPreExecute takes that
 * camera, then connect runs off the UI thread. A local camera gets its URLs built from cameraIP
 * and publishes progress 101, which starts InitHttpConnectionTask on the UI thread. A remote
 * camera gets a ConnectionManager built from the AppSession token and server, and the server
 * address it returns becomes the cameraIP of both the camera and AppConfig.previewCamera. The
 * outcome lands in camera.cameraState: 0 for a usable address, 4 for a missing address, failed
 * refresh, exception, or cancellation after a manager was made.
 */
package com.philips.cl.insight;

import android.app.Activity;
import android.os.AsyncTask;

import com.philips.cl.insight.lazylist.DebugLog;
import com.philips.cl.insight.logging.CrashLogger;

import net.garnenix.data.ConnectionData;
import net.garnenix.service.ConnectionManager;
import net.garnenix.service.ConnectionNotificationInterface;

public class CameraConnectionTask extends AsyncTask {
	/**
	 * cameraIP is kept in serverAddress and cameraStatus in mode; connect reads addresses from the
	 * camera chosen in onPreExecute instead.
	 */
	CameraConnectionTask(Activity activity, ConnectionNotificationInterface connectionListener, String cameraIP, int cameraStatus)
	{
		this.serverAddress = cameraIP;
		this.activity = activity;
		this.connectionListener = connectionListener;
		this.mode = cameraStatus;
	}
	
	Activity activity;
	ConnectionNotificationInterface connectionListener;
	int statusOne = 1;
	int statusTwo = 2; 
	int statusThree = 3;
	int statusFour = 4;
	boolean isFirstRun = true;
	int mode;
	long startTime;
	long endTime;
	/**
	 * Must be set before connect runs; AsyncTask runs onPreExecute first when the task is started
	 * with execute.
	 */
	Camera camera = null ; 
	String serverAddress = null ; 
	
	protected Integer connect(Integer... params) {
		
		ConnectionManager cMgr = null;							
		// Marks the camera as connecting. The flag is cleared at the end of connect and when a
		// remote address is found, but each early return leaves it set.
		camera.isConnectingInCameraList = true;
		startTime=System.currentTimeMillis();
		
		CrashLogger.logDebug(CameraStartupParser.tag, "12235", " MakeConnectionForStartupMonitorTask startTime="+startTime);
		try{
			if (isCancelled()) {
				return null;
			}
			if(camera.cameraLocal)
			{
				DebugLog.info("~~~~~~~~~~~~~~~<DUMPING LOCAL CAMERA>~~~~~~~~~~~~~~~");
				
				if (isCancelled()) {
					return null;
				}	
				// Progress 101 is handled on the UI thread by handleProgress, which starts an
				// InitHttpConnectionTask for this camera while this task continues.
				publishProgress(new Integer[]{101});
				camera.cameraServUrl = "http://" + camera.cameraIP;
				camera.httpResPath = "http://" + camera.cameraIP + "/cgi-bin/v1";
				camera.yoicsConnMgr = null;
				if (isCancelled()) {
					return null;
				}	
				// A null cameraIP, the text "null", or a value exactly four characters long marks
				// the camera inactive (state 4); anything else gives state 0.
				if(camera!=null && (camera.cameraIP == null || camera.cameraIP.equals("null") || camera.cameraIP.length() == 4)){
					CrashLogger.logDebug("ScanCameraTask", "11318", "cameraListMyCam Reset inactive");
					camera.cameraState = 4;
				}
				else{
					if (isCancelled()) {
						return null;
					}
					camera.cameraState = 0;
				}
				
				
			}
			else
			{
				DebugLog.info("~~~~~~~~~~~~~~~<DUMPING REMOTE CAMERA>~~~~~~~~~~~~~~~");
				camera.cameraLocal = false;
				CrashLogger.logDebug("MakeBackgroundConnectionTask","12224, 12284", "doBackground");
				CrashLogger.logDebug("MakeBackgroundConnectionTask", "12224, 12284","new ConnectionManager()");
				CrashLogger.logDebug("MakeBackgroundConnectionTask", "12224, 12284", "Globals.yoicsApiMgr.getToken() obtained");
				// The listener given to the constructor is passed on to the manager together with
				// the camera's yoicsDevAddr.
				cMgr = new ConnectionManager(AppSession.apiManager.getToken(), AppSession.apiManager.getServer(), activity, camera.yoicsDevAddr, connectionListener);
				if(cMgr!=null && !isCancelled())
				{
					// Only users whose level is the exact string "PRO" get
					// SetConnectionLevel(true) before the refresh.
					if(AppSession.loginData.getUserLevel().equals("PRO")){
						cMgr.SetConnectionLevel(true);
					}
					
					CrashLogger.logDebug("MakeBackgroundConnectionTask", "12224, 12284", "refreshConnection 1");
					// A false result marks the camera inactive; a true one fetches the connection
					// data, and null data also marks it inactive.
					boolean refreshConnection=cMgr.refreshConnection(true);
					
					if(refreshConnection)
					{
						if (!isCancelled()) {
							CrashLogger.logDebug("MakeBackgroundConnectionTask", "12224, 12284", "refreshConnection 2");
							ConnectionData connData = cMgr.getConnection(); 
							CrashLogger.logDebug("MakeBackgroundConnectionTask", "12224, 12284", "refreshConnection 3");
							if (connData == null) {
								CrashLogger.logDebug("ScanCameraTask", "11318", "cameraListMyCam Reset inactive");
								camera.cameraState = 4;
							}
							else if (!isCancelled()) {
								String servAddr = connData.getServer();
								CrashLogger.logDebug("MakeBackgroundConnectionTask", "12224, 12284", "refreshConnection 4 servAddr="+servAddr);
								// Strip the scheme prefix from the server address.
								if ((servAddr != null) && (servAddr.length() > "http://".length())) {
									servAddr = servAddr.substring("http://".length());
								}
								camera.yoicsConnMgr = cMgr;
								DebugLog.info("MakeConnectionForStartupMonitorTask CameraIP 3 : " + servAddr);
								
								// The stripped address goes to both this camera and
								// AppConfig.previewCamera and both connecting flags are cleared,
								// while cameraServUrl below keeps the unstripped server string.
								camera.cameraIP=servAddr;
								AppConfig.previewCamera.cameraIP = servAddr;
								camera.isConnectingInCameraList = false;
								AppConfig.previewCamera.isConnectingInCameraList = false;
								
								endTime=System.currentTimeMillis();
								CrashLogger.logDebug(CameraStartupParser.tag, "12235", " MakeConnectionForStartupMonitorTask currentCamera="+camera);
								CrashLogger.logDebug(CameraStartupParser.tag, "12235", " MakeConnectionForStartupMonitorTask useTime="+(endTime-startTime));
								camera.cameraServUrl = connData.getServer();
								camera.httpResPath = "http://" + camera.cameraIP + "/cgi-bin/v1";
								DebugLog.info("~~~~~~~~~~~~~~~~~~~()~~~~~~~~~~~~~~~~~~");
								if (!isCancelled()) {
									DebugLog.info("Current cameraIP: " + camera.cameraIP);
									if(camera!=null && (camera.cameraIP == null || camera.cameraIP.equals("null") || camera.cameraIP.length() == 4)){
										CrashLogger.logDebug("ScanCameraTask", "11318", "cameraListMyCam Reset inactive");
										camera.cameraState = 4;
									}
									else{
										if (!isCancelled()) {
											camera.cameraState = 0;
										}
									}
								}
							}
						}
					} else{
						CrashLogger.logDebug("ScanCameraTask", "11318", "cameraListMyCam Reset inactive");
						camera.cameraState = 4;
					}
				}
			}
			// On cancellation with a manager open, the manager is closed, with its errors ignored,
			// and the camera is marked inactive; returning here skips the flag reset below.
			if (isCancelled()) {
				if (cMgr != null) {
					try {
						cMgr.closeConnection();
					} catch (Exception e) {
					}
					if (camera != null) {
						CrashLogger.logDebug("ScanCameraTask", "11318", "cameraListMyCam Reset inactive");
						camera.cameraState = 4;
					}
				}
				return null;
			}
		}catch( Exception e){
			// Any exception closes the manager if one exists, marks the camera inactive and falls
			// through to clear the connecting flag.
			e.printStackTrace();
			if(!camera.cameraLocal)
			{
				if (camera.yoicsCameraState == 0) {
				}
			}
		
			if (cMgr != null) {
				
				try {
					cMgr.closeConnection();
				} catch (Exception ignored) {
				
				}
			}
			if (camera != null) {
				camera.cameraState = 4;
			}
			
		}
		if(camera!=null){
			camera.isConnectingInCameraList = false;
		}
		
		
		return null;

	}

	@Override
	protected Object doInBackground(Object... params) {
		
		// connect does not read its parameters, and its null return becomes the task result.
		return connect((Integer[])params);
	}

	@Override
	protected void onPreExecute() {
		camera = CameraStartupParser.currentCamera;
		// isFirstRun is true only for cameraType 0.
		if(camera.cameraType == 0){
			isFirstRun = true;
		}else{
			isFirstRun = false;
		}
	}
	
	@Override
	protected void onProgressUpdate(Object[] values) {
		// publishProgress in connect sends an Integer[], which is what this cast expects.
		handleProgress((Integer[])values);
	}
	
	/**
	 * Updates arriving after cancellation are ignored, and 101 is the only code acted on.
	 */
	protected void handleProgress(Integer... params){
		super.onProgressUpdate(params);
		if (isCancelled()) {
			return ;
		}
		switch(params[0].intValue()) {
	        case 101:
	        	new InitHttpConnectionTask(camera).execute(new Void[0]);
	        	break;

		}
	}
}
