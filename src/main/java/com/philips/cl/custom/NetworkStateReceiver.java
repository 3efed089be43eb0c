package com.philips.cl.custom;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.philips.cl.insight.AppSession;

public class NetworkStateReceiver extends BroadcastReceiver 
{
    static byte disconnectCount=0;

	@Override
    public void onReceive(Context context, Intent intent) 
    {
    	Log.d("DEBUG","Network connectivity change");
    	
        if(intent.getExtras()!=null) 
        {
            NetworkInfo ni=(NetworkInfo) intent.getExtras().get(ConnectivityManager.EXTRA_NETWORK_INFO);
            if(ni!=null && ni.getState()==NetworkInfo.State.CONNECTED) 
            {
                Log.d("DEBUG","Network " + ni.getTypeName() + " connected");
            }
        }

        if(intent.getExtras().getBoolean(ConnectivityManager.EXTRA_NO_CONNECTIVITY,Boolean.FALSE)) 
        {
            Log.d("DEBUG","Network Disconnected");
            
            if(AppSession.isLoggedOut==true && AppSession.isInForeground==false)
            {
            	disconnectCount++;

            	// Only the first disconnect starts the lost-connection flow
            	if (disconnectCount == 1)
				{
					Thread dissThr = new NetworkMonitorThread(this, context);
					dissThr.start();
				}
            	else 
            		disconnectCount = 0;
            }
        }
    }
}
