/*
 * Shows or hides the microphone status text from message codes: AudioStreamRunnable sends 1 when
 * streaming starts unmuted and 0 in its finally block when streaming ends.
 */
package com.philips.cl.insight;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class MicroStreamingStatusHandler extends Handler {

	final LiveStreamingActivity activity;

	MicroStreamingStatusHandler(LiveStreamingActivity activity) {

		this.activity = activity;

	}

	@Override
	public void handleMessage(Message msg) {

		switch (msg.what) {
		// Code 0 resets the text to the starting message before hiding it, so the next show begins
		// from that wording.
		case 0:
			activity.statusMicText
					.setText(activity.getString(R.string.string_status_micro_streaming_starting));
			activity.statusMicText.setVisibility(View.INVISIBLE);

			// In landscape the same state is mirrored through setStatusText; codes other than 0
			// and 1 are ignored.
			if (activity.isLandscape())
				activity.setStatusText(View.INVISIBLE, 0);

			break;
		case 1:
			activity.statusMicText
					.setText(activity
							.getString(R.string.string_status_micro_streaming_talk_now));
			activity.statusMicText.setVisibility(View.VISIBLE);

			if (activity.isLandscape())
				activity.setStatusText(View.VISIBLE,
						R.string.string_status_micro_streaming_talk_now);
			break;
		}

	}

}
