/*
 * Recreates the live streaming activity on every message, whatever the message contains.
 */
package com.philips.cl.insight;

import android.os.Handler;
import android.os.Message;

class LiveStreamingHandler extends Handler {
	final LiveStreamingActivity activity;
	
	LiveStreamingHandler(LiveStreamingActivity activity) {
		this.activity = activity;
	}
	
	public void handleMessage(Message msg) {
		activity.recreate();
	}
}
