/*
 * Dispatches numbered messages onto the camera list activity: 5 starts a logout, 1 and 2 switch
 * the list between mode 0 and mode 1 and either start a ScanCameraTask or redraw from data already
 * loaded, 3, 9, 10 and 11 react to network changes, 4 resets the mode, and 15 cancels the mode-0
 * scan in debug mode. It reads and writes the activity's fields directly (camListMode,
 * myCamsScanTask, friendCamsScanTask, backgroundThread, pendingMessage) as well as AppSession and
 * AppConfig statics, so it relies on the Handler's looper delivering messages one at a time.
 * Several branches send message 7 to AppSession.timerHandler just before starting a fresh scan.
 */
package com.philips.cl.insight;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.philips.cl.custom.CustomToast;
import com.philips.cl.insight.lazylist.DebugLog;
import com.philips.cl.insight.logging.CrashLogger;

class CameraListHandler extends Handler {
	
	final CameraListActivity activity;

	CameraListHandler(CameraListActivity a) {
		activity = a;
	}

	public void handleMessage(Message msg) {
		CrashLogger.logDebug("CameraListActivity", "11318", "handleMessage()");
		CrashLogger.logDebug("CameraListActivity", "11318",
				"msg.what : " + msg.what);
		// Any what value not listed below does nothing beyond the two log lines above.
		switch (msg.what) {
		case 5:
			// The flag and the detached listener are both in place before LogoutTask starts
			// running.
			activity.isLogout = true;
			activity.connHandler.setListener(null);
			new LogoutTask(activity)
					.execute(new Integer[0]);
			break;
		// Case 1 switches to scanMode 0. It starts a scan if none exists, or else redraws from
		// AppSession.cameraNodes.
		case 1:
			// Only a change into mode 0 scans or redraws; sending 1 again while already in mode 0
			// goes straight to the polling-thread check.
			if (activity.camListMode != 0) {
				// Start scanning cams
				// do not scan if cam list refresh is in progress.

				synchronized ("sync_cam_list_refreshing") {
					// The lock is an interned string literal, so this block also excludes every
					// other block in the process that synchronizes on the same literal.
					Log.i("//====================" + InsightActivity.LOG_TAG,
							"My Camera");
					if (AppSession.dropboxEnabled) {
						Log.i("//====================" + InsightActivity.LOG_TAG,
								"My Camera == isCamListRefreshing");
						// This break leaves the whole switch, not just the synchronized block:
						// with dropboxEnabled set, the mode stays unchanged, no scan starts and
						// the polling-thread check is skipped.
						break;
					}

					if (activity.myCamsScanTask == null) {
						Log.i("//====================" + InsightActivity.LOG_TAG,
								"My Camera == tempScanMyCamTask");
						Log.i("//====================" + InsightActivity.LOG_TAG,
								"My Camera == tempScanMyCamTask");
						Log.i("//====================" + InsightActivity.LOG_TAG,
								"My Camera == tempScanMyCamTask");

						// Message 7 is sent only when no mode-0 scan task exists, which is exactly
						// when a new one is created just below.
						AppSession.timerHandler.sendEmptyMessage(7);
					}
				}
				activity.camListMode = 0;
				if (activity.myCamsScanTask == null) {
					activity.myCamsScanTask = new ScanCameraTask(activity, 0, 2);
					activity.cancelThumbnailTasks();
					activity.myCamsScanTask.execute();
				} else {
					// Null and empty cameraNodes are treated the same: both show the not-found
					// overlay and its first two children with the my-cameras text.
					if ((AppSession.cameraNodes == null)
							|| (AppSession.cameraNodes.size() == 0)) {
						activity.camNotFoundLayout.setVisibility(View.VISIBLE);
						activity.camNotFoundLayout.getChildAt(0).setVisibility(View.VISIBLE);
						activity.camNotFoundLayout.getChildAt(1).setVisibility(View.VISIBLE);
						// A failure in bringToFront is swallowed so the not-found text is still
						// set.
						try {
							activity.camNotFoundLayout.bringToFront();
						} catch (Exception e) {

						}
						activity.camNotFoundText.setText(activity
								.getString(R.string.string_my_cam_not_found));
					} else {
						activity.camNotFoundLayout.setVisibility(View.GONE);
					}
					activity.cancelThumbnailTasks();
					activity.updateCameraList();
				}
			}

			// check polling task

			if ((activity.backgroundThread == null)
					|| (!activity.backgroundThread.isAlive())) {

				// A poller is created only when none exists or the previous one has ended, so
				// repeated message 1 never runs two pollers at once.
				activity.backgroundThread = new Thread(activity
						.createPollingRunnable());
				activity.backgroundThread.start();
			}

			break;
		case 2:
			// Mirrors case 1 for mode 1, using friendCamsScanTask, AppSession.deviceList and the
			// friends not-found text.
			if (activity.camListMode != 1) {
				// do not scan if cam list refresh is in progress.

				synchronized ("sync_cam_list_refreshing") {
					Log.i("//====================" + InsightActivity.LOG_TAG,
							"Friend Camera == ");
					if (AppSession.dropboxEnabled) {
						// As in case 1, this leaves the whole switch, so with dropboxEnabled set
						// the poller is not stopped either.
						break;
					}

					if (activity.friendCamsScanTask == null) {
						AppSession.timerHandler.sendEmptyMessage(7);
					}
				}
				activity.camListMode = 1;
				if (activity.friendCamsScanTask == null) {
					// Start scanning cams
					activity.friendCamsScanTask = new ScanCameraTask(activity, 1, 2);
					activity.cancelThumbnailTasks();
					activity.friendCamsScanTask.execute();
				} else {
					if ((AppSession.deviceList == null)
							|| (AppSession.deviceList.size() == 0)) {
						activity.camNotFoundLayout.setVisibility(View.VISIBLE);
						activity.camNotFoundLayout.getChildAt(0).setVisibility(View.VISIBLE);
						activity.camNotFoundLayout.getChildAt(1).setVisibility(View.VISIBLE);
						try {
							activity.camNotFoundLayout.bringToFront();
						} catch (Exception e) {

						}
						activity.camNotFoundText.setText(activity
								.getString(R.string.string_friends_cam_not_found));
					} else {
						activity.camNotFoundLayout.setVisibility(View.GONE);
					}
					activity.cancelThumbnailTasks();
					activity.updateCameraList();
				}
			}

			// check polling task

			if (activity.backgroundThread != null) {
				// Interrupting ends CameraPollingRunnable when its sleep throws; the field is
				// cleared so a later message 1 starts a new poller.
				activity.backgroundThread.interrupt();
				activity.backgroundThread = null;
			}
			break;

		case 3:
		case 9:
		case 10:
		case 11:
			CrashLogger.logDebug(InsightActivity.LOG_TAG, "11090",
					"handleMsgBroadcasts Reconnect Internet");
			// Once the activity is finishing, the message only logs.
			if (!activity.isFinishing()) {

				if (msg.what == 11) {
					// Only message 11 marks Wi-Fi as connected; 3, 9 and 10 leave that flag alone.
					AppConfig.isWifiConnected = true;
				}

				if (activity.listActive) {
					if (msg.what == 9) {
						try {
							DebugLog
									.info("Dumping rescan camera list after changed network");
							// needsRefresh is set before the refresh, and any exception is printed
							// so the toast below is still shown.
							activity.needsRefresh = true;
							activity.refreshCameras();
						} catch (Exception exp) {
							exp.printStackTrace();
						}
					}
					if (msg.what == 9) {
						activity.pendingMessage = 9;
						CustomToast customToast = new CustomToast(
								activity
										.getString(R.string.string_network_connectivity_changed),
								activity, true);
						customToast.show();
					} else if (msg.what == 10) {
						// A pending 9 is never downgraded: receiving 9 and then 10 leaves
						// pendingMessage at 9.
						if (activity.pendingMessage != 9) {
							activity.pendingMessage = 10;
						}
						// Both calls run, once with true and once with false.
						AppConfig.disconnectCameras(true);
						AppConfig.disconnectCameras(false);
					}
				} else {
					// stop current fetch
					synchronized ("sync_cam_list_refreshing") {
						if (AppSession.dropboxEnabled) {
							// Leaves the switch, so with dropboxEnabled set no scan is cancelled
							// or restarted.
							break;
						}

						AppSession.timerHandler.sendEmptyMessage(7);

					}
					if (activity.pollingTask != null) {
						activity.pollingTask.paused = true;
					}
					activity.cancelThumbnailTasks();
					if (activity.myCamsScanTask != null) {
						// cancel(true) may interrupt a scan that is running; both fields are set
						// to null so the new scan below, and cases 1 and 2, see no task.
						activity.myCamsScanTask.cancel(true);
						activity.myCamsScanTask = null;
					}

					if (activity.friendCamsScanTask != null) {
						activity.friendCamsScanTask.cancel(true);
						activity.friendCamsScanTask = null;
					}

					if (activity.pollingTask != null) {
						activity.pollingTask.paused = true;
					}

					// Messages 3 and 11 force mode 0, while 9 and 10 rescan whichever mode was
					// showing.
					if (msg.what == 3
							|| msg.what == 11) {
						activity.camListMode = 0;
					}

					if (!activity.isFinishing()) {
						// The spinner starts before the fresh scan of the current mode is
						// executed.
						activity.pullToRefreshList.startRefreshing();
						if (activity.camListMode == 0) {
							activity.myCamsScanTask = new ScanCameraTask(
									activity, 0, 2);
							activity.myCamsScanTask.execute();
						} else {
							activity.friendCamsScanTask = new ScanCameraTask(
									activity, 1, 2);
							activity.friendCamsScanTask.execute();
						}
					}
				}

			}
			break;

		case 4:
			// Only the mode changes; no scan starts and the list is not redrawn.
			activity.camListMode = 0;
			break;

		case 15:

			// Case 15 comes from Clear alerts (AlertActivity), which sets isDebugMode right after
			// sending it; it cancels myCamsScanTask.
			if (AppSession.isDebugMode) {
				// Only the mode-0 scan is cancelled; friendCamsScanTask keeps running.
				if (activity.myCamsScanTask != null) {
					activity.myCamsScanTask.cancel(true);
					activity.myCamsScanTask = null;
				}
			}
			break;
		}
	}
}
