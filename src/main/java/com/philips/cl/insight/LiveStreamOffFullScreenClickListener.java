/*
 * Toggles the night vision menu from the full screen off button and, on collapse, asks a B120
 * camera to switch its IR LED off. The activity's shared nightVisionOff flag picks the branch.
 * When it is set, both menus expand and the current mode is read back from the collapsed label
 * into the three isNightVision flags. Otherwise both menus shrink to the off label, the off task
 * may start, and the AppSession check and refresh timers are cancelled. The other night vision
 * listeners toggle the same fields, so their flag values must stay in step.
 */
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
        // Holds the activity whose views, night vision flags, camera and timers the handler reads
        // and writes.
        activity = liveStreamingActivity;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        // Only friendCamIndex 0 reacts here. For any other value the tap changes neither the
        // menu nor the IR LED.
        if (activity.friendCamIndex == 0) {
            Log.i("//===================", "========btnOffFullScrn.setOnClickListener===============");
            // nightVisionOff is true while the menu is collapsed, since the collapse branch below
            // sets it. Expanding animates the normal and the full screen layouts together, so both
            // always show the same state.
            if (activity.nightVisionOff) {
                activity.nightVisionLayout.startAnimation(activity.nightVisionOutAnim1);
                activity.onButton.setVisibility(View.VISIBLE);
                activity.autoButton.setVisibility(View.VISIBLE);
                activity.offButton.setVisibility(View.VISIBLE);

                activity.nightVisionFullScreenLayout.startAnimation(activity.nightVisionOutAnim1);
                activity.onFullScreenButton.setVisibility(View.VISIBLE);
                activity.autoFullScreenButton.setVisibility(View.VISIBLE);
                activity.offFullScreenButton.setVisibility(View.VISIBLE);
                // The option rows in both layouts are shown together on expand and hidden together
                // on collapse.
                activity.nightVisionLayout1.setVisibility(View.VISIBLE);
                activity.nightVisionLayout1FullScreen.setVisibility(View.VISIBLE);

                // The collapsed bar shows only the offButton label, so its text tells the
                // current mode. A match in either layout is enough, compared with the localized
                // string and ignoring case.
                if (activity.offButton.getText().toString().equalsIgnoreCase(activity.getString(R.string.string_night_vision_auto))
                        || activity.offFullScreenButton.getText().toString().equalsIgnoreCase(activity.getString(R.string.string_night_vision_auto))) {
                    // Auto mode makes the Auto label bold in both layouts and sets the other four
                    // labels to normal weight.
                    activity.offButton.setTextColor(Color.BLACK);
                    activity.onButton.setTextColor(Color.BLACK);
                    activity.autoButton.setTextColor(Color.BLACK);
                    activity.autoButton.setTypeface(null, Typeface.BOLD);
                    activity.offFullScreenButton.setTextColor(Color.BLACK);
                    activity.onFullScreenButton.setTextColor(Color.BLACK);
                    activity.autoFullScreenButton.setTextColor(Color.BLACK);
                    activity.autoFullScreenButton.setTypeface(null, Typeface.BOLD);
                    activity.offButton.setTypeface(null, Typeface.NORMAL);
                    activity.onButton.setTypeface(null, Typeface.NORMAL);
                    activity.offFullScreenButton.setTypeface(null, Typeface.NORMAL);
                    activity.onFullScreenButton.setTypeface(null, Typeface.NORMAL);
                    // Exactly one of the three mode flags ends up true in each of the three
                    // branches. The collapse branch below reads isNightVisionOff to decide whether
                    // to send the off command.
                    activity.isNightVisionAuto = true;
                    activity.isNightVisionOff = false;
                    activity.isNightVisionOn = false;

                } else if (activity.offButton.getText().toString().equalsIgnoreCase(activity.getString(R.string.string_night_vision_on))
                        || activity.offFullScreenButton.getText().toString().equalsIgnoreCase(activity.getString(R.string.string_night_vision_on))) {
                    // On mode makes the On labels in both layouts bold and sets the Off and Auto
                    // labels to normal weight.
                    activity.offButton.setTextColor(Color.BLACK);
                    activity.onButton.setTextColor(Color.BLACK);
                    activity.autoButton.setTextColor(Color.BLACK);
                    activity.offFullScreenButton.setTextColor(Color.BLACK);
                    activity.onFullScreenButton.setTextColor(Color.BLACK);
                    activity.onFullScreenButton.setTypeface(null, Typeface.BOLD);
                    activity.onButton.setTypeface(null, Typeface.BOLD);
                    activity.offFullScreenButton.setTypeface(null, Typeface.NORMAL);
                    activity.autoFullScreenButton.setTypeface(null, Typeface.NORMAL);
                    activity.offButton.setTypeface(null, Typeface.NORMAL);
                    activity.autoButton.setTypeface(null, Typeface.NORMAL);
                    activity.isNightVisionAuto = false;
                    activity.isNightVisionOff = false;
                    activity.isNightVisionOn = true;

                } else {
                    // Any label text other than the auto or on string, the off string included, is
                    // treated as off mode.
                    activity.offButton.setTextColor(Color.BLACK);
                    activity.onButton.setTextColor(Color.BLACK);
                    activity.autoButton.setTextColor(Color.BLACK);
                    activity.offFullScreenButton.setTextColor(Color.BLACK);
                    activity.offFullScreenButton.setTypeface(null, Typeface.BOLD);
                    activity.offButton.setTypeface(null, Typeface.BOLD);
                    activity.autoFullScreenButton.setTypeface(null, Typeface.NORMAL);
                    activity.autoButton.setTypeface(null, Typeface.NORMAL);
                    activity.onButton.setTypeface(null, Typeface.NORMAL);
                    activity.onFullScreenButton.setTypeface(null, Typeface.NORMAL);
                    activity.isNightVisionAuto = false;
                    activity.isNightVisionOff = true;
                    activity.isNightVisionOn = false;
                }

                // The divider views between the options are shown in both layouts to match the
                // expanded buttons.
                activity.nightVisionView2.setVisibility(View.VISIBLE);
                activity.nightVisionView3.setVisibility(View.VISIBLE);

                activity.nightVisionFullScreenView2.setVisibility(View.VISIBLE);
                activity.nightVisionFullScreenView3.setVisibility(View.VISIBLE);

                // These flag values match the expand branches of the on listeners. Clearing
                // nightVisionOff makes the next tap take the collapse branch.
                activity.nightVisionOff = false;
                activity.irLedOffRequested = true;
                activity.irLedOnSelected = false;
                activity.irLedAutoSelected = false;

            } else {
                // Collapse leaves only the off label visible in each layout, in normal weight. The
                // option buttons, dividers and option rows are gone, and the padding is reset to
                // zero.
                activity.nightVisionLayout.startAnimation(activity.nightVisionInAnim1);
                activity.offButton.setVisibility(View.VISIBLE);
                activity.offButton.setTextColor(Color.BLACK);
                activity.onButton.setVisibility(View.GONE);
                activity.autoButton.setVisibility(View.GONE);
                activity.nightVisionView2.setVisibility(View.GONE);
                activity.nightVisionView3.setVisibility(View.GONE);
                activity.nightVisionLayout1.setVisibility(View.GONE);
                activity.nightVisionLayout1FullScreen.setVisibility(View.GONE);
                activity.nightVisionLayout.setPadding(0, 0, 0, 0);

                activity.nightVisionFullScreenLayout.startAnimation(activity.nightVisionInAnim1);
                activity.offFullScreenButton.setVisibility(View.VISIBLE);
                activity.offFullScreenButton.setTextColor(Color.BLACK);
                activity.onFullScreenButton.setVisibility(View.GONE);
                activity.autoFullScreenButton.setVisibility(View.GONE);
                activity.nightVisionFullScreenView2.setVisibility(View.GONE);
                activity.nightVisionFullScreenView3.setVisibility(View.GONE);
                activity.nightVisionFullScreenLayout.setPadding(0, 0, 0, 0);
                activity.offButton.setTypeface(null, Typeface.NORMAL);
                activity.offFullScreenButton.setTypeface(null, Typeface.NORMAL);

                // Setting nightVisionOff makes the next tap expand again, and the selection flags
                // now record that off was chosen.
                activity.nightVisionOff = true;
                activity.irLedOffRequested = true;
                activity.irLedOnSelected = false;
                activity.irLedAutoSelected = false;

                // isNightVisionOff holds the mode read from the label on the last expand, while
                // nightVisionOff holds the menu state. The off command is sent only when the mode
                // was not already off. For example, expanding while the label reads the on string
                // sets isNightVisionOff to false, so this collapse sends the command.
                if (!activity.isNightVisionOff) {
                    try {

                        // The command goes only to a camera whose cameraDeviceType equals B120,
                        // ignoring case. For other types the tap changes only the views and flags.
                        // A null camera throws here and lands in the catch below.
                        if ("B120".equalsIgnoreCase(activity.camera.cameraDeviceType)) {
                            // The activity is marked IR LED busy before the task is started.
                            activity.setIrLedBusy(true);
                            Log.i("//===================",
                                    "====1196====new CameraSetIrledTask(Common.IR_LED_OFF).execute();===============");
                            // 0 switches the IR LED off
                            new IrLedTask(activity, 0, true).execute();
                        }
                    }
                    catch (Exception e) {
                        // The exception is only printed, so the timer cancelling below still runs
                        // after a failed send.
                        e.printStackTrace();
                    }
                }

                // Both shared timers are passed to cancelTimer and their AppSession fields are
                // cleared on every collapse, whatever the camera type or mode, so the fields no
                // longer refer to those timers.
                activity.cancelTimer(AppSession.irLedCheckTimer);
                AppSession.irLedCheckTimer = null;
                activity.cancelTimer(AppSession.refreshTimer);
                AppSession.refreshTimer = null;
            }
        }

    }
}
