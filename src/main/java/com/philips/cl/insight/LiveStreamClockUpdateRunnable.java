/*
 * Writes the current date and clock time into the live stream screen's text views.
 * LiveStreamClockTimerTask runs it on the UI thread and posts it only while the video is playing.
 * The date goes to three views looked up by id, and the time goes to three fields held by the
 * activity, covering the normal, landscape and full screen layouts.
 */
package com.philips.cl.insight;

import android.text.format.DateFormat;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The Class LiveStreamClockUpdateRunnable.
 */
class LiveStreamClockUpdateRunnable implements Runnable {

    /** The timer task. */
    final LiveStreamClockTimerTask timerTask;

    /**
     * Instantiates a new live stream clock update runnable.
     * 
     * @param liveStreamClockTimerTask
     *            the live stream clock timer task
     */
    LiveStreamClockUpdateRunnable(LiveStreamClockTimerTask liveStreamClockTimerTask) {
        timerTask = liveStreamClockTimerTask;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
        // A single Date is formatted for all six views, so they all show the same instant.
        Date date = new Date();
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdf;
        // The device's 24-hour setting picks the pattern: 2:05:09 in the afternoon shows as
        // 14:05:09 or as 02:05:09 PM.
        if (DateFormat.is24HourFormat(timerTask.activity)) {
            sdf = new SimpleDateFormat("HH:mm:ss");
        } else {
            sdf = new SimpleDateFormat("hh:mm:ss aa");
        }

        ((TextView) timerTask.activity.findViewById(R.id.txtLiveStreamCamTime)).setText(sdf1.format(date));
        ((TextView) timerTask.activity.findViewById(R.id.txtCamTimeLandscape)).setText(sdf1.format(date));
        ((TextView) timerTask.activity.findViewById(R.id.txtLiveStreamCamTimeFullScrn)).setText(sdf1.format(date));
        timerTask.activity.curTimeText.setText(sdf.format(date));
        timerTask.activity.curTimeLandscapeText.setText(sdf.format(date));
        timerTask.activity.curTimeFullScreenText.setText(sdf.format(date));
    }
}
