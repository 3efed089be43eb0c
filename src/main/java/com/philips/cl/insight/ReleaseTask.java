/*
 * Calls the activity's releaseResources on an AsyncTask worker thread, keeping that work off the
 * UI thread, and returns null.
 */
package com.philips.cl.insight;

import android.os.AsyncTask;

class ReleaseTask extends AsyncTask<Void, Void, Void> {

    final LiveStreamingActivity activity;

    ReleaseTask(final LiveStreamingActivity activity) {
        this.activity = activity;
    }

    protected Void releaseInBackground(final Void... params) {
        activity.releaseResources();
        return null;
    }

    @Override
    protected Void doInBackground(final Void... params) {
        return releaseInBackground(params);

    }
}
