package com.philips.cl.insight;

import android.graphics.Typeface;
import android.util.Log;
import android.view.View;

/**
 * Click on the night-vision "Auto" button: each click flips nightVisionOff between the collapsed
 * picker and the expanded one, and collapsing sends Auto (mode 2) to a B120 camera.
 * AutoFullScreenClickListener makes the same changes, so an edit here belongs there too.
 */
class FullScreenClickListener implements View.OnClickListener
{
	final LiveStreamingActivity activity;

    FullScreenClickListener(LiveStreamingActivity liveStreamingActivity)
    {
    	activity = liveStreamingActivity;
    }

    @Override
	public void onClick(View v)
    {
    	// Expanding shows the three labels and their dividers in both layouts, with the Auto labels
    	// bold as the selection.
    	if(activity.nightVisionOff)
        {
            activity.nightVisionLayout.startAnimation(activity.nightVisionOutAnim3);
            activity.onButton.setVisibility(View.VISIBLE);
            activity.autoButton.setVisibility(View.VISIBLE);
            activity.offButton.setVisibility(View.VISIBLE);
            activity.nightVisionLayout1.setVisibility(View.VISIBLE);
            activity.nightVisionLayout1FullScreen.setVisibility(View.VISIBLE);
            activity.autoButton.setTextColor(android.graphics.Color.BLACK);
            activity.autoButton.setTypeface(null, Typeface.BOLD);
            activity.offButton.setTypeface(null, Typeface.NORMAL);
            activity.onButton.setTypeface(null, Typeface.NORMAL);
            activity.onButton.setTextColor(android.graphics.Color.BLACK);
            activity.offButton.setTextColor(android.graphics.Color.BLACK);
            activity.nightVisionView2.setVisibility(View.VISIBLE);
            activity.nightVisionView3.setVisibility(View.VISIBLE);
            activity.nightVisionFullScreenLayout.startAnimation(activity.nightVisionOutAnim3);
            activity.onFullScreenButton.setVisibility(View.VISIBLE);
            activity.autoFullScreenButton.setVisibility(View.VISIBLE);
            activity.offFullScreenButton.setVisibility(View.VISIBLE);
            activity.autoFullScreenButton.setTextColor(android.graphics.Color.BLACK);
            activity.autoFullScreenButton.setTypeface(null, Typeface.BOLD);
            activity.offFullScreenButton.setTypeface(null, Typeface.NORMAL);
            activity.onFullScreenButton.setTypeface(null, Typeface.NORMAL);
            activity.onFullScreenButton.setTextColor(android.graphics.Color.BLACK);
            activity.offFullScreenButton.setTextColor(android.graphics.Color.BLACK);
            activity.nightVisionFullScreenView2.setVisibility(View.VISIBLE);
            activity.nightVisionFullScreenView3.setVisibility(View.VISIBLE);
            activity.nightVisionOff = false;
            activity.irLedOffRequested = true;
            // irLedOnSelected ends false in both branches.
            activity.irLedOnSelected = false;
            activity.irLedAutoSelected = false;
        } 
        else
        {
        	// Collapsing hides every label except offButton and offFullScreenButton, draws those two
        	// at normal weight and zeroes the panel padding.
        	activity.nightVisionLayout.startAnimation(activity.nightVisionInAnim3);
            activity.offButton.setVisibility(View.VISIBLE);
            activity.onButton.setVisibility(View.GONE);
            activity.autoButton.setVisibility(View.GONE);
            activity.nightVisionView2.setVisibility(View.GONE);
            activity.nightVisionView3.setVisibility(View.GONE);
            activity.offButton.setTextColor(android.graphics.Color.BLACK);
            activity.nightVisionLayout.setPadding(0, 0,0, 0);
            activity.nightVisionLayout1.setVisibility(View.GONE);
            activity.nightVisionLayout1FullScreen.setVisibility(View.GONE);
            activity.nightVisionFullScreenLayout.startAnimation(activity.nightVisionInAnim3);
            activity.offFullScreenButton.setVisibility(View.VISIBLE);
            activity.onFullScreenButton.setVisibility(View.GONE);
            activity.autoFullScreenButton.setVisibility(View.GONE);
            activity.nightVisionFullScreenView2.setVisibility(View.GONE);
            activity.nightVisionFullScreenView3.setVisibility(View.GONE);
            activity.offFullScreenButton.setTextColor(android.graphics.Color.BLACK);
            activity.nightVisionFullScreenLayout.setPadding(0, 0, 0, 0);
            activity.offButton.setTypeface(null, Typeface.NORMAL);
            activity.offFullScreenButton.setTypeface(null, Typeface.NORMAL);
            activity.nightVisionOff = true;
            activity.irLedOffRequested = false;
            activity.irLedOnSelected = false;
            // irLedAutoSelected is true only while collapsed.
            activity.irLedAutoSelected = true;
            // The IR LED task runs only for a B120 camera that is not already in auto mode.
            if(!activity.isNightVisionAuto)
    		{
        		// Any exception here, such as a null camera, is printed and swallowed, so the
        		// layout change above still stands.
        		try{
               	 if("B120".equalsIgnoreCase(activity.camera.cameraDeviceType)){
               		 Log.i(activity.logTag, "=========CameraSetIrledTask=========2");
               		 IrLedTask setLedTask = new IrLedTask(activity, 2, false);
               		 setLedTask.execute();
               		 Log.i(activity.logTag, "//======843============CameraSetIrledTask(Common.IR_LED_AUTO).execute()===================");
               	 }
           		}catch(Exception e){
           			e.printStackTrace();
           		}
            }
            // Timers are stopped only when collapsing, and expanding does not restart them. The
            // fields are nulled so AppSession no longer refers to cancelled timers.
            activity.cancelTimer(AppSession.refreshTimer);
            AppSession.refreshTimer = null;
            activity.cancelTimer(AppSession.irLedCheckTimer);
            AppSession.irLedCheckTimer = null;
        }
    	
    	return;
    }

}
