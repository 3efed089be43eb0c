/*
 * Shows the activity's managed dialog keyed by the connecting-to-camera string id;
 * ReconnectUiRunnable dismisses the same id.
 */
package com.philips.cl.insight;

class ShowConnectingDialogRunnable implements Runnable {
    final LiveStreamingActivity activity;

    ShowConnectingDialogRunnable(LiveStreamingActivity context) {
        super();
        activity = context;
    }

    public void run() {
        activity.showDialog(R.string.string_connecting_to_camera);
    }
}
