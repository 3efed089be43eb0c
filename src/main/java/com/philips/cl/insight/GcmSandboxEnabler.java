/*
 * Switches a connected camera's notifier to the test notification server; MakeConnectTask starts
 * it on its own thread when AppConfig.isTestServer is set. It makes up to two attempts, two
 * seconds apart, using the HTTP client and resource path that MakeConnectTask filled in. Each
 * attempt reads the notifier server settings and stops if they already name the test server,
 * otherwise reconfigures them. After a successful reconfigure it pushes placeholder settings
 * through setYoutubeSettings and stops.
 */
package com.philips.cl.insight;

import android.util.Log;

import com.philips.cl.insight.foundationclasses.InsightSettingsManager;

import java.util.Date;

class GcmSandboxEnabler implements Runnable {

    final MakeConnectTask owner;

    GcmSandboxEnabler(MakeConnectTask task) { owner = task; }

    @Override
    public void run() {
        int numTries = 2;
        NotifierSettingsRequest request = new NotifierSettingsRequest();

        while (numTries > 0) {
            try {
                // Fetch the notifier server settings.
                String result = request.getResponseText(
                        owner.camera.client, owner.camera.httpResPath,
                        "/notifiers/serversettings");

                // A null response, like any exception, counts as a failed attempt without a log
                // line.
                if (result != null) {
                    // Already using the test notification server.
                    if (result.contains("notification-test.yoics.net")) {
                        return;
                    }

                    // A return value of 0 is treated as success; any other value is logged and the
                    // attempt is retried.
                    if (request.configureNotifiers(
                            owner.camera.client, owner.camera.httpResPath,
                            "/notifiers/serversettings") == 0) {
                        // Restart uptube with placeholder settings.
                        NotifierConfig backup = new NotifierConfig();
                        backup.state = 1;
                        // The key is made unique with the current time in milliseconds and reused
                        // as username and password.
                        backup.streamKey = "fake_" + new Date().getTime();
                        backup.username = backup.streamKey;
                        backup.password = backup.streamKey;
                        backup.verified = false;
                        if (!InsightSettingsManager.getInstance().setYoutubeSettings(owner.camera, backup)) {
                            AppConfig.logMessage(MakeConnectTask.TAG, Log.VERBOSE,
                                    "Fail to restart uptube after enabling GCM sandbox on camera (" + (numTries - 1) + ")"
                                            + owner.camera.cameraName);
                        }
                        // Stops after the first successful reconfigure even if setYoutubeSettings
                        // fails.
                        return;
                    }

                    AppConfig.logMessage(MakeConnectTask.TAG, Log.VERBOSE,
                            "Fail to enable GCM sandbox on camera (" + (numTries - 1) + ")" + owner.camera.cameraName);
                }
            } catch (Exception e) {}

            try {
                // The pause also follows the final failed attempt before the loop ends.
                Thread.sleep(2 * 1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            numTries--;
        }
    }
}
