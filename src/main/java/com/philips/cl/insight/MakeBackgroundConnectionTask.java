/*
 * Tries to reach one camera, found by its device address, either on the local network through mDNS
 * or remotely through a ConnectionManager, and marks it reachable. onPreExecute resolves the
 * Camera on the UI thread. doInBackground fills in the camera's IP, server URL, resource path and
 * HTTP client, then polls its /system/uid endpoint for up to 30 seconds. When the camera answers,
 * cameraState is set to 0 and connectedStep is published, and onProgressUpdate re-sorts the lists
 * and refreshes the activity. Every exit runs through the labelled block connect, with
 * cancellation checked between slow steps. On an exception, or on cancellation once a
 * ConnectionManager exists, the camera is set back to state 4, which CameraPollingTask retries.
 */
package com.philips.cl.insight;

import android.os.AsyncTask;

import com.philips.cl.insight.foundationclasses.InsightSettingsManager;
import com.philips.cl.insight.lazylist.DebugLog;
import com.philips.cl.insight.logging.CrashLogger;

import java.io.IOException;

import javax.jmdns.ServiceInfo;

import net.garnenix.data.ConnectionData;
import net.garnenix.service.ConnectionManager;

public class MakeBackgroundConnectionTask extends AsyncTask<Integer, Integer, Integer>
{
    final CameraListActivity activity;
    /**
     * Progress codes that onProgressUpdate compares against progress[0].
     */
    int connectedStep          = 1;
    int disconnectedStep       = 2;
    /**
     * Set to true before doInBackground returns, whether it succeeded, failed or was cancelled.
     */
    boolean finished           = false;
    boolean active             = true;
    /**
     * Resolved from macId in onPreExecute. If the lookup yields null, the first use in
     * doInBackground throws, and the outer catch skips the state reset because camera is null.
     */
    Camera camera              = null;
    String macId               = null;

    MakeBackgroundConnectionTask( CameraListActivity td, String currentCamMacId)
    {
        activity = td;
        macId = currentCamMacId;
    }

    protected void onPreExecute()
    {
        // Runs on the UI thread before doInBackground starts, so the background code works on the
        // Camera found at launch time.
        camera = AppConfig.findCameraById( macId );
        finished = false;
    }

    protected Integer doInBackground(final Integer... params)
    {
        CrashLogger.logDebug("MakeBackgroundConnectionTask", "12224, 12284", "doBackground currentCamMacId=" + macId);
        Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
        ConnectionManager yoicsConnMgr = null;
        try
        {
            // Labelled block: each break connect jumps to the cancellation cleanup after it,
            // whether the attempt succeeded, failed or was cancelled.
            connect:
            {
                if ( isCancelled() )
                {
                    break connect;
                }

                // Local cameras are located through mDNS on the LAN; all others go through a
                // ConnectionManager in the else branch.
                if ( camera.cameraLocal == true )
                {
                    if (isCancelled())
                    {
                        yoicsConnMgr = null;
                        break connect;
                    }
                    else
                    {
                        try
                        {
                            // The activity's shared JmDNS instance is started on first use.
                            if (activity.jmDns == null)
                                activity.startJmDns();

                            String mdnsString = "_http._tcp.local.";
                            // Registers the activity as listener for _http._tcp services, then
                            // lists the services found, waiting up to 1000 ms for answers.
                            activity.jmDns.addServiceListener(mdnsString, activity);
                            ServiceInfo[] list = activity.jmDns.list(mdnsString, 1000);



                            if (list.length > 0)
                            {
                                for (final ServiceInfo info : list)
                                {
                                    // Only services named with the Philips_InSight- prefix that
                                    // report at least one host address are matched against this
                                    // camera.
                                    final String hostName = info.getName().toString();

                                    //check if the host begins with 'Philips_InSight-'
                                    if (info.getHostAddresses().length > 0 && hostName.startsWith("Philips_InSight-")) {
                                        String myMac = AppConfig.extractMacFromName(hostName);
                                        if (myMac != null) {
                                            // Candidate addresses are 00:, the two-digit vendor
                                            // code and the colon-separated MAC from the name;
                                            // vendCode 3, for instance, gives 00:03: plus that
                                            // MAC. Each is compared case-insensitively with
                                            // yoicsDevAddr. The break leaves only this loop, so
                                            // later services in the list are still checked and a
                                            // later match replaces the IP.
                                            for (int vendCode = 0; vendCode <= 5; vendCode++) // iterate over the 6 possible vender prefixes.
                                            {
                                                String constructedMac = "00:" + String.format("%02d", vendCode) + ":" +
                                                        activity.insertMacColons(myMac);
                                                if (constructedMac.equalsIgnoreCase(camera.yoicsDevAddr)) {
                                                    // the first address of the service is taken
                                                    DebugLog.info("CameraIP 3.1 : " + info.getHostAddresses()[0]);
                                                    // On a match, both the preview camera and this
                                                    // camera take the service's first host address.
                                                    AppConfig.previewCamera.cameraIP = info.getHostAddresses()[0];
                                                    camera.cameraIP = info.getHostAddresses()[0];
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        catch (final IOException e)
                        {
                            // A failed mDNS query is only printed, and the steps below go on with
                            // whatever cameraIP the camera already had.
                            e.printStackTrace();
                        }

                        if (isCancelled())
                        {
                            yoicsConnMgr = null;
                            break connect;
                        }

                        camera.cameraServUrl = "http://" + camera.cameraIP;
                        camera.httpResPath = "http://" + camera.cameraIP + "/cgi-bin/v1";
                        camera.yoicsConnMgr = null;
                        camera.client = HttpHelper.createClient(camera.cameraIP, camera.httpConnPassword,
                                30000);

                        if (isCancelled())
                        {
                            yoicsConnMgr = null;
                            break connect;
                        }

                        CameraHttpApi httpApi = new CameraHttpApi();

                        // Poll the camera until it answers, reports busy (-4) or the client timeout passes.
                        long deadline = System.currentTimeMillis() + 30000;
                        boolean answered = false;
                        // Retries every 500 ms until the 30000 ms deadline, so there are at most
                        // about 60 requests, and fewer when requests are slow. A -4 code ends
                        // polling at once without an answer.
                        while (!isCancelled() && System.currentTimeMillis() < deadline)
                        {
                            answered = httpApi.getUniqueIdentifier(camera.client, camera.httpResPath, "/system/uid") != null;
                            if (answered || httpApi.getHttpCode() == -4)
                            {
                                break;
                            }

                            try
                            {
                                // An interrupt from cancel(true) cuts the sleep short, and the
                                // loop condition then sees isCancelled.
                                Thread.sleep(500);
                            }
                            catch (InterruptedException e)
                            {
                            }
                        }


                        if (isCancelled())
                        {
                            yoicsConnMgr = null;
                            break connect;
                        }

                        // A busy code or no answer before the deadline ends the attempt without
                        // changing the camera state or publishing progress.
                        if ( httpApi.getHttpCode() == -4 || !answered )
                        {
                            yoicsConnMgr = null;
                            break connect;
                        }

                        if ( isCancelled() )
                        {
                            yoicsConnMgr = null;
                            break connect;
                        }
                        else
                        {
                            // State 0 is what onProgressUpdate checks before loading settings, and
                            // it takes the camera out of the states 4 and 2 that CameraPollingTask
                            // retries.
                            camera.cameraState = 0;
                            publishProgress(connectedStep);
                            // The local path leaves yoicsConnMgr null, so the cleanup after the
                            // block returns without closing anything or resetting the state.
                            yoicsConnMgr = null;
                            break connect;
                        }
                    }
                }
                else
                {
                    camera.cameraLocal = false;
                    yoicsConnMgr = null;
                    CrashLogger.logDebug("MakeBackgroundConnectionTask", "12224, 12284", "new ConnectionManager()sssss");
                    CrashLogger.logDebug("MakeBackgroundConnectionTask", "12224, 12284", "Globals.yoicsApiMgr.getToken() ssss: " + (AppSession.apiManager.getToken() != null));
                    // Built from the API session token and server, the camera's device address and
                    // the activity's connectionListener. Only this remote path reaches the code
                    // after the if/else with a manager.
                    yoicsConnMgr = new ConnectionManager(
                            AppSession.apiManager.getToken(), AppSession.apiManager.getServer(), activity, camera.yoicsDevAddr, activity.connectionListener);
                }


                CrashLogger.logDebug("MakeBackgroundConnectionTask", "12224, 12284", "mConnectionManager ssssss");
                if ( null != yoicsConnMgr )
                {
                    if ( isCancelled() )
                    {
                        break connect;
                    }
                    else
                    {
                        // Accounts whose user level is exactly PRO switch the connection level on
                        // before connecting.
                        if (AppSession.loginData.getUserLevel().equals("PRO"))
                        {
                            yoicsConnMgr.SetConnectionLevel(true);
                        }

                        CrashLogger.logDebug("MakeBackgroundConnectionTask", "12224, 12284", "mConnectionManager ssssss refreshConnection");
                        // A false refresh means no connection: the last API response is logged and
                        // the attempt ends with the camera state unchanged.
                        if ( yoicsConnMgr.refreshConnection( true ) == false )
                        {
                            CrashLogger.logDebug("MakeBackgroundConnectionTask", "12224, 12284", "mConnectionManager ssssss refreshConnection false");
                            activity.logLastApiResponse(yoicsConnMgr, camera);
                            break connect;
                        }
                        else
                        {
                            CrashLogger.logDebug("MakeBackgroundConnectionTask", "12224, 12284", "mConnectionManager ssssss refreshConnection true");
                            activity.logLastApiResponse(yoicsConnMgr, camera);
                        }



                        if ( isCancelled() )
                        {
                            break connect;
                        }
                        else
                        {
                            // Without connection data or a server URL the block simply falls
                            // through to its end, and the camera is not marked connected.
                            ConnectionData cd = yoicsConnMgr.getConnection();

                            if ( cd != null )
                            {
                                if ( cd.getServer()!= null )
                                {
                                    if ( isCancelled() )
                                    {
                                        break connect;
                                    }
                                    else
                                    {
                                        String cameraAdd = cd.getServer().substring("http://".length());
                                        // From here the camera keeps this manager in its own
                                        // yoicsConnMgr field.
                                        camera.yoicsConnMgr = yoicsConnMgr;
                                        DebugLog.info("CameraIP 4 : " + cameraAdd);
                                        camera.cameraIP = cameraAdd;
                                        AppConfig.previewCamera.cameraIP = cameraAdd;
                                        camera.cameraServUrl=cd.getServer();
                                        camera.httpResPath = "http://" + camera.cameraIP + "/cgi-bin/v1";
                                        camera.client = HttpHelper.createClient(camera.cameraIP, camera.httpConnPassword,
                                                30000);

                                        if (isCancelled())
                                        {
                                            break connect;
                                        }

                                        CameraHttpApi httpApi = new CameraHttpApi();

                                        // Poll the camera until it answers, reports busy (-4) or the client timeout passes.
                                        long deadline = System.currentTimeMillis() + 30000;
                                        boolean answered = false;
                                        // Same polling as the local path: every 500 ms for up to
                                        // 30000 ms, stopping early on an answer or a -4 code.
                                        while (!isCancelled() && System.currentTimeMillis() < deadline)
                                        {
                                            answered = httpApi.getUniqueIdentifier(camera.client, camera.httpResPath, "/system/uid") != null;
                                            if (answered || httpApi.getHttpCode() == -4)
                                            {
                                                break;
                                            }

                                            try
                                            {
                                                Thread.sleep(500);
                                            }
                                            catch (InterruptedException e)
                                            {
                                            }
                                        }


                                        if (isCancelled())
                                        {
                                            break connect;
                                        }

                                        // A busy code or no answer ends the attempt; the stored
                                        // manager stays on the camera, and the state is unchanged.
                                        if ( httpApi.getHttpCode() == -4 || !answered )
                                        {
                                            break connect;
                                        }

                                        if ( isCancelled() )
                                        {
                                            break connect;
                                        }
                                        else
                                        {
                                            camera.cameraState = 0;
                                            publishProgress(connectedStep);

                                            // String literals are interned, so every block
                                            // synchronized on this same literal shares one lock.
                                            // Checking timedOut and starting the timeout therefore
                                            // happen as one step with respect to them.
                                            synchronized ("sync_conn_timer_start_stop")
                                            {
                                                if (!activity.connHandler.timedOut)
                                                {
                                                    activity.connHandler.startTimeout();
                                                }
                                            }
                                            break connect;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Reached after every break connect. Only on cancellation does cleanup run: the
            // manager, if any, is closed and the camera is set back to state 4.
            if ( isCancelled() )
            {
                finished = true;
                if ( yoicsConnMgr == null )
                {
                    return null;
                }

                try
                {
                    // A failing close is ignored so the state reset below still runs.
                    yoicsConnMgr.closeConnection();
                }
                catch ( Exception excNULLPointer )
                {
                }

                if ( camera != null )
                {
                    CrashLogger.logDebug("ScanCameraTask", "11318", "cameraListMyCam Reset inactive");
                    camera.cameraState = 4;
                }
                return null;
            }
        }
        catch (Exception exception)
        {
            // Any exception in the attempt, including runtime errors, closes the manager if one
            // exists and resets the camera to 4, so CameraPollingTask launches a new attempt on
            // its next cycle.
            finished = true;
            if ( yoicsConnMgr != null )
            {
                try
                {
                    yoicsConnMgr.closeConnection();
                }
                catch ( Exception excNULLPointer )
                {
                    // If closing fails, the last API response is logged instead.
                    activity.logLastApiResponse(yoicsConnMgr, camera);
                }
            }

            if ( camera != null )
            {
                CrashLogger.logDebug("ScanCameraTask", "11318", "cameraListMyCam Reset inactive");
                camera.cameraState = 4;
            }

            exception.printStackTrace();
        }

        finished = true;
        CrashLogger.logDebug("MakeBackgroundConnectionTask", "11184", "MakeBackgroundConnectionTask end");
        return null;
    }

    /**
     * Runs on the UI thread. Nothing is updated while the activity is not visible or the task is
     * cancelled, and any exception here is swallowed.
     */
    protected void onProgressUpdate(final Integer... progress)
    {
        CrashLogger.logDebug("MakeBackgroundConnectionTask", "11318", "onProgressUpdate()");
        try
        {
            if (activity.visible == false)
                return;

            if (isCancelled())
                return;
            if (progress[0] == connectedStep)
            {
                // Settings are requested only for a camera already marked connected (state 0).
                if (camera.cameraState == 0)
                {
                    InsightSettingsManager.getInstance().getSettings(camera.yoicsDevAddr, false);
                }

                // cameraType 0 re-sorts cameraNodes and any other type re-sorts deviceList before
                // the list view refreshes.
                if (camera.cameraType == 0)
                {
                    AppConfig.sortCameras(AppSession.cameraNodes);
                }
                else
                {
                    AppConfig.sortCameras(AppSession.deviceList);
                }
                activity.updateCameraList();
            }
            else if (progress[0] == disconnectedStep)
            {
                // The disconnected step refreshes the notification count when notifications are
                // enabled, then the list.
                if (AppConfig.isNotificationEnabled)
                    activity.updateNotificationCount();
                activity.updateCameraList();
                return;
            }
        }
        catch(Exception exc)
        {
        }
    }
}
