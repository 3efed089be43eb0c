/*
 * Rebuilds the camera's HTTP client on an AsyncTask worker thread from the camera's IP, its
 * password and a timeout value of 30000. When the camera had no client before this call, it then
 * runs the activity's reconnectRunnable. A null camera makes the task do nothing. Any exception is
 * printed and swallowed, so the task ends with null whether or not the connection step worked.
 */
package com.philips.cl.insight;

import android.os.AsyncTask;

import com.philips.cl.insight.lazylist.DebugLog;

class ConnectCameraTask extends AsyncTask<Void, Void, Void> {

    final LiveStreamingActivity activity;
    Camera camera;
    boolean reconnect = false;
    
    public ConnectCameraTask(final LiveStreamingActivity activity, final Camera camera, boolean reconnect) {
        this.activity = activity;
        this.camera = camera;
        this.reconnect = reconnect;
    }

    protected Void connectInBackground(final Void... vals) {
        try {
            DebugLog.info("Dumping InitHttpConnectionTask in LiveStreaming ~~~~~~~~~~~~~> ");
            boolean connectionNotAvailable = false;
            if (camera != null) { // Establish connection for showing
                // status
                connectionNotAvailable = camera.client == null ? true : false;
                camera.client = HttpHelper.createClient(
                    camera.cameraIP,
                    camera.httpConnPassword, 30000);

                if (connectionNotAvailable) {
                    Thread thread = new Thread(activity.reconnectRunnable);
                    thread.run();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected Void doInBackground(final Void... vals) {
        return connectInBackground(vals);

    }
}
