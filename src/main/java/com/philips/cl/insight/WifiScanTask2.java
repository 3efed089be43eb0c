/*
 * Finds the scan entry for the access point the phone is connected to and fills step two's WiFi
 * form from it. onPreExecute asks for a progress dialog. scanWifi looks for the connected BSSID in
 * the cached scan list, stores the match in activity.scanResult, checks its security type and
 * loads any key saved for that network from activity.preferences3. handleProgress runs on the UI
 * thread and maps each published code to a dialog, a toast or the form update.
 */
package com.philips.cl.insight;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.philips.cl.custom.CustomToast;

import java.util.List;

class WifiScanTask2 extends AsyncTask<Integer, Integer, Integer> {

    final DevSetupStepTwoActivity activity;
    /**
     * Progress code for the success path. Android resource ids are never 0, so it cannot clash
     * with the layout and string ids also published.
     */
    int wifiInfoCode = 0;
    /**
     * The loop exits at the check where attempt equals this value, so 5 gives six reads of the
     * scan list.
     */
    int maxScanAttempts = 5;
    /**
     * The saved key is found on the background thread and read by handleProgress when it fills the
     * password field.
     */
    String wifiKey = null;

    WifiScanTask2(DevSetupStepTwoActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    protected Integer doInBackground(Integer... values) {
        return scanWifi(values);
    }

    protected Integer scanWifi(Integer... values) {

        WifiManager wifiManager = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);

        WifiInfo wi = wifiManager.getConnectionInfo();

        if ((wi == null) || (wi.getBSSID() == null)) {
            // can't connect...
            publishProgress(R.layout.dialog_sharing_successful);
        } else {
            // the phone is connected to a WiFi network

            int attempt = 0;
            Boolean foundResult = false;
            // Cleared first, so a failed search leaves no entry from an earlier run for the retry
            // listener.
            activity.scanResult = null;
            // Rereads the cached scan list with no delay between passes. If no match is found by the
            // pass where attempt reaches maxScanAttempts, it reports not-connected and returns.
            while (!foundResult) {
                List<ScanResult> scanResults = wifiManager.getScanResults();
                if (scanResults != null) {
                    for (int i = 0; i < scanResults.size(); i++) {
                        // Entries with an empty SSID are skipped even when their BSSID matches.
                        if (!(scanResults.get(i).SSID.equals(""))) {
                            if ((scanResults.get(i).BSSID).equals(wi.getBSSID())) {
                                activity.scanResult = scanResults.get(i);
                                foundResult = true;
                                break;
                            }
                        }
                    }
                }

                if (!foundResult && attempt == maxScanAttempts) {
                    // can't get the wifi stuff...
                    publishProgress(R.layout.dialog_sharing_successful);
                    return null;
                }
                ++attempt;
            }

            if (activity.getSecurityType(activity.scanResult.capabilities) == -1) { // unsupported security type
                publishProgress(R.string.string_unsupported_security_type);
            } else {
                // The lookup key is the BSSID, a label tag and activity.userId, for example
                // "<bssid>_WPA2_<userId>". WPA2 is tested before WPA because a WPA2 label also
                // contains WPA. Any label without WEP or WPA falls back to _WPS_.
                String BssidAndUserId = wi.getBSSID().toString();
                if (activity.getSecurityLabel(activity.scanResult.capabilities).contains("WEP")) {
                    BssidAndUserId = BssidAndUserId + "_WEP_" + activity.userId;
                } else if (activity.getSecurityLabel(activity.scanResult.capabilities).contains("WPA2")) {
                    BssidAndUserId = BssidAndUserId + "_WPA2_" + activity.userId;
                } else if (activity.getSecurityLabel(activity.scanResult.capabilities).contains("WPA")) {
                    BssidAndUserId = BssidAndUserId + "_WPA_" + activity.userId;
                } else {
                    BssidAndUserId = BssidAndUserId + "_WPS_" + activity.userId;
                }

                wifiKey = activity.preferences3.getWifiKey(BssidAndUserId);
                publishProgress(wifiInfoCode);
            }
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        handleProgress(values);
    }

    protected void handleProgress(Integer... values) {
        // Every code is ignored while activity.isActive is false.
        if (activity.isActive) {
            if (values[0] == R.string.getting_wifi_info) {
                activity.showDialog(R.string.getting_wifi_info);
            } else if (values[0] == R.layout.dialog_sharing_successful) {
                activity.removeDialog(R.string.getting_wifi_info);
                activity.showSharingDialog(R.layout.dialog_sharing_successful,
                        activity.getString(R.string.string_wifi_not_connected_desc));
            } else if (values[0] == R.string.string_unsupported_security_type) {
                activity.removeDialog(R.string.getting_wifi_info);
                new CustomToast(activity.getString(R.string.string_unsupported_security_type_desc), activity, true)
                        .show();
            } else if (values[0] == wifiInfoCode) {
                // Security type 0 is treated as an open network: all credential inputs are hidden
                // and the SSID goes into the open-network field as well as the label.
                if (activity.getSecurityType(activity.scanResult.capabilities) == 0) { // open wi-fi

                    activity.credentialOpenLayout.setVisibility(View.GONE);
                    activity.credentialLayout.setVisibility(View.GONE);
                    activity.hidePasswordCheck.setVisibility(View.GONE);
                    ((LinearLayout) activity.findViewById(R.id.linearLayoutPassword)).setVisibility(View.GONE);

                    EditText etxtWiFiSSID = (EditText) activity.findViewById(R.id.etxtWiFiSSIDOpen);
                    etxtWiFiSSID.setFocusable(false);
                    etxtWiFiSSID.setText(activity.scanResult.SSID);

                    TextView wifissid = (TextView) activity.findViewById(R.id.textWiFiSSID);
                    wifissid.setFocusable(false);
                    wifissid.setText(activity.scanResult.SSID);
                } else {
                    activity.credentialLayout.setVisibility(View.VISIBLE);
                    activity.credentialOpenLayout.setVisibility(View.GONE);
                    activity.hidePasswordCheck.setVisibility(View.VISIBLE);

                    TextView wifissid = (TextView) activity.findViewById(R.id.textWiFiSSID);
                    wifissid.setFocusable(false);
                    wifissid.setText(activity.scanResult.SSID);
                    // A saved key prefills the password; without one, the field keeps whatever it
                    // already holds.
                    if (wifiKey != null) {
                        activity.passwordField.setText(wifiKey);
                    }
                }
                // Both branches end by enabling Next and removing the progress dialog.
                activity.buttonNext.setVisibility(View.VISIBLE);
                activity.buttonNext.setEnabled(true);
                activity.removeDialog(R.string.getting_wifi_info);
            }
        }
    }

    @Override
    protected void onPreExecute() {
        // Published rather than shown directly, so the dialog also passes through the isActive
        // check.
        publishProgress(R.string.getting_wifi_info);
    }
}
