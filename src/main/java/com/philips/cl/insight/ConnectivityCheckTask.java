package com.philips.cl.insight;

import android.content.Context;

import java.util.TimerTask;

import com.philips.cl.insight.logging.CrashLogger;

/**
 * Timer task that handles a pending connectivity change while holding the handler's
 * connChangeLock.
 */
class ConnectivityCheckTask extends TimerTask {
	final ConnectivityAndTimeoutHandler handler;
    final Context context;
    ConnectivityCheckTask(ConnectivityAndTimeoutHandler handler, Context context) {
        this.handler = handler;
        this.context = context;
    }
    @Override
    public void run() {
        // connChangeTimer is cleared under the same lock, so the handler sees either the pending
        // timer or none.
        synchronized(handler.connChangeLock) {
            // Cancel and clear the pending timer, this connectivity change is being handled now
            if (handler.connChangeTimer != null) {
                handler.connChangeTimer.cancel();
            }
            handler.connChangeTimer = null;
            
            // Both 99 and 0–2 send message 9, but only 0–2 update lastChangeTime. Any other value
            // sends nothing.
            int connFlag = handler.getConnectionType(context);
            CrashLogger.logDebug("ConnectivityReceiver","11090", "connFlag : " + connFlag);
	        // Message 9 asks the UI handler to rescan the cameras after a connectivity change
	        if( connFlag == 99) {
	        	CrashLogger.logDebug("ConnectivityReceiver", "11090", "sendEmptyMessage MSG_RESCAN_CAM_CONN_CHANGE");
	        	AppSession.uiHandler.sendEmptyMessage(9);
	        	
	        } else if(connFlag == 0 || connFlag == 1 || connFlag == 2) {
	        	CrashLogger.logDebug("ConnectivityReceiver", "11090", "sendEmptyMessage MSG_RESCAN_CAM_CONN_CHANGE");
	        	// This logs the gap since the previous 0–2 change, before lastChangeTime is
	        	// overwritten.
	        	CrashLogger.logDebug("TAG", "11090", " delaytime = "+(System.currentTimeMillis()-handler.lastChangeTime));
	        	handler.lastChangeTime =System.currentTimeMillis();
	        	// Let us check the camera state
	        	AppSession.uiHandler.sendEmptyMessage(9);
	        }
        }
    }

}
