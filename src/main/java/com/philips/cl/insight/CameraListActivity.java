/*
 * Runs the camera list screen. Scan tasks load the owned and shared camera lists, and a
 * five-minute refresh timer, thumbnail tasks and callbacks from settings and connectivity keep
 * them current. Taps and menu items open the streaming, reconfiguration, settings or login
 * screens. A firmware upgrade flow sits on top of the list: checkFirmwareForCamera marks cameras
 * in upgradeStatuses and shows the step panel, onSettingsCompleted repeats the check as settings
 * arrive, checkJumpToStep3 and the delayed runnables move to the last step, and resetUpgradeState
 * clears it all. Most state is shared through static AppSession and AppConfig fields and handler
 * messages, so the order in which flags are set matters.
 */
package com.philips.cl.insight;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.philips.cl.custom.CustomToast;
import com.philips.cl.custom.CustomWaitDialog.Builder;
import com.philips.cl.insight.foundationclasses.CameraSettings;
import com.philips.cl.insight.foundationclasses.DeviceData;
import com.philips.cl.insight.foundationclasses.InsightEventManager;
import com.philips.cl.insight.foundationclasses.InsightSettingsManager;
import com.philips.cl.insight.lazylist.DebugLog;
import com.philips.cl.insight.logging.CrashLogger;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.Timer;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceInfo;
import javax.jmdns.ServiceListener;

import net.hockeyapp.android.UpdateManager;
import net.garnenix.service.ConnectionManager;
import net.garnenix.service.ConnectionNotificationInterface;

import org.apache.http.impl.client.DefaultHttpClient;

/**
 * The activity is registered as listener for clicks, connection callbacks, camera callbacks and
 * JmDNS service events, so the adapter, the connectivity handler and discovery all call back into
 * this one object; the three JmDNS service callbacks have empty bodies.
 */
public class CameraListActivity extends BaseGlobalStateSaverActivity implements View.OnClickListener, Callback,
        CameraCallback, ServiceListener {
    static int lastTabIndex = -1;
    /**
     * Static and shared by every instance; updateCameraList and updateNotificationCount redraw the
     * list only while this is zero or below.
     */
    public static int pendingUpdates = 0;
    /**
     * Static, so at most one upgrade poll timer exists per process; startPollTimer replaces it and
     * cancelPollTimer leaves it null until the next start.
     */
    public static Timer pollTimer = new Timer();
    /**
     * Minutes of connection time for users whose level is not PRO; applyCameraStateForMode turns
     * it into milliseconds and takes off seven minutes.
     */
    private final int defaultTimeout = 30;
    /**
     * True until checkJumpToStep3FW first runs, so the poll timer and the four-minute fallback
     * start once per upgrade; resetUpgradeState sets it back to true.
     */
    private boolean awaitingJumpCheck;
    AudioAlarmSettings audioSettings;
    Thread backgroundThread;
    LinearLayout camNotFoundLayout = null;
    TextView camNotFoundText = null;
    /**
     * 0 selects the cameraNodes list and scan mode 0; any other value selects deviceList and scan
     * mode 1. onCreate sets it to 0.
     */
    int camListMode = 0;
    LinearLayout rootUpgradeLayout = null;
    CameraListAdapter cameraListAdapter = null;
    ScanCameraTask myCamsScanTask = null;
    ScanCameraTask friendCamsScanTask = null;
    CameraPollingTask pollingTask = null;
    ConnectionNotificationInterface connectionListener = null;
    /**
     * One ThumbnailTask per camera, keyed by yoicsDevAddr; starting a task for an address replaces
     * the map entry of the earlier one.
     */
    Map thumbnailTasks = new HashMap();
    HandsetRegistrationTask handsetRegTask = null;
    boolean unusedFlag = false;
    boolean needsRefresh;
    boolean canRefresh = true;
    boolean isLogout = false;
    Runnable jumpRunnable;
    private long lastBackPressTime = 0;
    int unusedCounter = 0;
    ArrayList unusedList = new ArrayList();
    int unusedCount1 = 0;
    int unusedCount2 = 0;
    TextView pullStatusText = null;
    /**
     * Counts outstanding settings callbacks; onSettingsCompleted decrements it under the
     * sync_settings lock and runs its end-of-batch work only when it reaches zero or below.
     */
    int pendingSettingsCallbacks = 0;
    // Service discovery items
    private WifiManager.MulticastLock multicastLock = null;
    JmDNS jmDns = null;
    ArrayList<Camera> savedCameras = null;
    ArrayList<Camera> savedDevices = null;
    /**
     * Cameras still unmatched by matchLocalCameras; each match lowers it by one and the match loop
     * returns true when it reaches zero.
     */
    int pendingCameraCount = 0;
    /**
     * Set only when the activity is rebuilt from saved state, from the session's alert and event
     * device lists at that moment.
     */
    List<DeviceData> myDevicesSnapshot = null;
    List<DeviceData> friendDevicesSnapshot = null;
    ConnectivityAndTimeoutHandler connHandler = null;
    /**
     * Built in the constructor, so it posts to the thread that creates the activity;
     * checkJumpToStep3FW posts jumpRunnable on it and cancelJumpCallback removes it.
     */
    Handler handler;
    CameraFwVersionRequest m100Revisions;
    CameraFwVersionRequest b120Revisions;
    /**
     * Latest revision details fetched by showReleaseNotes; it stays null when the fetch returns
     * nothing, so the next call fetches again.
     */
    FirmwareDetails m100Firmware;
    FirmwareDetails b120Firmware;
    boolean jumpPending;
    int upgradeStep;
    /**
     * Set by checkFirmwareForCamera when a camera of the primary player entry's type needs an
     * update; showReleaseNotes fills the matching section only when its flag is set.
     */
    boolean showM100Notes;
    boolean showB120Notes;
    /**
     * Per-camera upgrade state keyed by yoicsDevAddr: "1" means an upgrade is needed, "2" means
     * one was needed and no longer is, "0" means none was needed in this run. checkJumpToStep3
     * waits while any "1" remains.
     */
    private Map upgradeStatuses;
    /**
     * Created on the first showReleaseNotes call and reused afterwards, so its listener is set
     * only once.
     */
    Dialog releaseNotesDialog;
    int unusedInt;
    /**
     * Installed as the default handler for uncaught exceptions in onCreate, before super.onCreate.
     */
    private Thread.UncaughtExceptionHandler crashHandler;
    SharedPreferencesUtility prefs;
    /**
     * After initViews each of these holds tooltip_show or tooltip_hide; a missing preference is
     * stored as tooltip_show.
     */
    String motionTooltipState = null;
    String soundTooltipState = null;
    String shareTooltipState = null;
    /**
     * While true, onClick and onBackPressed on the owned list do nothing, and onResume skips its
     * refresh work.
     */
    boolean interactionLocked = false;
    /**
     * Set by createConfirmDialog when at least one camera of either type needs a firmware update.
     */
    boolean isCriticalUpdate = false;
    private CustomToast exitToast = null;
    boolean listActive = true;
    /**
     * Created in onCreate; releaseWakeLock releases it only when it is held.
     */
    PowerManager.WakeLock wakeLock;
    private PowerManager powerManager = null;
    String responseText;
    private final boolean refreshOnResume = true;
    private boolean refreshQueued;
    GestureDetector.SimpleOnGestureListener gestureListener;
    GestureDetector gestureDetector;
    boolean gestureHandled;
    /**
     * Cleared by onPause and onStop; canUpdateList needs it true before the adapter is redrawn.
     */
    boolean visible;
    Handler messageHandler;
    static int responseCode = 0;
    Timer tooltipTimer;
    int myCamScanState;
    int friendsCamScanState;
    int scanCounter;
    int cameraCount;
    boolean showFriendsLoading;
    boolean autoRefreshMonitorList;
    boolean connectTaskRunning;
    boolean shouldRefreshOnResume;
    boolean isMyCamsLoaded;
    boolean isFriendsLoaded;
    String lastScanTime;
    CameraRefreshTask refreshTask;
    RevisionFetchTask revisionTask;

    /**
     * Builds only the helpers that need no view: the gesture detector, the fetch handler, the jump
     * runnable, an HTTP client with a 30000 ms timeout and the two revision requesters. Views,
     * preferences and system services are set up in onCreate, once the activity is attached.
     */
    public CameraListActivity() {
        responseText = "";
        refreshQueued = false;
        gestureListener = new TapGestureListener(this);
        // Handed to pullToRefreshList in initViews so taps on the list go through
        // TapGestureListener.
        gestureDetector = new GestureDetector(gestureListener);
        gestureHandled = false;
        fetchHandler = new InputStreamHandler(this);
        inputStream = null;
        needsRefresh = true;
        awaitingJumpCheck = true;
        handler = new Handler();
        jumpRunnable = new UpgradeTimerRunnable(this);
        visible = true;
        upgradeStarted = false;
        upgradeInProgress = false;
        // Shared by both revision requests in showReleaseNotes.
        httpClient = HttpHelper.createClient(null, "M100-4674448", 30000);
        m100Revisions = new CameraFwVersionRequest();
        b120Revisions = new CameraFwVersionRequest();
        m100Firmware = null;
        b120Firmware = null;
        jumpPending = false;
        upgradeStep = 0;
        showM100Notes = false;
        showB120Notes = false;
        upgradeStatuses = new HashMap();
        unusedInt = 0;
        crashHandler = new CrashHandler(this);
        periodicActive = false;
        refreshPending = false;
        unusedCounter2 = 0;
        messageHandler = new RefreshHandler(this);
    }

    /**
     * Cancels each tracked thumbnail task, allowing interruption, and empties the map, so
     * refreshThumbnail finds no entry and starts a fresh task next time. A null map is left as it
     * is.
     */
    final void cancelThumbnailTasks() {
        if (thumbnailTasks == null) {
            return;
        }

        Iterator it = thumbnailTasks.values().iterator();
        while (it.hasNext()) {
            ((ThumbnailTask) it.next()).cancel(true);
        }

        thumbnailTasks.clear();
    }

    /**
     * Shows one section per device type whose notes flag is set, filling in the latest revision
     * and its notes; the dialog and its dismiss listener are built on the first call only.
     */
    final void showReleaseNotes() {

        if (releaseNotesDialog == null) {
            releaseNotesDialog = new Dialog(this);
            releaseNotesDialog.setContentView(R.layout.popup_release_notes);
            releaseNotesDialog.setTitle("Release Notes");
            releaseNotesDialog.findViewById(R.id.button1).setOnClickListener(new DismissLearnMoreClickListener(this));
        }

        // Fetched only while nothing is cached; a null result leaves the field null, so a later
        // call tries again.
        if (m100Firmware == null) {
            m100Firmware = m100Revisions
                    .getLatestRevision(httpClient, AppConfig.firmwareBaseUrl + "M100a/insight_m100_revisions.xml");
        }

        if (b120Firmware == null) {
            b120Firmware = b120Revisions
                    .getLatestRevision(httpClient, AppConfig.firmwareBaseUrl + "B120a/insight_b120_revisions.xml");
        }

        // With notes present the header reads the type and revision sequence, and a full stop is
        // added to the notes text.
        if (showM100Notes) {
            if (m100Firmware != null && m100Firmware.releaseNotes != null && !"".equals(m100Firmware.releaseNotes)) {
                releaseNotesDialog.findViewById(R.id.textM100Header).setVisibility(View.VISIBLE);
                releaseNotesDialog.findViewById(R.id.textM100).setVisibility(View.VISIBLE);
                ((TextView) releaseNotesDialog.findViewById(R.id.textM100Header)).setText("M100 - " + m100Firmware.revisionSequence);
                ((TextView) releaseNotesDialog.findViewById(R.id.textM100)).setText(m100Firmware.releaseNotes + ".");
            } else {
                // Without notes the header still shows, with an empty revision when nothing was
                // fetched, and the body gets the blank-line string.
                releaseNotesDialog.findViewById(R.id.textM100Header).setVisibility(View.VISIBLE);
                releaseNotesDialog.findViewById(R.id.textM100).setVisibility(View.VISIBLE);
                ((TextView) releaseNotesDialog.findViewById(R.id.textM100Header))
                        .setText("M100 - " + (m100Firmware != null ? m100Firmware.revisionSequence : ""));
                ((TextView) releaseNotesDialog.findViewById(R.id.textM100)).setText(R.string.blank_line);
            }
        }

        if (showB120Notes) {
            if (b120Firmware != null && b120Firmware.releaseNotes != null && !"".equals(b120Firmware.releaseNotes)) {
                releaseNotesDialog.findViewById(R.id.textB120Header).setVisibility(View.VISIBLE);
                releaseNotesDialog.findViewById(R.id.textB120).setVisibility(View.VISIBLE);
                ((TextView) releaseNotesDialog.findViewById(R.id.textB120Header)).setText("B120 - " + b120Firmware.revisionSequence);
                ((TextView) releaseNotesDialog.findViewById(R.id.textB120)).setText(b120Firmware.releaseNotes + ".");
            } else {
                releaseNotesDialog.findViewById(R.id.textB120Header).setVisibility(View.VISIBLE);
                releaseNotesDialog.findViewById(R.id.textB120).setVisibility(View.VISIBLE);
                ((TextView) releaseNotesDialog.findViewById(R.id.textB120Header))
                        .setText("B120 - " + (b120Firmware != null ? b120Firmware.revisionSequence : ""));
                ((TextView) releaseNotesDialog.findViewById(R.id.textB120)).setText(R.string.blank_line);
            }
        }

        // Checked so that a second call while the dialog is open only updates its text.
        if (!releaseNotesDialog.isShowing()) {
            releaseNotesDialog.show();
        }
    }

    /**
     * Switches the upgrade panel to its failure layout: it stops the poll, hides the list,
     * collapses steps two and three, shows the fail icon and text, and binds the cancel and
     * try-again buttons.
     */
    final void showUpgradeFailedUi() {
        try {
            // A failure here is only printed, so the failure layout is shown anyway.
            cancelPollTimer();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (cameraListAdapter != null && cameraListAdapter.getLayout() != null) {
            cameraListAdapter.getLayout().setVisibility(View.INVISIBLE);
        }

        findViewById(R.id.txtHeader).setVisibility(View.GONE);
        findViewById(R.id.upgradeStepLeft1).setBackgroundResource(R.drawable.background_update_fw_blue_light);
        findViewById(R.id.txtLearnMore).setVisibility(View.GONE);
        findViewById(R.id.upgradeStepRight1).setBackgroundResource(R.drawable.background_update_fw_blue);
        findViewById(R.id.stetp2).setVisibility(View.GONE);
        findViewById(R.id.stetp3).setVisibility(View.GONE);
        findViewById(R.id.upgradeStepLeft2).setVisibility(View.GONE);
        findViewById(R.id.upgradeStepRight2).setVisibility(View.GONE);
        findViewById(R.id.upgradeStepLeft3).setVisibility(View.GONE);
        findViewById(R.id.upgradeStepRight3).setVisibility(View.GONE);

        findViewById(R.id.txtHeader2).setVisibility(View.VISIBLE);
        findViewById(R.id.txtDownloading).setVisibility(View.VISIBLE);
        findViewById(R.id.upgradeFail).setVisibility(View.VISIBLE);
        findViewById(R.id.txt1).setVisibility(View.GONE);
        findViewById(R.id.imgTick1).setVisibility(View.VISIBLE);

        ((ImageView) findViewById(R.id.imgTick1)).setImageResource(R.drawable.upgrade_fw_fail);
        ((TextView) findViewById(R.id.txtDownloading)).setText("Update all firmware failed");

        findViewById(R.id.txtCancel).setOnClickListener(new ResetListClickListener(this));
        findViewById(R.id.txtTryAgain).setOnClickListener(new RescanClickListener(this));
    }

    /**
     * Returns every upgrade flag to its idle value so the next settings round can start a new
     * upgrade from step one.
     */
    final void resetUpgradeState() {
        awaitingJumpCheck = true;
        upgradeStarted = false;
        upgradeInProgress = false;
        AppConfig.isStreamingStopped = false;
        AppConfig.isConnecting = false;
        needsRefresh = true;
        showB120Notes = false;
        showM100Notes = false;
        jumpPending = false;
        // With the cache empty, isUpgradeRequiredFor returns false for every camera until
        // checkFirmwareForCamera marks one again.
        AppConfig.cameraCache.clear();
    }

    /**
     * The isHeld check matters because releasing a wake lock that is not held throws.
     */
    final void releaseWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    /**
     * Posts two delayed runnables on new handlers: one after 3000 ms and one after 145000 ms,
     * about two and a half minutes.
     */
    private void scheduleUpgradeTimeouts() {
        new Handler().postDelayed(new UpgradeCamerasRunnable(this), 3000L);
        new Handler().postDelayed(new UpgradeDumpStepRunnable(this), 145000L);
    }

    /**
     * Moves to the last step only while a connection is in progress and an upgrade runs, and only
     * once no camera in upgradeStatuses still holds "1".
     */
    private void checkJumpToStep3() {
        if (AppConfig.isConnecting && upgradeInProgress) {
            CrashLogger.logDebug(logTag, "Upgrade fw", "~~~~~~ Dumping checks upgrade completed when onSettingsCompleted ~~~~~~");
            Iterator it = upgradeStatuses.keySet().iterator();

            while (it.hasNext()) {
                // Any camera still marked "1" means an upgrade is still pending, so the method
                // returns without jumping.
                if ("1".equals((String) upgradeStatuses.get(it.next()))) {
                    return;
                }
            }

            CrashLogger.logDebug(logTag, "Upgrade fw", "Dumping jumpToStep3() ~~~~ 5 ");
            jumpToStep3();
        }
    }

    /**
     * Runs only when cameraNodes has cameras and the session is enabled. If any camera needs an
     * update, the result depends on the two player entries: when neither phone field is
     * "Mandatory" and no update is running, the confirm dialog may open; otherwise every camera is
     * checked and the upgrade panel starts.
     */
    private void checkUpdateRequired() {
        if (AppSession.cameraNodes.size() > 0 && AppSession.isEnabled) {
            boolean isUpdateRequired = isFirmwareUpdateRequired();
            CrashLogger.logDebug("CameraListActivity", "99999", "isUpdateRequired : " + isUpdateRequired);

            if (isUpdateRequired) {
                if (!"Mandatory".equalsIgnoreCase(AppSession.primaryPlayer.phone) &&
                        !"Mandatory".equalsIgnoreCase(AppSession.secondaryPlayer.phone) && !AppSession.isUpdating) {
                    // createConfirmDialog sets AppSession.isSyncing, so once the dialog has opened
                    // this check keeps it from opening again while that flag stays set.
                    if (!AppSession.isSyncing && !AppConfig.isConnecting && !upgradeStarted) {
                        showCriticalUpdateDialog();
                    }
                } else {
                    for (Camera tempCamera : AppSession.cameraNodes) {
                        checkFirmwareForCamera(tempCamera);
                    }
                }
            }
        }
    }

    /**
     * Posts JumpToStep3Runnable after 1000 ms and removes the four-minute fallback, so the final
     * step is reached by one path only.
     */
    final void jumpToStep3() {
        new Handler().postDelayed(new JumpToStep3Runnable(this), 1000L);
        cancelJumpCallback();
    }

    final void cancelJumpCallback() {
        try {
            if (handler != null && jumpRunnable != null) {
                handler.removeCallbacks(jumpRunnable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a broadcast with action "UpdateNotificationCount" to any receiver registered for that
     * action.
     */
    final void sendUpdateNotificationCount() {
        Intent intent = new Intent("UpdateNotificationCount");
        sendBroadcast(intent);
    }

    /**
     * Restarts the scan for the list in view: it pauses polling, cancels thumbnails and replaces
     * the scan task of the current mode with one built with second argument 2.
     */
    final void refreshCameras() {
        // Locking on a string literal locks the one interned instance, so every block in the
        // process that uses this literal is serialised with this one.
        synchronized ("sync_cam_list_refreshing") {
            // Returning here leaves the whole method, so nothing is paused, cancelled or rescanned
            // while dropboxEnabled is set.
            if (AppSession.dropboxEnabled) {
                return;
            }

            AppSession.timerHandler.sendEmptyMessage(7);
        }

        // Polling is paused, not stopped; onResume clears the flag again.
        if (pollingTask != null) {
            pollingTask.paused = true;
        }

        cancelThumbnailTasks();

        if (camListMode == 0) {
            if (myCamsScanTask != null) {
                myCamsScanTask.cancel(true);
                myCamsScanTask = null;
            }
        } else {
            if (friendCamsScanTask != null) {
                friendCamsScanTask.cancel(true);
                friendCamsScanTask = null;
            }
        }

        if (camListMode == 0) {
            myCamsScanTask = new ScanCameraTask(this, 0, 2);
            myCamsScanTask.execute();
        } else {
            friendCamsScanTask = new ScanCameraTask(this, 1, 2);
            friendCamsScanTask.execute();
        }
    }

    /**
     * Starts a scan for the current mode with second argument 1. Unlike refreshCameras it does not
     * check dropboxEnabled, pause polling or cancel thumbnails; it cancels the older task of the
     * same mode and keeps the new one in its field.
     */
    final void rescanCameras() {
        synchronized ("sync_cam_list_refreshing") {
            AppSession.timerHandler.sendEmptyMessage(7);
        }

        int modeToScan = 0;

        if (camListMode != 0) {
            modeToScan = 1;
        }

        ScanCameraTask scanTask = new ScanCameraTask(this, modeToScan, 1);

        if (modeToScan == 0) {
            if (myCamsScanTask != null) {
                myCamsScanTask.cancel(true);
            }
            myCamsScanTask = scanTask;
        } else {
            if (friendCamsScanTask != null) {
                friendCamsScanTask.cancel(true);
            }
            friendCamsScanTask = scanTask;
        }

        scanTask.execute();
    }

    /**
     * Returns true as soon as a camera in the list of the current mode has a null cameraIP; an
     * empty or null list gives false.
     */
    final boolean hasCameraWithoutIp() {
        ArrayList list;

        if (camListMode == 0) {
            list = AppSession.cameraNodes;
        } else {
            list = AppSession.deviceList;
        }

        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                // Entries are cast to Camera, so each list must hold only Camera objects.
                Camera c = (Camera) list.get(i);

                if (c.cameraIP == null) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Stores a fresh preferences helper in prefs, then starts the event manager's update thread
     * with the application context whether or not a login token is stored.
     */
    final void initEventManager() {
        prefs = new SharedPreferencesUtility(this.getApplicationContext());
        if (prefs.getLoginToken() == null) {
            InsightEventManager.getInstance().startUpdateThread(getApplicationContext());
        } else {
            InsightEventManager.getInstance().startUpdateThread(getApplicationContext());
        }

    }

    // Schedules a refresh of all the devices every five minutes.
    // Does nothing while periodic refresh is already active.
    final void startPeriodicRefresh() {
        if (periodicActive) {
            return;
        }

        // The earlier timer is cancelled first, so repeated calls from onResume and
        // updateEmptyState leave only one schedule running.
        stopPeriodicRefresh();
        // 5 × 60 × 1000 = 300000 ms, used both as first delay and as period, so the first refresh
        // runs five minutes after scheduling and not at once.
        final long FIVE_MINUTES = 5 * 60 * 1000;
        refreshTimer = new Timer();
        refreshTimer.schedule(new AutoRefreshTimerTask(this), FIVE_MINUTES, FIVE_MINUTES);
    }

    Timer refreshTimer;
    boolean periodicActive;
    boolean refreshPending;
    int unusedCounter2;

    /**
     * Timer.cancel stops future runs and purge drops the cancelled tasks; a task already running
     * is not interrupted.
     */
    final void stopPeriodicRefresh() {
        refreshPending = false;
        periodicActive = false;

        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer.purge();
            refreshTimer = null;
        }
    }

    /**
     * Called when a refresh ends: it stops the pull-to-refresh spinner, clears the refresh flags,
     * restarts the five-minute schedule and shows the not-found panel only when cameraNodes is
     * null or empty.
     */
    final void updateEmptyState() {
        if (pullToRefreshList != null) {
            pullToRefreshList.stopRefreshing();
        }

        periodicActive = false;
        refreshPending = false;

        startPeriodicRefresh();

        // Errors are swallowed, so a call made before the not-found views are bound only skips the
        // panel update.
        try {
            if (AppSession.cameraNodes != null && AppSession.cameraNodes.size() > 0) {
                camNotFoundLayout.setVisibility(View.GONE);
            } else {
                camNotFoundLayout.setVisibility(View.VISIBLE);

                try {
                    // bringToFront keeps the panel above the list; a failure here still lets the
                    // text be set.
                    camNotFoundLayout.bringToFront();
                } catch (Exception e) {
                }

                camNotFoundText.setText(getString(R.string.string_my_cam_not_found));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Redraws the list from the adapter's data; it does nothing before setupAdapter has run.
     */
    final void notifyAdapterChanged() {
        CrashLogger.logDebug("CameraListActivity", "11318", "cameraListAdapterNotifyDataSetChanged()");

        if (cameraListAdapter != null) {
            DebugLog.verbose("log----->no need reconnect");
            cameraListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns true at the first camera whose cached settings match a player entry by device type
     * and whose firmware version the config says needs an upgrade. Cameras with no address, no
     * cached settings, no device type, a cameraType other than 0 or an incomplete player entry are
     * skipped, and no match gives false.
     */
    private boolean isFirmwareUpdateRequired() {
        CrashLogger.logDebug("CameraListActivity", "11318", "checkUpgradeFirmware()");
        ShareInfo playerData = null;
        boolean updateRequired = false;

        for (Camera tempCamera : AppSession.cameraNodes) {
            playerData = null;
            if (tempCamera != null && tempCamera.yoicsDevAddr != null) {
                DebugLog.info("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~> 1");
                CameraSettings settings = InsightSettingsManager.getInstance().getCachedSettings(tempCamera.yoicsDevAddr);

                if (settings != null && settings.cameraDeviceType != null) {
                    DebugLog.info("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~> 2");

                    // The primary entry wins when both entries share the device type.
                    if (AppSession.primaryPlayer != null &&
                            settings.cameraDeviceType.equalsIgnoreCase(AppSession.primaryPlayer.deviceId)) {
                        playerData = AppSession.primaryPlayer;
                    } else if (AppSession.secondaryPlayer != null &&
                            settings.cameraDeviceType.equalsIgnoreCase(AppSession.secondaryPlayer.deviceId)) {
                        playerData = AppSession.secondaryPlayer;
                    }

                    if (settings.lastPutTime != null && settings.firmwareVersion != null && tempCamera.cameraType == 0 &&
                            playerData != null && playerData.name != null && playerData.email != null) {
                        DebugLog.info("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~> 3");
                        // Passes the player entry's name, the camera's firmware version and the
                        // entry's note, in that order.
                        updateRequired = AppConfig.isFirmwareUpgradeRequired(playerData.name,
                                settings.firmwareVersion.version,
                                playerData.note);

                        if (updateRequired) {
                            return true;
                        }
                    }
                }
            }
        }

        return updateRequired;
    }

    /**
     * Opens the confirm dialog when the primary entry has the first expected model id and its note
     * is "active" with phone "Critical". The secondary entry is checked only when the primary does
     * not have that model id, so a primary entry that matches but is not critical opens nothing.
     */
    private void showCriticalUpdateDialog() {
        if (AppSession.primaryPlayer != null && AppSession.primaryPlayer.deviceId != null &&
                AppSession.primaryPlayer.deviceId.equalsIgnoreCase("M100")) {
            if (AppSession.primaryPlayer.note.equals("active") && "Critical".equalsIgnoreCase(AppSession.primaryPlayer.phone)) {
                showDialogById(R.layout.dialog_general_confirm, getString(R.string.string_software_update),
                        getString(R.string.string_software_update_desc));
            }
        } else {
            if (AppSession.secondaryPlayer != null && AppSession.secondaryPlayer.deviceId != null &&
                    AppSession.secondaryPlayer.deviceId.equalsIgnoreCase("B120")) {
                if (AppSession.secondaryPlayer.note.equals("active") && "Critical".equalsIgnoreCase(AppSession.secondaryPlayer.phone)) {
                    showDialogById(R.layout.dialog_general_confirm, getString(R.string.string_software_update),
                            getString(R.string.string_software_update_desc));
                }
            }
        }
    }

    /**
     * Writes each device record of the alert and event lists to the debug log; a null list logs
     * only its header and footer lines.
     */
    private void logDeviceLists() {
        CrashLogger.logDebug(this.logTag, "11318", "--------- Device My Camera List -----------------");
        CrashLogger.logDebug(this.logTag, "11318", "Globals.myYoicsDevicesList : " + AppSession.alertList);

        if (AppSession.alertList != null) {
            CrashLogger.logDebug(this.logTag, "11318", "Globals.myYoicsDevicesList size : " + AppSession.alertList.size());

            for (DeviceData deviceData : AppSession.alertList) {
                CrashLogger.logDebug(this.logTag, "11318", "getDeviceAddress : " + deviceData.getDeviceAddress());
                CrashLogger.logDebug(this.logTag, "11318", "getServiceTitle : " + deviceData.getServiceTitle());
                CrashLogger.logDebug(this.logTag, "11318", "getOwnerUsername : " + deviceData.getOwnerUsername());
                CrashLogger.logDebug(this.logTag, "11318", "getManufacturer : " + deviceData.getManufacturer());
                CrashLogger.logDebug(this.logTag, "11318", "getLastIP : " + deviceData.getLastIP());
                CrashLogger.logDebug(this.logTag, "11318", "getDeviceState : " + deviceData.getDeviceState());
                CrashLogger.logDebug(this.logTag, "11318", "getDeviceType : " + deviceData.getDeviceType());
                CrashLogger.logDebug(this.logTag, "11318", "getLastInternalIP : " + deviceData.getLastInternalIP());
            }
        }

        CrashLogger.logDebug(this.logTag, "11318", "--------- End of Device My Camera List -----------------");
        CrashLogger.logDebug(this.logTag, "11318", "--------- Device Friend Camera List -----------------");
        CrashLogger.logDebug(this.logTag, "11318", "Globals.friendYoicsDevicesList : " + AppSession.eventList);

        if (AppSession.eventList != null) {
            CrashLogger.logDebug(this.logTag, "11318", "Globals.friendYoicsDevicesList size : " + AppSession.eventList.size());

            for (DeviceData deviceData : AppSession.eventList) {
                CrashLogger.logDebug(this.logTag, "11318", "getDeviceAddress : " + deviceData.getDeviceAddress());
                CrashLogger.logDebug(this.logTag, "11318", "getServiceTitle : " + deviceData.getServiceTitle());
                CrashLogger.logDebug(this.logTag, "11318", "getOwnerUsername : " + deviceData.getOwnerUsername());
                CrashLogger.logDebug(this.logTag, "11318", "getManufacturer : " + deviceData.getManufacturer());
                CrashLogger.logDebug(this.logTag, "11318", "getLastIP : " + deviceData.getLastIP());
                CrashLogger.logDebug(this.logTag, "11318", "getDeviceState : " + deviceData.getDeviceState());
                CrashLogger.logDebug(this.logTag, "11318", "getDeviceType : " + deviceData.getDeviceType());
                CrashLogger.logDebug(this.logTag, "11318", "getLastInternalIP : " + deviceData.getLastInternalIP());
            }
        }

        CrashLogger.logDebug(this.logTag, "11318", "--------- End of Device Friend Camera List -----------------");
    }

    /**
     * Only connection type 99 is acted on: the list locks scrolling during refresh, a no-network
     * toast shows and a MessageTimerTask runs 8000 ms later. Other values change nothing.
     */
    private void checkNetworkChange() {
        int flag = connHandler.getConnectionType((Context) this);

        CrashLogger.logDebug(logTag, "10848", "list page call networkChangeDispose networkFlag=" + flag);

        if (flag == 99) {
            pullToRefreshList.setLockScrollWhileRefreshing(true);
            Toast.makeText(this,
                    getString(R.string.string_no_network_connectivity),
                    Toast.LENGTH_SHORT).show();
            new Timer().schedule(new MessageTimerTask(this), 8000L);
        }
    }

    /**
     * Copies the input two characters at a time and puts a colon after every pair but the last, so
     * "001122334455" becomes "00:11:22:33:44:55". Input must have an even length, since each step
     * copies two characters; null input returns null.
     */
    String insertMacColons(String macAddr) {
        String macStr = null;
        char[] dst = new char[2];

        if (macAddr != null) {
            for (int i = 0; i < macAddr.length(); i += 2) {
                macAddr.getChars(i, i + 2, dst, 0);

                if (macStr != null) {
                    // The last pair starts at length − 2, so for twelve characters only the pair
                    // at index 10 goes without a colon.
                    if (i < macAddr.length() - 2) {
                        macStr += (Character.toString(dst[0]) + Character.toString(dst[1]) + ":");
                    } else {
                        macStr += (Character.toString(dst[0]) + Character.toString(dst[1]));
                    }
                } else {
                    macStr = Character.toString(dst[0]) + Character.toString(dst[1]) + ":";
                }
            }
        }

        return macStr;
    }

    /**
     * Sets all six step backgrounds at once; the step fields must already be bound, which
     * updateUpgradeFwUi does before calling this.
     */
    private void setUpgradeStepBackgrounds(int stepLeft1, int stepLeft2, int stepLeft3, int stepRight1, int stepRight2, int stepRight3) {
        upgradeStepLeft1.setBackgroundResource(stepLeft1);
        upgradeStepLeft2.setBackgroundResource(stepLeft2);
        upgradeStepLeft3.setBackgroundResource(stepLeft3);
        upgradeStepRight1.setBackgroundResource(stepRight1);
        upgradeStepRight2.setBackgroundResource(stepRight2);
        upgradeStepRight3.setBackgroundResource(stepRight3);
    }

    /**
     * Picks a connection state for the list in view and applies it: a bound wake lock gives gamma,
     * mode 4 gives alpha, no timer start gives beta, and otherwise alpha once the time limit has
     * passed. When the result is gamma or alpha, the other list is wound down: its scan task is
     * cancelled unless mode is 2, and its cameras either lose their connection or their stored
     * Wi-Fi BSSID.
     */
    void applyCameraStateForMode(int mode, boolean wakeLockBind) {
        int connectionState = 0;

        if (this.camListMode == 0) {
            if (wakeLockBind) {
                // A running timeout is cancelled in mode 4 because that mode ends the connection
                // state the timer watches.
                if (this.connHandler.timedOut && mode == 4) {
                    this.connHandler.cancelTimeout();
                }

                connectionState = AppConfig.modeGamma;

                AppConfig.applyStateToCameras(true, AppConfig.modeGamma);
            } else {
                if (mode == 4) {
                    if (this.connHandler.timedOut) {
                        this.connHandler.cancelTimeout();
                    }
                    connectionState = AppConfig.modeAlpha;
                    AppConfig.applyStateToCameras(true, AppConfig.modeAlpha);
                } else {
                    // -1 marks that no timeout has been started, so the state stays beta with no
                    // time check.
                    if (connHandler.timeoutStartTime == -1L) {
                        connectionState = AppConfig.modeBeta;
                        AppConfig.applyStateToCameras(true, AppConfig.modeBeta);
                    } else {
                        // PRO users get 2 h − 7 min = 7200000 − 420000 = 6780000 ms; others get 30
                        // min − 7 min = 1800000 − 420000 = 1380000 ms. A non-PRO start 20 minutes
                        // ago (1200000 ms) stays beta; at 25 minutes it turns alpha.
                        int timeout = AppSession.loginData.getUserLevel().equals("PRO") ?
                                2 * 60 * 60 * 1000 - (7 * 60 * 1000) :
                                defaultTimeout * 60 * 1000 - (7 * 60 * 1000);

                        if (SystemClock.elapsedRealtime() - this.connHandler.timeoutStartTime >= timeout) {
                            if (this.connHandler.timedOut) {
                                this.connHandler.cancelTimeout();
                            }

                            connectionState = AppConfig.modeAlpha;
                            AppConfig.applyStateToCameras(true, AppConfig.modeAlpha);
                        } else {
                            connectionState = AppConfig.modeBeta;
                            AppConfig.applyStateToCameras(true, AppConfig.modeBeta);
                        }
                    }
                }
            }

            // Gamma and alpha affect the other list too: its scan is stopped and its cameras are
            // handled one by one below.
            if (wakeLockBind || connectionState == AppConfig.modeAlpha) {
                if (mode != 2) {
                    if (this.friendCamsScanTask != null) {
                        this.friendCamsScanTask.cancel(true);
                        this.friendCamsScanTask = null;
                    }

                }
                if (AppSession.deviceList != null && AppSession.deviceList.size() > 0) {
                    for (Camera c : AppSession.deviceList) {
                        if (connectionState == AppConfig.modeAlpha) {
                            // Local cameras keep their connection; remote ones are closed and set
                            // to state 2.
                            if (!c.cameraLocal) {
                                AppConfig.closeCameraConnection(c);
                                c.cameraState = 2;
                            }
                        } else {
                            // Outside alpha the stored Wi-Fi BSSID for the camera is cleared, so a
                            // later local match must record it again.
                            String id = c.yoicsDevAddr;
                            prefs.setCameraWifiBssid(id, null);
                        }
                    }
                }
            }
        } else {
            // The same rules as above, but applied to deviceList, with cameraNodes as the list
            // that is wound down.
            if (wakeLockBind) {
                if (this.connHandler.timedOut && mode == 4) {
                    this.connHandler.cancelTimeout();
                }

                connectionState = AppConfig.modeGamma;

                AppConfig.applyStateToCameras(false, AppConfig.modeGamma);
            } else {
                if (mode == 4) {
                    if (this.connHandler.timedOut) {
                        this.connHandler.cancelTimeout();
                    }
                    connectionState = AppConfig.modeAlpha;
                    AppConfig.applyStateToCameras(false, AppConfig.modeAlpha);
                } else {
                    if (connHandler.timeoutStartTime == -1L) {
                        connectionState = AppConfig.modeBeta;
                        AppConfig.applyStateToCameras(false, AppConfig.modeBeta);
                    } else {
                        int timeout = AppSession.loginData.getUserLevel().equals("PRO") ?
                                2 * 60 * 60 * 1000 - (7 * 60 * 1000) :
                                defaultTimeout * 60 * 1000 - (7 * 60 * 1000);

                        if (SystemClock.elapsedRealtime() - this.connHandler.timeoutStartTime >= timeout) {
                            if (this.connHandler.timedOut) {
                                this.connHandler.cancelTimeout();
                            }

                            connectionState = AppConfig.modeAlpha;
                            AppConfig.applyStateToCameras(false, AppConfig.modeAlpha);
                        } else {
                            connectionState = AppConfig.modeBeta;
                            AppConfig.applyStateToCameras(false, AppConfig.modeBeta);
                        }
                    }
                }
            }

            if (wakeLockBind || connectionState == AppConfig.modeAlpha) {
                if (mode != 2) {
                    if (this.myCamsScanTask != null) {
                        this.myCamsScanTask.cancel(true);
                        this.myCamsScanTask = null;
                    }
                }

                if (AppSession.cameraNodes != null && AppSession.cameraNodes.size() > 0) {
                    for (Camera c : AppSession.cameraNodes) {
                        if (connectionState == AppConfig.modeAlpha) {
                            if (!c.cameraLocal) {
                                AppConfig.closeCameraConnection(c);
                                c.cameraState = 2;
                            }
                        } else {
                            String id = c.yoicsDevAddr;
                            prefs.setCameraWifiBssid(id, null);
                        }
                    }
                }
            }
        }
    }

    /**
     * Hides the view and ignores a null argument.
     */
    void hideView(TextView textView) {
        if (textView != null) {
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * The fetch runs on a new thread; UrlFetchRunnable receives the handler so it can pass results
     * back to the thread the handler belongs to.
     */
    void fetchUrl(final String urlToFetch, final Handler handler) {
        new Thread(new UrlFetchRunnable(this, urlToFetch, handler)).start();
    }

    /**
     * -1 means no message is queued; onResume sends a queued message to uiHandler in place of its
     * normal refresh, then clears it.
     */
    int pendingMessage = -1;
    InputStream inputStream;
    Handler fetchHandler;

    /**
     * Writes the camera's last API message and response to the log; it does nothing when either
     * argument is null.
     */
    void logLastApiResponse(ConnectionManager cameraConnection, Camera currentCamera) {
        if (cameraConnection != null && currentCamera != null) {
            Log.d("Philips_InSight-", "==============LAST_API_RESPONSE " + currentCamera.cameraName + " (+" + currentCamera.yoicsDevAddr +
                    ")================");

            if (cameraConnection.LAST_API_RESPONSE == null) {
                Log.d("Philips_InSight-", "LAST_API_RESPONSE is null");
            } else {
                Log.d("Philips_InSight-", "Message: " + cameraConnection.LAST_API_RESPONSE.message);
                Log.d("Philips_InSight-", "Response: " + cameraConnection.LAST_API_RESPONSE.response);
            }

            Log.d("Philips_InSight-", "================================================");
        }
    }

    /**
     * Marks the current session camera; without one, it marks the camera found by lastSsid, and
     * nothing when that lookup fails.
     */
    void setCameraConnectingFlag(boolean flag) {
        if (AppSession.camera != null) {
            if (flag) {
                AppSession.camera.isConnectingInCameraList = true;
            } else {
                AppSession.camera.isConnectingInCameraList = false;
            }
        } else {
            if (AppConfig.lastSsid != null && AppConfig.findCameraById(AppConfig.lastSsid) != null) {
                if (flag) {
                    AppConfig.findCameraById(AppConfig.lastSsid).isConnectingInCameraList = true;
                } else {
                    AppConfig.findCameraById(AppConfig.lastSsid).isConnectingInCameraList = false;
                }
            }
        }
    }

    /**
     * Asks the camera for its date through /cgi-bin/date.cgi with the given credentials; any
     * non-null reply counts as reachable.
     */
    boolean isCameraAccessible(String serverIp, String username, String password) {
        if (new UserNode().getUser(HttpHelper.createClient(serverIp, username, password, 30000),
                "http://" + serverIp + "/cgi-bin", "/date.cgi") != null) {
            return true;
        }

        return false;
    }

    boolean upgradeStarted;
    boolean upgradeInProgress;
    DefaultHttpClient httpClient;
    LinearLayout upgradeStepLeft1;
    LinearLayout upgradeStepLeft2;
    LinearLayout upgradeStepLeft3;
    LinearLayout upgradeStepRight1;
    LinearLayout upgradeStepRight2;
    LinearLayout upgradeStepRight3;
    ImageView tick1Image;
    ImageView tick2Image;
    ImageView tick3Image;
    ProgressBar progress1Bar;
    ProgressBar progress2Bar;
    ProgressBar progress3Bar;
    PullToRefreshListView pullToRefreshList = null;

    /**
     * Draws step "1", "2" or "3" of the upgrade panel: step 1 shows only the first spinner, step 2
     * ticks the first step and spins the second, step 3 ticks all and shows the Done button. Any
     * other value only makes the step two and three rows visible.
     */
    void updateUpgradeFwUi(String upgradeStep) {
        DebugLog.info("Dumping updateUpgradeFWUI ----->> " + upgradeStep);
        findViewById(R.id.stetp2).setVisibility(View.VISIBLE);
        findViewById(R.id.stetp3).setVisibility(View.VISIBLE);
        TextView downloadText = (TextView) findViewById(R.id.txtDownloading);
        TextView learnMoreText = (TextView) findViewById(R.id.txtLearnMore);

        // View lookups are kept in fields after the first call, so later steps reuse them.
        if (tick1Image == null)
            tick1Image = (ImageView) findViewById(R.id.imgTick1);

        if (tick2Image == null)
            tick2Image = (ImageView) findViewById(R.id.imgTick2);

        if (tick3Image == null)
            tick3Image = (ImageView) findViewById(R.id.imgTick3);

        if (progress1Bar == null)
            progress1Bar = (ProgressBar) findViewById(R.id.upgradeProgress1);

        if (progress2Bar == null)
            progress2Bar = (ProgressBar) findViewById(R.id.upgradeProgress2);

        if (progress3Bar == null)
            progress3Bar = (ProgressBar) findViewById(R.id.upgradeProgress3);

        if (upgradeStepLeft1 == null)
            upgradeStepLeft1 = ((LinearLayout) findViewById(R.id.upgradeStepLeft1));

        if (upgradeStepLeft2 == null)
            upgradeStepLeft2 = (LinearLayout) findViewById(R.id.upgradeStepLeft2);

        if (upgradeStepLeft3 == null)
            upgradeStepLeft3 = (LinearLayout) findViewById(R.id.upgradeStepLeft3);

        if (upgradeStepRight1 == null)
            upgradeStepRight1 = (LinearLayout) findViewById(R.id.upgradeStepRight1);

        if (upgradeStepRight2 == null)
            upgradeStepRight2 = (LinearLayout) findViewById(R.id.upgradeStepRight2);

        if (upgradeStepRight3 == null)
            upgradeStepRight3 = (LinearLayout) findViewById(R.id.upgradeStepRight3);

        // Step 1 also resets the panel from a failure layout: it hides the fail view and the
        // second header and shows the first header and learn-more link again.
        if (upgradeStep.equals("1")) {
            downloadText.setText(getResources().getString(R.string.string_software_update_starting));
            ((ImageView) findViewById(R.id.imgTick1)).setImageResource(R.drawable.check_complete_fw);

            tick1Image.setVisibility(View.GONE);
            tick2Image.setVisibility(View.GONE);
            tick3Image.setVisibility(View.GONE);
            progress1Bar.setVisibility(View.VISIBLE);
            progress2Bar.setVisibility(View.GONE);
            progress3Bar.setVisibility(View.GONE);

            upgradeStepLeft2.setVisibility(View.VISIBLE);
            upgradeStepLeft3.setVisibility(View.VISIBLE);
            upgradeStepRight2.setVisibility(View.VISIBLE);
            upgradeStepRight3.setVisibility(View.VISIBLE);
            learnMoreText.setVisibility(View.VISIBLE);

            findViewById(R.id.upgradeFail).setVisibility(View.GONE);
            findViewById(R.id.txtHeader).setVisibility(View.VISIBLE);
            findViewById(R.id.txtHeader2).setVisibility(View.GONE);
            findViewById(R.id.txtLearnMore).setVisibility(View.VISIBLE);
            findViewById(R.id.txtDone).setVisibility(View.GONE);

            setUpgradeStepBackgrounds(R.drawable.background_update_fw_blue_light, R.drawable.background_update_fw_trans_light,
                    R.drawable.background_update_fw_trans_light, R.drawable.background_update_fw_blue,
                    R.drawable.background_update_fw_trans, R.drawable.background_update_fw_trans);
        } else {
            if (upgradeStep.equals("2")) {
                DebugLog.info("Dumping upgradeUI step 2 ------>> ");
                tick1Image.setVisibility(View.VISIBLE);
                tick2Image.setVisibility(View.GONE);
                tick3Image.setVisibility(View.GONE);

                progress1Bar.setVisibility(View.GONE);
                progress2Bar.setVisibility(View.VISIBLE);
                progress3Bar.setVisibility(View.GONE);

                setUpgradeStepBackgrounds(R.drawable.background_update_fw_trans_light, R.drawable.background_update_fw_blue_light,
                        R.drawable.background_update_fw_trans_light, R.drawable.background_update_fw_trans,
                        R.drawable.background_update_fw_blue, R.drawable.background_update_fw_trans);

            } else {
                if (upgradeStep.equals("3")) {
                    tick1Image.setVisibility(View.VISIBLE);
                    tick2Image.setVisibility(View.VISIBLE);
                    tick3Image.setVisibility(View.VISIBLE);

                    progress1Bar.setVisibility(View.GONE);
                    progress2Bar.setVisibility(View.GONE);
                    progress3Bar.setVisibility(View.GONE);

                    setUpgradeStepBackgrounds(R.drawable.background_update_fw_trans_light, R.drawable.background_update_fw_trans_light,
                            R.drawable.background_update_fw_trans_light, R.drawable.background_update_fw_trans,
                            R.drawable.background_update_fw_trans, R.drawable.background_update_fw_trans);

                    findViewById(R.id.txtDone).setVisibility(View.VISIBLE);
                    // Done becomes clickable only at step 3, after all ticks are shown.
                    findViewById(R.id.txtDone).setOnClickListener(new RefreshDelayedClickListener(this));
                }

            }
        }
    }

    /**
     * Sends the two revision strings to SendEmailRunnable on a new thread, so the caller does not
     * wait for the send.
     */
    final void sendEmailAsync(String m100Revision, String b120Revision) {
        Thread emailThread = new Thread(new SendEmailRunnable(this, b120Revision, m100Revision));
        emailThread.start();
    }

    /**
     * Checks one camera against the player entry of its device type and, when an update is needed
     * and no connection is in progress, starts the upgrade panel, marks the camera "1", stops the
     * periodic refresh and sets the camera to state 3. When no update is needed it records "2"
     * after a "1", or "0" unless "2" is already stored.
     */
    final void checkFirmwareForCamera(Camera tempCamera) {

        CrashLogger.logDebug("CameraListActivity", "11318", "checkUpgradeFirmware()");
        if (tempCamera != null && tempCamera.yoicsDevAddr != null) {
            ShareInfo playerData = null;
            boolean isM100Detected = false;

            DebugLog.info("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~> 1");
            CameraSettings settings = InsightSettingsManager.getInstance().getCachedSettings(tempCamera.yoicsDevAddr);

            if (settings != null && settings.cameraDeviceType != null) {
                DebugLog.info("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~> 2");

                // The primary entry sets the first notes flag and the secondary entry the second,
                // which decides which release notes section is shown.
                if (AppSession.primaryPlayer != null &&
                        settings.cameraDeviceType.equalsIgnoreCase(AppSession.primaryPlayer.deviceId)) {
                    playerData = AppSession.primaryPlayer;
                    isM100Detected = true;
                } else if (AppSession.secondaryPlayer != null &&
                        settings.cameraDeviceType.equalsIgnoreCase(AppSession.secondaryPlayer.deviceId)) {
                    playerData = AppSession.secondaryPlayer;
                    isM100Detected = false;
                }

                CrashLogger.logDebug(logTag, "Upgrade fw~~~~~~~~~~~>settings/settings.lastPutTime: ", settings.lastPutTime);
                CrashLogger.logDebug(logTag, "Upgrade fw~~~~~~~~~~~>settings/settings.firmwareVersion: ", "" + settings.firmwareVersion);

                if (settings.lastPutTime != null && settings.firmwareVersion != null && tempCamera.cameraType == 0 &&
                        playerData != null && playerData.name != null && playerData.email != null) {
                    CrashLogger.logDebug(logTag, "Upgrade fw~~~~~~~~~~~>tempCamera.cameraType/cameraFirmware.latestFWVersion: ",
                            playerData.name);
                    CrashLogger.logDebug(logTag, "Upgrade fw~~~~~~~~~~~>cameraFirmware.latestFWURILocation: ", playerData.email);

                    DebugLog.info("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~> 3");
                    boolean updateRequired = AppConfig.isFirmwareUpgradeRequired(playerData.name,
                            settings.firmwareVersion.version,
                            playerData.note);

                    CrashLogger.logDebug(logTag, "Upgrade fw", "Upgrade firmware for " + settings.cameraName + " - " +
                            settings.cameraDeviceType + " is required: " + updateRequired);

                    if (updateRequired && !AppConfig.isConnecting) {
                        if (isM100Detected) {
                            showM100Notes = true;
                        } else {
                            showB120Notes = true;
                        }

                        upgradeStatuses.put(tempCamera.yoicsDevAddr, "1");
                        stopPeriodicRefresh();
                        // Step 1 and the two delayed runnables start only for the first camera
                        // found; later cameras only add their marks.
                        if (!upgradeStarted) {
                            updateUpgradeFwUi("1");
                            upgradeStarted = true;
                            scheduleUpgradeTimeouts();
                        }

                        // The panel covers the list and its click listener takes the taps meant
                        // for the list below it.
                        rootUpgradeLayout.setVisibility(View.VISIBLE);
                        rootUpgradeLayout.setOnClickListener(new NoOpCameraClickListener(this));

                        AppConfig.isStreamingStopped = true;

                        try {
                            DebugLog.info("tempCamera.yoicsDevAddr before put required into hashmap: ", tempCamera.yoicsDevAddr);
                        } catch (Exception e) {
                            DebugLog.info("tempCamera.yoicsDevAddr is null before put reuqired upgrade into hashmap");
                        }

                        // isUpgradeRequiredFor reads this entry to treat the camera as being
                        // upgraded.
                        AppConfig.cameraCache.put(tempCamera.yoicsDevAddr, true);

                        AppSession.timerHandler.sendEmptyMessage(16);

                        if (!AppConfig.isConnecting) {
                            needsRefresh = true;
                            tempCamera.cameraState = 3;

                            notifyAdapterChanged();
                        }
                    }

                    // "1" then "2" marks a finished upgrade; "2" is never turned back to "0", so
                    // checkJumpToStep3 keeps treating the camera as done.
                    if (!updateRequired) {
                        if ("1".equals(upgradeStatuses.get(tempCamera.yoicsDevAddr))) {
                            upgradeStatuses.put(tempCamera.yoicsDevAddr, "2");
                        } else {
                            if (!"2".equals(upgradeStatuses.get(tempCamera.yoicsDevAddr))) {
                                upgradeStatuses.put(tempCamera.yoicsDevAddr, "0");
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * True only when the camera has an address and its entry in the upgrade cache is Boolean true;
     * a missing entry gives false.
     */
    final boolean isUpgradeRequiredFor(Camera camera) {
        DebugLog.info("Dump to checking requiredUpgradeCamera : " + camera.yoicsDevAddr);
        return camera != null && camera.yoicsDevAddr != null && AppConfig.cameraCache.get(camera.yoicsDevAddr) != null &&
                (Boolean) AppConfig.cameraCache.get(camera.yoicsDevAddr);
    }

    final Runnable createPollingRunnable() {
        return new CameraPollingRunnable(this);
    }

    /**
     * Formats the current time in the America/Dawson zone and keeps the last 15 characters. With a
     * three-letter zone name, "HH:mm:ss a z" is 8 + 1 + 2 + 1 + 3 = 15 characters, so the result
     * is exactly the clock time, the marker and the zone.
     */
    final String getDawsonTimeSuffix() {
        String stringDate = null;

        SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss a z");
        sdf.setTimeZone(TimeZone.getTimeZone("America/Dawson"));
        stringDate = sdf.format(Calendar.getInstance().getTime());

        int dawsonLength = stringDate.length();
        String dawsonTimeSuffix = stringDate.substring(dawsonLength - 15, dawsonLength);

        return dawsonTimeSuffix;
    }

    private void registerUpdateManager() {
        UpdateManager.register(this, AppConfig.apiKey);
    }

    /**
     * Connectivity changes are delivered to connHandler, which must exist before this runs.
     */
    private void registerConnectivityReceiver() {
        IntentFilter filter = new IntentFilter(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
        this.registerReceiver(connHandler, filter);
    }

    /**
     * Unregistering a receiver that is not registered throws IllegalArgumentException, which is
     * caught here, so logout and onDestroy can both call this and a second call only logs.
     */
    final void unregisterConnectivityReceiver() {
        try {
            this.unregisterReceiver(connHandler);

            // A running connection timer is cancelled too, so it cannot fire after the screen
            // stops listening.
            if (connHandler.timedOut) {
                Log.d("//==================", "connListener.stopConnTimer");
                this.connHandler.cancelTimeout();
            }
        } catch (IllegalArgumentException e) {
            Log.d("//==================", "//======================IllegalArgumentException");
        } catch (Exception e) {
            Log.d("//==================", "//======================Exception");
        }
    }

    /**
     * Publishes a handler for this screen through AppSession, so other code can send it messages
     * such as the logout message 5.
     */
    private void initUiHandler() {
        AppSession.uiHandler = new CameraListHandler(this);
    }

    /**
     * Binds the upgrade panel, the pull-to-refresh list and the not-found views, runs auto-login,
     * sets up the adapter and gives each tooltip preference its default. prefs and
     * connectionListener must already be set, as onCreate does before calling this.
     */
    private void initViews() {
        rootUpgradeLayout = (LinearLayout) findViewById(R.id.rootLinearUpgrFW);
        rootUpgradeLayout.setVisibility(View.GONE);
        rootUpgradeLayout.setOnClickListener(new NoOpClickListener(this));

        pullToRefreshList = (PullToRefreshListView) findViewById(R.id.pullToRefreshCamList);
        // The list gets this activity's detector so taps are seen before the list handles them.
        pullToRefreshList.gestureDetector = this.gestureDetector;

        // Runs before setupAdapter, with the current mode and the connection listener built in
        // onCreate.
        CameraStartupParser.autoLogin(this, this, prefs, this.camListMode, connectionListener);

        setupAdapter();

        // Views shown when no camera is found.
        camNotFoundLayout = (LinearLayout) findViewById(R.id.flayCamNotFound);
        camNotFoundText = (TextView) findViewById(R.id.txtCamNotFound);
        pullStatusText = (TextView) pullToRefreshList.findViewById(R.id.txtPullTorefreshStatus);
        motionTooltipState = prefs.getMotionTooltipState();
        soundTooltipState = prefs.getSoundTooltipState();
        shareTooltipState = prefs.getShareTooltipState();

        // A missing state is saved as tooltip_show, so tooltips appear on the first run.
        if (motionTooltipState == null) {
            prefs.setMotionTooltipState("tooltip_show");
            motionTooltipState = "tooltip_show";
        }

        if (soundTooltipState == null) {
            prefs.setSoundTooltipState("tooltip_show");
            soundTooltipState = "tooltip_show";
        }

        if (shareTooltipState == null) {
            prefs.setShareTooltipState("tooltip_show");
            shareTooltipState = "tooltip_show";
        }

        findViewById(R.id.txtLearnMore).setOnClickListener(new LearnMoreClickListener(this));
    }

    /**
     * Creates a JmDNS instance bound to the current Wi-Fi address and returns 0, or -1 when there
     * is no Wi-Fi service, no connection info or the address cannot be built. A JmDNS creation
     * failure is thrown as IOException.
     */
    final int startJmDns() throws IOException {
        WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        if (wifi == null) {
            return -1;
        }

        // The lock is taken before the address checks, so an early -1 still leaves it held until
        // stopJmDns releases it.
        multicastLock = wifi.createMulticastLock(logTag);
        multicastLock.setReferenceCounted(true);
        multicastLock.acquire();
        WifiInfo wifiinfo = wifi.getConnectionInfo();

        if (wifiinfo == null) {
            return -1;
        }

        int intaddr = wifiinfo.getIpAddress();
        // WifiInfo gives the address with its first octet in the lowest byte, so the bytes are
        // taken from low to high to get network order.
        byte[] byteaddr = new byte[] { (byte) (intaddr & 0xff), (byte) (intaddr >> 8 & 0xff), (byte) (intaddr >> 16 & 0xff),
                (byte) (intaddr >> 24 & 0xff) };
        InetAddress addr = null;

        try {
            addr = InetAddress.getByAddress(byteaddr);
        } catch (UnknownHostException e) {
            e.printStackTrace();
            return -1;
        }

        jmDns = JmDNS.create(addr, "temp");
        CrashLogger.logDebug(logTag, "offline", "Using JmDNS version 3.4.2");
        CrashLogger.logDebug(logTag, "offline", "zeroConf= " + jmDns);

        return 0;
    }

    /**
     * Releases the multicast lock, closes discovery through AppConfig and clears the field; it can
     * be called when nothing was started.
     */
    final void stopJmDns() {
        if (multicastLock != null) {
            multicastLock.release();
            multicastLock = null;
        }

        if (jmDns != null) {
            AppConfig.closeJmDns(jmDns);
        }

        jmDns = null;
    }

    /**
     * Stores tooltip_hide for all three tooltips in preferences; the in-memory state fields are
     * left as they are.
     */
    final void setTooltipsHidden() {
        prefs.setMotionTooltipState("tooltip_hide");
        prefs.setSoundTooltipState("tooltip_hide");
        prefs.setShareTooltipState("tooltip_hide");
    }

    /**
     * Replaces any earlier poll timer with one that runs CameraScanTimerTask 10000 ms from now and
     * then every 60000 ms.
     */
    private void startPollTimer() {
        cancelPollTimer();

        pollTimer = new Timer();
        pollTimer.schedule(new CameraScanTimerTask(this), 10000L, 60000L);
    }

    final void cancelPollTimer() {
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer.purge();
            pollTimer = null;
        }
    }

    /**
     * Moves cameras in state 3 to state 4. On the first call per upgrade it also starts the poll
     * timer and posts jumpRunnable 240000 ms (four minutes) later, as a fallback in case
     * jumpToStep3 is not called before then.
     */
    final void checkJumpToStep3FW() {
        jumpPending = false;

        for (Camera tempCamera : AppSession.cameraNodes) {
            if (tempCamera != null && tempCamera.yoicsDevAddr != null && tempCamera.cameraState == 3) {
                tempCamera.cameraState = 4;
            }
        }

        if (awaitingJumpCheck) {
            awaitingJumpCheck = false;
            CrashLogger.logDebug(logTag, "Upgrade fw", " enter checkJumpToStep3FW()");
            startPollTimer();

            handler.postDelayed(this.jumpRunnable, 240000L);
        }
    }

    /**
     * Builds the non-cancellable upgrade dialog with upgrade and remind-me buttons. If any camera
     * of either player entry's type needs an upgrade, isCriticalUpdate is set and the message is
     * replaced with the update description. Building it also sets AppSession.isSyncing, which
     * keeps checkUpdateRequired from opening another one.
     */
    public Dialog createConfirmDialog(String title, String message) {
        Context confirmContext = this;
        View dialogView = LayoutInflater.from(confirmContext).inflate(R.layout.dialog_general_confirm, null);
        TextView txtConfirmTitle = (TextView) dialogView.findViewById(R.id.txtConfirmTitle);
        TextView txtConfirmMessage = (TextView) dialogView.findViewById(R.id.txtConfirmMessage);
        Button btnConfirmYes = (Button) dialogView.findViewById(R.id.btnConfirmYes);
        btnConfirmYes.setText(R.string.string_upgrade);
        Button btnConfirmNo = (Button) dialogView.findViewById(R.id.btnConfirmNo);
        btnConfirmNo.setText(R.string.string_remind_me);

        txtConfirmTitle.setText(title);
        txtConfirmMessage.setText(message);

        isCriticalUpdate = false;

        boolean isUpdateM100 = false;
        if (AppSession.primaryPlayer != null && AppSession.primaryPlayer.deviceId != null &&
                AppSession.primaryPlayer.deviceId.equalsIgnoreCase("M100")) {
            // Stops at the first camera with cached settings whose version needs an upgrade and
            // whose device type equals the entry's id.
            for (Camera tempCamera : AppSession.cameraNodes) {
                CameraSettings settings = InsightSettingsManager.getInstance().getCachedSettings(tempCamera.yoicsDevAddr);
                if (settings != null && settings.firmwareVersion != null && settings.firmwareVersion.version != null &&
                        AppConfig.isFirmwareUpgradeRequired(AppSession.primaryPlayer.name,
                                settings.firmwareVersion.version, AppSession.primaryPlayer.note) &&
                        AppSession.primaryPlayer.deviceId.equalsIgnoreCase(settings.cameraDeviceType)) {
                    isUpdateM100 = true;
                    break;
                }
            }
        }

        boolean isUpdateB120 = false;
        if (AppSession.secondaryPlayer != null && AppSession.secondaryPlayer.deviceId != null &&
                AppSession.secondaryPlayer.deviceId.equalsIgnoreCase("B120")) {
            for (Camera tempCamera : AppSession.cameraNodes) {
                CameraSettings settings = InsightSettingsManager.getInstance().getCachedSettings(tempCamera.yoicsDevAddr);
                if (settings != null && settings.firmwareVersion != null && settings.firmwareVersion.version != null &&
                        AppConfig.isFirmwareUpgradeRequired(AppSession.secondaryPlayer.name,
                                settings.firmwareVersion.version, AppSession.secondaryPlayer.note) &&
                        AppSession.secondaryPlayer.deviceId.equalsIgnoreCase(settings.cameraDeviceType)) {
                    isUpdateB120 = true;
                    break;
                }
            }
        }

        if (isUpdateM100 || isUpdateB120) {
            isCriticalUpdate = true;
            txtConfirmMessage.setText(getString(R.string.string_software_update_desc));
        }

        Dialog confirmDialog = new Dialog(confirmContext, R.style.CustomAlertDialogTheme);
        confirmDialog.setContentView(dialogView);
        confirmDialog.setCanceledOnTouchOutside(false);
        // With no cancel on outside touch or back, the dialog closes only through one of its two
        // buttons.
        confirmDialog.setCancelable(false);
        AppSession.isSyncing = true;

        btnConfirmYes.setOnClickListener(new ConfirmRemoveClickListener(this, confirmDialog));

        btnConfirmNo.setOnClickListener(new RecordTimestampClickListener(this, confirmDialog));

        return confirmDialog;
    }

    /**
     * The adapter receives this activity twice, presumably for context and for its callback
     * interfaces, and the refresh listener is added so a pull starts UserRefreshListener.
     */
    void setupAdapter() {
        cameraListAdapter = new CameraListAdapter(this, this);
        pullToRefreshList.setAdapter(cameraListAdapter);

        pullToRefreshList.setOnRefreshListener(new UserRefreshListener(this));
    }

    /**
     * Mode 2 is passed as true to the event manager; when loading starts, the session is marked
     * not paused and ready.
     */
    void loadEventsForMode(int inMode) {
        if (InsightEventManager.getInstance().startLoading(getApplicationContext(), inMode == 2)) {
            AppSession.isPaused = false;
            AppSession.isReady = true;
        }
    }

    /**
     * Builds the dialog for one of four layouts and shows it; the second and third arguments are
     * passed on as title and message, or as the names the dialog builders take. The id must be one
     * of the four handled here, since any other leaves the dialog null.
     */
    void showDialogById(int id, String filenameForShare, String emailId) {
        Dialog aleartDialog = null;

        if (id == R.layout.dialog_camera_connection_lost) {
            aleartDialog = createCameraConnectionLostDialog(CameraListActivity.this, filenameForShare, emailId,
                    false);
        } else if (id == R.layout.dialog_error_warning) {
            aleartDialog = createErrorWarningDialog(CameraListActivity.this, filenameForShare, emailId, false);
        } else if (id == R.layout.dialog_uploader_account_not_setup) {
            aleartDialog = createAccountSetupDialog(CameraListActivity.this, R.layout.dialog_uploader_account_not_setup,
                    filenameForShare,
                    emailId);
        } else if (id == R.layout.dialog_general_confirm) {
            aleartDialog = createConfirmDialog(filenameForShare, emailId);
        }

        aleartDialog.show();
    }

    /**
     * Starts a new thumbnail task only when none is tracked for the camera or the tracked one has
     * finished, so a running download is not doubled. lastJpegDownloadTime is reset to -1 first;
     * errors are ignored.
     */
    void refreshThumbnail(Camera tempCamera) {
        try {
            if (thumbnailTasks == null || !thumbnailTasks.containsKey(tempCamera.yoicsDevAddr) ||
                    ((ThumbnailTask) thumbnailTasks.get(tempCamera.yoicsDevAddr)).getStatus() == TaskStatus.FINISHED) {
                tempCamera.lastJpegDownloadTime = -1L;
                startThumbnailTask(tempCamera);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void serviceAdded(ServiceEvent event) {
    }

    /**
     * Forward calls start the streaming, reconfiguration or settings screen with the camera's
     * address and the current list mode. Backward to login either logs out or closes the app,
     * depending on isLogout, and finishes this activity. The wake lock is released first in every
     * case.
     */
    void navigateTo(boolean forward, String screen, Object data) {
        Log.i(logTag, "//================== currentCamera.cameraName");
        Bundle bundle = null;
        Intent intent = null;
        Camera camera = (Camera) data;
        bundle = new Bundle();

        releaseWakeLock();

        if (forward) {
            // move to streaming page
            if (screen.equals(LiveStreamingActivity.class.toString())) {
                AppConfig.returningFromStream = false;
                intent = new Intent(this, LiveStreamingActivity.class);
                CrashLogger.logDebug(logTag, "10848", "leaveActivity goto LiveStreaming cameraIp=" + camera.cameraIP);
                intent.putExtra("devaddress", camera.yoicsDevAddr);
                intent.putExtra("IS_COMING_SETUP", false);
                bundle.putInt("CURENT_MY_CAMERA", this.camListMode);
                intent.putExtras(bundle);

                // Local cameras stream from session "/stream0" and remote ones from "/stream1".
                if (camera.cameraLocal) {
                    intent.putExtra("sessionname", "/stream0");
                } else {
                    intent.putExtra("sessionname", "/stream1");
                }

                // A connection task still running is marked so the list shows the camera as
                // connecting when the user comes back.
                if (camera.connectionTask != null && camera.connectionTask.getStatus() == AsyncTask.Status.RUNNING) {
                    CrashLogger.logDebug(logTag, "12235",
                            "set tempCamera.isConnectingInCameraList =" + camera.isConnectingInCameraList);
                    camera.isConnectingInCameraList = true;
                }
                startActivity(intent);
            } else if (screen.equals(DevReConfStepOneActivity.class.toString())) {
                intent = new Intent(this, DevReConfStepOneActivity.class);
                intent.putExtra("reconfigdevaddress", camera.yoicsDevAddr);
                bundle.putInt("CURENT_MY_CAMERA", this.camListMode);
                intent.putExtras(bundle);
                startActivity(intent);
            } else if (screen.equals(SettingsTabviewActivity.class.toString())) {
                intent = new Intent(this, SettingsTabviewActivity.class);
                startActivity(intent);
            }

            overridePendingTransition(R.anim.left_in, R.anim.left_in_r);
        } else if (screen.equals(LoginActivity.class.toString())) {
            intent = new Intent(this, LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("fromcamlist", true);
            // isLogout asks the login screen to log out; otherwise it is asked to close, and
            // AppConfig.isLoggingOut is set for that case.
            if (isLogout) {
                AppConfig.isLoggingOut = false;
                intent.putExtra("close", false);
                intent.putExtra("logout", true);
                startActivity(intent);

                overridePendingTransition(R.anim.left_out, R.anim.left_out_r);
            } else {
                AppConfig.isLoggingOut = true;
                intent.putExtra("close", true);
                intent.putExtra("logout", false);
                startActivity(intent);

            }

            // leave CameraListActivity
            this.finish();
        }
    }

    /**
     * Sends the new and old passwords to the camera's user endpoint under /cgi-bin/v1; a non-null
     * reply counts as success and either outcome is logged.
     */
    public boolean resetCameraPassword(String serverIp, String username, String newPass, String oldPass) {
        boolean success = false;

        if (new UserNode().addUser(HttpHelper.createClient(serverIp, username, 30000), oldPass,
                "http://" + serverIp + "/cgi-bin/v1", newPass) != null) {
            success = true;
            CrashLogger.logDebug(logTag, "reset pwd for camera", "reset success");
        } else {
            CrashLogger.logDebug(logTag, "reset pwd for camera", "reset failed");
        }

        return success;
    }

    /**
     * Sends the new admin password to /users/admin under /cgi-bin/v1 only when enabled is true;
     * with enabled false it returns false without a request.
     */
    public boolean resetAdminPassword(boolean enabled, String serverIp, String adminName, String adminPass) {
        boolean success = false;

        if (enabled) {
            if (new UserNode().addAdmin(HttpHelper.createClient(serverIp, adminName, 30000),
                    "http://" + serverIp + "/cgi-bin/v1", "/users/admin", adminPass) != null) {
                success = true;
                CrashLogger.logDebug(logTag, "reset pwd for camera", "reset success");
            } else {
                CrashLogger.logDebug(logTag, "reset pwd for camera", "reset failed");
            }

        }

        return success;
    }

    /**
     * For each discovered service with a host address and the expected name prefix, a MAC is
     * pulled from the name and six candidate addresses are built. Each matching camera that is not
     * online or updating is marked connected, loaded and online, and takes the host address as its
     * name. Returns true once pendingCameraCount reaches zero, otherwise false after all services.
     */
    boolean matchLocalCameras(ServiceInfo[] serviceList, ArrayList cameraList, String wifiBssid) {
        for (int i = 0; i < serviceList.length; i++) {
            String name = serviceList[i].getName().toString();

            if (serviceList[i].getHostAddresses().length > 0 && name.startsWith("Philips_InSight-")) {
                String macAddr = AppConfig.extractMacFromName(name);

                if (macAddr != null) {
                    // j runs 0 to 5, giving "00:00:" to "00:05:" prefixes before the MAC, so
                    // "001122334455" yields "00:03:00:11:22:33:44:55" for j = 3.
                    for (int j = 0; j <= 5; j++) {
                        String tempCamIdentity = "00:" + String.format("%02d", j) + ":" + insertMacColons(macAddr);

                        for (Iterator it = cameraList.iterator(); it.hasNext();) {
                            CameraInfo camInfo = (CameraInfo) it.next();

                            if (camInfo.online || camInfo.updating) {
                                continue;
                            }

                            // Only cameras already connected or not selected are compared;
                            // selected cameras that are not connected are skipped.
                            if (camInfo.connected || !camInfo.selected) {
                                if (camInfo.deviceData.getDeviceAddress().equals(tempCamIdentity)) {
                                    pendingCameraCount--;

                                    // For unselected cameras the current Wi-Fi BSSID is stored,
                                    // tying the camera to this network.
                                    if (!camInfo.selected) {
                                        String tempCamAddr = camInfo.deviceData.getDeviceAddress();

                                        prefs.setCameraWifiBssid(tempCamAddr, wifiBssid);
                                        CrashLogger.logDebug(logTag, "12457", "updateLocalCamStatus tempCamIdentity=" + tempCamAddr);
                                        CrashLogger.logDebug(logTag, "12457", "updateLocalCamStatus currWifiBssid" + wifiBssid);
                                    }

                                    camInfo.connected = true;
                                    camInfo.loaded = true;
                                    camInfo.name = serviceList[i].getHostAddresses()[0];
                                    camInfo.online = true;

                                    if (pendingCameraCount == 0) {
                                        return true;
                                    }
                                }

                            }
                        }
                    }
                }
            }
        }

        return false;
    }

    // Restarts the app after an uncaught exception: the welcome screen opens in a new task, then
    // this process ends.
    void handleCrashRestart() {
        Intent intent = new Intent(getApplicationContext(), WelcomeScreenActivity.class);
        // CLEAR_TASK with NEW_TASK removes the activities of the old task; the start request goes
        // out before the process is killed.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    // Logout, on the UI thread before the task runs: no more refreshes or snapshot loads.
    void stopCameraUpdates() {
        stopPeriodicRefresh();
        cancelThumbnailTasks();
    }

    // Logout, in the background: network changes are no longer reported to this screen.
    void prepareLogout() {
        unregisterConnectivityReceiver();
    }

    // Logout, in the background: service discovery and the upgrade poll stop.
    void stopServices() {
        stopJmDns();
        cancelPollTimer();
    }

    /**
     * The task is stored before it runs, so refreshThumbnail can see it while it downloads.
     */
    void startThumbnailTask(Camera camera) {
        ThumbnailTask thumbnailTask = new ThumbnailTask(this, camera);
        thumbnailTasks.put(camera.yoicsDevAddr, thumbnailTask);
        thumbnailTask.execute(new Void[0]);
    }

    @Override
    public void serviceRemoved(ServiceEvent event) {
    }

    /**
     * Shows the count of pending alerts plus unread events on the second tab of the parent tab
     * host, or hides the badge when the total is zero. The parent must be a
     * CamlistTabHostActivity. The list is then redrawn only when the owned-camera scan exists and
     * has stopped running, no updates are pending and no pull-to-refresh is running.
     */
    @Override
    public void updateNotificationCount() {
        CrashLogger.logDebug("CameraListActivity", "11318", "updateNotificationCount()");
        Integer notificationCount = 0;

        if (AppSession.pendingAlerts != null) {
            notificationCount = AppSession.pendingAlerts.size();
        }

        if (AppSession.clearedAlerts != null) {
            // Unread events are added only when the cleared-alerts list exists.
            notificationCount += InsightEventManager.getInstance().countUnread();
        }

        TabHost tabHost = ((CamlistTabHostActivity) this.getParent()).getTabHost();
        LinearLayout notifyBackground = (LinearLayout) tabHost.getTabWidget().getChildTabViewAt(1)
                .findViewById(R.id.llayTabItemText);

        if (notificationCount == 0) {
            // 4 is View.INVISIBLE, so the badge keeps its space; 0 below is View.VISIBLE.
            notifyBackground.setVisibility(4);
        } else {
            // With notifications turned off, a non-zero count leaves the badge as it was.
            if (AppConfig.isNotificationEnabled) {
                notifyBackground.setVisibility(0);

                TextView notificationText = (TextView) tabHost.getTabWidget().getChildTabViewAt(1)
                        .findViewById(R.id.txtTabItem);
                notificationText.setText(notificationCount.toString());
            }
        }

        if (this.myCamsScanTask != null && this.myCamsScanTask.getStatus() != AsyncTask.Status.RUNNING &&
                pendingUpdates <= 0 && !pullToRefreshList.isRefreshing()) {

            notifyAdapterChanged();
        }
    }

    /**
     * Stores the current time in milliseconds under the camera's address; nothing is stored
     * without prefs or an address.
     */
    void updateLastUpdateTime(Camera camera) {
        if (prefs != null && camera != null && camera.yoicsDevAddr != null) {
            prefs.setLastUpdateTime(camera.yoicsDevAddr, (new Date()).getTime());
        }
    }

    @Override
    public void serviceResolved(ServiceEvent event) {
    }

    // Callback automatic updates for camera list
    @Override
    public void onSettingsCompleted() {
        CrashLogger.logDebug("CameraListActivity", "11318", "onSettingsCompleted()");

        // The list is redrawn only after the owned-camera scan has finished.
        if (this.myCamsScanTask != null && this.myCamsScanTask.getStatus() == AsyncTask.Status.FINISHED) {
            updateCameraList();
        }

        // The string literal is interned, so this lock is shared with any other block that locks
        // the same literal.
        synchronized ("sync_settings") {
            pendingSettingsCallbacks--;

            if (pendingSettingsCallbacks <= 0) {
                // When a pull-to-refresh is waiting, the last callback ends it: it restores the
                // empty state, releases the wake lock and sends message 6.
                if (this.pullToRefreshList.isRefreshing()) {
                    updateEmptyState();
                    releaseWakeLock();
                    AppSession.timerHandler.sendEmptyMessage(6);
                }

                CrashLogger.logDebug("CameraListActivity", "handler fw upgrade", "onSettingsCompleted()");
                // Each finished batch may start or continue the upgrade flow.
                checkUpdateRequired();

                // During an upgrade every camera is checked again so cameras that are done move
                // from "1" to "2" before checkJumpToStep3 looks at them.
                if (AppConfig.isConnecting && upgradeInProgress) {
                    for (Camera tempCamera : AppSession.cameraNodes) {
                        checkFirmwareForCamera(tempCamera);
                    }
                }

                checkJumpToStep3();
            }
        }
    }

    // The list is redrawn only while this screen is shown and no pull-to-refresh is running.
    boolean canUpdateList() {
        return visible && pullToRefreshList != null && !pullToRefreshList.isRefreshing();
    }

    /**
     * Redraws only when no updates are pending and canUpdateList allows it; otherwise the call is
     * dropped, not queued.
     */
    public void updateCameraList() {
        CrashLogger.logDebug("CameraListActivity", "11318", "updateCameraList()");

        if (pendingUpdates <= 0 && canUpdateList()) {
            notifyAdapterChanged();
        }
    }

    /**
     * Opens streaming for the camera, then sets AppConfig.isDiscovering.
     */
    @Override
    public void onCameraChanged(Camera camera) {
        navigateTo(true, LiveStreamingActivity.class.toString(), camera);
        AppConfig.isDiscovering = true;
    }

    @Override
    public void onSettingsUpdated() {
        CrashLogger.logDebug("CameraListActivity", "99999", "onSettingsUpdated()");
        updateCameraList();
    }

    Timer startupTimer;

    /**
     * When no upgrade is needed, runs RefreshTimerTask once after 5000 ms; when one is needed, any
     * earlier startup timer is cancelled.
     */
    void startStartupTimer() {
        if (!AppConfig.isUpgradeNeeded) {
            startupTimer = new Timer();
            startupTimer.schedule(new RefreshTimerTask(this), 5000L);
        } else {
            if (startupTimer != null) {
                startupTimer.cancel();
                startupTimer = null;
            }
        }
    }

    /**
     * Runs only in night mode: it marks the return from streaming and flags the session camera, or
     * the camera found by lastSsid, as connecting.
     */
    @Override
    public void invoke() {
        DebugLog.info("Jumping onConnectionChanged after that to do something");
        if (AppConfig.isNightMode) {
            AppConfig.returningFromStream = true;

            if (AppSession.camera != null) {
                AppSession.camera.isConnectingInCameraList = true;
            } else {
                if (AppConfig.lastSsid != null && AppConfig.findCameraById(AppConfig.lastSsid) != null) {
                    AppConfig.findCameraById(AppConfig.lastSsid).isConnectingInCameraList = true;
                }
            }
        }
    }

    /**
     * Does nothing during a pull-to-refresh. On the owned list, two presses less than 3000 ms
     * apart hide the tooltips, make sure the polling thread runs and start LogoutTask; a single
     * press shows a hint toast. On the other list it sends message 1 to the timer handler.
     */
    @Override
    public void onBackPressed() {
        AppSession.timerHandler.sendEmptyMessage(8);

        if (!pullToRefreshList.isRefreshing()) {
            if (camListMode == 0) {
                if (interactionLocked) {
                    return;
                }

                long pressTime = SystemClock.elapsedRealtime();

                // The time is recorded after each press, so presses at 0, 2000 and 4500 ms log out
                // at 2000 ms; onPause sets it back to 0 so a press from before the pause never
                // counts.
                if (lastBackPressTime > 0 && pressTime - lastBackPressTime < 3000L) {
                    if (prefs != null) {
                        prefs.setAutoLogin("true");
                        prefs.setMotionTooltipState("tooltip_hide");
                        prefs.setSoundTooltipState("tooltip_hide");
                        prefs.setShareTooltipState("tooltip_hide");
                    }

                    if (backgroundThread == null || !backgroundThread.isAlive()) {
                        backgroundThread = new Thread(createPollingRunnable());
                        backgroundThread.start();
                    }

                    AppSession.loggedIn = true;
                    new LogoutTask(this).execute(new Integer[0]);
                } else {
                    exitToast = new CustomToast(getString(R.string.string_press_back_again_to_exit), this, true);
                    exitToast.show();
                }

                lastBackPressTime = pressTime;
            } else {

                AppSession.timerHandler.sendEmptyMessage(1);
            }
        }
    }

    /**
     * Acts only when interaction is unlocked and no refresh runs. The clicked view's tag must hold
     * its Camera. In state 0, a snapshot tap opens streaming and a tooltip tap hides and stores
     * that tooltip; in any other state only the error icon reacts, opening reconfiguration on the
     * owned list.
     */
    @Override
    public void onClick(View v) {
        if (!interactionLocked && !pullToRefreshList.isRefreshing()) {
            Camera tempCamera = (Camera) v.getTag();
            if (tempCamera.cameraState == 0) {
                switch (v.getId()) {
                case R.id.imgCamListItemJpegSnap: {
                    // Streaming opens only while AppConfig.isEnabledFlag is false.
                    if (!AppConfig.isEnabledFlag) {
                        navigateTo(true, LiveStreamingActivity.class.toString(), tempCamera);
                        AppConfig.isDiscovering = true;
                    }
                }
                    break;

                case R.id.fLayMotionTooltip: {
                    FrameLayout motionTooltip = (FrameLayout) v.findViewById(R.id.fLayMotionTooltip);
                    motionTooltip.setVisibility(View.INVISIBLE);
                    prefs.setMotionTooltipState("tooltip_hide");
                    motionTooltipState = "tooltip_hide";
                }
                    break;

                case R.id.fLaySoundTooltip: {
                    FrameLayout soundTooltip = (FrameLayout) v.findViewById(R.id.fLaySoundTooltip);
                    soundTooltip.setVisibility(View.INVISIBLE);
                    prefs.setSoundTooltipState("tooltip_hide");
                    soundTooltipState = "tooltip_hide";
                }
                    break;

                case R.id.fLayShareTooltip: {
                    FrameLayout shareTooltip = (FrameLayout) v.findViewById(R.id.fLayShareTooltip);
                    shareTooltip.setVisibility(View.INVISIBLE);
                    prefs.setShareTooltipState("tooltip_hide");
                    shareTooltipState = "tooltip_hide";
                }
                    break;
                }
            } else {
                switch (v.getId()) {
                case R.id.imgCamListItemError:
                    if (this.camListMode == 0) {
                        navigateTo(true, DevReConfStepOneActivity.class.toString(), tempCamera);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Installs the crash handler, restores or resets the session lists, sets up the layout and
     * views, then starts the refresh task, the owned-camera scan, the connectivity receiver,
     * update registration, the revision fetch and the polling thread. Views are bound after
     * setContentView and before any task that may touch them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Set before super.onCreate so an exception during creation already reaches CrashHandler.
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);

        super.onCreate(savedInstanceState);

        fetchUrl("http://www.android.com/", fetchHandler);

        AppConfig.isBackgroundRunning = false;

        prefs = new SharedPreferencesUtility(this);
        AppSession.currentActivity = this;

        AppSession.pendingRequests = 1;

        // A rebuild after saved state keeps the session lists and copies cameraNodes with clone; a
        // fresh start gives the session empty lists.
        if (savedInstanceState != null) {
            myDevicesSnapshot = AppSession.alertList;
            friendDevicesSnapshot = AppSession.eventList;
            savedCameras = (ArrayList) AppSession.cameraNodes.clone();
            savedDevices = AppSession.deviceList;
            // This task is replaced by the new scan created further down before it is executed.
            myCamsScanTask = new ScanCameraTask(this, 0, 1);
        } else {
            AppSession.isReady = false;
            AppSession.cameraNodes = new ArrayList<Camera>();
            AppSession.deviceList = new ArrayList<Camera>();
        }

        logDeviceLists();

        setContentView(R.layout.camera_list);

        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // A screen-bright wake lock tagged with the log tag; it is not acquired here.
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, this.logTag);

        setOptionsMenu(true, R.menu.opt_menu_monitor_list);
        connectionListener = new CameraConnectionListener(this);
        initViews();
        initUiHandler();

        camListMode = 0;

        if (AppSession.isPaused) {
            AppSession.clearedAlerts.clear();
        }

        if (AppSession.alertsOutdated) {
            AppSession.pendingAlerts.clear();
        }

        InsightSettingsManager.getInstance().init(getApplicationContext());

        refreshTask = new CameraRefreshTask(this);
        refreshTask.execute(new Void[0]);

        synchronized ("sync_cam_list_refreshing") {
            AppSession.timerHandler.sendEmptyMessage(7);
        }

        myCamsScanTask = new ScanCameraTask(this, 0, 1);
        myCamsScanTask.execute();

        // connHandler exists only from here on, so registerConnectivityReceiver must come after
        // it.
        connHandler = new ConnectivityAndTimeoutHandler(this);
        connHandler.setListener((Callback) this);
        registerConnectivityReceiver();

        registerUpdateManager();

        AppConfig.isLeavingList = false;
        AppSession.isLoggedOut = false;

        revisionTask = new RevisionFetchTask(this);
        revisionTask.execute(new Void[0]);
        backgroundThread = new Thread(createPollingRunnable());
        backgroundThread.start();
    }

    /**
     * Dialog ids are string resource ids: the two known ids get their message, and the logout one
     * also hides the tooltips when login data exists. Any other id is used as the message text
     * resource, and every dialog is non-cancellable.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Builder builder = new Builder(CameraListActivity.this);
        Dialog dialog = null;

        switch (id) {
        case R.string.logging_out_dialog:
            if (AppSession.loginData != null) {
                prefs.setMotionTooltipState("tooltip_hide");
                prefs.setSoundTooltipState("tooltip_hide");
                prefs.setShareTooltipState("tooltip_hide");
            }

            builder.setMessage(getString(R.string.logging_out_dialog));
            dialog = builder.create();
            dialog.setCancelable(false);

            break;

        case R.string.closing_application_dialog: {
            if (exitToast != null) {
                exitToast.cancel();
            }

            builder.setMessage(getString(R.string.closing_application_dialog));
            dialog = builder.create();

            dialog.setCancelable(false);
        }
            break;

        default: {
            builder.setMessage(getString(id));
            dialog = builder.create();
            dialog.setCancelable(false);
            break;
        }
        }

        return dialog;
    }

    /**
     * The connectivity receiver is unregistered before the activity is torn down.
     */
    @Override
    protected void onDestroy() {
        unregisterConnectivityReceiver();
        super.onDestroy();
    }

    /**
     * Add Monitor opens the setup screen marked as started from the list; Logout sends message 5
     * to this screen's UI handler. The superclass result is always returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.i(logTag, "=============onOptionsItemSelected=============");
        switch (item.getItemId()) {
        case R.id.AddMonitor:
            Log.i(logTag, "=============AddMonitor=============");
            Intent intent = new Intent(this, DevSetupStepOneActivity.class);
            intent.putExtra("fromcamlist", true);
            startActivity(intent);
            break;
        case R.id.Logout:
            Log.i(logTag, "=============Logout=============");
            AppSession.uiHandler.sendEmptyMessage(5);

            break;
        default:
            break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Stops the periodic refresh, marks the screen hidden and paused, pauses polling and cancels
     * every thumbnail task, removing the entries for cameras in either list. lastBackPressTime is
     * reset so a back press after returning starts a new double-press check.
     */
    @Override
    protected void onPause() {
        super.onPause();

        stopPeriodicRefresh();
        visible = false;
        paused = true;

        if (pollingTask != null) {
            pollingTask.paused = true;
        }

        if (thumbnailTasks != null) {
            Iterator it = thumbnailTasks.values().iterator();
            while (it.hasNext()) {
                ((ThumbnailTask) it.next()).cancel(true);
            }

            for (Camera tempCamera : AppSession.cameraNodes) {
                thumbnailTasks.remove(tempCamera.yoicsDevAddr);
            }

            for (Camera tempCamera : AppSession.deviceList) {
                thumbnailTasks.remove(tempCamera.yoicsDevAddr);
            }
        }

        lastBackPressTime = 0;
    }

    /**
     * Enables the first two menu items; the menu must hold at least two items.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        Log.i(logTag, "=============onPrepareOptionsMenu=============");
        menu.getItem(0).setEnabled(true);
        menu.getItem(1).setEnabled(true);
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Checks the network, then runs any refresh or rescan asked for while away and restarts the
     * periodic refresh. Unless interaction is locked it clears paused, replays a queued message or
     * resumes polling and redraws, checks for updates, sends message 13 or 14 depending on the
     * upgrade state, handles a pending alert and makes sure the polling thread runs.
     */
    @Override
    protected void onResume() {
        CrashLogger.logDebug("CameraListActivity", "11318", "onResume()");
        // A new no-op click listener keeps the upgrade panel taking taps after a resume.
        rootUpgradeLayout.setOnClickListener(new NoOpSecondaryClickListener(this));

        super.onResume();
        checkNetworkChange();

        if (AppConfig.isBackgroundRunning) {
            AppConfig.isBackgroundRunning = false;
            refreshCameras();
        }

        if (AppConfig.isTestMode) {
            AppConfig.isTestMode = false;
            rescanCameras();
        }

        startPeriodicRefresh();

        // Rebuilt on each resume so preferences changed elsewhere are read fresh.
        prefs = new SharedPreferencesUtility(this);
        if (!interactionLocked) {
            paused = false;

            // A queued message takes the place of the normal resume refresh, so polling stays
            // paused until that message is handled.
            if (pendingMessage != -1) {
                AppSession.uiHandler.sendEmptyMessage(pendingMessage);
                pendingMessage = -1;
            } else {
                if (pollingTask != null) {
                    pollingTask.paused = false;
                }

                if (AppConfig.isNotificationEnabled) {
                    updateNotificationCount();
                }

                updateCameraList();
            }

            if (AppSession.isUpdating) {
                checkUpdateRequired();
            }

            // Message 13 goes out when an upgrade is needed, or on the owned list when streaming
            // is stopped; otherwise 14.
            if (AppSession.cameraNodes != null && AppSession.cameraNodes.size() > 0 && this.camListMode == 0) {

                if (!AppConfig.isUpgradeNeeded && !AppConfig.isStreamingStopped) {
                    AppSession.timerHandler.sendEmptyMessage(14);
                } else {
                    AppSession.timerHandler.sendEmptyMessage(13);
                }
            }

            if (AppSession.deviceList != null && AppSession.deviceList.size() > 0 && this.camListMode == 1) {

                if (!AppConfig.isUpgradeNeeded) {
                    AppSession.timerHandler.sendEmptyMessage(14);
                } else {
                    AppSession.timerHandler.sendEmptyMessage(13);
                }
            }

            if (AppConfig.isAlertPending) {
                AppSession.uiHandler.sendEmptyMessage(3);
                AppSession.timerHandler.sendEmptyMessage(18);
                notifyAdapterChanged();
            }

            AppConfig.isLeavingList = false;

            // The polling thread is restarted only on the owned list and only when no live thread
            // exists.
            if (this.camListMode == 0 && (backgroundThread == null || !backgroundThread.isAlive())) {
                backgroundThread = new Thread(createPollingRunnable());
                backgroundThread.start();
            }
        }
    }

    // Flag used to resume/pause UI processes.
    public boolean paused = false;

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Marks the screen hidden and stops the periodic refresh; onResume restarts the refresh.
     */
    @Override
    protected void onStop() {
        super.onStop();
        visible = false;
        stopPeriodicRefresh();
    }
}
