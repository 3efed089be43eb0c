/*
 * Background task that keeps the notification service in step with this handset and camera list.
 * It first looks for this handset by its Android ID in the server's handset list. It registers the
 * handset if it is missing or if its stored push token differs from the current one. It then
 * registers a listener for each camera that has no listener tied to this handset. It returns null
 * in every case, and any error is printed without being retried.
 */
package com.philips.cl.insight;

import android.os.AsyncTask;
import android.provider.Settings;

import java.util.List;

import net.garnenix.data.NotificationHandsetData;
import net.garnenix.data.NotificationListenerData;

class HandsetRegistrationTask extends AsyncTask<Integer, Integer, Integer>
{
    final CameraListActivity activity;
    List<CameraInfo> entries = null;

    HandsetRegistrationTask(CameraListActivity activity, List<CameraInfo> camlist)
    {
        this.activity = activity;
        entries = camlist;
    }

    protected Integer syncNotifications(Integer ... arg0)
    {
        // Without a push token or an Android ID nothing can be matched, so the task stops early.
        String pushToken = activity.prefs.getPushToken();
        String handsetId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (pushToken == null || handsetId == null)
            return null;
        try
        {
            List<NotificationHandsetData> handsets = AppSession.notificationApiManager.getHandsets();
            if (handsets != null){
                NotificationHandsetData myDevice = null;
                for (NotificationHandsetData h : handsets){
                    if (h.getHandsetID().equals(handsetId)){
                        myDevice = h;
                        break;
                    }
                }
                // A handset not yet on the server is registered. The transport name is "GCM" for
                // the test server and "C2DM" otherwise.
                if (myDevice == null) {
                    if (AppSession.notificationApiManager.registerNotification(true, true, pushToken, "P:com.philips.cl.insight", AppConfig.isTestServer ? "GCM" : "C2DM", activity)) {
                    }
                }
                else {
                    // An existing handset is registered again only when its stored token is
                    // non-null and different from the current one. A null stored token leaves it
                    // unchanged.
                    String oldPushToken = myDevice.getPushToken();
                    if(oldPushToken != null && oldPushToken.compareTo(pushToken) != 0)
                    {
                        if (AppSession.notificationApiManager.registerNotification(true, true, pushToken, "P:com.philips.cl.insight", AppConfig.isTestServer ? "GCM" : "C2DM", activity)) {
                        }
                    }
                }
            }

            // Listener sync runs even if the handset list was null. It needs both the camera list
            // and the server's listener list.
            List<NotificationListenerData> listeners = AppSession.notificationApiManager.getListeners();
            if (entries != null && listeners != null){
                for (CameraInfo camera : entries){
                    Boolean listenerExists = false;
                    String camDeviceID = camera.deviceData.getDeviceAddress();
                    if (camDeviceID == null)
                        continue;
                    for (NotificationListenerData listener : listeners){
                        String listenerDeviceID = listener.getDeviceID();
                        if (listenerDeviceID == null)
                            continue;
                        // A listener counts only if both its device ID matches the camera and its
                        // handset ID matches this phone. A listener for the same camera on another
                        // handset does not stop registration.
                        if (camDeviceID.compareTo(listenerDeviceID) == 0){
                            if (listener.getHandsetID().compareTo(handsetId) == 0) {
                                listenerExists =  true;
                                break;
                            }
                        }
                    }
                    if (!listenerExists)
                        if (AppSession.notificationApiManager.registerListener(camDeviceID, true, activity.getApplicationContext())) {
                        }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    protected Integer doInBackground(Integer[] args)
    {
        return syncNotifications(args);
    }
}
