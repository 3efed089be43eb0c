package com.philips.cl.insight;

import java.util.TimerTask;

/**
 * Fired by LiveStreamingActivity.startAudioTimer after the talk button is released: turns the
 * camera's audio call off.
 */
class AudioTalkOffTimerTask extends TimerTask {
	final LiveStreamingActivity activity;

	AudioTalkOffTimerTask(LiveStreamingActivity activity) {
		this.activity = activity;
	}

	public void run() {
		activity.startAudioTalkOff();
	}
}
