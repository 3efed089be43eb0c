/*
 * A step-six check that the phone is still on Wi-Fi before the camera name is applied. With no
 * connection, it publishes the dialog layout id so the UI thread shows the not-connected dialog;
 * otherwise it starts DeviceNameResolveTask with newCamName.
 */
package com.philips.cl.insight;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;

class DevReConfStepSixWifiCheckTask extends AsyncTask<Integer, Integer, Integer> {

    final DevReConfStepSixActivity activity;

    DevReConfStepSixWifiCheckTask(DevReConfStepSixActivity activity) {
        this.activity = activity;
    }

    protected Integer checkWifiConnection(Integer... dummy) {
        Integer failedCode = 0;

        Integer success = null;

        Object obj = activity.getSystemService(Context.WIFI_SERVICE);
        WifiManager wifiManager = (WifiManager) obj;
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();

        // A missing BSSID is treated the same as having no WifiInfo at all.
        if (wifiInfo == null || wifiInfo.getBSSID() == null) {
            publishProgress(R.layout.dialog_wifi_not_connected_dev_setup);
            failedCode = 0;
            return failedCode;
        }

        // execute is called from this worker thread, and the new task is stored on the activity as
        // configTask.
        activity.configTask = new DeviceNameResolveTask(activity);
        activity.configTask.execute(new String[]{activity.newCamName});

        // Returns null once the name task has started, and 0 when Wi-Fi is missing.
        return success;
    }

    protected void handleProgress(Integer... parameter) {
        if (parameter[0] == R.layout.dialog_wifi_not_connected_dev_setup) {
            activity.displayDialog(R.layout.dialog_wifi_not_connected_dev_setup,
                    activity.getString(R.string.string_wifi_not_connected),
                    activity.getString(R.string.string_wifi_not_connected_desc));
        }
    }

    @Override
    protected Integer doInBackground(Integer... dummy) {
        return checkWifiConnection(dummy);
    }

    @Override
    protected void onProgressUpdate(Integer... parameter) {
        handleProgress(parameter);
    }

}
