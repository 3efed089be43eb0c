/*
 * Sorts the active network into numeric codes and tracks network changes, and also runs a one-shot
 * session timeout. getConnectionType stores the last network type and Wi-Fi BSSID through
 * SharedPreferencesUtility and returns 99 for no network or unknown BSSID, 2 for a type that is
 * neither mobile nor Wi-Fi, 1 for a Wi-Fi change, 0 for a switch to another type, 3 for the same
 * non-Wi-Fi type and 4 for no change. onReceive reacts to connectivity broadcasts with a network
 * present: it calls the listener and schedules a fresh ConnectivityCheckTask, replacing any
 * pending one. startTimeout schedules TimeoutTask, and cancelTimeout undoes it.
 */
package com.philips.cl.insight;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.SystemClock;

import com.philips.cl.insight.logging.CrashLogger;

import java.util.Timer;

public class ConnectivityAndTimeoutHandler extends BroadcastReceiver { 
	private Callback listener;
	private SharedPreferencesUtility prefs;

	public boolean connected = false;

	/*Connectivity*/
	Timer connChangeTimer = null;
	/**
	 * A string literal is interned, so every instance locks on the same monitor when replacing
	 * connChangeTimer.
	 */
	String connChangeLock = "conn_change_timer";
	long lastChangeTime = 0;

	/*Timeout Handling*/
	public Timer timeoutTimer = null;
	public boolean timedOut = false;
	/**
	 * -1 means no timeout is running.
	 */
	public long timeoutStartTime = -1;

	/**
	 * prefs stays null until getConnectionType is called.
	 */
	ConnectivityAndTimeoutHandler() {
	}

	public ConnectivityAndTimeoutHandler(Activity callingActivity) {
		// Called for its side effect of recording the current network in preferences; the returned
		// code is discarded.
		getConnectionType(callingActivity.getApplicationContext());
	}

	public int getConnectionType(Context context){
		prefs = new SharedPreferencesUtility(context);
		ConnectivityManager cManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);  
		NetworkInfo currentNetwork = cManager.getActiveNetworkInfo();

		//no source
		if (currentNetwork == null || !currentNetwork.isConnected()){  
			// 99 is stored as the last type, so the next connected call takes the changed-type
			// path. Example: offline and then Wi-Fi gives previous 99 and current 1, which returns
			// 1 and stores the BSSID.
			prefs.setLastNetworkType(99);
			return 99;  
		}
		//neither mobile nor Wi-Fi
		else if  (currentNetwork.getType() != ConnectivityManager.TYPE_MOBILE && currentNetwork.getType() != ConnectivityManager.TYPE_WIFI){  
			// This case leaves the stored type unchanged.
			return 2;  
		}
		//mobile or Wi-Fi
		else{  

			int prevNetDetails = prefs.getLastNetworkType();

			// -1 is handled as having no earlier record.
			if (prevNetDetails!=-1) {
				/**
				 * Network connected last time.
				 */
				prefs.setLastNetworkType(currentNetwork.getType());

				if (prevNetDetails!=currentNetwork.getType()) {
					/**
					 * Network type is different.
					 */
					if (currentNetwork.getType() == 1) {
						/*
						 * Wi-Fi Change Event
						 */

						int retVal = 1;

						WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE); 
						WifiInfo wInfo = wm.getConnectionInfo();
						if ((wInfo!=null) && (wInfo.getBSSID()!=null)) {
							/*
							 * Update BSSID if not null.
							 */
							prefs.setLastBssid(wInfo.getBSSID());
						}

						return retVal;
					} else {
						/*
						 * Switched from Wi-Fi to the mobile network.
						 */
						return 0;
					}
				} else {
					/**
					 * Network type is same.
					 */
					if (currentNetwork.getType() == 1) {
						/*
						 * Wi-Fi being used and changed BSSID
						 */
						WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE); 
						WifiInfo wInfo = wm.getConnectionInfo();
						if ((wInfo!=null) && (wInfo.getBSSID()!=null)) {
							String prevBSSID = prefs.getLastBssid();
							// With no stored BSSID, this returns 4 and stores nothing.
							if ((prevBSSID!=null && wInfo.getBSSID().equalsIgnoreCase(prevBSSID)==false)) {
								/**
								 * BSSID is available and is different from stored
								 * Update BSSID and return 1
								 */
								prefs.setLastBssid(wInfo.getBSSID());
								return 1;
							} else {
								/**
								 * else return no change(4)
								 */
								return 4;
							}
						} else {
							/*
							 * BSSID not available.
							 */
							return 99;
						}
					} else {
						/*
						 * Other network being used. No change.
						 */
						return 3;
					}
				}
			} else {
				/**
				 * First time a network is being connected. Store details.
				 */
				prefs.setLastNetworkType(currentNetwork.getType());
				if (currentNetwork.getType() == 1) {
					/*
					 * Wi-Fi used.
					 */
					WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE); 
					WifiInfo wInfo = wm.getConnectionInfo();
					if ((wInfo!=null) && (wInfo.getBSSID()!=null)) {
						prefs.setLastBssid(wInfo.getBSSID());
					}
					return 4;
				} else {
					return 3;
				}
			}
		}
	}

	public void startTimeout() {
		timedOut = true;
		timeoutStartTime = SystemClock.elapsedRealtime();
		// 1,500,000 ms is 25 minutes; PRO accounts get 6,900,000 ms, which is 115 minutes.
		long timeoutLength = 1500000;
		if(AppSession.loginData!=null) {
			if(AppSession.loginData.getUserLevel().equals("PRO")) { //Longer timeout for PRO accounts
				timeoutLength = 6900000;
			}
		}
		timeoutTimer = new Timer();
		// A one-shot timer that runs TimeoutTask once after timeoutLength.
		timeoutTimer.schedule(new TimeoutTask(this), timeoutLength);
	}

	public void setListener(Callback listener) {
		this.listener = listener;
	}

	public void cancelTimeout() {
		// Requires an earlier startTimeout, since timeoutTimer is null until then.
		timeoutTimer.cancel();
		timeoutTimer.purge();
		timeoutStartTime = -1;
		timedOut = false;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		CrashLogger.logDebug("TAG", "11090", "ConnectivityManager onReceive");
		String action = intent.getAction();
		CrashLogger.logDebug("TAG", "11090", "ConnectivityManager action : " + action + "delaytime=" + (System.currentTimeMillis() - lastChangeTime));

		// Updated before the action check, so the logged delay is measured since the previous
		// broadcast of any kind.
		lastChangeTime = System.currentTimeMillis();

		if(action.equals(ConnectivityManager.CONNECTIVITY_ACTION)){
			// Acts only when a network is available, because EXTRA_NO_CONNECTIVITY is true when
			// there is none.
			if(!intent.getExtras().getBoolean(ConnectivityManager.EXTRA_NO_CONNECTIVITY)) {
				if(listener!=null) {
					listener.invoke();
				}
				synchronized(connChangeLock) {
					// Cancels any check still pending, so quick successive broadcasts run only the
					// latest ConnectivityCheckTask, with no delay.
					if(connChangeTimer!=null) {
						connChangeTimer.cancel();
						connChangeTimer.purge();
						connChangeTimer = null;
					}
					connChangeTimer = new Timer();
					connChangeTimer.schedule(new ConnectivityCheckTask(this,context), 0);
				}
			}
		}
	}
}
