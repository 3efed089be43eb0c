/*
 * Handler that updates the activity's microphone indicators from the code that SendMessageRunnable
 * sends: 0 sets the mic-off image and hides the status text, and 1 sets the mic-on image and shows
 * the status text.
 */
package com.philips.cl.insight;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class MicStatusHandler extends Handler
{
    final LiveStreamingActivity activity;

    MicStatusHandler(final LiveStreamingActivity p0)
    {
        super();
        activity = p0;
    }

    public void handleMessage(Message msg)
    {
	// Codes other than 0 and 1 match no case and change nothing.
	switch(msg.what) {
	case 0:
	    activity.audioImage.setBackgroundResource(R.drawable.micoff);
	    activity.audioFullScreenImage.setBackgroundResource(R.drawable.micoff);
	    activity.statusMicText.setVisibility(View.INVISIBLE);
	    // Code 0 still loads the starting string into the hidden text, so the text is already in
	    // place when it is shown again.
	    activity.statusMicText.setText(activity.getString(R.string.string_status_micro_streaming_starting));
	    if(activity.isLandscape())
	    {
		// In landscape the status line is also set; the first argument is 4 here and 0 for code 1.
		activity.setStatusText(4, R.string.string_status_micro_streaming_starting);
	    }
	    return;
	case 1:
	    activity.statusMicText.setVisibility(View.VISIBLE);
	    activity.statusMicText.setText(activity.getString(R.string.string_status_micro_streaming_starting));
	    if(activity.isLandscape())
	    {
		activity.setStatusText(0, R.string.string_status_micro_streaming_starting);
	    }
	    activity.audioImage.setBackgroundResource(R.drawable.micon);
	    activity.audioFullScreenImage.setBackgroundResource(R.drawable.micon);
	    return;
	}
    }
}
