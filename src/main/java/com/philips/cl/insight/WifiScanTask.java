/*
 * Finds the Wi-Fi access point the phone is connected to and fills the step-two screen with its
 * SSID and any saved key. findWifiNetwork runs in the background, stores the matching scan result
 * in the activity's selectedNetwork and a saved key in connectionKey, and reports one code through
 * publishProgress. handleWifiProgress applies that code on the UI thread. The progress dialog
 * shown from onPreExecute is removed by each outcome branch.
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

class WifiScanTask extends AsyncTask<Integer, Integer, Integer>
{
   final DevReConfStepTwoActivity activity;

   /**
    * Number of extra scan-list reads before giving up; with 5, the cached list is read up to six
    * times.
    */
   int retryLimit = 5;

   /**
    * Progress code for success; the result itself travels in the activity's fields and
    * connectionKey, not in this value.
    */
   int wifiInfoCode = 0;

   /**
    * Saved key for the matched network, or null when none is stored; read by handleWifiProgress.
    */
   String connectionKey = null;

   WifiScanTask(DevReConfStepTwoActivity activity)
   {
      this.activity = activity;
   }

   protected Integer findWifiNetwork(Integer... params)
   {
      WifiManager mWifiManager = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
      WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
      if (wifiInfo != null)
      {
         if (wifiInfo.getBSSID() != null)
         {

            Boolean isWifiNetworkFound = false;
            Integer count = 0;
            activity.selectedNetwork = null;

            // The loop rereads the cached scan results without starting a scan or waiting between
            // reads. count runs from 0 to 5, and after the sixth read without a match the
            // not-connected dialog is requested.
            while (!isWifiNetworkFound)
            {
               List<ScanResult> resultList = mWifiManager.getScanResults();
               if (resultList != null)
               {
                  for (int i = 0; i < resultList.size(); i++)
                  {
                     // Entries with an empty SSID are skipped. The match is on BSSID, so the exact
                     // access point is chosen even when several share an SSID.
                     if (!resultList.get(i).SSID.equals(""))
                     {
                        if (resultList.get(i).BSSID.equals(wifiInfo.getBSSID()))
                        {
                           activity.selectedNetwork = resultList.get(i);
                           isWifiNetworkFound = true;
                           break;
                        }
                     }
                  }
               }
               if (!isWifiNetworkFound && count == retryLimit)
               {
                  publishProgress(R.layout.dialog_wifi_not_connected_dev_setup);
                  return null;
               }
               ++count;
            }

            // A security type of -1 stops the flow with the unsupported-security message.
            if (activity.getSecurityType(activity.selectedNetwork.capabilities) == -1)
            {
               publishProgress(R.string.string_unsupported_security_type);
               return null;
            }
            else
            {
               String wifiBSSID = wifiInfo.getBSSID().toString();
               String wifiTagOfSSID = "";
               // The saved-key tag joins BSSID, security label and deviceId. WPA2 is tested before
               // WPA because a WPA2 label also contains WPA, and a label with none of the three
               // gets the WPS tag. Example: a label containing WPA2 gives the BSSID, then _WPA2_,
               // then deviceId.
               if (activity.getSecurityLabel(activity.selectedNetwork.capabilities).contains("WEP"))
               {
                  wifiTagOfSSID = wifiBSSID + "_WEP_" + activity.deviceId;
               }
               else
               {
                  if (activity.getSecurityLabel(activity.selectedNetwork.capabilities).contains("WPA2"))
                  {
                     wifiTagOfSSID = wifiBSSID + "_WPA2_" + activity.deviceId;
                  }
                  else if (activity.getSecurityLabel(activity.selectedNetwork.capabilities).contains("WPA"))
                  {
                     wifiTagOfSSID = wifiBSSID + "_WPA_" + activity.deviceId;
                  }
                  else
                  {
                     wifiTagOfSSID = wifiBSSID + "_WPS_" + activity.deviceId;
                  }
               }
               connectionKey = activity.prefs.getSavedWifiKey(wifiTagOfSSID);
            }
         }
         else
         {
            // A null BSSID, like a null WifiInfo, is reported as not connected.
            publishProgress(R.layout.dialog_wifi_not_connected_dev_setup);
            return null;
         }
      }
      else
      {
         publishProgress(R.layout.dialog_wifi_not_connected_dev_setup);
         return null;
      }

      publishProgress(wifiInfoCode);

      return null;
   }

   protected void handleWifiProgress(Integer... values)
   {
      // Progress that arrives after the activity is no longer active is dropped, so no dialog or
      // view is touched.
      if (activity.active)
      {
         if (values[0] == R.string.getting_wifi_info)
         {
            activity.showDialog(R.string.getting_wifi_info);
         }
         else if (values[0] == R.layout.dialog_wifi_not_connected_dev_setup)
         {
            activity.removeDialog(R.string.getting_wifi_info);
            activity.displayDialog(R.layout.dialog_wifi_not_connected_dev_setup,
               activity.getString(R.string.string_wifi_not_connected),
               activity.getString(R.string.string_wifi_not_connected_desc));
         }
         else if (values[0] == R.string.string_unsupported_security_type)
         {
            activity.removeDialog(R.string.getting_wifi_info);
            new CustomToast(activity.getString(R.string.string_unsupported_security_type_desc), activity, true).show();
         }
         else if (values[0] == wifiInfoCode)
         {
            // Security type 0 is handled as an open network: all password views are hidden and the
            // SSID is shown in read-only fields. Otherwise the credential layout and password
            // toggle are shown and a saved key is prefilled.
            if (activity.getSecurityType(activity.selectedNetwork.capabilities) == 0)
            {
               activity.openCredentialLayout.setVisibility(View.GONE);
               activity.wifiCredentialLayout.setVisibility(View.GONE);
               activity.hidePasswordBox.setVisibility(View.GONE);
               LinearLayout linearLayoutPassword = (LinearLayout) activity.findViewById(R.id.linearLayoutPassword);
               linearLayoutPassword.setVisibility(View.GONE);
               EditText etxtWiFiSSIDOpen = (EditText) activity.findViewById(R.id.etxtWiFiSSIDOpen);
               etxtWiFiSSIDOpen.setFocusable(false);
               etxtWiFiSSIDOpen.setText(activity.selectedNetwork.SSID);
               TextView textWiFiSSID = (TextView) activity.findViewById(R.id.textWiFiSSID);
               textWiFiSSID.setFocusable(false);
               textWiFiSSID.setText(activity.selectedNetwork.SSID);
            }
            else
            {
               activity.wifiCredentialLayout.setVisibility(View.VISIBLE);
               activity.openCredentialLayout.setVisibility(View.GONE);
               activity.hidePasswordBox.setVisibility(View.VISIBLE);
               TextView textWiFiSSID = (TextView) activity.findViewById(R.id.textWiFiSSID);
               textWiFiSSID.setFocusable(false);
               textWiFiSSID.setText(activity.selectedNetwork.SSID);
               if (connectionKey != null)
               {
                  activity.passwordField.setText(connectionKey);
               }
            }
            // Next is shown and enabled only on the success path, after the screen is set up.
            activity.nextButton.setVisibility(View.VISIBLE);
            activity.nextButton.setEnabled(true);
            activity.removeDialog(R.string.getting_wifi_info);
         }
      }

   }

   @Override
   protected Integer doInBackground(Integer... params)
   {
      return findWifiNetwork(params);
   }

   @Override
   protected void onPreExecute()
   {
      // A publishProgress call made from onPreExecute is delivered later on the UI thread, where
      // it shows the getting-info dialog.
      publishProgress(R.string.getting_wifi_info);
   }

   @Override
   protected void onProgressUpdate(Integer... values)
   {
      handleWifiProgress(values);
   }

}
