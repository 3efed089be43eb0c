/*
 * Checks in the background whether the phone is on a WiFi network, judged by a non-null BSSID. If
 * not, it publishes the not-connected layout id, which the progress handler turns into a warning
 * dialog, and returns 0. If so, it starts a CameraNameValidateTask with activity.newCamName, keeps
 * it in activity.secondTask and returns null.
 */
package com.philips.cl.insight;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;

class WifiConnectionCheckTask extends AsyncTask<Integer, Integer, Integer> {

    final DevSetupStepSixActivity activity;

    WifiConnectionCheckTask(DevSetupStepSixActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    protected Integer doInBackground(Integer... values) {
        return checkWifiConnection(values);
    }

    protected Integer checkWifiConnection(Integer... values) {

        Integer resultCode;

        WifiManager wifiManager = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wi = wifiManager.getConnectionInfo();

        if ((wi == null) || (wi.getBSSID() == null)) {

            publishProgress(R.layout.dialog_wifi_not_connected_dev_setup);
            resultCode = 0;

        } else {
            // connected: go on with validating the camera name
            activity.secondTask = new CameraNameValidateTask(activity);
            activity.secondTask.execute(activity.newCamName);
            // Null and 0 tell the two paths apart, though nothing in this class reads the result.
            resultCode = null;
        }

        return resultCode;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        showWifiNotConnected(values);
    }

    protected void showWifiNotConnected(Integer... values) {
        if (values[0] == R.layout.dialog_wifi_not_connected_dev_setup) {
            activity.showDialog4(R.layout.dialog_wifi_not_connected_dev_setup, activity.getString(R.string.string_wifi_not_connected), activity.getString(R.string.string_wifi_not_connected_desc));
        }
    }
}
