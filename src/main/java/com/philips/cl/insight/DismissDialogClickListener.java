package com.philips.cl.insight;

import android.content.DialogInterface;

/**
 * Dismisses the dialog whose button was clicked.
 */
class DismissDialogClickListener implements android.content.DialogInterface.OnClickListener {

    /** The activity. */
    final LiveStreamingActivity activity;

    /**
     * Instantiates a new dismiss dialog click listener.
     * 
     * @param liveStreamingActivity
     *            the live streaming activity
     */
    DismissDialogClickListener(LiveStreamingActivity liveStreamingActivity) {
        activity = liveStreamingActivity;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * android.content.DialogInterface.OnClickListener#onClick(android.content
     * .DialogInterface, int)
     */
    @Override
    public void onClick(DialogInterface dialog, int arg1) {

        // Any button dismisses the dialog, because the button index arg1 is ignored. One instance
        // can serve positive and negative buttons alike.
        dialog.dismiss();
    }
}
