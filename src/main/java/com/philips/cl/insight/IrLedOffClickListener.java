/*
 * Handles taps on the night-vision off button of the live-streaming screen. Each tap shows or
 * hides a panel of on, auto and off choices in both the normal and the full-screen layouts. The
 * activity's nightVisionOff flag decides whether a tap expands or collapses the panel. On expand,
 * the label shown on offButton or offFullScreenButton decides which of the three modes is drawn in
 * bold. All state lives in fields of the shared LiveStreamingActivity, which IrLedTask also
 * writes. On collapse, a silent mode 0 IrLedTask is started for one camera device type unless the
 * off mode is already recorded, and the refresh and IR LED check timers kept in AppSession are
 * cancelled and cleared.
 */
package com.philips.cl.insight;

import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;

/**
 * Keeps no state of its own; every click reads and writes fields of the activity passed to the
 * constructor.
 */
class IrLedOffClickListener implements View.OnClickListener {
    
    final LiveStreamingActivity activity;
    
    IrLedOffClickListener(LiveStreamingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        
    	// Any friendCamIndex other than 0 makes the whole click do nothing.
    	if (this.activity.friendCamIndex == 0) {
    		
    		Log.i(this.activity.logTag,"==============btnOff.setOnClickListener===================");
    		Log.i(this.activity.logTag,"==============btnOff.setOnClickListener===================");
    		Log.i(this.activity.logTag,"==============btnOff.setOnClickListener===================");
    		Log.i(this.activity.logTag,"==============btnOff.setOnClickListener===================");
    		Log.i(this.activity.logTag,"==============btnOff.setOnClickListener===================");
        // nightVisionOff picks the direction: collapsed means expand, expanded means collapse, and each
        // branch flips it.
        if (this.activity.nightVisionOff) {
        	
        	// show the night vision's animation
        	this.activity.nightVisionLayout.startAnimation(
        			this.activity.nightVisionOutAnim1);
        	// Expanding starts the animation first and then makes all three choices and the option
        	// row visible in the normal layout; the full-screen block below does the same for its
        	// own views.
        	this.activity.onButton.setVisibility(View.VISIBLE);
        	this.activity.autoButton.setVisibility(View.VISIBLE);
        	this.activity.offButton.setVisibility(View.VISIBLE);
        	this.activity.nightVisionLayout1.setVisibility(View.VISIBLE);
        	this.activity.nightVisionLayout1FullScreen.setVisibility(View.VISIBLE);
        	
        	// show the night vision's animation
        	this.activity.nightVisionFullScreenLayout.startAnimation(
        			this.activity.nightVisionOutAnim1);
        	this.activity.onFullScreenButton.setVisibility(View.VISIBLE);
        	this.activity.autoFullScreenButton.setVisibility(View.VISIBLE);
        	this.activity.offFullScreenButton.setVisibility(View.VISIBLE);
        	        	
        	// The mode to highlight is read back from the label currently on the off button, and a
        	// match in either layout is enough. The comparison ignores case. The auto test runs
        	// first, so if the normal button shows the auto string and the full-screen one shows
        	// the on string, auto wins.
        	if(this.activity.offButton.getText().toString().equalsIgnoreCase(this.activity.getString(R.string.string_night_vision_auto)) ||
        			this.activity.offFullScreenButton.getText().toString().equalsIgnoreCase(this.activity.getString(R.string.string_night_vision_auto)))
        	{
        		this.activity.offButton.setTextColor(Color.BLACK);
            	this.activity.onButton.setTextColor(Color.BLACK);
            	this.activity.autoButton.setTextColor(Color.BLACK);
            	this.activity.autoButton.setTypeface(null, Typeface.BOLD);
            	
            	this.activity.offFullScreenButton.setTextColor(Color.BLACK);
            	this.activity.onFullScreenButton.setTextColor(Color.BLACK);
            	this.activity.autoFullScreenButton.setTextColor(Color.BLACK);
            	this.activity.autoFullScreenButton.setTypeface(null, Typeface.BOLD);
            	
            	this.activity.offButton.setTypeface(null, Typeface.NORMAL);
            	this.activity.onButton.setTypeface(null, Typeface.NORMAL);
            	
            	this.activity.offFullScreenButton.setTypeface(null, Typeface.NORMAL);
            	this.activity.onFullScreenButton.setTypeface(null, Typeface.NORMAL);
            	
            	// Each of the three branches leaves exactly one of isNightVisionAuto, isNightVisionOff and
            	// isNightVisionOn true.
            	this.activity.isNightVisionAuto = true;
            	this.activity.isNightVisionOff = false;
            	this.activity.isNightVisionOn = false;
        	}
        	else if(this.activity.offButton.getText().toString().equalsIgnoreCase(this.activity.getString(R.string.string_night_vision_on)) ||
        			this.activity.offFullScreenButton.getText().toString().equalsIgnoreCase(this.activity.getString(R.string.string_night_vision_on)))
        	{
        		// Only the two on buttons end bold. The off and auto buttons are reset to normal
        		// weight so that a highlight left by an earlier expand does not remain.
        		this.activity.offButton.setTextColor(Color.BLACK);
            	this.activity.onButton.setTextColor(Color.BLACK);
            	this.activity.autoButton.setTextColor(Color.BLACK);
            	
            	this.activity.offFullScreenButton.setTextColor(Color.BLACK);
            	this.activity.onFullScreenButton.setTextColor(Color.BLACK);
            	
            	this.activity.offFullScreenButton.setTypeface(null, Typeface.NORMAL);
            	this.activity.autoFullScreenButton.setTypeface(null, Typeface.NORMAL);
            	this.activity.offButton.setTypeface(null, Typeface.NORMAL);
            	this.activity.autoButton.setTypeface(null, Typeface.NORMAL);
            	
            	this.activity.onFullScreenButton.setTypeface(null, Typeface.BOLD);
            	this.activity.onButton.setTypeface(null, Typeface.BOLD);
            	
            	this.activity.isNightVisionAuto = false;
            	this.activity.isNightVisionOff = false;
            	this.activity.isNightVisionOn = true;
            	
        	}
        	else
        	{

        		// Any other label, including an empty one, falls through to the off highlight.
        		this.activity.offButton.setTextColor(Color.BLACK);
            	this.activity.onButton.setTextColor(Color.BLACK);
            	this.activity.autoButton.setTextColor(Color.BLACK);
            	
            	this.activity.offFullScreenButton.setTextColor(Color.BLACK);
            	
            	this.activity.offFullScreenButton.setTypeface(null, Typeface.BOLD);
            	this.activity.offButton.setTypeface(null, Typeface.BOLD);
            	this.activity.autoFullScreenButton.setTypeface(null, Typeface.NORMAL);
            	this.activity.autoButton.setTypeface(null, Typeface.NORMAL);
            	this.activity.onButton.setTypeface(null, Typeface.NORMAL);
            	this.activity.onFullScreenButton.setTypeface(null, Typeface.NORMAL);
            	
            	this.activity.isNightVisionAuto = false;
            	this.activity.isNightVisionOff = true;
            	this.activity.isNightVisionOn = false;
            	
        	}
        	// These four views are shown on every expand, whichever mode was highlighted, and the
        	// collapse branch hides them again.
        	this.activity.nightVisionView2.setVisibility(View.VISIBLE);
        	this.activity.nightVisionView3.setVisibility(View.VISIBLE);
        	
        	this.activity.nightVisionFullScreenView2.setVisibility(View.VISIBLE);
        	this.activity.nightVisionFullScreenView3.setVisibility(View.VISIBLE);
        	
        	// Both directions leave irLedOffRequested set and irLedOnSelected and irLedAutoSelected cleared, whichever
        	// mode the labels showed.
        	this.activity.nightVisionOff = false;
        	this.activity.irLedOffRequested = true;
        	this.activity.irLedOnSelected = false;
        	this.activity.irLedAutoSelected = false;
            
        } else {
        	
        	// hide the night vision's animation
        	this.activity.nightVisionLayout.startAnimation(
        			this.activity.nightVisionInAnim1);
        	// Collapsing leaves only the off button visible in each layout, hides the other
        	// choices, the option rows and views 2 and 3, and zeroes the layout padding.
        	this.activity.offButton.setVisibility(View.VISIBLE);
        	this.activity.offButton.setTextColor(Color.BLACK);
        	this.activity.onButton.setVisibility(View.GONE);
        	this.activity.autoButton.setVisibility(View.GONE);
            this.activity.nightVisionView2.setVisibility(View.GONE);
            this.activity.nightVisionView3.setVisibility(View.GONE);
            this.activity.nightVisionLayout.setPadding(0, 0, 0, 0);
            this.activity.nightVisionLayout1.setVisibility(View.GONE);
            this.activity.nightVisionLayout1FullScreen.setVisibility(View.GONE);
            
            // hide the night vision's animation
            this.activity.nightVisionFullScreenLayout.startAnimation(
            		this.activity.nightVisionInAnim1);
            this.activity.offFullScreenButton.setVisibility(View.VISIBLE);
        	this.activity.offFullScreenButton.setTextColor(Color.BLACK);
            this.activity.onFullScreenButton.setVisibility(View.GONE);
        	this.activity.autoFullScreenButton.setVisibility(View.GONE);
            this.activity.nightVisionFullScreenView2.setVisibility(View.GONE);
            this.activity.nightVisionFullScreenView3.setVisibility(View.GONE);
            this.activity.nightVisionFullScreenLayout.setPadding(0, 0, 0, 0);
            // Both off buttons go back to normal weight on collapse, so the bold set by the off
            // branch of an expand does not persist.
            this.activity.offButton.setTypeface(null, Typeface.NORMAL);
        	
        	this.activity.offFullScreenButton.setTypeface(null, Typeface.NORMAL);
        	
        	this.activity.nightVisionOff = true;
        	this.activity.irLedOffRequested = true;
        	this.activity.irLedOnSelected = false;
        	this.activity.irLedAutoSelected = false;
        	
            // The camera request is sent only when the flags do not already record the off mode;
            // with isNightVisionOff true the collapse only changes views. For example, an expand
            // that found the on label set isNightVisionOn, so the next collapse sends mode 0 to a
            // B120 camera.
            if (!this.activity.isNightVisionOff) {
                try {
                    // Only this device type gets the request, compared ignoring case; other types
                    // go straight to the timer cancellation. Any exception from the check or the
                    // task start is printed and swallowed, so the timers below are still
                    // cancelled.
                    if ("B120".equalsIgnoreCase(this.activity.camera.cameraDeviceType)) {
                        // The busy flag is raised before the task starts. IrLedTask's own reset
                        // applies only to non-silent mode 1 runs, not to this silent mode 0 run.
                        this.activity.setIrLedBusy(true);
                        Log.i("//===================",
                                "====1066====new CameraSetIrledTask(Common.IR_LED_OFF).execute();===============");
                        // mode 0 switches the IR LED off
                        new IrLedTask(this.activity, 0, true).execute();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Both timers are cancelled on every collapse, whatever the camera type or flags.
            // Their AppSession fields are then nulled, so AppSession holds no reference to a
            // cancelled timer.
            this.activity.cancelTimer(AppSession.refreshTimer);
            AppSession.refreshTimer = null;
            this.activity.cancelTimer(AppSession.irLedCheckTimer);
            AppSession.irLedCheckTimer = null;
		
		}
        }
    }

}
