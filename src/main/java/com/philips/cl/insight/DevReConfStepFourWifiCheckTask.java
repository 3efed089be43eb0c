/*
 * The first step-four task. It confirms the phone is on Wi-Fi, stores the phone's IPv4 address on
 * the activity, and schedules DevReConfStepFourStartTimerTask to start the detection tasks 5 s
 * later. If Wi-Fi is missing, it publishes the dialog layout id so the UI thread shows the
 * not-connected dialog.
 */
package com.philips.cl.insight;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Timer;

class DevReConfStepFourWifiCheckTask extends AsyncTask<Integer, Integer, Integer> {

    final DevReConfStepFourActivity activity;

    DevReConfStepFourWifiCheckTask(DevReConfStepFourActivity activity) {
        this.activity = activity;
    }

    protected Integer checkWifiConnection(Integer... dummy) {
        Integer failedCode = 0;

        Integer success = null;

        Object obj = activity.getSystemService(Context.WIFI_SERVICE);
        WifiManager wifiManager = (WifiManager) obj;
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();

        // A null BSSID is treated the same as having no WifiInfo, and in that case detection never
        // starts.
        if (wifiInfo == null || wifiInfo.getBSSID() == null) {
            publishProgress(R.layout.dialog_wifi_not_connected_dev_setup);
            failedCode = 0;
            return failedCode;
        }
        int ipAddress = wifiInfo.getIpAddress();

        // The int is unpacked low byte first. For example, 0x0101A8C0 gives the bytes 192, 168, 1,
        // 1.
        byte[] ipBytes = {
                (byte) (ipAddress & 0xFF), (byte) (ipAddress >> 8 & 0xFF),
                (byte) (ipAddress >> 16 & 0xFF), (byte) (ipAddress >> 24 & 0xFF)
        };

        try {
            activity.deviceAddress = InetAddress.getByAddress(ipBytes);
        } catch (UnknownHostException e) {
            // log the exception and return
            e.printStackTrace();
            failedCode = -1;
            return failedCode;
        }

        activity.timer = new Timer();
        // The timer is kept on the activity and fires once, after 5000 ms.
        activity.timer.schedule(new DevReConfStepFourStartTimerTask(this), 5000L);

        // Returns null on success, 0 without Wi-Fi, and -1 if InetAddress rejects the address
        // bytes.
        return success;
    }

    protected void handleProgress(Integer... parameter) {
        if (parameter[0] == R.layout.dialog_wifi_not_connected_dev_setup) {
            activity.showDialogById(R.layout.dialog_wifi_not_connected_dev_setup,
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
