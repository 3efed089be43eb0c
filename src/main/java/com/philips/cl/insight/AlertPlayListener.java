/*
 * Starts alert playback on the player activity, keeping the launched AlertPlayerUrlTask in
 * videoTask.
 */
package com.philips.cl.insight;

import android.view.View;

class AlertPlayListener implements View.OnClickListener {

    final AlertPlayerActivity activity;

    AlertPlayListener(AlertPlayerActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {

        activity.playbackStarted = true;
        // Without a URL no task starts, yet loaded is still set and the overlay is hidden.
        if (null != activity.alertUrl) {
            activity.videoTask = (AlertPlayerUrlTask) new AlertPlayerUrlTask(
                    activity).execute(new String[]{activity.alertUrl});
        }

        activity.loaded = true;
        activity.videoOverlay.setVisibility(View.GONE);

    }
}
