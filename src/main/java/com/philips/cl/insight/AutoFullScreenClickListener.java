package com.philips.cl.insight;

import android.graphics.Typeface;
import android.util.Log;
import android.view.View;

/**
 * Full-screen night-vision "Auto" button: does the same toggle as FullScreenClickListener, with its
 * own log lines. Keep the two in step so both buttons leave the same layout and flags.
 */
class AutoFullScreenClickListener implements View.OnClickListener 
{
	final LiveStreamingActivity activity;

    AutoFullScreenClickListener(LiveStreamingActivity liveStreamingActivity)
    {
        activity = liveStreamingActivity;
    }

    @Override
	public void onClick(View v)
    {
    	Log.i("//===================", "=================btnAutoFullScrn.setOnClickListener===============");
    	// Every click inverts nightVisionOff, and the branch taken depends on its value before the
    	// click.
    	if(activity.nightVisionOff)
        {
            // Expanding shows all labels and dividers, with autoButton and autoFullScreenButton
            // bold as the selection.
            activity.nightVisionLayout.startAnimation(activity.nightVisionOutAnim3);
            activity.onButton.setVisibility(View.VISIBLE);
            activity.autoButton.setVisibility(View.VISIBLE);
            activity.offButton.setVisibility(View.VISIBLE);
            activity.nightVisionLayout1.setVisibility(View.VISIBLE);
            activity.nightVisionLayout1FullScreen.setVisibility(View.VISIBLE);
            activity.autoButton.setTextColor(android.graphics.Color.BLACK);
            activity.autoButton.setTypeface(null, Typeface.BOLD);
            activity.onButton.setTypeface(null, Typeface.NORMAL);
            activity.offButton.setTypeface(null, Typeface.NORMAL);
            activity.onButton.setTextColor(android.graphics.Color.BLACK);
            activity.offButton.setTextColor(android.graphics.Color.BLACK);
            activity.nightVisionView2.setVisibility(View.VISIBLE);
            activity.nightVisionView3.setVisibility(View.VISIBLE);
            activity.nightVisionFullScreenLayout.startAnimation(activity.nightVisionOutAnim3);
            activity.onFullScreenButton.setVisibility(View.VISIBLE);
            activity.autoFullScreenButton.setVisibility(View.VISIBLE);
            activity.offFullScreenButton.setVisibility(View.VISIBLE);
            activity.autoFullScreenButton.setTextColor(android.graphics.Color.BLACK);
            activity.onFullScreenButton.setTypeface(null, Typeface.NORMAL);
            activity.offFullScreenButton.setTypeface(null, Typeface.NORMAL);
            activity.autoFullScreenButton.setTypeface(null, Typeface.BOLD);
            activity.onFullScreenButton.setTextColor(android.graphics.Color.BLACK);
            activity.offFullScreenButton.setTextColor(android.graphics.Color.BLACK);
            activity.nightVisionFullScreenView2.setVisibility(View.VISIBLE);
            activity.nightVisionFullScreenView3.setVisibility(View.VISIBLE);
            // Expanded: the label to show on collapse is Off until a mode is picked.
            activity.nightVisionOff = false;
            activity.irLedOffRequested = true;
            activity.irLedOnSelected = false;
            activity.irLedAutoSelected = false;
        } 
        else
        {
            // Collapsed, only offButton and offFullScreenButton stay visible, at normal weight and
            // with zero padding on the button and panel.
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
            activity.irLedAutoSelected = true;
            // The IR LED task starts only for a B120 camera that is not already in auto mode.
            if(!activity.isNightVisionAuto)
    		{
            	// Exceptions, a null camera among them, are printed and ignored, so the collapse
            	// still completes.
            	try{
	            	 if("B120".equalsIgnoreCase(activity.camera.cameraDeviceType)){
	            		 Log.i("//===================", "===933=====new CameraSetIrledTask(Common.IR_LED_AUTO).execute();===============");
	            		 IrLedTask setLedTask = new IrLedTask(activity, 2, false);
	            		 setLedTask.execute();
	            	 }
            	}catch(Exception e){
            		e.printStackTrace();
            	}
    		}
            
    		// Timers are cancelled only when collapsing, and the expanding branch never restarts
    		// them. The AppSession fields are nulled so they hold no cancelled timer.
    		activity.cancelTimer(AppSession.refreshTimer);
            AppSession.refreshTimer = null;
            activity.cancelTimer(AppSession.irLedCheckTimer);
            AppSession.irLedCheckTimer = null;
        }
    }

}
