/*
 * Background thread that shows connectionLostToast ten times, 1850 ms apart, which spans about
 * 18.5 s; the first exception is logged and ends the loop.
 */
package com.philips.cl.insight;

import android.util.Log;

class LongToastThread extends Thread {
    final LiveStreamingActivity activity;

    LongToastThread(LiveStreamingActivity context) {
        super();
        activity = context;
    }

    @Override
    public void run() {
        for(int index = 0; index < 10; index ++) {
            try {
                activity.connectionLostToast.show();
                sleep(1850L);
            } catch(Exception e) {
                Log.e("LongToast", "", e);
                break;
            }
        }
    }
}
