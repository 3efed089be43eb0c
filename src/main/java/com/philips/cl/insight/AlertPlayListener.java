package com.philips.cl.insight;

import android.view.View;

class AlertPlayListener implements View.OnClickListener {

    final AlertPlayerActivity activity;

    AlertPlayListener(AlertPlayerActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {

        // The state is marked started and the overlay is hidden even when there is no clip URL.
        // The URL task runs only when clipUrl is set.
        activity.playbackState.started = true;
        if (null != activity.clipUrl) {
            activity.urlTask = (AlertPlayerUrlTask) new AlertPlayerUrlTask(
                    activity).executeOnPool(new String[]{activity.clipUrl});
        }

        activity.isUrlTaskStarted = true;
        activity.overlayView.setVisibility(View.GONE);

    }
}
