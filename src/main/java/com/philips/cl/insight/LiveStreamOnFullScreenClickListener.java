/*
 * Toggles the night vision menu from the full screen on button and, on collapse, asks a B120
 * camera to switch its IR LED on. It branches on the activity's shared nightVisionOff flag. When
 * the flag is set, both layouts expand with the On label bold. Otherwise both layouts animate back
 * to their off labels, the selection flags record on, the on command may be sent, and
 * startIrLedCheck is called. Unlike the off full screen listener, it neither reads the mode back
 * from the label nor checks friendCamIndex.
 */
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
        // Holds the activity whose views, flags and camera the handler uses.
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
        // The menu is collapsed, so both layouts expand with the On label bold.
        if (activity.nightVisionOff) {
            Log.i(activity.TAG, "//=============btnOnFullScrn====>>if (isAnimationLeft)");
            // Both layouts expand with nightVisionOutAnim2, the same animation the normal on
            // listener uses. The off full screen listener uses nightVisionOutAnim1 instead.
            activity.nightVisionLayout.startAnimation(activity.nightVisionOutAnim2);
            activity.nightVisionLayout.setPadding(0, 0, 0, 0);
            activity.onButton.setVisibility(View.VISIBLE);
            activity.autoButton.setVisibility(View.VISIBLE);
            activity.offButton.setVisibility(View.VISIBLE);
            activity.onButton.setTextColor(Color.BLACK);
            // On is made bold without reading the current mode, so the menu always opens with On
            // highlighted.
            activity.onButton.setTypeface(null, Typeface.BOLD);
            activity.offButton.setTextColor(Color.BLACK);
            activity.autoButton.setTextColor(Color.BLACK);
            activity.nightVisionView2.setVisibility(View.VISIBLE);
            activity.nightVisionView3.setVisibility(View.VISIBLE);
            activity.nightVisionLayout1.setVisibility(View.VISIBLE);
            activity.nightVisionLayout1FullScreen.setVisibility(View.VISIBLE);
            activity.autoButton.setTypeface(null, Typeface.NORMAL);
            activity.offButton.setTypeface(null, Typeface.NORMAL);
            // The Auto and Off labels of both layouts are reset to normal weight, so only On
            // stands out.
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
            // Setting nightVisionOff to false makes the next tap collapse the menu.
            activity.irLedOffRequested = true;
            activity.nightVisionOff = false;
            activity.irLedOnSelected = false;
            activity.irLedAutoSelected = false;

        } else {
            // Collapse animates both layouts with nightVisionInAnim2, unlike the normal on
            // listener, which animates only the normal layout.
            Log.i(activity.TAG, "//=============btnOnFullScrn====>>else (isAnimationLeft)");
            activity.nightVisionLayout.startAnimation(activity.nightVisionInAnim2);
            activity.offButton.setVisibility(View.VISIBLE);
            activity.onButton.setTextColor(Color.BLACK);
            activity.nightVisionLayout.setPadding(0, 0, 0, 0);
            activity.onButton.setVisibility(View.GONE);
            activity.autoButton.setVisibility(View.GONE);
            activity.nightVisionView2.setVisibility(View.GONE);
            activity.nightVisionView3.setVisibility(View.GONE);
            activity.nightVisionLayout1.setVisibility(View.GONE);
            activity.nightVisionLayout1FullScreen.setVisibility(View.GONE);

            activity.nightVisionFullScreenLayout.startAnimation(activity.nightVisionInAnim2);
            activity.offFullScreenButton.setVisibility(View.VISIBLE);
            activity.onFullScreenButton.setTextColor(Color.BLACK);
            activity.nightVisionFullScreenLayout.setPadding(0, 0, 0, 0);
            // The option buttons and dividers are hidden in both layouts, leaving only the off
            // label, which is set to normal weight.
            activity.onFullScreenButton.setVisibility(View.GONE);
            activity.autoFullScreenButton.setVisibility(View.GONE);
            activity.nightVisionFullScreenView2.setVisibility(View.GONE);
            activity.nightVisionFullScreenView3.setVisibility(View.GONE);
            activity.offButton.setTypeface(null, Typeface.NORMAL);
            activity.offFullScreenButton.setTypeface(null, Typeface.NORMAL);

            // The selection flags record on, and setting nightVisionOff makes the next tap expand
            // the menu.
            activity.irLedOffRequested = false;
            activity.irLedOnSelected = true;
            activity.irLedAutoSelected = false;
            activity.nightVisionOff = true;

            // The on command is sent only while isNightVisionOn is false. The off full screen
            // listener's expand sets that flag from the label, so after an expand that found the
            // on label, no command is sent.
            if (!activity.isNightVisionOn) {
                try {

                    // The command goes only to a camera whose cameraDeviceType equals B120,
                    // ignoring case. A null camera throws here and is caught below.
                    if ("B120".equalsIgnoreCase(activity.camera.cameraDeviceType)) {
                        Log.i(activity.TAG, "//=====1404========new CameraSetIrledTask(Common.IR_LED_ON).execute();");
                        // 1 switches the IR LED on
                        new IrLedTask(activity, 1, false).execute();
                    }
                }
                catch (Exception e) {
                    // The exception is only printed, so startIrLedCheck below still runs.
                    e.printStackTrace();
                }
            }
            Log.i(activity.TAG, "//=====1404========if (Globals.timerCameraIrLedchekEverTime == null) {");
            Log.i(activity.TAG, "//=====1417====timerCameraIrLedchekEverTime====" + AppSession.irLedCheckTimer);
            // startIrLedCheck is called on every collapse, whether or not the command was sent.
            // The off full screen listener cancels AppSession.irLedCheckTimer on its own collapse.
            activity.startIrLedCheck();

        }

    }
}
