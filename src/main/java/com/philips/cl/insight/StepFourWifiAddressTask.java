/*
 * Resolves the phone's Wi-Fi IPv4 address into activity.localAddress on a worker thread. It then
 * schedules StepFourWifiAddressTimerTask on a new activity.timer, which starts camera discovery 5
 * s later. With no Wi-Fi connection it shows the not-connected dialog instead, through
 * showWifiMessage on the UI thread.
 */
package com.philips.cl.insight;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Timer;

class StepFourWifiAddressTask extends AsyncTask<Integer, Integer, Integer> 
{
	final DevSetupStepFourActivity activity;
	
	StepFourWifiAddressTask(DevSetupStepFourActivity a)
	{
		this.activity = a;
	}
	
	protected Integer resolveLocalAddress(Integer... params) 
	{
		WifiManager wifiManager = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);		
		WifiInfo wifi = wifiManager.getConnectionInfo();		
		// A null BSSID is treated as not being associated with any access point.
		if (wifi == null || wifi.getBSSID() == null)
		{
			publishProgress(R.layout.dialog_wifi_not_connected_dev_setup);
			return 0;
		}
		
        int ip = wifi.getIpAddress();
		
		byte []ipb = null;
		ipb = new byte[4];
		ipb[0] = (byte) (ip & 0xff);
		ipb[1] = (byte) (ip >> 8 & 0xff);
		ipb[2] = (byte) (ip >> 16 & 0xff);
		ipb[3] = (byte) (ip >> 24 & 0xff);
		try 
		{
			activity.localAddress = InetAddress.getByAddress(ipb);
		} 
		catch (UnknownHostException e) 
		{
			e.printStackTrace();
			// A return of -1 means no address was built and no discovery is scheduled.
			return -1;
		}
		
		activity.timer = new Timer();
		int C_TIMER_DELAY = 5000; //wait 5 sec before calling the timer task
		activity.timer.schedule(new StepFourWifiAddressTimerTask(this), C_TIMER_DELAY);
	    // The result is unused, since onPostExecute is not overridden.
	    return null;
	}
	
	protected void showWifiMessage(Integer... values) 
	{
		if(values[0] == R.layout.dialog_wifi_not_connected_dev_setup)
		{
			activity.showWifiDialog(R.layout.dialog_wifi_not_connected_dev_setup, activity.getString(R.string.string_wifi_not_connected), activity.getString(R.string.string_wifi_not_connected_desc));
		}
	}

	@Override
	protected Integer doInBackground(Integer... params) {
		return resolveLocalAddress(params);
	}
	
	@Override
	protected void onProgressUpdate(Integer... values) {
		showWifiMessage(values);
	}	
}
