package com.philips.cl.insight;

import android.graphics.Typeface;
import android.util.Log;
import android.view.View;

/**
 * Each click flips isFullScreen between full screen and the normal layout.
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
    	// Leaving full screen brings back the bars and the side and bottom controls, and sets the
    	// first tab and row label bold as the selection.
    	if(activity.isFullScreen)
        {
            activity.fullScreenButton.startAnimation(activity.slideIn);
            activity. tabLabel2.setVisibility(View.VISIBLE);
            activity.tabLabel1.setVisibility(View.VISIBLE);
            activity.tabLabel3.setVisibility(View.VISIBLE);
            activity.topBar.setVisibility(View.VISIBLE);
            activity.bottomBar.setVisibility(View.VISIBLE);
            activity.tabLabel1.setTextColor(android.graphics.Color.BLACK);
            activity.tabLabel1.setTypeface(null, Typeface.BOLD);
            activity.tabLabel3.setTypeface(null, Typeface.NORMAL);
            activity.tabLabel2.setTypeface(null, Typeface.NORMAL);
            activity.tabLabel2.setTextColor(android.graphics.Color.BLACK);
            activity.tabLabel3.setTextColor(android.graphics.Color.BLACK);
            activity.sideControl1.setVisibility(View.VISIBLE);
            activity.sideControl2.setVisibility(View.VISIBLE);
            activity.controlsPanel.startAnimation(activity.slideIn);
            activity.rowLabel2.setVisibility(View.VISIBLE);
            activity.rowLabel1.setVisibility(View.VISIBLE);
            activity.rowLabel3.setVisibility(View.VISIBLE);
            activity.rowLabel1.setTextColor(android.graphics.Color.BLACK);
            activity.rowLabel1.setTypeface(null, Typeface.BOLD);
            activity.rowLabel3.setTypeface(null, Typeface.NORMAL);
            activity.rowLabel2.setTypeface(null, Typeface.NORMAL);
            activity.rowLabel2.setTextColor(android.graphics.Color.BLACK);
            activity.rowLabel3.setTextColor(android.graphics.Color.BLACK);
            activity.bottomControl1.setVisibility(View.VISIBLE);
            activity.bottomControl2.setVisibility(View.VISIBLE);
            activity.isFullScreen = false;
            activity.isPanelVisible = true;
            // isOverlayVisible ends false in both branches, so every toggle clears the overlay.
            activity.isOverlayVisible = false;
            activity.isAutoHidden = false;
        } 
        else
        {
        	// Entering full screen hides every label except tabLabel3 and rowLabel3, draws those
        	// two at normal weight and zeroes the panel padding.
        	activity.fullScreenButton.startAnimation(activity.slideOut);
            activity.tabLabel3.setVisibility(View.VISIBLE);
            activity.tabLabel2.setVisibility(View.GONE);
            activity.tabLabel1.setVisibility(View.GONE);
            activity.sideControl1.setVisibility(View.GONE);
            activity.sideControl2.setVisibility(View.GONE);
            activity.tabLabel3.setTextColor(android.graphics.Color.BLACK);
            activity.fullScreenButton.setPadding(0, 0,0, 0);
            activity.topBar.setVisibility(View.GONE);
            activity.bottomBar.setVisibility(View.GONE);
            activity.controlsPanel.startAnimation(activity.slideOut);
            activity.rowLabel3.setVisibility(View.VISIBLE);
            activity.rowLabel2.setVisibility(View.GONE);
            activity.rowLabel1.setVisibility(View.GONE);
            activity.bottomControl1.setVisibility(View.GONE);
            activity.bottomControl2.setVisibility(View.GONE);
            activity.rowLabel3.setTextColor(android.graphics.Color.BLACK);
            activity.controlsPanel.setPadding(0, 0, 0, 0);
            activity.tabLabel3.setTypeface(null, Typeface.NORMAL);
            activity.rowLabel3.setTypeface(null, Typeface.NORMAL);
            activity.isFullScreen = true;
            activity.isPanelVisible = false;
            activity.isOverlayVisible = false;
            // isAutoHidden is true only while in full screen.
            activity.isAutoHidden = true;
            // The IR LED task runs only for a B120 camera and only when the IR LED is not
            // disabled.
            if(!activity.isIrLedDisabled)
    		{
        		// Any exception here, such as a null cameraInfo, is printed and swallowed, so the
        		// layout change above still stands.
        		try{
               	 if("B120".equalsIgnoreCase(activity.cameraInfo.model)){
               		 Log.i(activity.logTag, "=========CameraSetIrledTask=========2");
               		 CameraSetIrledTask setLedTask = new CameraSetIrledTask(activity, 2, false);
               		 setLedTask.execute();
               		 Log.i(activity.logTag, "//======843============CameraSetIrledTask(Common.IR_LED_AUTO).execute()===================");
               	 }
           		}catch(Exception e){
           			e.printStackTrace();
           		}
            }
            // Timers are stopped only when entering full screen, and leaving does not restart
            // them. The fields are nulled so AppState no longer refers to cancelled timers.
            activity.cancelTimer(AppState.refreshTimer);
            AppState.refreshTimer = null;
            activity.cancelTimer(AppState.secondaryTimer);
            AppState.secondaryTimer = null;
        }
    	
    	return;
    }

}
