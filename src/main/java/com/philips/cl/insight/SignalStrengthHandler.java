/*
 * Maps a signal strength value carried in Message.what to the portrait and landscape signal icons,
 * using the same bands as the player's buffering callback.
 */
package com.philips.cl.insight;

import android.os.Handler;
import android.os.Message;

class SignalStrengthHandler extends Handler {

	final LiveStreamingActivity activity;

	SignalStrengthHandler(LiveStreamingActivity activity) {

		this.activity = activity;
	}

	@Override
	public synchronized void handleMessage(Message msg) {
		try {

			int nStr = msg.what;
			// Messages that arrive while isStreaming is false change nothing. Example: what = 60
			// falls in 50-74 and shows unstable, while 20 or -5 reaches the final else and shows
			// bad.
			if (activity.isStreaming) {
				// Update the signal strength bars while the video is playing

				if (nStr >= 86) {
					activity.bitrateImage.setImageResource(R.drawable.conn_signal_best);
					activity.bitrateLandscapeImage.setImageResource(R.drawable.conn_signal_best);
				} else if (nStr >= 75 && nStr <= 85) {
					activity.bitrateImage.setImageResource(R.drawable.conn_signal_good);
					activity.bitrateLandscapeImage.setImageResource(R.drawable.conn_signal_good);
				} else if (nStr >= 50 && nStr <= 74) {
					activity.bitrateImage
							.setImageResource(R.drawable.conn_signal_unstable);
					activity.bitrateLandscapeImage
							.setImageResource(R.drawable.conn_signal_unstable);
				} else if (nStr >= 25 && nStr <= 49) {
					activity.bitrateImage.setImageResource(R.drawable.conn_signal_weak);
					activity.bitrateLandscapeImage.setImageResource(R.drawable.conn_signal_weak);
				} else {
					activity.bitrateImage.setImageResource(R.drawable.conn_signal_bad);
					activity.bitrateLandscapeImage.setImageResource(R.drawable.conn_signal_bad);
				}
			}

		} catch (Exception e) {

		}
	}

}
