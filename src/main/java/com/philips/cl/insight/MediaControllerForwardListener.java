/*
 * Forward-button handler for MyMediaController. It moves the player 15000 ms ahead of its current
 * position and refreshes the progress display, then calls show(10000).
 */
package com.philips.cl.insight;

import android.util.Log;
import android.view.View;

    class MediaControllerForwardListener implements  View.OnClickListener
    {
        final MyMediaController controller;

    	MediaControllerForwardListener(final MyMediaController controller) {
            this.controller = controller;
        }
		
		@Override
		public void onClick(View v) {
            int pos = controller.player.getCurrentPosition();
            pos += 15000; // milliseconds
            controller.player.seekTo(pos);
            controller.updateProgress();
			controller.show(10000);
            Log.d("pppppppppp","8888888888888");
		}
		
    }
