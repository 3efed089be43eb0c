/*
 * Background reconnect routine for the live stream. It polls every 500 ms until the target camera
 * is no longer marked as connecting in the camera list, or about 30 s pass. It then clears that
 * flag, rebuilds the camera object with initializedCameraObject, and posts ReconnectUiRunnable so
 * the page is reset on the UI thread. connectStartTime is shared with ReconnectUiRunnable for the
 * step timings.
 */
package com.philips.cl.insight;

import android.util.Log;

import com.philips.cl.insight.lazylist.DebugLog;
import com.philips.cl.insight.logging.CrashLogger;

class ReconnectRunnable implements Runnable {
    final LiveStreamingActivity activity;

    ReconnectRunnable(LiveStreamingActivity _context) {
        super();
        activity = _context;
    }

    @Override
    public void run() {
        Log.d("332211", "reStreamingMakeConnectTask thread start");
        int tryCount = 0;
        Camera currentCamera;
        while(true) {
            currentCamera = AppConfig.findCameraById(AppConfig.currentDevAddress);
            boolean isWifiConnected = activity.isNetworkConnected();
            // 0x3c is 60, so the loop breaks once tryCount reaches 61, after 61 sleeps of 500 ms,
            // about 30.5 s.
            if(tryCount > 0x3c)
            {
                break;
            }
            // With AppConfig.isWifiConnected false and no session camera, the device needs network
            // and the camera found by currentDevAddress must not be connecting; with it true and a
            // session camera, that camera must not be connecting. Any other combination only ends
            // by the count limit.
            if( (!AppConfig.isWifiConnected && AppSession.camera == null && isWifiConnected && !currentCamera.isConnectingInCameraList)
                     ||(AppConfig.isWifiConnected && AppSession.camera != null && !AppSession.camera.isConnectingInCameraList)) 
            		 {
            	break;
            }
            
            try {
                Thread.sleep(500L);
            } catch(InterruptedException e) {
                e.printStackTrace();
            }
            tryCount++;
        }
        // After a timeout the flag is cleared anyway, on the session camera or, when the network
        // is up, on the looked-up camera.
        if(AppConfig.isWifiConnected && AppSession.camera != null) {
            AppSession.camera.isConnectingInCameraList = false;
        }else{
        	if(activity.isNetworkConnected()){
        	    currentCamera = AppConfig.findCameraById(AppConfig.currentDevAddress);     
        	    currentCamera.isConnectingInCameraList = false;
        	}
        }
        DebugLog.info("Common.MAC_CAMERA_STREAMING_BEFORE_NETWORK_CHANGED: ", AppConfig.currentDevAddress);
        // Each reset of connectStartTime makes the next log show only the time taken by the step
        // in between.
        activity.isReconnecting = true;
        CrashLogger.logDebug(activity.logContext, "12235", " Establishing connection count time============initializedCameraObject before="+((System.currentTimeMillis()-activity.connectStartTime)));
        activity.connectStartTime=System.currentTimeMillis();
        // The camera object is rebuilt on this background thread, before any UI work is queued.
        activity.initializedCameraObject(AppConfig.currentDevAddress);
        CrashLogger.logDebug(activity.logContext, "12235", " Establishing connection count time============initializedCameraObject after="+((System.currentTimeMillis()-activity.connectStartTime)));
        activity.connectStartTime=System.currentTimeMillis();
        // The UI reset is posted last, so it starts only after initializedCameraObject has
        // returned.
        activity.runOnUiThread(new ReconnectUiRunnable(this));
        Log.d("332211", "reStreamingMakeConnectTask thread end");
    }
}
