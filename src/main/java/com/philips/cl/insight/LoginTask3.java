/*
 * Logs in on a background thread and fills shared AppSession state: the login data, the
 * notification API manager and the alert device list. Each item is created only while it is still
 * null, so a later run reuses what an earlier one stored and fetches only what is missing. All of
 * this happens inside one synchronized block. With no active network (type -1) nothing is done,
 * and because the task always returns 0, callers learn the outcome only from AppSession.
 */
package com.philips.cl.insight;

import android.os.AsyncTask;

import com.philips.cl.insight.foundationclasses.YoicsLoginData;

import java.util.ArrayList;
import java.util.List;

import net.garnenix.data.DeviceData;
import net.garnenix.data.LoginData;
import net.garnenix.service.NotificationAPIManager;

public class LoginTask3 extends AsyncTask<Object, Integer, Integer> {

    WelcomeScreenActivity activity;
    private String username;
    private String password;

    public LoginTask3(WelcomeScreenActivity activity, String username, String password) {
        this.activity = activity;
        this.username = username;
        this.password = password;
    }

    protected Integer loginInBackground(Object... nothing) {
        int networkType = AppConfig.getActiveNetworkType
         (activity.getApplicationContext());
        if (networkType == -1) {
            return Integer.valueOf(0);
        }
        // String literals are interned, so every block in the app that synchronizes on this same
        // literal shares one lock.
        synchronized ("sync_login_task") {
            if (AppSession.loginData == null) {
                LoginData loginData =
                 AppSession.apiManager.login(username, password);
                // A failed login leaves loginData null and skips the manager and the device list,
                // so the next run logs in again.
                if (loginData == null) {
                    return Integer.valueOf(0);
                }
                AppSession.loginData = new YoicsLoginData(loginData);
            }
            if (AppSession.notificationApiManager == null) {
                // Built from the username, the email in the login data, AppConfig values and the
                // API manager's current token, so loginData must already be set above.
                AppSession.notificationApiManager = new NotificationAPIManager(
                 username, AppSession.loginData.getEmail(), AppConfig.
                 notificationBaseUrl, AppConfig.encryptionKey,
                  AppConfig.isAnalyticsEnabled,
                 AppSession.apiManager.getToken());
            }
            if (AppSession.notificationApiManager != null && AppSession.
             alertList == null) {
                // The list is set before fetching. If both attempts return nothing, it is reset to
                // null, so a later run fetches again.
                AppSession.alertList =
                 new ArrayList<com.philips.cl.insight.
                 foundationclasses.DeviceData>();
                // Up to two attempts to fetch the device list
                for (int numberOfAlertAttempts = 2;
                 numberOfAlertAttempts > 0; numberOfAlertAttempts--) {
                    // A null or empty reply counts as a failed attempt, and the loop then tries
                    // one more time.
                    List<DeviceData> devicesList =
                     AppSession.apiManager.getDevices(true, false, "all");
                    if (devicesList != null && devicesList.size() > 0) {
                        if (AppSession.alertList != null) {
                            for (DeviceData deviceData : devicesList) {
                                // Null entries are skipped, and each device is wrapped in the
                                // app's own DeviceData type.
                                if (deviceData != null) {
                                    AppSession.alertList.add(
                                     new com.philips.cl.insight.
                                     foundationclasses.DeviceData(deviceData));
                                }
                            }
                            // Any non-empty reply ends the retries, even one that held only nulls;
                            // in that case the list stays empty and is reset to null below.
                            break;
                        }
                    }
                }
                if (AppSession.alertList.isEmpty()) {
                    AppSession.alertList = null;
                }
            }
        }
        return Integer.valueOf(0);
    }

    @Override
    protected Integer doInBackground(Object... objects) {
        return loginInBackground(objects);
    }
}
