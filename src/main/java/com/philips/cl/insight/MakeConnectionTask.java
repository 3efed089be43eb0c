/*
 * Connects one camera, found by id, either directly on the local network or through a
 * ConnectionManager-resolved relay address. It fills in the camera's server URL, resource path,
 * password and HTTP client. onPreExecute raises one of two activity counters chosen by camera
 * type, and doInBackground lowers that counter when it finishes. When the counter reaches zero or
 * below, it publishes the status-dialog step, which starts or resumes the activity's polling task.
 * Progress codes drive the UI thread: a refresh re-sorts and redraws the list and loads settings
 * for a connected camera, and an error shows a toast.
 */
package com.philips.cl.insight;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.philips.cl.custom.CustomToast;
import com.philips.cl.insight.foundationclasses.InsightSettingsManager;
import com.philips.cl.insight.lazylist.DebugLog;
import com.philips.cl.insight.logging.CrashLogger;

import net.garnenix.data.ConnectionData;
import net.garnenix.service.ConnectionManager;

public class MakeConnectionTask extends AsyncTask<Integer, Integer, Integer> {
	final CameraListActivity cameraListActivity;
	/**
	 * These progress codes are published from doInBackground and dispatched in onProgressUpdate:
	 * list refresh, notification-count refresh, status-dialog step and connection error.
	 */
	int progressRefresh = 1;
	int progressSecondary = 2;
	int progressStatusDialog = 3;
	int progressError = 4;
	/**
	 * Records which activity counter this task raised, so doInBackground lowers the same one. It
	 * is set from the camera type in onPreExecute.
	 */
	boolean useFirstCounter = true;
	/**
	 * Resolved from cameraId in onPreExecute and then changed in the background. The list and
	 * later tasks read its fields.
	 */
	Camera currentCamera = null;

	String cameraId = null;
	/**
	 * Combined with the device address to hash the HTTP password when a remote connection
	 * succeeds.
	 */
	String cameraIp;

	MakeConnectionTask(CameraListActivity cameraListActivity, String cameraId,
			String cameraIp) {
		this.cameraListActivity = cameraListActivity;
		this.cameraId = cameraId;
		this.cameraIp = cameraIp;
	}

	@Override
	protected void onPreExecute() {
		// Cleared again in onProgressUpdate when the first update arrives while the activity is
		// visible.
		cameraListActivity.connectTaskRunning = true;
		// Assumes the id resolves to a camera. Type 0 uses the first counter and any other type
		// uses the second.
		currentCamera = AppConfig.findCameraById(cameraId);
		if (currentCamera.cameraType == 0) {
			useFirstCounter = true;
			// Counter changes lock on the activity because doInBackground updates the same
			// counters from a worker thread.
			synchronized (cameraListActivity) {
				cameraListActivity.unusedCount1++;
			}
		} else {
			useFirstCounter = false;
			synchronized (cameraListActivity) {
				cameraListActivity.unusedCount2++;
			}
		}

	}

	/**
	 * Recursion depth for tretryConnectServer. It is reset to 0 before each top-level call.
	 */
	int retryConnectServerCount = 0;

	// Retries up to three times while the connection has no usable server address
	private String tretryConnectServer(ConnectionData conn,
			ConnectionManager yoicsConnMgr) {
		CrashLogger
				.logDebug(
						InsightActivity.LOG_TAG,
						"11090",
						"MakeConnectionTask  try tretryConnectServer retryConnectServerCount="
								+ retryConnectServerCount);
		String servAddr = null;
		// An address counts as usable when it is non-empty after trimming and is not the literal
		// text null.
		if (conn != null && !TextUtils.isEmpty(conn.getServer()) && !TextUtils.isEmpty(conn.getServer().trim())
				&& !conn.getServer().trim().equals("null")) {
			servAddr = conn.getServer();
		} else {
			// A refresh may replace conn with a fresh connection. If the refresh fails, the old
			// conn is checked again at the next level.
			if (yoicsConnMgr.refreshConnection(true)) {
				CrashLogger
						.logDebug(
								InsightActivity.LOG_TAG,
								"11090",
								"MakeConnectionTask  try to connect again when time out");
				conn = yoicsConnMgr.getConnection();
			}

			// Example: starting at count 0 with no usable address, the levels run at counts 0, 1,
			// 2 and 3. Each level refreshes once, and the fourth level returns conn.getServer()
			// without checking it.
			if (retryConnectServerCount < 3) {
				CrashLogger
						.logDebug(
								InsightActivity.LOG_TAG,
								"11090",
								"MakeConnectionTask  retry retryConnectServerCount="
										+ retryConnectServerCount);
				retryConnectServerCount++;
				servAddr = tretryConnectServer(conn, yoicsConnMgr);
			} else {
				servAddr = conn.getServer();
			}
		}

		return servAddr;

	}

	/**
	 * Runs the connection on a worker thread. The params are not read; state comes from the fields
	 * set by the constructor and onPreExecute. It returns null, and outcomes reach the UI only
	 * through publishProgress and the camera's fields.
	 */
	protected Integer  doInBackground(final Integer... params) {
		CrashLogger.logDebug("MakeConnectionTask", "12224, 12284", "doBackground");
		CrashLogger.logDebug("MakeConnectionTask", "11318", "currentCamera.cameraLocal : " + currentCamera.cameraLocal);
		CrashLogger.logDebug("MakeConnectionTask", "11318", "currentCamera.cameraIP : " + currentCamera.cameraIP);
		ConnectionManager yoicsConnMgr = null;
		// Both flags are cleared after the try block, or in the cancelled branch before it
		// returns.
		currentCamera.isConnectingInCameraList = true;
		// The activity's connecting flag is only set for the camera whose device address equals
		// AppConfig.lastSsid, ignoring case.
		if (AppConfig.lastSsid != null
				&& currentCamera.yoicsDevAddr
						.equalsIgnoreCase(AppConfig.lastSsid)) {
			cameraListActivity.setCameraConnectingFlag(true);
		}
		try {
			// A task cancelled before this point skips straight to the cancelled cleanup below.
			if (!isCancelled()) {
				// Local branch: the camera is reached directly at its stored IP with its stored
				// password and a 30000 ms client timeout, and no ConnectionManager is kept.
				if (currentCamera.cameraLocal) {
					currentCamera.cameraServUrl = "http://" + currentCamera.cameraIP;
					currentCamera.httpResPath = "http://" + currentCamera.cameraIP
							+ "/cgi-bin/v1";
					currentCamera.yoicsConnMgr = null;
					currentCamera.client = HttpHelper.createClient(currentCamera.cameraIP,
							currentCamera.httpConnPassword, 30000);
					CrashLogger.logDebug("MakeConnectionTask", "11318", "Http getTimeZone()");
					CrashLogger.logDebug("MakeConnectionTask", "12437", "Current cameraIP : " + currentCamera.cameraIP);
					// A missing IP, the text null or a 4-character IP sets state 4, which the log
					// calls inactive. Any other IP sets state 0, the state for which
					// onProgressUpdate fetches settings.
					if ((currentCamera != null)
						 && ((currentCamera.cameraIP == null)
						  || (currentCamera.cameraIP.equals("null"))
						  || (currentCamera.cameraIP.length() == 4))) {
						CrashLogger.logDebug("ScanCameraTask", "11318", "cameraListMyCam Reset inactive");
						currentCamera.cameraState = 4;
						publishProgress(progressRefresh);
					} else {
						currentCamera.cameraState = 0;
						publishProgress(progressRefresh);
					}
				} else {
					currentCamera.cameraLocal = false;
					CrashLogger.logDebug("MakeConnectionTask","12224, 12284", "new ConnectionManager()");
					CrashLogger.logDebug("MakeConnectionTask","12224, 12284",
							"Globals.yoicsApiMgr.getToken() : ");
					// Remote branch: builds a manager from the session token and server for this
					// device address, wired to the activity's connection listener.
					yoicsConnMgr = new ConnectionManager(
							AppSession.apiManager.getToken(),
							AppSession.apiManager.getServer(),
							cameraListActivity, currentCamera.yoicsDevAddr,
							cameraListActivity.connectionListener);
					CrashLogger
							.logDebug(
									InsightActivity.LOG_TAG,
									"12235",
									"MakeConnectionTask new ConnectionManager finish 1111111");
					if (null != yoicsConnMgr) {
						if (!isCancelled()) {
							// A PRO user level switches the manager's connection level before the
							// first refresh.
							if (AppSession.loginData.getUserLevel()
									.equals("PRO")) {
								yoicsConnMgr.SetConnectionLevel(true);
							}
							CrashLogger
									.logDebug(
											InsightActivity.LOG_TAG,
											"12235",
											"MakeConnectionTask  Initiate the connection  1");
							// If refreshConnection(true) fails here, the camera is marked state 4
							// without a retry. Success goes on to resolve an address.
							if (yoicsConnMgr.refreshConnection(true)) {
								CrashLogger
										.logDebug(
												InsightActivity.LOG_TAG,
												"12235",
												"MakeConnectionTask  refreshConnection  true");
								cameraListActivity.logLastApiResponse(
										yoicsConnMgr, currentCamera);
								CrashLogger
										.logDebug(
												InsightActivity.LOG_TAG,
												"12235",
												"MakeConnectionTask  Initiate the connection  2");
								ConnectionData conn = yoicsConnMgr
										.getConnection();
								// Resetting the depth gives this connection attempt the full retry
								// allowance.
								retryConnectServerCount = 0;
								CrashLogger
										.logDebug(
												InsightActivity.LOG_TAG,
												"12235",
												"MakeConnectionTask  Initiate the connection before retry conn="
														+ conn);
								String servAddr = null;
								CrashLogger
										.logDebug(
												InsightActivity.LOG_TAG,
												"12235",
												"MakeConnectionTask  Initiate the connection before retry servAddr="
														+ servAddr);
								servAddr = tretryConnectServer(conn, yoicsConnMgr);
								CrashLogger
										.logDebug(
												InsightActivity.LOG_TAG,
												"12235",
												"MakeConnectionTask  Initiate the connection after retry conn="
														+ conn);
								CrashLogger
										.logDebug(
												InsightActivity.LOG_TAG,
												"12235",
												"MakeConnectionTask  Initiate the connection after retry servAddr="
														+ servAddr);
								CrashLogger
										.logDebug(
												InsightActivity.LOG_TAG,
												"12235",
												"MakeConnectionTask  Initiate the connection  3");
								if (null != servAddr) {
									if (servAddr.length() > "http://"
											.length()) {
										servAddr = servAddr
												.substring("http://"
														.length());
									}
								}
								// Stored on the camera; the local branch sets this field to null
								// instead.
								currentCamera.yoicsConnMgr = yoicsConnMgr;
								CrashLogger
										.logDebug(
												InsightActivity.LOG_TAG,
												"12235",
												"MakeConnectionTask  Initiate the connection  4");
								DebugLog.info("CameraIP 3 : " + servAddr);
								currentCamera.cameraIP = servAddr;
								currentCamera.cameraServUrl = servAddr;
								currentCamera.httpResPath = "http://" + currentCamera.cameraIP
										+ "/cgi-bin/v1";
								CrashLogger
										.logDebug("MakeConnectionTask", "11318", "Http getTimeZone()");
								DebugLog.info("Current cameraIP: "
										+ currentCamera.cameraIP);
								if ((currentCamera != null)
										&& ((currentCamera.cameraIP == null)
												|| (currentCamera.cameraIP
														.equals("null")) || (currentCamera.cameraIP
												.length() == 4))) {
									CrashLogger.logDebug("ScanCameraTask", "11318", "cameraListMyCam Reset inactive");
									currentCamera.cameraState = 4;
									publishProgress(progressRefresh);
								} else {
									// The password comes from the constructor's IP argument and
									// the device address. A new client with a 30000 ms timeout
									// then replaces the camera's old one.
									String passCode = AppConfig
											.computeHashedKey(cameraIp,
													currentCamera.yoicsDevAddr);
									currentCamera.httpConnPassword = passCode;
									currentCamera.client = HttpHelper.createClient(
											currentCamera.cameraIP,
											currentCamera.httpConnPassword,
											30000);
									currentCamera.cameraState = 0;
									publishProgress(progressRefresh);
									// Locking on the interned string literal makes the timedOut
									// check and the startTimeout call one step for any code that
									// locks on the same literal.
									synchronized ("sync_conn_timer_start_stop") {
										if (!cameraListActivity.connHandler.timedOut) {
											cameraListActivity.connHandler.startTimeout();
										}
									}
								}

							} else {
								CrashLogger
										.logDebug(
												InsightActivity.LOG_TAG,
												"12235",
												"MakeConnectionTask  refreshConnection  false");
								cameraListActivity.logLastApiResponse(
										yoicsConnMgr, currentCamera);
								CrashLogger.logDebug("ScanCameraTask", "11318", "cameraListMyCam Reset inactive");
								currentCamera.cameraState = 4;
								publishProgress(progressRefresh);
							}
						}
					}
				}
			}
			// Checked again so that a task cancelled mid-connect closes its manager, marks state 4
			// and returns from inside the lock without reaching the shared cleanup at the end.
			if (isCancelled()) {
				if (yoicsConnMgr != null) {
					try {
						yoicsConnMgr.closeConnection();
					} catch (Exception ignore) {
					}
					if (currentCamera != null) {
						CrashLogger.logDebug("ScanCameraTask", "11318", "cameraListMyCam Reset inactive");
						currentCamera.cameraState = 4;
					}
					publishProgress(progressRefresh);
				}
				currentCamera.isConnectingInCameraList = false;
				if (currentCamera.yoicsDevAddr
						.equalsIgnoreCase(AppConfig.lastSsid)) {
					cameraListActivity.setCameraConnectingFlag(false);
				}
				// Lowers the counter this task raised. For example, with two type-0 cameras
				// connecting, the first to finish takes unusedCount1 from 2 to 1, and the second
				// takes it to 0, which publishes the status-dialog step.
				if (useFirstCounter) {
					synchronized (cameraListActivity) {
						cameraListActivity.unusedCount1--;
						if (cameraListActivity.unusedCount1 <= 0) {
							publishProgress(progressStatusDialog);
						}
						return null;
					}
				} else {
					synchronized (cameraListActivity) {
						cameraListActivity.unusedCount2--;
						if (cameraListActivity.unusedCount2 <= 0) {
							publishProgress(progressStatusDialog);
						}
						return null;
					}
				}
			} else {
				if (useFirstCounter) {
					synchronized (cameraListActivity) {
						cameraListActivity.unusedCount1--;
						if (cameraListActivity.unusedCount1 <= 0) {
							publishProgress(progressStatusDialog);
						}
					}
				} else {
					synchronized (cameraListActivity) {
						cameraListActivity.unusedCount2--;
						if (cameraListActivity.unusedCount2 <= 0) {
							publishProgress(progressStatusDialog);
						}
					}
				}
			}
		} catch (Exception e) {
			// On any failure, a remote camera whose yoicsCameraState is 0 gets its last API
			// response logged and the error toast. The manager is then closed, the camera marked
			// state 4, the counter lowered and the list refreshed. The flag cleanup after the try
			// still runs.
			e.printStackTrace();
			if (!currentCamera.cameraLocal) {
				if (currentCamera.yoicsCameraState == 0) {
					cameraListActivity.logLastApiResponse(
							yoicsConnMgr, currentCamera);
					publishProgress(progressError);
				}
			}
			if (yoicsConnMgr != null) {
				try {
					yoicsConnMgr.closeConnection();
				} catch (Exception ignore) {
				}
			}
			if (currentCamera != null) {
				CrashLogger.logDebug("ScanCameraTask", "11318", "cameraListMyCam Reset inactive");
				currentCamera.cameraState = 4;
			}
			if (useFirstCounter) {
				synchronized (cameraListActivity) {
					cameraListActivity.unusedCount1--;
					if (cameraListActivity.unusedCount1 <= 0) {
						publishProgress(progressStatusDialog);
					}
				}
			} else {
				synchronized (cameraListActivity) {
					cameraListActivity.unusedCount2--;
					if (cameraListActivity.unusedCount2 <= 0) {
						publishProgress(progressStatusDialog);
					}
				}
			}
			publishProgress(progressRefresh);
		}

		currentCamera.isConnectingInCameraList = false;
		if (currentCamera.yoicsDevAddr
				.equalsIgnoreCase(AppConfig.lastSsid)) {
			cameraListActivity.setCameraConnectingFlag(false);
		}
		CrashLogger.logDebug("MakeConnectionTask", "11318", "MakeConnectionTask end");

		return null;
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		CrashLogger.logDebug("MakeConnectionTask", "11318", "onProgressUpdate()");
		if (cameraListActivity.visible && !isCancelled()) {
			// Any delivered update clears the running flag set in onPreExecute.
			cameraListActivity.connectTaskRunning = false;
			if (progress[0] == progressRefresh) {
				// Mode 0 sorts cameraNodes and any other mode sorts deviceList; the status-dialog
				// step makes the same choice.
				if (cameraListActivity.camListMode == 0) {
					AppConfig.sortCameras(AppSession.cameraNodes);
				} else {
					AppConfig.sortCameras(AppSession.deviceList);
				}
				cameraListActivity.updateCameraList();
				// Settings are loaded only for state 0. On a test server, the notifier check also
				// starts on a new thread.
				if (currentCamera.cameraState == 0) {
					InsightSettingsManager.getInstance().getSettings(currentCamera.yoicsDevAddr, false);
					if (AppConfig.isTestServer) {
						new Thread(new GcmSandboxRunnable(MakeConnectionTask.this))
								.start();
					}
				}
				cameraListActivity.updateCameraList();
			} else if (progress[0] == progressSecondary) {
				if (AppConfig.isNotificationEnabled) {
					cameraListActivity.updateNotificationCount();
				}
				cameraListActivity.updateCameraList();
			} else if (progress[0] == progressStatusDialog) {
				if (cameraListActivity.camListMode == 0) {
					AppConfig.sortCameras(AppSession.cameraNodes);
				} else {
					AppConfig.sortCameras(AppSession.deviceList);
				}
				// The first status-dialog step creates the polling task and runs it on the thread
				// pool; later ones only unpause it.
				if (cameraListActivity.pollingTask == null) {
					cameraListActivity.pollingTask = new CameraPollingTask(
							cameraListActivity);
					cameraListActivity.pollingTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					cameraListActivity.pollingTask.paused = false;
				}
			} else if (progress[0] == progressError) {
				// The toast appends the camera name when a camera was resolved.
				CustomToast yoicsToast = null;
				if (currentCamera != null) {
					yoicsToast = new CustomToast(
							cameraListActivity
									.getString(R.string.string_yoics_remote_conn_err)
									+ " : " + currentCamera.cameraName,
							cameraListActivity, true);
				} else {
					yoicsToast = new CustomToast(
							cameraListActivity
									.getString(R.string.string_yoics_remote_conn_err),
							cameraListActivity, true);
				}
				yoicsToast.show();
			}
		}
	}
}
