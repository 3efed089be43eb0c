/*
 * Seek-bar listener for MyMediaController. A change made by the user seeks the player at once and
 * updates the time label. Starting a drag sets dragging, calls show(3600000) and removes handler
 * message 2; releasing clears dragging, refreshes progress and the play/pause button, calls
 * show(10000) and sends message 2 again.
 */
package com.philips.cl.insight;

import android.util.Log;
import android.widget.SeekBar;

    class MediaControllerSeekListener implements SeekBar.OnSeekBarChangeListener
    {
        final MyMediaController controller;

        MediaControllerSeekListener(final MyMediaController controller) {
            this.controller = controller;
        }
        
        public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean b) {
            if (b) {
                // Progress is read as thousandths of the duration, and the product is taken as a
                // long so it cannot overflow an int. A duration of 200000 ms at progress 250 gives
                // 50000 ms.
                final long n = (long) this.controller.player.getDuration() * progress / 1000L;
                this.controller.player.seekTo((int)n);
                if (this.controller.currentTimeText != null) {
                    this.controller.currentTimeText.setText(this.controller.formatTime((int)n));
                }
            }
        }
        
        public void onStartTrackingTouch(final SeekBar seekBar) {
            this.controller.show(3600000);
            Log.d("pppppppppp","55555555555555");
            this.controller.dragging = true;
            this.controller.handler.removeMessages(2);
        }
        
        public void onStopTrackingTouch(final SeekBar seekBar) {
            this.controller.dragging = false;
            this.controller.updateProgress();
            this.controller.updatePlayPauseButton();
            this.controller.show(10000);
            Log.d("pppppppppp","6666666666666");
            this.controller.handler.sendEmptyMessage(2);
        }
    }
