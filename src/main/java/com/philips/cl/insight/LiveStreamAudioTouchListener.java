package com.philips.cl.insight;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

/**
 * Push-to-talk handling for the audio button: talking starts while the button
 * is pressed and stops when it is released.
 */
class LiveStreamAudioTouchListener implements View.OnTouchListener {

    /** The activity. */
    final LiveStreamingActivity activity;

    /**
     * Instantiates a new live stream audio touch listener.
     * 
     * @param liveStreamingActivity
     *            the live streaming activity
     */
    LiveStreamAudioTouchListener(LiveStreamingActivity liveStreamingActivity) {
        activity = liveStreamingActivity;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.view.View.OnTouchListener#onTouch(android.view.View,
     * android.view.MotionEvent)
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Only press and release are handled. Moves and cancels fall through and return false.
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN: {

                Log.e("down", "down");
                // The button state and isAudioButtonUp change for every access type, but only type
                // 0 actually talks.
                activity.sendMessageOnUi(1);
                activity.isAudioButtonUp = false;
                if (activity.friendCamIndex != 0) {
                    Log.i(activity.TAG, "//=============btnAudio FRIEND===========================");
                } else {
                    activity.startAudioTalkOn();
                    // Pressing cancels the audio timer that release starts, so that timer cannot
                    // fire while talking.
                    activity.cancelTimer(activity.audioTimer);
                    activity.audioTimer = null;
                }
                // Returning true consumes ACTION_DOWN. Without it Android sends no ACTION_UP to
                // this listener, and talking would never stop.
                return true;
            }

            case MotionEvent.ACTION_UP: {
                Log.e("up", "up");
                activity.isAudioButtonUp = true;
                activity.sendMessageOnUi(0);
                if (activity.friendCamIndex != 0) {
                    Log.i(activity.TAG, "//=============btnAudio FRIEND===========================");
                } else {

                    activity.stopTalking();
                    activity.startAudioTimer();
                }
            }
            break;
        }
        // Release is not consumed, so the view still gets its normal up handling.
        return false;
    }
}
