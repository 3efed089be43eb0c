/*
 * Checks in the background whether a camera name is free among the account's devices, then on the
 * UI thread either reports a duplicate or starts DeviceReconfigTask. resolveDeviceName may rewrite
 * the activity's newCamName and sends its outcome through publishProgress, and handleProgress acts
 * on it. The outcome is either IS_OK or a string resource id, both sent on the same Integer
 * progress channel.
 */
package com.philips.cl.insight;

import android.os.AsyncTask;

import java.util.List;

import net.garnenix.data.DeviceData;

class DeviceNameResolveTask extends AsyncTask<String, Integer, Integer>
{
   private final int IS_OK = 1;
   final DevReConfStepSixActivity activity;

   DeviceNameResolveTask(DevReConfStepSixActivity activity)
   {
      this.activity = activity;
   }

   /**
    * Always returns 0, because the outcome travels as a progress code. A null or empty device list
    * counts as success in both naming modes.
    */
   protected Integer resolveDeviceName(String... params)
   {
      String name = params[0];
      int maxCamNum = 0;

      List<DeviceData> devices = AppSession.apiManager.getDevices(true, false, "all");

      // Preset names may repeat across cameras: a clash gets a number appended instead of an
      // error.
      if (activity.prespecifiedCamName)
      {
         if (devices != null && devices.size() > 0)
         {
            boolean taken = false;
            for (int i = 0; i < devices.size(); i++)
            {
               DeviceData device = devices.get(i);
               if (device.getDeviceAlias().contains(name))
               {
                  // A device whose alias contains the name and whose MAC matches this camera's
                  // (ignoring case) keeps its existing alias, and the search ends.
                  if (device.getDeviceAddress().equalsIgnoreCase(activity.newCamMac))
                  {
                     activity.newCamName = device.getDeviceAlias();
                     publishProgress(IS_OK);
                     return 0;
                  }
                  taken = true;
               }
            }

            if (taken)
            {
               for (int i2 = 0; i2 < devices.size(); i2++)
               {
                  DeviceData device = devices.get(i2);
                  String camName = device.getDeviceAlias();
                  if (name.equalsIgnoreCase(camName))
                  {
                     continue;
                  }

                  if (camName.contains(name))
                  {
                     // Example: name Kitchen, with aliases Kitchen and Kitchen 2 on other cameras.
                     // The exact match is skipped, the suffix of Kitchen 2 parses to 2, so
                     // newCamName gets a space and 3 appended. A suffix that is not an integer is
                     // logged and ignored.
                     String token = camName.substring(name.length()).trim();
                     try
                     {
                        int value = Integer.parseInt(token);
                        if (value < maxCamNum)
                        {
                           value = maxCamNum;
                        }
                        maxCamNum = value;
                     }
                     catch (Exception ex)
                     {
                        ex.printStackTrace();
                     }
                  }
               }

               activity.newCamName = activity.newCamName.concat(" " + (maxCamNum + 1));
            }
         }
         publishProgress(IS_OK);
         return 0;
      }
      if (devices != null && devices.size() > 0)
      {
         for (int i = 0; i < devices.size(); i++)
         {
            DeviceData device = devices.get(i);
            if (device.getDeviceAlias() != null && device.getDeviceAlias().length() > 0 &&
               device.getDeviceAddress() != null && device.getDeviceAddress().length() > 0)
            {
               // Typed names must be unique ignoring case. A match on this same camera's MAC ends
               // the search as success.
               if (device.getDeviceAlias().equalsIgnoreCase(name))
               {
                  if (device.getDeviceAddress().equalsIgnoreCase(activity.newCamMac))
                  {
                     break;
                  }
                  else
                  {
                     publishProgress(R.string.string_duplicate_camera_name);
                     return 0;
                  }
               }
            }
         }
      }
      publishProgress(IS_OK);
      return 0;
   }

   protected void handleProgress(Integer... values)
   {
      // Duplicate camera name
      if (values[0] == R.string.string_duplicate_camera_name)
      {
         // The rejected name is cleared from newCamName before the error dialog is shown.
         activity.newCamName = "";
         activity.displayDialog(R.layout.dialog_error_warning, activity.getString(R.string.string_duplicate_camera_name),
            activity.getString(R.string.string_duplicate_camera_name_desc));
      }
      else if (values[0] == IS_OK)
      {
         // The next task is started here because AsyncTask requires execute to be called on the UI
         // thread, which is where progress updates run; it is kept in cameraStatus.
         activity.cameraStatus = new DeviceReconfigTask(activity);
         activity.cameraStatus.execute();
      }
   }

   @Override
   protected Integer doInBackground(String... params)
   {
      return resolveDeviceName(params);
   }

   @Override
   protected void onProgressUpdate(Integer... values)
   {
      handleProgress(values);
   }

}
