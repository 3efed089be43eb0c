/*
 * Drives a media controller from messages: what 1 hides it, and what 2 refreshes its progress and
 * re-posts itself.
 */
package com.philips.cl.insight;

import android.os.Handler;
import android.os.Message;

class MediaControllerHandler extends Handler {

	final MyMediaController controller;

	MediaControllerHandler(MyMediaController mediaController) {
		controller = mediaController;
	}

	@Override
	public void handleMessage(Message message) {
		int pos;
		switch (message.what) {
		case 1: // fade out
			controller.hide();
			break;
		case 2: // show progress
			pos = controller.updateProgress();
			if (!controller.dragging && controller.showing
					&& controller.player.isPlaying()) {
				// Re-posts only while showing, not dragged and playing, delayed to the next whole
				// second of position: at 2350 it waits 650 ms.
				sendMessageDelayed(
						obtainMessage(2),
						1000 - (pos % 1000));
			}
			break;
		}
	}
}
