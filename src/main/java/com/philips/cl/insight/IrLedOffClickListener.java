package com.philips.cl.insight;

import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;

/**
 * Click handler for the "off" night-vision label. If the controls are hidden, it expands the
 * picker and highlights the current mode. Otherwise it collapses the picker and, for a B120 camera
 * not already off, sends the off command.
 */
class IrLedOffClickListener implements View.OnClickListener {
    
    final LiveStreamingActivity activity;
    
    IrLedOffClickListener(LiveStreamingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        
    	// Any nightVisionMode other than 0 makes the whole click do nothing.
    	if (this.activity.nightVisionMode == 0) {
    		
    		Log.i(this.activity.logTag,"==============btnOff.setOnClickListener===================");
    		Log.i(this.activity.logTag,"==============btnOff.setOnClickListener===================");
    		Log.i(this.activity.logTag,"==============btnOff.setOnClickListener===================");
    		Log.i(this.activity.logTag,"==============btnOff.setOnClickListener===================");
    		Log.i(this.activity.logTag,"==============btnOff.setOnClickListener===================");
        // controlsHidden picks the direction: hidden means expand, shown means collapse, and each
        // branch flips it.
        if (this.activity.controlsHidden) {
        	
        	// show the night vision's animation
        	this.activity.btnNightVision.startAnimation(
        			this.activity.slideInAnimation);
        	this.activity.tvOnTop.setVisibility(View.VISIBLE);
        	this.activity.tvAutoTop.setVisibility(View.VISIBLE);
        	this.activity.tvOffTop.setVisibility(View.VISIBLE);
        	this.activity.layoutTop.setVisibility(View.VISIBLE);
        	this.activity.layoutBottom.setVisibility(View.VISIBLE);
        	
        	// show the night vision's animation
        	this.activity.btnNightVisionBottom.startAnimation(
        			this.activity.slideInAnimation);
        	this.activity.tvOnBottom.setVisibility(View.VISIBLE);
        	this.activity.tvAutoBottom.setVisibility(View.VISIBLE);
        	this.activity.tvOffBottom.setVisibility(View.VISIBLE);
        	        	
        	// The collapsed tvOff label carries the current mode's text, so the highlight is
        	// chosen by comparing it, ignoring case, with the auto and on strings. A match on
        	// either the top or the bottom label is enough, and any other text counts as off.
        	if(this.activity.tvOffTop.getText().toString().equalsIgnoreCase(this.activity.getString(R.string.string_night_vision_auto)) ||
        			this.activity.tvOffBottom.getText().toString().equalsIgnoreCase(this.activity.getString(R.string.string_night_vision_auto)))
        	{
        		this.activity.tvOffTop.setTextColor(Color.BLACK);
            	this.activity.tvOnTop.setTextColor(Color.BLACK);
            	this.activity.tvAutoTop.setTextColor(Color.BLACK);
            	this.activity.tvAutoTop.setTypeface(null, Typeface.BOLD);
            	
            	this.activity.tvOffBottom.setTextColor(Color.BLACK);
            	this.activity.tvOnBottom.setTextColor(Color.BLACK);
            	this.activity.tvAutoBottom.setTextColor(Color.BLACK);
            	this.activity.tvAutoBottom.setTypeface(null, Typeface.BOLD);
            	
            	this.activity.tvOffTop.setTypeface(null, Typeface.NORMAL);
            	this.activity.tvOnTop.setTypeface(null, Typeface.NORMAL);
            	
            	this.activity.tvOffBottom.setTypeface(null, Typeface.NORMAL);
            	this.activity.tvOnBottom.setTypeface(null, Typeface.NORMAL);
            	
            	// Each of the three branches leaves exactly one of isAutoMode, isOffMode and
            	// isOnMode true.
            	this.activity.isAutoMode = true;
            	this.activity.isOffMode = false;
            	this.activity.isOnMode = false;
        	}
        	else if(this.activity.tvOffTop.getText().toString().equalsIgnoreCase(this.activity.getString(R.string.string_night_vision_on)) ||
        			this.activity.tvOffBottom.getText().toString().equalsIgnoreCase(this.activity.getString(R.string.string_night_vision_on)))
        	{
        		this.activity.tvOffTop.setTextColor(Color.BLACK);
            	this.activity.tvOnTop.setTextColor(Color.BLACK);
            	this.activity.tvAutoTop.setTextColor(Color.BLACK);
            	
            	this.activity.tvOffBottom.setTextColor(Color.BLACK);
            	this.activity.tvOnBottom.setTextColor(Color.BLACK);
            	
            	this.activity.tvOffBottom.setTypeface(null, Typeface.NORMAL);
            	this.activity.tvAutoBottom.setTypeface(null, Typeface.NORMAL);
            	this.activity.tvOffTop.setTypeface(null, Typeface.NORMAL);
            	this.activity.tvAutoTop.setTypeface(null, Typeface.NORMAL);
            	
            	this.activity.tvOnBottom.setTypeface(null, Typeface.BOLD);
            	this.activity.tvOnTop.setTypeface(null, Typeface.BOLD);
            	
            	this.activity.isAutoMode = false;
            	this.activity.isOffMode = false;
            	this.activity.isOnMode = true;
            	
        	}
        	else
        	{

        		this.activity.tvOffTop.setTextColor(Color.BLACK);
            	this.activity.tvOnTop.setTextColor(Color.BLACK);
            	this.activity.tvAutoTop.setTextColor(Color.BLACK);
            	
            	this.activity.tvOffBottom.setTextColor(Color.BLACK);
            	
            	this.activity.tvOffBottom.setTypeface(null, Typeface.BOLD);
            	this.activity.tvOffTop.setTypeface(null, Typeface.BOLD);
            	this.activity.tvAutoBottom.setTypeface(null, Typeface.NORMAL);
            	this.activity.tvAutoTop.setTypeface(null, Typeface.NORMAL);
            	this.activity.tvOnTop.setTypeface(null, Typeface.NORMAL);
            	this.activity.tvOnBottom.setTypeface(null, Typeface.NORMAL);
            	
            	this.activity.isAutoMode = false;
            	this.activity.isOffMode = true;
            	this.activity.isOnMode = false;
            	
        	}
        	this.activity.subPanelTop.setVisibility(View.VISIBLE);
        	this.activity.subPanelTopAlt.setVisibility(View.VISIBLE);
        	
        	this.activity.subPanelBottom.setVisibility(View.VISIBLE);
        	this.activity.subPanelBottomAlt.setVisibility(View.VISIBLE);
        	
        	// Both directions leave irOffFlag set and irOnFlag and irAutoFlag cleared, whichever
        	// mode the labels showed.
        	this.activity.controlsHidden = false;
        	this.activity.irOffFlag = true;
        	this.activity.irOnFlag = false;
        	this.activity.irAutoFlag = false;
            
        } else {
        	
        	// hide the night vision's animation
        	this.activity.btnNightVision.startAnimation(
        			this.activity.slideOutAnimation);
        	// Collapsed, only the tvOff labels stay visible; they act as the single button showing
        	// the current mode.
        	this.activity.tvOffTop.setVisibility(View.VISIBLE);
        	this.activity.tvOffTop.setTextColor(Color.BLACK);
        	this.activity.tvOnTop.setVisibility(View.GONE);
        	this.activity.tvAutoTop.setVisibility(View.GONE);
            this.activity.subPanelTop.setVisibility(View.GONE);
            this.activity.subPanelTopAlt.setVisibility(View.GONE);
            this.activity.btnNightVision.setPadding(0, 0, 0, 0);
            this.activity.layoutTop.setVisibility(View.GONE);
            this.activity.layoutBottom.setVisibility(View.GONE);
            
            // hide the night vision's animation
            this.activity.btnNightVisionBottom.startAnimation(
            		this.activity.slideOutAnimation);
            this.activity.tvOffBottom.setVisibility(View.VISIBLE);
        	this.activity.tvOffBottom.setTextColor(Color.BLACK);
            this.activity.tvOnBottom.setVisibility(View.GONE);
        	this.activity.tvAutoBottom.setVisibility(View.GONE);
            this.activity.subPanelBottom.setVisibility(View.GONE);
            this.activity.subPanelBottomAlt.setVisibility(View.GONE);
            this.activity.btnNightVisionBottom.setPadding(0, 0, 0, 0);
            this.activity.tvOffTop.setTypeface(null, Typeface.NORMAL);
        	
        	this.activity.tvOffBottom.setTypeface(null, Typeface.NORMAL);
        	
        	this.activity.controlsHidden = true;
        	this.activity.irOffFlag = true;
        	this.activity.irOnFlag = false;
        	this.activity.irAutoFlag = false;
        	
            // A click made while already in off mode sends no command; the picker still collapses
            // and the timers below are still cancelled.
            if (!this.activity.isOffMode) {
                try {
                    // Only the B120 model gets the command, and the model name is compared
                    // ignoring case.
                    if ("B120".equalsIgnoreCase(this.activity.camera.modelName)) {
                        // IrLedTask clears this flag only after a non-silent mode 1 run, not after
                        // this silent mode 0 one.
                        LiveStreamingActivity.setIrLedBusy(this.activity, true);
                        Log.i("//===================",
                                "====1066====new CameraSetIrledTask(Common.IR_LED_OFF).execute();===============");
                        // mode 0 switches the IR LED off
                        new IrLedTask(this.activity, 0, true).execute();

                    }
                } catch (Exception e) {
                    // A failure to start the task is only printed, so the timer cancellation below
                    // still runs.
                    e.printStackTrace();
                }
            }
            // Both refresh timers are cancelled on every collapse and their fields nulled, so no
            // cancelled instance is kept in AppSession.
            LiveStreamingActivity.cancelRefreshTimer(this.activity, AppSession.refreshTimer);
            AppSession.refreshTimer = null;
            LiveStreamingActivity.cancelRefreshTimer(this.activity, AppSession.refreshTimerTask);
            AppSession.refreshTimerTask = null;
		
		}
        }
    }

}
