/*
 * Runs the last reconfiguration steps for a camera on a background thread. It renames the camera
 * in the cloud and notification services and on the camera itself, waits for a camera service to
 * report ready, then stores the router BSSID, a crop box and motion settings for that camera.
 * onPreExecute builds the shared HTTP client that every camera request in runReconfiguration uses,
 * so it must run first. Progress codes go to updateStatusText, which either updates the status
 * text or navigates to step seven. The task reads and writes the activity's fields directly from
 * its background thread.
 */
package com.philips.cl.insight;

import android.os.AsyncTask;
import android.util.DisplayMetrics;

import com.philips.cl.insight.foundationclasses.CameraSettings;
import com.philips.cl.insight.foundationclasses.InsightSettingsManager;

class DeviceReconfigTask extends AsyncTask<Integer, Integer, Integer>
{
   private final int IS_OK = 1;
   final DevReConfStepSixActivity activity;
   private CameraHttpApi m_httpApi;
   private ServicesRequest m_servicesApi;
   /**
    * Camera CGI root built once from newCamIp in the constructor, so a later IP change is not
    * picked up.
    */
   private String m_baseUrl = null;

   DeviceReconfigTask(DevReConfStepSixActivity activity)
   {
      m_httpApi = new CameraHttpApi();
      m_servicesApi = new ServicesRequest();
      this.activity = activity;
      m_baseUrl = "http://" + activity.newCamIp + "/cgi-bin/v1";
   }

   protected Integer runReconfiguration(Integer... params)
   {
      // The image poll task runs on the thread pool executor so it proceeds in parallel with this
      // task instead of queuing behind it on the default serial executor.
      activity.pollTask = new DevReConfStepSixImageFetchTask(activity);
      activity.pollTask.executeOnExecutor(THREAD_POOL_EXECUTOR);

      // Renaming is skipped when the new name equals the original ignoring case.
      if (!activity.newCamName.equalsIgnoreCase(activity.reconfigOriginalCamName))
      {
         publishProgress(R.string.string_dev_reconf_progress_1);
         int tries = 2;
         // Up to two attempts, 2 seconds apart. Because of the short-circuit ||, the notification
         // rename is tried only in an attempt where the cloud rename succeeded, and each retry
         // repeats both. tries stays above 0 only when both succeed in one attempt.
         while (tries > 0 && (!AppSession.apiManager.renameDevice(activity.newCamMac, activity.newCamName)
            || !AppSession.notificationApiManager.renameDevice(activity.newCamMac, activity.newCamName)))
         {
            try
            {
               Thread.sleep(2000);
            }
            catch (InterruptedException ex)
            {
            }
            --tries;
         }

         // The camera identifier is written only after a successful rename; when both rename
         // attempts fail, the else branch just shows progress_2.
         if (tries != 0)
         {
            int tries1 = 2;
            String response = null;
            while (tries1 > 0)
            {
               // The camera's own identifier is set next, in up to two attempts. If both fail, the
               // cloud and notification names are set back to reconfigOriginalCamName in up to four attempts.
               response = m_httpApi.setIdentifier(activity.httpClient, m_baseUrl, "/system/settings/identifier", activity.newCamName);
               // An attempt counts as failed on HTTP code -4, a null response or result code -1;
               // any other outcome ends the loop with tries1 still above 0.
               if (m_httpApi.getHttpCode() == -4 || response == null || m_httpApi.getResultCode() == -1)
               {
                  try
                  {
                     Thread.sleep(2000);
                  }
                  catch (InterruptedException ex)
                  {
                  }
                  --tries1;
               }
               else
                  break;
            }

            if (tries1 == 0)
            {
               publishProgress(R.string.string_dev_reconf_progress_2);
               int tries2 = 4;
               while (tries2 > 0 && (!AppSession.apiManager.renameDevice(activity.newCamMac, activity.reconfigOriginalCamName)
                  || !AppSession.notificationApiManager.renameDevice(activity.newCamMac, activity.reconfigOriginalCamName)))
               {
                  try
                  {
                     Thread.sleep(2000);
                  }
                  catch (InterruptedException ex)
                  {
                  }
                  --tries2;
               }
            }
         }
         else
         {
            publishProgress(R.string.string_dev_reconf_progress_2);
         }
      }
      publishProgress(R.string.string_dev_reconf_progress_3);

      try
      {
         // Fixed 20-second wait before status polling starts.
         Thread.sleep(20000);
      }
      catch (InterruptedException ex)
      {
      }
      int readTimer = 0;
      DaemonStatus pairStateStatus = new DaemonStatus();

      DaemonStatus yoicesStatus = new DaemonStatus();
      connect_loop:
      while (true)
      {
         // Polling stops at once on HTTP code -4, and stops with pending set when a parsed status
         // reports daemon state 5. Otherwise it gives up after the 25th poll, once readTimer
         // passes 24.
         yoicesStatus = m_servicesApi.getServicesStatus(activity.httpClient, m_baseUrl, "/services/yoics/status");
         if (m_servicesApi.getHttpCode() == -4)
         {
            break connect_loop;
         }
         else if (m_servicesApi.getXmlStatus() == 0)
         {
            if (yoicesStatus.ydaemonState == 5)
            {
               activity.pending = true;
               break connect_loop;
            }
         }

         try
         {
            Thread.sleep(5000);
         }
         catch (InterruptedException ex)
         {
         }

         // Poll every 5 seconds for about two minutes at most.
         ++readTimer;
         if (readTimer > 24)
         {
            break connect_loop;
         }
      }
      if (!activity.pending)
      {
      }
      publishProgress(R.string.string_dev_reconf_progress_4);

      try
      {
         // Fixed 40-second wait before the final settings are stored.
         Thread.sleep(40000);
      }
      catch (InterruptedException ex)
      {
      }

      // store the router BSSID for this device
      String dev = activity.newCamMac;
      activity.prefs.setRouterBssid(dev, activity.wifiRouterBssid);

      // Code 0 makes updateStatusText navigate to step seven while this method goes on to write
      // the crop box and motion settings below.
      publishProgress(0);

      int width = 0;
      int height = 0;
      DisplayMetrics displaymetrics = new DisplayMetrics();
      activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

      InsightSettingsManager iMan = InsightSettingsManager.getInstance();
      Camera cam = new Camera();
      cam.yoicsDevAddr = activity.newCamMac;
      cam.cameraIP = activity.newCamIp;
      cam.cameraName = activity.newCamName;
      cam.client = activity.httpClient;
      cam.httpResPath = m_baseUrl;
      try
      {
         // The device type picks the aspect ratio: the reserved type string gives 4:3 and anything
         // else gives 16:9. The largest box of that ratio that fits the display is then computed.
         // If the lookup throws, width and height stay 0.
         String type = iMan.getCameraDeviceType(cam);
         if (type.equalsIgnoreCase("M100"))
         {
            float aspectX = 4.0f;
            float aspectY = 3.0f;
            // Example, 4:3 on a 1280x800 display: 1280/4=320 is at least 800/3≈266.7, so
            // height=800 and width=round(800*4/3)=1067.
            if (displaymetrics.widthPixels / aspectX >= displaymetrics.heightPixels / aspectY)
            {
               // fit to height
               height = displaymetrics.heightPixels;
               width = Math.round(height * aspectX / aspectY);
            }
            else
            {
               // make width max and scale height
               width = displaymetrics.widthPixels;
               height = Math.round(width * aspectY / aspectX);
            }
         }
         else
         {
            float aspectX = 16.0f;
            float aspectY = 9.0f;
            if (displaymetrics.widthPixels / aspectX >= displaymetrics.heightPixels / aspectY)
            {
               // fit to height
               height = displaymetrics.heightPixels;
               width = Math.round(height * aspectX / aspectY);
            }
            else
            {
               // make width max and scale height
               width = displaymetrics.widthPixels;
               height = Math.round(width * aspectY / aspectX);
            }
         }
      }
      catch (Exception ex)
      {
         ex.printStackTrace();
         AppConfig.logMessage("DevReConfStepSix", 2, ex.toString());
      }

      // The stored box is inset 12.5% on each side, and the casts truncate. For 1067x800 the top
      // corner is (133,100) and the bottom corner is (933,700).
      int m_imgTopY = (int) (height * 12.5 / 100.0);
      int m_imgTopX = (int) (width * 12.5 / 100.0);
      int m_imgBottomY = (int) (height * 87.5 / 100.0);
      int m_imgBottomX = (int) (width * 87.5 / 100.0);
      activity.prefs.setImageTopX(activity.newCamMac, m_imgTopX);
      activity.prefs.setImageTopY(activity.newCamMac, m_imgTopY);
      activity.prefs.setImageBottomX(activity.newCamMac, m_imgBottomX);
      activity.prefs.setImageBottomY(activity.newCamMac, m_imgBottomY);

      // set motion sensitivity...
      MotionAlarmSettings settings = null;
      try
      {
         CameraSettings request = iMan.getCachedSettings(cam.yoicsDevAddr);
         settings = request.motionAlarmSettings;
      }
      catch (Exception ex)
      {
      }
      // Motion settings are changed only when cached settings were found; any exception while
      // reading them leaves settings null and skips the change.
      if (settings != null)
      {
         settings.sensitivity = 160;
         settings.interval = 5;
         iMan.setMotionTriggerSettings(cam, settings, false);
      }

      return null;
   }

   /**
    * Runs on the UI thread. Code 1 marks reconfigCompleted and navigates, 0 navigates without
    * marking, the listed progress strings replace infoText, and any other code changes nothing.
    */
   protected void updateStatusText(Integer... values)
   {
      switch (values[0])
      {
         case 1:
            activity.reconfigCompleted = true;
            activity.navigateTo(true, DevReConfStepSevenActivity.class.toString());
            break;
         case 0:
            activity.navigateTo(true, DevReConfStepSevenActivity.class.toString());
            break;
         case R.string.string_dev_reconf_progress_0:
            activity.infoText.setText(activity.getString(R.string.string_dev_reconf_progress_0));
            break;
         case R.string.string_dev_reconf_progress_1:
            activity.infoText.setText(activity.getString(R.string.string_dev_reconf_progress_1));
            break;
         case R.string.string_dev_reconf_progress_2:
            activity.infoText.setText(activity.getString(R.string.string_dev_reconf_progress_2));
            break;
         case R.string.string_dev_reconf_progress_3:
            activity.infoText.setText(activity.getString(R.string.string_dev_reconf_progress_3));
            break;
         default:
            break;
      }
   }

   @Override
   protected Integer doInBackground(Integer... params)
   {
      return runReconfiguration(params);
   }

   @Override
   protected void onPreExecute()
   {
      // Runs on the UI thread before doInBackground. The client is keyed by a hash of the account
      // user name and the camera MAC.
      activity.httpClient = HttpHelper.createClient(activity.newCamIp,
         AppConfig.computeHashedKey(
            AppSession.loginData.getEmail(),
            activity.newCamMac), 30000);
      publishProgress(R.string.string_dev_reconf_progress_0);
   }

   @Override
   protected void onProgressUpdate(Integer... values)
   {
      updateStatusText(values);
   }

}
