package com.philips.cl.insight;

import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;

/**
 * Handles a tap on the full screen night vision "on" button: expands the
 * night vision menu, or collapses it, switches the IR LED on and starts the
 * IR LED check timer.
 */
class LiveStreamOnFullScreenClickListener implements View.OnClickListener {

    /** The activity. */
    final LiveStreamingActivity activity;

    /**
     * Instantiates a new live stream on full screen click listener.
     * 
     * @param liveStreamingActivity
     *            the live streaming activity
     */
    LiveStreamOnFullScreenClickListener(LiveStreamingActivity liveStreamingActivity) {
        activity = liveStreamingActivity;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        Log.i(activity.TAG, "//=============btnOnFullScrn===========================");
        // The menu is collapsed, so both layouts expand with the On label bold. The mode flags are
        // not touched here.
        if (activity.isAnimationLeft) {
            Log.i(activity.TAG, "//=============btnOnFullScrn====>>if (isAnimationLeft)");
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
            // Setting isAnimationLeft to false makes the next tap collapse the menu.
            activity.isRunningOff = true;
            activity.isAnimationLeft = false;
            activity.isRunningOn = false;
            activity.isRunningAuto = false;

        } else {
            Log.i(activity.TAG, "//=============btnOnFullScrn====>>else (isAnimationLeft)");
            // Both layouts are animated and reduced to the off label, so the bar looks the same in
            // normal and full screen view.
            activity.llayNightVision.startAnimation(activity.animCollapseToOn);
            activity.txtNightVisionOff.setVisibility(View.VISIBLE);
            activity.txtNightVisionOn.setTextColor(Color.BLACK);
            activity.llayNightVision.setPadding(0, 0, 0, 0);
            activity.txtNightVisionOn.setVisibility(View.GONE);
            activity.txtNightVisionAuto.setVisibility(View.GONE);
            activity.nightVisionFirstDivider.setVisibility(View.GONE);
            activity.nightVisionSecondDivider.setVisibility(View.GONE);
            activity.nightVisionFirstSpacer.setVisibility(View.GONE);
            activity.nightVisionSecondSpacer.setVisibility(View.GONE);

            activity.llayNightVisionFullScrn.startAnimation(activity.animCollapseToOn);
            activity.txtNightVisionOffFullScrn.setVisibility(View.VISIBLE);
            activity.txtNightVisionOnFullScrn.setTextColor(Color.BLACK);
            activity.llayNightVisionFullScrn.setPadding(0, 0, 0, 0);
            activity.txtNightVisionOnFullScrn.setVisibility(View.GONE);
            activity.txtNightVisionAutoFullScrn.setVisibility(View.GONE);
            activity.nightVisionFirstDividerFullScrn.setVisibility(View.GONE);
            activity.nightVisionSecondDividerFullScrn.setVisibility(View.GONE);
            activity.txtNightVisionOff.setTypeface(null, Typeface.NORMAL);
            activity.txtNightVisionOffFullScrn.setTypeface(null, Typeface.NORMAL);

            activity.isRunningOff = false;
            activity.isRunningOn = true;
            activity.isRunningAuto = false;
            activity.isAnimationLeft = true;

            // The command is sent only when the mode is not already on. The UI changes and the
            // check timer below do not depend on it being sent.
            if (!activity.isNightVisionOn) {
                try {

                    // Only B120 gets the IR LED command. A null camera throws here and is caught
                    // below.
                    if ("B120".equalsIgnoreCase(activity.camera.deviceType)) {
                        Log.i(activity.TAG, "//=====1404========new CameraSetIrledTask(Common.IR_LED_ON).execute();");
                        // 1 switches the IR LED on
                        new IrLedTask(activity, 1, false).execute();
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Log.i(activity.TAG, "//=====1404========if (Globals.timerCameraIrLedchekEverTime == null) {");
            Log.i(activity.TAG, "//=====1417====timerCameraIrLedchekEverTime====" + AppSession.irLedCheckTimer);
            // The timer is started on every collapse, for any device type, even when no command
            // was sent or sending failed. LiveStreamOffFullScreenClickListener cancels it and
            // clears AppSession.irLedCheckTimer.
            activity.startIrLedCheckTimer();

        }

    }
}
