/*
 * Click handler that hides the controller's parentView, toggles playback through doPauseResume and
 * then calls show(10000).
 */
package com.philips.cl.insight;

import android.util.Log;
import android.view.View;

    class MediaControllerHideListener implements View.OnClickListener
    {
        final MyMediaController controller;

        MediaControllerHideListener(final MyMediaController controller) {
            this.controller = controller;
        }
        
        public void onClick(final View view) {
            // Any exception while hiding, including a null parentView, is printed and skipped, so
            // the pause toggle still runs.
            try {
				this.controller.parentView.setVisibility(View.GONE);
			} catch (Exception e) {
				e.printStackTrace();
			}
            this.controller.doPauseResume();
            this.controller.show(10000);
            Log.d("pppppppppp","44444444444");
        }
    }
