/*
 * Connects to one camera on a worker thread and records the result on the shared Camera object. A
 * local camera gets its HTTP client built straight from cameraIP; otherwise a ConnectionManager is
 * opened and refreshed, retryConnect retries until a server address appears, and the camera's
 * address is taken from that server URL. cameraState is set to 0 on success paths and 4 on failure
 * paths, and publishProgress codes let handleProgress, on the UI thread, start a settings fetch, a
 * test-server notifier change or an error toast. onPreExecute must run first, since it raises the
 * counter that every exit path lowers.
 */
package com.philips.cl.insight;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.philips.cl.custom.CustomToast;
import com.philips.cl.insight.foundationclasses.InsightSettingsManager;
import com.philips.cl.insight.lazylist.DebugLog;
import com.philips.cl.insight.logging.CrashLogger;

import net.garnenix.data.ConnectionData;
import net.garnenix.service.ConnectionManager;
import net.garnenix.service.ConnectionNotificationInterface;

class MakeConnectTask extends AsyncTask<Integer, Integer, Integer> {

    /**
     * Also used as the log tag by CameraConnectionListener2 and GcmSandboxEnabler.
     */
    static final String TAG = MakeConnectTask.class.getSimpleName();

    Activity activity = null;
    /**
     * Codes passed to publishProgress and compared in handleProgress; they only need to be
     * distinct.
     */
    int PROGRESS_REFRESH = 1;
    int PROGRESS_ALTERNATE = 2;
    int PROGRESS_DONE = 3;
    int PROGRESS_ERROR = 4;

    /**
     * Set in onPreExecute from cameraType, where type 0 selects the primary counter.
     */
    boolean primary = true;
    Camera camera = null;
    String camMacId = null;
    /**
     * Per-task counters: onPreExecute raises one to 1 and connectInBackground lowers it once on
     * each exit path, so reaching 0 publishes PROGRESS_DONE once per run.
     */
    int primaryCount = 0;
    int secondaryCount = 0;
    private boolean progressEnabled = true;

    private ConnectionNotificationInterface connectionListener = null;
    /**
     * Started once a remote connection has an address, and only if it has not already timed out.
     */
    ConnectivityAndTimeoutHandler timeoutHandler;
    /**
     * Reset after each timing log, so every logged figure is the milliseconds spent since the
     * previous log.
     */
    private long startTime;

    /**
     * Counts refetches in the current retryConnect chain; connectInBackground resets it to 0
     * before each chain, and the chain stops at 3.
     */
    int retryCount = 0;

    /**
     * The most recent connection data checked by retryConnect.
     */
    private ConnectionData retriedConnectionData = null;

    /**
     * Does no network work; it records the camera and start time and builds the timeout handler
     * and connection listener used later.
     */
    MakeConnectTask(Activity activity, String camMacId, Camera camera) {
        Log.d("332211", "MakeConnectTask start");

        startTime = System.currentTimeMillis();
        CrashLogger.logDebug("MakeConnectTask", "12235", "MakeConnectTask take time count========== enter ="+startTime);
        this.camMacId = camMacId;
        this.activity = activity;
        this.camera = camera;

        this.timeoutHandler = new ConnectivityAndTimeoutHandler(this.activity);

        CrashLogger.logDebug(TAG, "10848", "MakeConnectTask currentCamMacId==" + this.camMacId);
        connectionListener = new CameraConnectionListener2(this);
    }

    /**
     * Refreshes the connection and retries, up to three times, while no server address is available.
     */
    private void retryConnect(ConnectionData data,ConnectionManager manager) {
        CrashLogger.logDebug(TAG, "MakeConnectTask", " call retryConnectServer retryConnectServerCount=" + retryCount);
        // Stored before any check, because the recursion returns nothing and the caller reads this
        // field afterwards to get the last data examined, which may still be null or lack a
        // server.
        retriedConnectionData = data;
        //没有拿到服务器地址就重新连接
        if ((data == null || TextUtils.isEmpty(data.getServer()))) {
            // If a refresh fails, the retries end without changing cameraState. State 4 is set
            // only when every refresh succeeds and still yields no server. With the limit of 3
            // there are at most four checks: the first data plus three refetches.
            //递归次数 3次
            if (retryCount >= 3) {
                //重置状态
                CrashLogger.logDebug("ScanCameraTask", "11318",
                        "cameraListMyCam Reset inactive");
                camera.cameraState = 4;
                publishProgress(PROGRESS_REFRESH);
            } else if (manager.refreshConnection(true)) {
                CrashLogger.logDebug(TAG, "11090", "MakeConnectionTask  try to connect again when time out");
                // Example: the first data has no server and three refreshes also return none, so
                // retryCount reaches 3 on the fourth call and the camera is marked state 4.
                ConnectionData data1 = manager.getConnection();
                retryCount++;
                retryConnect(data1,manager);
            }
        }
    }

    /**
     * Runs on the worker thread through doInBackground. The camera is marked as connecting at the
     * start; the normal and exception paths clear that mark and the busy flag at the end.
     */
    protected Integer connectInBackground(Integer... arg0) {
        CrashLogger.logDebug("MakeConnectTask", "10848", "Start ---> doInBackground()");

        ConnectionManager yoicsConnectionManager = null;
        camera.isConnectingInCameraList = true;

        // The busy flag is raised only when this camera's yoicsDevAddr matches AppConfig.lastSsid,
        // ignoring case.
        if (AppConfig.lastSsid != null && camera.yoicsDevAddr.equalsIgnoreCase(AppConfig.lastSsid)) {
            setBusyFlag(true);
        }

        try {
            // Each break connect leaves this if/else and goes on to the cancellation check and
            // counter update below.
            connect:
            if (camera.cameraLocal) {
                // A local camera is reached directly at cameraIP; the connection manager is
                // cleared and a client is built with the camera's password and a 30000 timeout
                // value.
                camera.cameraServUrl = "http://" + camera.cameraIP;
                camera.httpResPath = "http://" + camera.cameraIP + "/cgi-bin/v1";
                camera.yoicsConnMgr = null;
                camera.client = HttpHelper.createClient(camera.cameraIP,
                        camera.httpConnPassword, 30000);

                if (isCancelled()) {
                    break connect;
                }

                // An empty address, the text null, or an address of length 4 is rejected with
                // state 4; this check runs after the client has already been built.
                if (camera != null
                        && (TextUtils.isEmpty(camera.cameraIP) || camera.cameraIP.equals("null") || camera.cameraIP.length() == 4)) {
                    CrashLogger.logDebug("ScanCameraTask", "11318",
                            "cameraListMyCam Reset inactive");
                    camera.cameraState = 4;
                    publishProgress(PROGRESS_REFRESH);
                    break connect;
                }

                if (isCancelled()) {
                    break connect;
                }

                if (isCancelled()) {
                    break connect;
                }

                // State 0 with PROGRESS_REFRESH makes handleProgress load the camera's settings.
                camera.cameraState = 0;
                publishProgress(PROGRESS_REFRESH);
            }

            else {
                camera.cameraLocal = false;

                CrashLogger.logDebug("MakeConnectTask", "12235", "Establishing connection count time  MakeConnectTask========== call " +
                        "YoiceApi ConnectionManager start=" + (System.currentTimeMillis() - startTime));
                startTime = System.currentTimeMillis();

                // Built with the session's token and server, the camera's yoicsDevAddr and the
                // listener that only logs events.
                yoicsConnectionManager = new ConnectionManager(AppSession.apiManager.getToken(), AppSession.apiManager.getServer(),
                        this.activity, camera.yoicsDevAddr, connectionListener);
                CrashLogger.logDebug(TAG, "MakeConnectTask", " MakeConnectTask after new ConnectionManager");
                CrashLogger.logDebug("MakeConnectTask", "12235", "Establishing connection count time  MakeConnectTask========== call " +
                        "YoiceApi ConnectionManager end=" + (System.currentTimeMillis() - startTime));
                startTime = System.currentTimeMillis();
                if (yoicsConnectionManager != null && !isCancelled()) {

                    // PRO accounts raise the connection level before the first refresh.
                    if (AppSession.loginData.getUserLevel().equals("PRO")) {
                        yoicsConnectionManager.SetConnectionLevel(true);
                    }

                    CrashLogger.logDebug("MakeConnectTask", "12235", "Establishing connection count time  MakeConnectTask========== call " +
                            "YoiceApi refreshConnection start=" + (System.currentTimeMillis() - startTime));
                    startTime = System.currentTimeMillis();
                    //刷新连接
                    if (yoicsConnectionManager.refreshConnection(true)) {
                        CrashLogger.logDebug("MakeConnectTask", "12235", "Establishing connection count time  MakeConnectTask========== call " +
                                "YoiceApi refreshConnection end=" + (System.currentTimeMillis() - startTime));
                        startTime = System.currentTimeMillis();
                        logConnectionResponse(yoicsConnectionManager, camera);

                        if (isCancelled()) {
                            break connect;
                        }

                        CrashLogger.logDebug(TAG, "MakeConnectTask", "before call mConnectionManager.getConnection()");
                        ConnectionData connectionData = yoicsConnectionManager.getConnection();
                        retryCount = 0;
                        CrashLogger.logDebug("MakeConnectTask", "12235", "Establishing connection count time  MakeConnectTask========== call " +
                                "YoiceApi retryConnectServer start=" + (System.currentTimeMillis() - startTime));
                        startTime = System.currentTimeMillis();
                        // retryConnect may refresh up to three more times; its last data is read
                        // back from retriedConnectionData, not from the local variable.
                        retryConnect(connectionData,yoicsConnectionManager);
                        connectionData = retriedConnectionData;
                        CrashLogger.logDebug("MakeConnectTask", "12235", "Establishing connection count time  MakeConnectTask========== call " +
                                "YoiceApi retryConnectServer end=" + (System.currentTimeMillis() - startTime));
                        startTime = System.currentTimeMillis();
                        if (isCancelled()) {
                            break connect;
                        }

                        // If the retries ended with null data, this call throws and the catch
                        // block below handles it.
                        String localServerURL = connectionData.getServer();
                        if (localServerURL != null && localServerURL.length() > "http://".length()) {
                            localServerURL = localServerURL.substring("http://".length());
                        }

                        camera.yoicsConnMgr = yoicsConnectionManager;

                        String mCameraIP = localServerURL;
                        DebugLog.info("CameraIP 3 : " + mCameraIP);

                        camera.cameraIP = mCameraIP;
                        // The address is also copied to AppConfig.previewCamera, while
                        // cameraServUrl below keeps the full URL with its scheme.
                        AppConfig.previewCamera.cameraIP = mCameraIP;
                        camera.cameraServUrl = connectionData.getServer();

                        // The HTTP path and client now use the address taken from the server URL.
                        camera.httpResPath = "http://" + camera.cameraIP + "/cgi-bin/v1";
                        camera.client = HttpHelper.createClient(camera.cameraIP, camera.httpConnPassword, 30000);

                        if (isCancelled()) {
                            break connect;
                        }

                        DebugLog.info("Current cameraIP: " + camera.cameraIP);

                        // Same address check as the local branch, applied to the address from the
                        // server URL.
                        if (camera != null
                                && (TextUtils.isEmpty(camera.cameraIP) || camera.cameraIP.equals("null") || camera.cameraIP.length() == 4)) {
                            CrashLogger.logDebug("ScanCameraTask", "11318",
                                    "cameraListMyCam Reset inactive");
                            camera.cameraState = 4;
                            publishProgress(PROGRESS_REFRESH);
                        }
                        else if (!isCancelled()){

                            camera.cameraState = 0;

                            publishProgress(PROGRESS_REFRESH);

                            // Locks on a string literal; the literal is interned, so any code
                            // synchronizing on the same literal text shares this lock.
                            synchronized ("sync_conn_timer_start_stop") {
                                if (!timeoutHandler.timedOut) {
                                    timeoutHandler.startTimeout();
                                }
                            }
                        }

                    }

                    else {
                        logConnectionResponse(yoicsConnectionManager, camera);
                        CrashLogger.logDebug("ScanCameraTask", "11318",
                                "cameraListMyCam Reset inactive");
                        camera.cameraState = 4;
                        publishProgress(PROGRESS_REFRESH);
                    }

                }

            }

            // On cancellation the manager is closed, the camera is set to state 4 and the counter
            // is lowered; handleProgress ignores these updates because it checks isCancelled.
            if (isCancelled()) {
                if(yoicsConnectionManager != null) {
                    try {
                        yoicsConnectionManager.closeConnection();
                    }catch (Exception e) { }

                    if(camera != null)
                        camera.cameraState = 4;
                    publishProgress(PROGRESS_REFRESH);
                }
                if(primary) {
                    synchronized(this) {
                        primaryCount--;
                        if(primaryCount <= 0)
                            publishProgress(PROGRESS_DONE);
                    }
                }
                else {
                    synchronized(this) {
                        secondaryCount--;
                        if(secondaryCount <= 0)
                            publishProgress(PROGRESS_DONE);
                    }
                }
                // Returning here skips the reset of isConnectingInCameraList and the busy flag at
                // the end of the method.
                return null;
            }

            // Non-cancelled paths, successful or not, lower the counter here.
            if(primary) {
                synchronized(this) {
                    primaryCount--;
                    if(primaryCount <= 0)
                        publishProgress(PROGRESS_DONE);
                }
            }
            else {
                synchronized(this) {
                    secondaryCount--;
                    if(secondaryCount <= 0)
                        publishProgress(PROGRESS_DONE);
                }
            }
        }
        catch (Exception e) {
            // Reached by an exception from either branch. The error toast is requested only for a
            // remote camera whose yoicsCameraState is 0; then the manager is closed, the camera
            // set to state 4 and the counter lowered.
            e.printStackTrace();
            if(!camera.cameraLocal && camera.yoicsCameraState == 0){
                logConnectionResponse(yoicsConnectionManager, camera);
                publishProgress(PROGRESS_ERROR);
            }
            if(yoicsConnectionManager != null) {
                try {
                    yoicsConnectionManager.closeConnection();
                }catch (Exception e1) { }
            }
            if(camera != null)
                camera.cameraState = 4;
            if(primary) {
                synchronized(this) {
                    primaryCount--;
                    if(primaryCount <= 0)
                        publishProgress(PROGRESS_DONE);
                }
            }
            else {
                synchronized(this) {
                    secondaryCount--;
                    if(secondaryCount <= 0)
                        publishProgress(PROGRESS_DONE);
                }
            }
            // Published after PROGRESS_DONE; with state 4 it triggers nothing in handleProgress.
            publishProgress(PROGRESS_REFRESH);
        }

        camera.isConnectingInCameraList = false;

        // equalsIgnoreCase returns false for a null lastSsid, so no null check is needed here.
        if (camera.yoicsDevAddr.equalsIgnoreCase(AppConfig.lastSsid)) {
            setBusyFlag(false);
        }

        CrashLogger.logDebug("MakeConnectTask", "10848", "End ---> doInBackground()");
        return null;
    }

    /**
     * Writes the manager's last API response message and body to the debug log under a header
     * naming the camera; does nothing when either argument is null.
     */
    private void logConnectionResponse(ConnectionManager cm, Camera cam){
        if((cm == null) || (cam == null)){
            return;
        }

        String mHeader = "==============LAST_API_RESPONSE "+cam.cameraName+" (+"+ cam.yoicsDevAddr +")================";
        Log.d("CamApp-", mHeader);

        if(cm.LAST_API_RESPONSE == null){
            Log.d("CamApp-", "LAST_API_RESPONSE is null");
        }
        else{
            Log.d("CamApp-", "Message: "+cm.LAST_API_RESPONSE.message);
            Log.d("CamApp-", "Response: "+cm.LAST_API_RESPONSE.response);
        }
        Log.d("CamApp-", "================================================");
    }

    /**
     * Sets isConnectingInCameraList on AppSession.camera when one exists, otherwise on the camera
     * found by lastSsid; when neither exists nothing changes.
     */
    private void setBusyFlag(boolean isBusy){
        if (AppSession.camera != null) {
            if (isBusy) {
                AppSession.camera.isConnectingInCameraList = true;
            } else {
                AppSession.camera.isConnectingInCameraList = false;
            }
        } else {
            if(AppConfig.lastSsid != null && AppConfig.findCameraById(AppConfig.lastSsid) != null){
                if (isBusy) {
                    AppConfig.findCameraById(AppConfig.lastSsid).isConnectingInCameraList = true;
                } else {
                    AppConfig.findCameraById(AppConfig.lastSsid).isConnectingInCameraList = false;
                }
            }
        }
    }

    /**
     * Runs on the UI thread before connectInBackground, so the counter it raises is in place
     * before any exit path lowers it.
     */
    @Override
    protected void onPreExecute() {
        CrashLogger.logDebug("MakeConnectTask", "10848", "Start ---> onPreExecute()");

        CrashLogger.logDebug("MakeConnectTask", "12235", "Establishing connection count time  MakeConnectTask========== xxxxx start="+(System.currentTimeMillis()-startTime));
        startTime = System.currentTimeMillis();

        if(camera.cameraType == 0) {
            primary = true;
            synchronized(this) {
                primaryCount++;
            }
        }
        else {
            primary = false;
            synchronized(this) {
                secondaryCount++;
            }
        }

        CrashLogger.logDebug("MakeConnectTask", "10848", "End ---> onPreExecute()");
    }

    /**
     * Runs on the UI thread for each published code and does nothing once the task is cancelled,
     * though the timing log below is still written.
     */
    protected void handleProgress(Integer... params) {

        if (progressEnabled && !isCancelled()) {

            if (params[0] == PROGRESS_REFRESH) {
                // Only a state of 0 leads to a settings fetch and, on the test server, a
                // GcmSandboxEnabler thread that uses the client and resource path set in
                // connectInBackground.
                if (camera.cameraState == 0) {
                    InsightSettingsManager.getInstance().getSettings(camera.yoicsDevAddr, false);
                    if (AppConfig.isTestServer) {
                        new Thread(new GcmSandboxEnabler(this)).start();
                    }
                }
            } else if (params[0] == PROGRESS_ALTERNATE) {
                if (AppConfig.isNotificationEnabled) {
                }
            } else if (params[0] == PROGRESS_DONE) {

            } else if(params[0] == PROGRESS_ERROR) {

                // Tell the user which camera failed to connect
                CustomToast mToast = null;
                // The toast names the failing camera when one is set.
                if (camera != null) {
                    mToast = new CustomToast(activity.getString(R.string.string_yoics_remote_conn_err)+" : " + camera.cameraName, activity, true);
                } else {
                    mToast = new CustomToast(activity.getString(R.string.string_yoics_remote_conn_err), activity, true);
                }

                mToast.show();
            }
        }

        CrashLogger.logDebug("MakeConnectTask", "12235", "Establishing connection count time  MakeConnectTask========== xxxxx end="+(System.currentTimeMillis()-startTime));
        Log.d("332211", "MakeConnectTask end");
        startTime = System.currentTimeMillis();
    }

    @Override
    protected void onProgressUpdate(Integer... params) {
        handleProgress(params);
    }

    @Override
    protected Integer doInBackground(Integer... args) {
        return connectInBackground(args);
    }
}
