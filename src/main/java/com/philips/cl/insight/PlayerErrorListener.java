/*
 * Player behavior callback for the activity: stop-play shows an "Error" dialog with the player's
 * message, continue-play is only logged, and every case returns VO_OSMP_ERR_NONE to the player.
 */
package com.philips.cl.insight;

import android.util.Log;

import com.philips.cl.telvinex.AppBehavior;
import com.philips.cl.telvinex.BehaviorHandler;
import com.telvinex.OSMPPlayer.VOOSMPType;

class PlayerErrorListener implements BehaviorHandler {
    final LiveStreamingActivity activity;

    PlayerErrorListener(final LiveStreamingActivity context) {
	activity = context;
    }

    public VOOSMPType.VO_OSMP_RETURN_CODE handleBehavior(AppBehavior code, String msg) {
	switch (code)
	{
	case APP_BEHAVIOR_STOP_PLAY: 
	    activity.showAlertDialog("Error", msg);
	    break;
	case APP_BEHAVIOR_CONTINUE_PLAY: 
	    Log.d("112234","TIME OUT FOR PLAY VIDEO");
	    break;
	default:
	    break;
	}
	return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }
}
