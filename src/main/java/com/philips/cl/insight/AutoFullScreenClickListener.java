package com.philips.cl.insight;

import android.graphics.Typeface;
import android.util.Log;
import android.view.View;

/**
 * Does the same full-screen toggle as FullScreenClickListener, with its own log lines. Keep the
 * two in step so both buttons leave the same layout and flags.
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
    	// Every click inverts isFullScreen, and the branch taken depends on its value before the
    	// click.
    	if(activity.isFullScreen)
        {
            // Restoring the normal layout shows all labels and controls, with tabLabel1 and
            // rowLabel1 bold as the selection.
            activity.fullScreenButton.startAnimation(activity.slideIn);
            activity.tabLabel2.setVisibility(View.VISIBLE);
            activity.tabLabel1.setVisibility(View.VISIBLE);
            activity.tabLabel3.setVisibility(View.VISIBLE);
            activity.topBar.setVisibility(View.VISIBLE);
            activity.bottomBar.setVisibility(View.VISIBLE);
            activity.tabLabel1.setTextColor(android.graphics.Color.BLACK);
            activity.tabLabel1.setTypeface(null, Typeface.BOLD);
            activity.tabLabel2.setTypeface(null, Typeface.NORMAL);
            activity.tabLabel3.setTypeface(null, Typeface.NORMAL);
            activity.tabLabel2.setTextColor(android.graphics.Color.BLACK);
            activity.tabLabel3.setTextColor(android.graphics.Color.BLACK);
            activity.sideControl1.setVisibility(View.VISIBLE);
            activity.sideControl2.setVisibility(View.VISIBLE);
            activity.controlsPanel.startAnimation(activity.slideIn);
            activity.rowLabel2.setVisibility(View.VISIBLE);
            activity.rowLabel1.setVisibility(View.VISIBLE);
            activity.rowLabel3.setVisibility(View.VISIBLE);
            activity.rowLabel1.setTextColor(android.graphics.Color.BLACK);
            activity.rowLabel2.setTypeface(null, Typeface.NORMAL);
            activity.rowLabel3.setTypeface(null, Typeface.NORMAL);
            activity.rowLabel1.setTypeface(null, Typeface.BOLD);
            activity.rowLabel2.setTextColor(android.graphics.Color.BLACK);
            activity.rowLabel3.setTextColor(android.graphics.Color.BLACK);
            activity.bottomControl1.setVisibility(View.VISIBLE);
            activity.bottomControl2.setVisibility(View.VISIBLE);
            // Afterwards the panel is visible, the overlay is cleared and auto-hide is off.
            activity.isFullScreen = false;
            activity.isPanelVisible = true;
            activity.isOverlayVisible = false;
            activity.isAutoHidden = false;
        } 
        else
        {
            // In full screen only tabLabel3 and rowLabel3 stay visible, at normal weight and with
            // zero padding on the button and panel.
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
            activity.isAutoHidden = true;
            // The IR LED task starts only for a B120 camera whose IR LED is not disabled.
            if(!activity.isIrLedDisabled)
    		{
            	// Exceptions, a null cameraInfo among them, are printed and ignored, so the switch
            	// to full screen still completes.
            	try{
	            	 if("B120".equalsIgnoreCase(activity.cameraInfo.model)){
	            		 Log.i("//===================", "===933=====new CameraSetIrledTask(Common.IR_LED_AUTO).execute();===============");
	            		 CameraSetIrledTask setLedTask = new CameraSetIrledTask(activity, 2, false);
	            		 setLedTask.execute();
	            	 }
            	}catch(Exception e){
            		e.printStackTrace();
            	}
    		}
            
    		// Timers are cancelled only on the way into full screen, and the normal branch never
    		// restarts them. The AppState fields are nulled so they hold no cancelled timer.
    		activity.cancelTimer(AppState.refreshTimer);
            AppState.refreshTimer = null;
            activity.cancelTimer(AppState.secondaryTimer);
            AppState.secondaryTimer = null;
        }
    }

}
