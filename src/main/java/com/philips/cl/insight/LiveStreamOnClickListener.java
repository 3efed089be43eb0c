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
        // This is the same expand as the off listener, but the On label is made bold and the mode
        // flags are left as they are.
        if (activity.isAnimationLeft) {
            activity.llayNightVision.startAnimation(activity.animExpandFromOn);
            activity.llayNightVision.setPadding(0, 0, 0, 0);
            activity.txtNightVisionOn.setVisibility(View.VISIBLE);
            activity.txtNightVisionAuto.setVisibility(View.VISIBLE);
            activity.txtNightVisionOff.setVisibility(View.VISIBLE);
            activity.txtNightVisionOn.setTextColor(Color.BLACK);
            activity.txtNightVisionOn.setTypeface(null, Typeface.BOLD);
            activity.txtNightVisionOff.setTextColor(Color.BLACK);
            activity.txtNightVisionAuto.setTextColor(Color.BLACK);
            activity.nightVisionFirstDivider.setVisibility(View.VISIBLE);
            activity.nightVisionSecondDivider.setVisibility(View.VISIBLE);
            activity.nightVisionFirstSpacer.setVisibility(View.VISIBLE);
            activity.nightVisionSecondSpacer.setVisibility(View.VISIBLE);
            activity.txtNightVisionAuto.setTypeface(null, Typeface.NORMAL);
            activity.txtNightVisionOff.setTypeface(null, Typeface.NORMAL);
            activity.txtNightVisionAutoFullScrn.setTypeface(null, Typeface.NORMAL);
            activity.txtNightVisionOffFullScrn.setTypeface(null, Typeface.NORMAL);

            activity.llayNightVisionFullScrn.startAnimation(activity.animExpandFromOn);
            activity.llayNightVisionFullScrn.setPadding(0, 0, 0, 0);
            activity.txtNightVisionOnFullScrn.setVisibility(View.VISIBLE);
            activity.txtNightVisionAutoFullScrn.setVisibility(View.VISIBLE);
            activity.txtNightVisionOffFullScrn.setVisibility(View.VISIBLE);
            activity.txtNightVisionOnFullScrn.setTextColor(Color.BLACK);
            activity.txtNightVisionOnFullScrn.setTypeface(null, Typeface.BOLD);
            activity.txtNightVisionOffFullScrn.setTextColor(Color.BLACK);
            activity.txtNightVisionAutoFullScrn.setTextColor(Color.BLACK);
            activity.nightVisionFirstDividerFullScrn.setVisibility(View.VISIBLE);
            activity.nightVisionSecondDividerFullScrn.setVisibility(View.VISIBLE);

            // These are the same flag values as the other expand branches. Setting isAnimationLeft
            // to false sends the next tap to the collapse branch.
            activity.isRunningOff = true;
            activity.isAnimationLeft = false;
            activity.isRunningOn = false;
            activity.isRunningAuto = false;

        } else {
            // Only the normal layout is animated here. The full screen layout only has its padding
            // reset.
            activity.llayNightVision.startAnimation(activity.animCollapseToOn);
            activity.txtNightVisionOff.setVisibility(View.VISIBLE);
            activity.txtNightVisionOn.setTextColor(Color.BLACK);
            activity.isAnimationLeft = true;
            activity.llayNightVision.setPadding(0, 0, 0, 0);
            activity.llayNightVisionFullScrn.setPadding(0, 0, 0, 0);
            activity.isRunningOff = false;
            activity.isRunningOn = true;
            activity.isRunningAuto = false;

            // The command is sent only when the mode is not already on. This listener does not set
            // isNightVisionOn itself.
            if (!activity.isNightVisionOn) {
                try {
                    // Only B120 gets the command. A null camera throws here and is caught below,
                    // and the labels are still hidden afterwards.
                    if ("B120".equalsIgnoreCase(activity.camera.deviceType)) {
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
            activity.nightVisionFirstSpacer.setVisibility(View.GONE);
            activity.nightVisionSecondSpacer.setVisibility(View.GONE);
            activity.txtNightVisionOn.setVisibility(View.GONE);
            activity.txtNightVisionAuto.setVisibility(View.GONE);
            activity.nightVisionFirstDivider.setVisibility(View.GONE);
            activity.nightVisionSecondDivider.setVisibility(View.GONE);
            activity.nightVisionFirstDividerFullScrn.setVisibility(View.GONE);
            activity.nightVisionSecondDividerFullScrn.setVisibility(View.GONE);
            activity.txtNightVisionOff.setTypeface(null, Typeface.NORMAL);
            activity.txtNightVisionOffFullScrn.setTypeface(null, Typeface.NORMAL);
        }

    }
}
