package com.philips.cl.insight;

import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;

/**
 * Handles a tap on the night vision "on" button: expands the night vision
 * menu, or collapses it and switches the IR LED on.
 */
class LiveStreamOnClickListener implements View.OnClickListener {

    /** The activity. */
    final LiveStreamingActivity activity;

    /**
     * Instantiates a new live stream on click listener.
     * 
     * @param liveStreamingActivity
     *            the live streaming activity
     */
    LiveStreamOnClickListener(LiveStreamingActivity liveStreamingActivity) {
        activity = liveStreamingActivity;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        Log.i(activity.TAG, "//=============btnOn.setOnClickListener===========================");
        // This is the same expand as the off listener, but the On label is made bold.
        if (activity.nightVisionOff) {
            activity.nightVisionLayout.startAnimation(activity.nightVisionOutAnim2);
            activity.nightVisionLayout.setPadding(0, 0, 0, 0);
            activity.onButton.setVisibility(View.VISIBLE);
            activity.autoButton.setVisibility(View.VISIBLE);
            activity.offButton.setVisibility(View.VISIBLE);
            activity.onButton.setTextColor(Color.BLACK);
            activity.onButton.setTypeface(null, Typeface.BOLD);
            activity.offButton.setTextColor(Color.BLACK);
            activity.autoButton.setTextColor(Color.BLACK);
            activity.nightVisionView2.setVisibility(View.VISIBLE);
            activity.nightVisionView3.setVisibility(View.VISIBLE);
            activity.nightVisionLayout1.setVisibility(View.VISIBLE);
            activity.nightVisionLayout1FullScreen.setVisibility(View.VISIBLE);
            activity.autoButton.setTypeface(null, Typeface.NORMAL);
            activity.offButton.setTypeface(null, Typeface.NORMAL);
            activity.autoFullScreenButton.setTypeface(null, Typeface.NORMAL);
            activity.offFullScreenButton.setTypeface(null, Typeface.NORMAL);

            activity.nightVisionFullScreenLayout.startAnimation(activity.nightVisionOutAnim2);
            activity.nightVisionFullScreenLayout.setPadding(0, 0, 0, 0);
            activity.onFullScreenButton.setVisibility(View.VISIBLE);
            activity.autoFullScreenButton.setVisibility(View.VISIBLE);
            activity.offFullScreenButton.setVisibility(View.VISIBLE);
            activity.onFullScreenButton.setTextColor(Color.BLACK);
            activity.onFullScreenButton.setTypeface(null, Typeface.BOLD);
            activity.offFullScreenButton.setTextColor(Color.BLACK);
            activity.autoFullScreenButton.setTextColor(Color.BLACK);
            activity.nightVisionFullScreenView2.setVisibility(View.VISIBLE);
            activity.nightVisionFullScreenView3.setVisibility(View.VISIBLE);

            // These are the same flag values as the other expand branches. Setting nightVisionOff
            // to false sends the next tap to the collapse branch.
            activity.irLedOffRequested = true;
            activity.nightVisionOff = false;
            activity.irLedOnSelected = false;
            activity.irLedAutoSelected = false;

        } else {
            // Only the normal layout is animated here. The full screen layout collapses to its off
            // label without animation.
            activity.nightVisionLayout.startAnimation(activity.nightVisionInAnim2);
            activity.offButton.setVisibility(View.VISIBLE);
            activity.onButton.setTextColor(Color.BLACK);
            activity.nightVisionOff = true;
            activity.nightVisionLayout.setPadding(0, 0, 0, 0);
            activity.nightVisionFullScreenLayout.setPadding(0, 0, 0, 0);
            activity.irLedOffRequested = false;
            activity.irLedOnSelected = true;
            activity.irLedAutoSelected = false;

            // The command is sent only when the mode is not already on. This listener does not set
            // isNightVisionOn itself.
            if (!activity.isNightVisionOn) {
                try {
                    // Only B120 gets the command. A null camera throws here and is caught below,
                    // and the labels are still hidden afterwards.
                    if ("B120".equalsIgnoreCase(activity.camera.cameraDeviceType)) {
                        Log.i(activity.TAG, "======================isRunningOn=========================");
                        Log.i(activity.TAG, "======================CameraSetIrledTask(Common.IR_LED_ON).execute()=========================");
                        // 1 switches the IR LED on
                        new IrLedTask(activity, 1, false).execute();
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Only the off label stays visible in the collapsed bar, and the off listeners read
            // its text as the current mode. Unlike the full screen listener, this one starts no IR
            // LED check timer.
            activity.nightVisionLayout1.setVisibility(View.GONE);
            activity.nightVisionLayout1FullScreen.setVisibility(View.GONE);
            activity.onButton.setVisibility(View.GONE);
            activity.autoButton.setVisibility(View.GONE);
            activity.onFullScreenButton.setVisibility(View.GONE);
            activity.autoFullScreenButton.setVisibility(View.GONE);
            activity.nightVisionView2.setVisibility(View.GONE);
            activity.nightVisionView3.setVisibility(View.GONE);
            activity.nightVisionFullScreenView2.setVisibility(View.GONE);
            activity.nightVisionFullScreenView3.setVisibility(View.GONE);
            activity.offButton.setTypeface(null, Typeface.NORMAL);
            activity.offFullScreenButton.setTypeface(null, Typeface.NORMAL);
        }

    }
}
