/*
 * Rewind-button handler for MyMediaController. It moves the player 15000 ms back from its current
 * position, so 40000 ms becomes 25000 ms, then refreshes progress and calls show(10000).
 */
package com.philips.cl.insight;

import android.util.Log;
import android.view.View;

    class MediaControllerRewindListener implements  View.OnClickListener
    {
        final MyMediaController controller;

    	MediaControllerRewindListener(final MyMediaController controller) {
            this.controller = controller;
        }
		
		@Override
		public void onClick(View v) {
            int pos = controller.player.getCurrentPosition();
            pos -= 15000; // milliseconds
            controller.player.seekTo(pos);
            controller.updateProgress();
			controller.show(10000);
            Log.d("pppppppppp","7777777777");
		}
		
    }
