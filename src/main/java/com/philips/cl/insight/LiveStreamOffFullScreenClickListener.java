package com.philips.cl.insight;

import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;

/**
 * Handles a tap on the full screen night vision "off" button: expands the
 * night vision menu, or collapses it and switches the IR LED off.
 */
class LiveStreamOffFullScreenClickListener implements View.OnClickListener {

    /** The activity. */
    final LiveStreamingActivity activity;

    /**
     * Instantiates a new live stream off full screen click listener.
     * 
     * @param liveStreamingActivity
     *            the live streaming activity
     */
    LiveStreamOffFullScreenClickListener(LiveStreamingActivity liveStreamingActivity) {
        activity = liveStreamingActivity;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        // Only cameraAccessType 0 reacts here. For any other value the tap changes neither the
        // menu nor the IR LED.
        if (activity.cameraAccessType == 0) {
            Log.i("//===================", "========btnOffFullScrn.setOnClickListener===============");
            // isAnimationLeft is true while the menu is collapsed, since the collapse branch below
            // sets it. Expanding animates the normal and the full screen layouts together, so both
            // always show the same state.
            if (activity.isAnimationLeft) {
                activity.llayNightVision.startAnimation(activity.animExpandFromOff);
                activity.txtNightVisionOn.setVisibility(View.VISIBLE);
                activity.txtNightVisionAuto.setVisibility(View.VISIBLE);
                activity.txtNightVisionOff.setVisibility(View.VISIBLE);

                activity.llayNightVisionFullScrn.startAnimation(activity.animExpandFromOff);
                activity.txtNightVisionOnFullScrn.setVisibility(View.VISIBLE);
                activity.txtNightVisionAutoFullScrn.setVisibility(View.VISIBLE);
                activity.txtNightVisionOffFullScrn.setVisibility(View.VISIBLE);
                activity.nightVisionFirstSpacer.setVisibility(View.VISIBLE);
                activity.nightVisionSecondSpacer.setVisibility(View.VISIBLE);

                // The collapsed bar shows only the txtNightVisionOff label, so its text tells the
                // current mode. A match in either layout is enough, compared with the localized
                // string and ignoring case.
                if (activity.txtNightVisionOff.getText().toString().equalsIgnoreCase(activity.getString(R.string.string_night_vision_auto))
                        || activity.txtNightVisionOffFullScrn.getText().toString().equalsIgnoreCase(activity.getString(R.string.string_night_vision_auto))) {
                    activity.txtNightVisionOff.setTextColor(Color.BLACK);
                    activity.txtNightVisionOn.setTextColor(Color.BLACK);
                    activity.txtNightVisionAuto.setTextColor(Color.BLACK);
                    activity.txtNightVisionAuto.setTypeface(null, Typeface.BOLD);
                    activity.txtNightVisionOffFullScrn.setTextColor(Color.BLACK);
                    activity.txtNightVisionOnFullScrn.setTextColor(Color.BLACK);
                    activity.txtNightVisionAutoFullScrn.setTextColor(Color.BLACK);
                    activity.txtNightVisionAutoFullScrn.setTypeface(null, Typeface.BOLD);
                    activity.txtNightVisionOff.setTypeface(null, Typeface.NORMAL);
                    activity.txtNightVisionOn.setTypeface(null, Typeface.NORMAL);
                    activity.txtNightVisionOffFullScrn.setTypeface(null, Typeface.NORMAL);
                    activity.txtNightVisionOnFullScrn.setTypeface(null, Typeface.NORMAL);
                    // Each branch leaves exactly one of the three mode flags true. The collapse
                    // branch uses isNightVisionOff to decide whether to send a command.
                    activity.isNightVisionAuto = true;
                    activity.isNightVisionOff = false;
                    activity.isNightVisionOn = false;

                } else if (activity.txtNightVisionOff.getText().toString().equalsIgnoreCase(activity.getString(R.string.string_night_vision_on))
                        || activity.txtNightVisionOffFullScrn.getText().toString().equalsIgnoreCase(activity.getString(R.string.string_night_vision_on))) {
                    activity.txtNightVisionOff.setTextColor(Color.BLACK);
                    activity.txtNightVisionOn.setTextColor(Color.BLACK);
                    activity.txtNightVisionAuto.setTextColor(Color.BLACK);
                    activity.txtNightVisionOffFullScrn.setTextColor(Color.BLACK);
                    activity.txtNightVisionOnFullScrn.setTextColor(Color.BLACK);
                    activity.txtNightVisionOnFullScrn.setTypeface(null, Typeface.BOLD);
                    activity.txtNightVisionOn.setTypeface(null, Typeface.BOLD);
                    activity.txtNightVisionOffFullScrn.setTypeface(null, Typeface.NORMAL);
                    activity.txtNightVisionAutoFullScrn.setTypeface(null, Typeface.NORMAL);
                    activity.txtNightVisionOff.setTypeface(null, Typeface.NORMAL);
                    activity.txtNightVisionAuto.setTypeface(null, Typeface.NORMAL);
                    activity.isNightVisionAuto = false;
                    activity.isNightVisionOff = false;
                    activity.isNightVisionOn = true;

                } else {
                    // Any other text, including an empty label, is treated as off.
                    activity.txtNightVisionOff.setTextColor(Color.BLACK);
                    activity.txtNightVisionOn.setTextColor(Color.BLACK);
                    activity.txtNightVisionAuto.setTextColor(Color.BLACK);
                    activity.txtNightVisionOffFullScrn.setTextColor(Color.BLACK);
                    activity.txtNightVisionOffFullScrn.setTypeface(null, Typeface.BOLD);
                    activity.txtNightVisionOff.setTypeface(null, Typeface.BOLD);
                    activity.txtNightVisionAutoFullScrn.setTypeface(null, Typeface.NORMAL);
                    activity.txtNightVisionAuto.setTypeface(null, Typeface.NORMAL);
                    activity.txtNightVisionOn.setTypeface(null, Typeface.NORMAL);
                    activity.txtNightVisionOnFullScrn.setTypeface(null, Typeface.NORMAL);
                    activity.isNightVisionAuto = false;
                    activity.isNightVisionOff = true;
                    activity.isNightVisionOn = false;
                }

                activity.nightVisionFirstDivider.setVisibility(View.VISIBLE);
                activity.nightVisionSecondDivider.setVisibility(View.VISIBLE);

                activity.nightVisionFirstDividerFullScrn.setVisibility(View.VISIBLE);
                activity.nightVisionSecondDividerFullScrn.setVisibility(View.VISIBLE);

                // Marks the menu as expanded, so the next tap takes the collapse branch.
                activity.isAnimationLeft = false;
                activity.isRunningOff = true;
                activity.isRunningOn = false;
                activity.isRunningAuto = false;

            } else {
                // Collapsing keeps only the off label visible in each layout and zeroes the
                // padding, so the bar shrinks to one entry.
                activity.llayNightVision.startAnimation(activity.animCollapseToOff);
                activity.txtNightVisionOff.setVisibility(View.VISIBLE);
                activity.txtNightVisionOff.setTextColor(Color.BLACK);
                activity.txtNightVisionOn.setVisibility(View.GONE);
                activity.txtNightVisionAuto.setVisibility(View.GONE);
                activity.nightVisionFirstDivider.setVisibility(View.GONE);
                activity.nightVisionSecondDivider.setVisibility(View.GONE);
                activity.nightVisionFirstSpacer.setVisibility(View.GONE);
                activity.nightVisionSecondSpacer.setVisibility(View.GONE);
                activity.llayNightVision.setPadding(0, 0, 0, 0);

                activity.llayNightVisionFullScrn.startAnimation(activity.animCollapseToOff);
                activity.txtNightVisionOffFullScrn.setVisibility(View.VISIBLE);
                activity.txtNightVisionOffFullScrn.setTextColor(Color.BLACK);
                activity.txtNightVisionOnFullScrn.setVisibility(View.GONE);
                activity.txtNightVisionAutoFullScrn.setVisibility(View.GONE);
                activity.nightVisionFirstDividerFullScrn.setVisibility(View.GONE);
                activity.nightVisionSecondDividerFullScrn.setVisibility(View.GONE);
                activity.llayNightVisionFullScrn.setPadding(0, 0, 0, 0);
                activity.txtNightVisionOff.setTypeface(null, Typeface.NORMAL);
                activity.txtNightVisionOffFullScrn.setTypeface(null, Typeface.NORMAL);

                activity.isAnimationLeft = true;
                activity.isRunningOff = true;
                activity.isRunningOn = false;
                activity.isRunningAuto = false;

                // The command is sent only when the mode read at the last expand was not off.
                // Collapsing from off sends nothing.
                if (!activity.isNightVisionOff) {
                    try {

                        // Only the B120 device type gets the IR LED command, compared ignoring
                        // case; other types change only the UI. A null camera throws here, and the
                        // catch below handles it.
                        if ("B120".equalsIgnoreCase(activity.camera.deviceType)) {
                            activity.setIrLedUpdating(true);
                            Log.i("//===================",
                                    "====1196====new CameraSetIrledTask(Common.IR_LED_OFF).execute();===============");
                            // 0 switches the IR LED off
                            new IrLedTask(activity, 0, true).execute();
                        }
                    }
                    catch (Exception e) {
                        // A failure is only printed. The timers below are still cancelled.
                        e.printStackTrace();
                    }
                }

                // Both IR LED timers are cancelled and their shared fields cleared, whether or not
                // a command was sent. LiveStreamOnFullScreenClickListener starts the check timer
                // again when it collapses.
                activity.cancelTimer(AppSession.irLedCheckTimer);
                AppSession.irLedCheckTimer = null;
                activity.cancelTimer(AppSession.irLedStatusTimer);
                AppSession.irLedStatusTimer = null;
            }
        }

    }
}
