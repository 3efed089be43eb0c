/*
 * Checks a camera's notifier server settings. Unless they already contain the expected test host,
 * it asks the camera to reconfigure them and then writes a disabled placeholder stream setting. It
 * runs on its own thread, which MakeConnectionTask starts once a camera reaches state 0 on a test
 * server, and it reads that task's current camera for the client and base path.
 */
package com.philips.cl.insight;

import com.philips.cl.insight.foundationclasses.InsightSettingsManager;

import java.util.Date;

class GcmSandboxRunnable implements Runnable {
    final MakeConnectionTask task;

    GcmSandboxRunnable(MakeConnectionTask task) {
        this.task=task;
    }

    @Override
    public void run() {
        // Two attempts at most
        int counter = 2;
        NotifierSettingsRequest getNotifier = new NotifierSettingsRequest();
        while (counter > 0) {
            try {
                String output = getNotifier.getResponseText(task.currentCamera.client, task.currentCamera.httpResPath,
                        "/notifiers/serversettings");
                if (output != null) {
                    // The camera already points at the test host, so there is nothing to do.
                    if (output.contains("notification-test.yoics.net")) {
                        return;
                    }

                    int result = getNotifier.configureNotifiers(task.currentCamera.client, task.currentCamera.httpResPath,
                            "/notifiers/serversettings");

                    if (result == 0) {
                        NotifierConfig config = new NotifierConfig();
                        config.type = 1;
                        // The timestamp suffix gives each placeholder a distinct key, and the same
                        // value fills the name and user fields.
                        config.streamKey = "fake_" + (new Date()).getTime();
                        config.streamName = config.streamKey;
                        config.username = config.streamKey;
                        config.enabled = false;


                        boolean result2 = InsightSettingsManager.getInstance().setYoutubeSettings(task.currentCamera, config);

                        if (!result2) {
                            AppConfig.logMessage(InsightActivity.LOG_TAG, 2,
                                    "Fail to restart uptube after enabling GCM sandbox on camera ("
                                            + (counter - 1) + ")" + task.currentCamera.cameraName);
                        }
                        // The thread ends after the settings write whether it succeeded or not. A
                        // null response, a nonzero configure result or an exception falls through
                        // to the 2-second wait and the next attempt.
                        return;
                    }
                    AppConfig.logMessage(InsightActivity.LOG_TAG, 2,
                            "Fail to enable GCM sandbox on camera (" + (counter - 1)
                                    + ")" + task.currentCamera.cameraName);
                }
            } catch (Exception e) {

            }

            try {
                Thread.sleep(1000 * 2);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            counter--;
        }
    }
}
