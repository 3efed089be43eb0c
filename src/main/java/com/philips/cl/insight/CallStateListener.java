/*
 * Drops AppSession.voPlayer to volume 0 when the phone rings and raises it back to 1 when the call
 * state returns to idle, with activity.isInCall pairing the two events. Both steps are skipped
 * while the activity's audio is muted, and a player error is printed and ignored.
 */
package com.philips.cl.insight;

import android.telephony.PhoneStateListener;

class CallStateListener extends PhoneStateListener 
{

	final LiveStreamingActivity activity;

    CallStateListener(LiveStreamingActivity liveStreamingActivity)
    {
        super();
    	activity = liveStreamingActivity;
    }

    @Override
    public void onCallStateChanged(int i, String s)
    {
    	switch(i){
    	//CALL_STATE_IDLE
    	case 0:
    		// An idle event with no earlier ring changes nothing, since only the ringing case sets
    		// isInCall.
    		if(activity.isInCall)
            {
            	activity.isInCall = false;
            	if(!activity.isAudioMuted)
            	{
            		if(AppSession.isLoggedOut && AppSession.voPlayer != null)
            			try 
            			{
            				AppSession.voPlayer.setVolume(1F);
            			}
            			catch (Exception e) 
            			{
            				e.printStackTrace();
            			}
            	}
            }
    		break;
    		
    	case 1:
    	//CALL_STATE_RINGING
    		activity.isInCall = true;
        	if(!activity.isAudioMuted)
        	{
        		if(AppSession.isLoggedOut && AppSession.voPlayer != null) 
        		{
        			try 
        			{
        				AppSession.voPlayer.setVolume(0F);
        			} 
        			catch (Exception e) 
        			{
        				e.printStackTrace();
        			}
        		}
        	}
        	break;
    	}
    }

}
