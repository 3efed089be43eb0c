/*
 * Registers a newly found camera as an Android AsyncTask, then hands the UI to the next setup
 * screen. registerDevice runs fixed stages in order: it clears old account and notification
 * records, reads the camera type, creates and registers the device, checks firmware, sets the
 * secret, enables remote access, confirms the device is in the account list, then sets the name,
 * time zone, daemon check, settings, password and viewing region. Most stages try twice; a final
 * failure usually deletes the device, factory-resets the camera and returns 0. Progress values
 * double as commands that showProgress decodes on the UI thread.
 */
package com.philips.cl.insight;

import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.view.View;

import com.philips.cl.insight.foundationclasses.DropboxUtility;
import com.philips.cl.insight.foundationclasses.InsightEventManager;
import com.philips.cl.insight.foundationclasses.InsightSettingsManager;
import com.philips.cl.insight.lazylist.ErrorDialogs;
import com.philips.cl.insight.logging.CrashLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import net.garnenix.data.DeviceData;

/**
 * The task reads its inputs from DevSetupStepSixActivity fields and also writes its results back
 * there. registerDevice returns 0 on every failure exit and null when it runs to the end. The
 * Integer params are passed through but not read.
 */
class DeviceRegisterTask extends AsyncTask<Integer, Integer, Integer> {
	/**
	 * Supplies the camera IP, MAC, name, HTTP client and preferences. It receives ready, camera,
	 * networkTask and devRegFailed from this task.
	 */
	final DevSetupStepSixActivity activity;
	/**
	 * Holds the same value as the step-text code 99 in showProgress, so publishing it only
	 * refreshes the info text for the current stepIndex; it is not a percentage.
	 */
	private final int progressFinal;

	/**
	 * Each client keeps the HTTP code and status of its last call. Those getters are read right
	 * after each request, so a request and its check must stay next to each other with no other
	 * call on the same client between them.
	 */
	private CameraHttpApi cameraClient;
	private ServicesRequest yoicsClient;
	private FirmwareUpgradeRequest firmwareClient;
	private String baseUrl = null;
	/**
	 * Written on the background thread and read in showProgress on the UI thread. It must be set
	 * before the publishProgress(99) that should display it.
	 */
	private int stepIndex = 0;

	DeviceRegisterTask(DevSetupStepSixActivity activity) {
		this.activity = activity;
		progressFinal = 99;

		cameraClient = new CameraHttpApi();
		yoicsClient = new ServicesRequest();
		firmwareClient = new FirmwareUpgradeRequest();

		// newCamIp must already be set on the activity when the task is constructed, because the
		// URL is fixed here and never rebuilt.
		baseUrl = "http://" + activity.newCamIp + "/cgi-bin/v1";
	}

	/**
	 * Runs on the background thread. Each stage's retry loop ends either by break on success,
	 * which leaves retryCount above 0, or by counting down to 0. The check after the loop uses
	 * retryCount == 0 to detect that both attempts failed.
	 */
	protected Integer registerDevice(Integer... params) {
		String secretToken = null;

		// Up to two attempts to remove any existing account record for this MAC. Success breaks
		// out early. Failures and exceptions are only logged, and registration continues either
		// way.
		for (int retries = 2; retries > 0; --retries) {
			try {
				// Raises the shared manager's timeout to two minutes before each account call; the
				// same assignment is repeated before every later account request.
				AppSession.apiManager.API_TIMEOUT = 2 * 60 * 1000;
				if (AppSession.apiManager.deleteDevice(activity.newCamMac)) {
					CrashLogger.logDebug("RegisterDeviceTask", "12224",
							"2 Globals.yoicsApiMgr.deleteDevice(newCamMac)");
					break;
				} else {
					CrashLogger.logDebug("RegisterDeviceTask", "12224",
							"1 !Globals.yoicsApiMgr.deleteDevice(newCamMac)");
					AppConfig.logApiResponse("DevSetupStepSix", MessageType.MESSAGE,
							"Failed to delete camera from account, lastmessages: ");
				}
			} catch (Exception ex) {

			}

			try {
				Thread.sleep(2 * 1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		boolean rc = true;

		// Notification cleanup runs only when a notification manager exists. Both results are only
		// logged, and rc is overwritten by later stages.
		if (AppSession.notificationApiManager != null) {
			rc = AppSession.notificationApiManager.registerListener(activity.newCamMac, false,
					activity.getApplicationContext());

			if (!rc) {
				CrashLogger.logDebug("RegisterDeviceTask", "12224",
						"3 Failed to delete Camera as listener from YNS");
			} else {
				CrashLogger.logDebug("RegisterDeviceTask", "12224",
						"4 Camera deleted successfully as listener from YNS");
			}

			rc = AppSession.notificationApiManager.deleteDevice(activity.newCamMac);

			if (!rc) {
				CrashLogger.logDebug("RegisterDeviceTask", "12224",
						"5 Failed to delete Camera from YNS");
			} else {
				CrashLogger.logDebug("RegisterDeviceTask", "12224",
						"6 Camera deleted successfully from YNS");
			}
		}

		// Cleared here and set true only when the daemon poll below reaches state 5, so a stale
		// value from an earlier run cannot carry over.
		activity.ready = false;

		// Switches the info text to step 1 before the camera is queried.
		stepIndex = 1;
		publishProgress(99);

		activity.newCamType = null;
		int retryCount = 2;
		boolean netError = false;
		// A code of -4 is logged as a socket error and sets netError. The failure block then skips
		// the factory reset because the camera could not be reached.
		while (retryCount > 0) {
			activity.newCamType = cameraClient.getCameraDeviceType(activity.httpClient,
					baseUrl, "/system/type");

			if (cameraClient.getHttpCode() == -4) {
				CrashLogger.logDebug("RegisterDeviceTask", "12224",
						"7 Socket error while getting camera type");
				netError = true;
			} else if (activity.newCamType == null
					|| firmwareClient.getXmlStatus() == -1) {
				CrashLogger.logDebug("RegisterDeviceTask", "12224",
						"8 Failed to get camera type");
			} else {
				CrashLogger.logDebug("RegisterDeviceTask", "12224",
						"9 Camera type gotten successfully");
				break;
			}
			try {
				Thread.sleep(2 * 1000);
			} catch (InterruptedException e) {
			}
			retryCount--;
		}
		// Reached only when both attempts failed. The account record is removed first, then the
		// reset request is sent if the camera answered at all.
		if (retryCount == 0) {
			try {
				AppSession.apiManager.API_TIMEOUT = 2 * 60 * 1000;
				if (AppSession.apiManager.deleteDevice(activity.newCamMac)) {
					CrashLogger.logDebug("RegisterDeviceTask", "12224",
							"11 Camera deleted successfully");
				} else {
					CrashLogger.logDebug("RegisterDeviceTask", "12224",
							"10 Failed to delete camera from account, lastmessages:");
					AppConfig.logApiResponse("DevSetupStepSix", MessageType.MESSAGE,
							"Failed to delete camera from account, lastmessages: ");
				}
			} catch (Exception ex) {

			}
			// A -1 result from the reset request selects err2; any other result selects err1. Both
			// values are later turned into an error dialog by showProgress.
			if (!netError) {
				if (cameraClient.ping(activity.httpClient,
						baseUrl, "/system/reset/factory") == -1) {
					CrashLogger.logDebug("RegisterDeviceTask", "12224",
							"12 Problem ocurred while sending factory reset command to camera");
					publishProgress(R.string.string_device_reg_failed_err2);
				} else {
					CrashLogger.logDebug("RegisterDeviceTask", "12224",
							"13 Factory reset command sent to camera successfully");
					publishProgress(R.string.string_device_reg_failed_err1);
				}
			} else {
				publishProgress(R.string.string_device_reg_failed_err2);
			}
			// Returning 0 stops registration here; no later stage runs.
			return 0;
		}

		// Each stage reuses retryCount, so it must be reset to 2 before every loop.
		retryCount = 2;
		while (retryCount > 0) {
			try {
				// newCamType is not null here because the type loop breaks only when a type was
				// read. The string passed to createDevice depends only on whether the type equals
				// "B120" exactly.
				rc = activity.createDevice(activity.newCamMac, activity.newCamType.compareTo("B120") == 0 ? "00:13:00:10:00:05:00:05:04:23" : "00:13:00:10:00:05:00:05:04:21");
				if (!rc) {
					CrashLogger.logDebug("RegisterDeviceTask", "12224",
							"14 Failed to create monitor at Yoics server, lastmessages:");
					AppConfig.logApiResponse("DevSetupStepSix", MessageType.MESSAGE,
							"Failed to create monitor at Yoics server, lastmessages: ");
				} else {
					CrashLogger.logDebug("RegisterDeviceTask", "12224",
							"15 Monitor created successfully at Yoics server");
					break;
				}
			} catch (Exception e) {
				AppConfig.logApiResponse("DevSetupStepSix", MessageType.MESSAGE,
						"Exception while creating monitor at Yoics server, lastmessages: ");
			}
			try {
				Thread.sleep(2 * 1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			retryCount--;
		}
		// Unlike most other stages, this failure path does not delete the account record. It only
		// sends the reset and reports one of the register-specific messages.
		if (retryCount == 0) {
			if (cameraClient.ping(activity.httpClient, baseUrl, "/system/reset/factory") == -1) {
				CrashLogger.logDebug("RegisterDeviceTask", "12224",
						"16 Problem ocurred while sending factory reset command to camera");
				publishProgress(R.string.string_device_reg_failed_err_yoics_register2);
			} else {
				CrashLogger.logDebug("RegisterDeviceTask", "12224",
						"17 Factory reset command sent to camera successfully");
				publishProgress(R.string.string_device_reg_failed_err_yoics_register1);
			}
			return 0;
		}

		publishProgress(progressFinal);
		retryCount = 2;

		while (retryCount > 0) {
			try {
				// The returned token is kept in secretToken and sent to the camera in the secret
				// stage below. A null return counts as a failure and is retried.
				secretToken = activity.registerDevice(activity.newCamMac, activity.newCamName);
				if (secretToken == null) {
					CrashLogger.logDebug("RegisterDeviceTask", "12224",
							"18 Failed to register monitor, lastmessages:");
					AppConfig.logApiResponse("DevSetupStepSix", MessageType.MESSAGE,
							"Failed to register monitor, lastmessages: ");
				} else {
					CrashLogger.logDebug("RegisterDeviceTask", "12224",
							"19 Monitor registered successfully");
					break;
				}
			} catch (Exception e) {
				AppConfig.logApiResponse("DevSetupStepSix", MessageType.MESSAGE,
							"Exception while registerng monitor, lastmessages: ");
			}
			try {
				Thread.sleep(2 * 1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			retryCount--;
		}

		if (retryCount == 0) {
			if (cameraClient.ping(activity.httpClient,
					baseUrl, "/system/reset/factory") == -1) {
				CrashLogger.logDebug("RegisterDeviceTask", "12224",
						"20 Problem ocurred while sending factory reset command to camera");
				publishProgress(R.string.string_device_reg_failed_err_yoics_register2);
			} else {
				CrashLogger.logDebug("RegisterDeviceTask", "12224",
						"21 Factory reset command sent to camera successfully");
				publishProgress(R.string.string_device_reg_failed_err_yoics_register1);
			}
			return 0;
		}

		publishProgress(progressFinal);

		FirmwareVersion firmwareVer = null;
		retryCount = 2;
		netError = false;
		// Follows the same pattern as the camera-type loop. A socket error sets netError, and a
		// null version or an XML status of -1 counts as a plain failure.
		while (retryCount > 0) {
			firmwareVer = firmwareClient.getFirmwareInfo(activity.httpClient,
					baseUrl, "/firmware/version");
			if (firmwareClient.getHttpCode() == -4) {
				CrashLogger.logDebug("RegisterDeviceTask", "12224",
						"22 Socket error while getting camera FW version");
				netError = true;
			} else if (firmwareVer == null
					|| firmwareClient.getXmlStatus() == -1) {
				CrashLogger.logDebug("RegisterDeviceTask", "12224",
						"23 Failed to get camera FW version");
			} else {
				CrashLogger.logDebug("RegisterDeviceTask", "12224",
						"24 Camera FW version gotten successfully");
				break;
			}
			try {
				Thread.sleep(2 * 1000);
			} catch (InterruptedException e) {
			}
			retryCount--;
		}
		if (retryCount == 0) {
			try {
				AppSession.apiManager.API_TIMEOUT = 2 * 60 * 1000;
				if (AppSession.apiManager.deleteDevice(activity.newCamMac)) {
					CrashLogger.logDebug("RegisterDeviceTask", "12224",
							"26 Camera deleted successfully");
				} else {
					CrashLogger.logDebug("RegisterDeviceTask", "12224",
							"25 Failed to delete camera from account, lastmessages: ");
					AppConfig.logApiResponse("DevSetupStepSix", MessageType.MESSAGE,
							"Failed to delete camera from account, lastmessages: ");
				}
			} catch (Exception ex) {

			}
			if (!netError) {
				if (cameraClient.ping(activity.httpClient,
						baseUrl, "/system/reset/factory") == -1) {
					CrashLogger.logDebug("RegisterDeviceTask", "12224",
							"27 Problem ocurred while sending factory reset command to camera");
					publishProgress(R.string.string_device_reg_failed_err2);
				} else {
					CrashLogger.logDebug("RegisterDeviceTask", "12224",
							"28 Factory reset command sent to camera successfully");
					publishProgress(R.string.string_device_reg_failed_err1);
				}
			} else {
				publishProgress(R.string.string_device_reg_failed_err2);
			}
			return 0;
		}

		publishProgress(progressFinal);

		// Short-circuit evaluation means a B120 never parses the firmware string. Other types need
		// major.minor of at least 6.3 after every "RC" is removed: "6.3" and "7.0" pass, while
		// "6.2" and "5.10" fail.
		if (activity.newCamType.compareTo("B120") == 0
				|| isVersionAtLeast(firmwareVer.version.replaceAll("RC", ""), 6, 3)) {
			boolean retry = true;
			retryCount = 2;
			netError = false;
			// The outer loop effectively runs once. The inner loop either succeeds and clears
			// retry, or counts down to 0 and returns.
			while (retry) {
				while (retryCount > 0) {
					String secretResponse = cameraClient.setSecret(
							activity.httpClient, baseUrl,
							"/services/yoics/secret", secretToken);
					// Setting the secret uses cameraClient, so its HTTP and result codes must be
					// read before the next cameraClient call.
					if (cameraClient.getHttpCode() == -4) {
						CrashLogger.logDebug("RegisterDeviceTask", "12224",
								"29 Socket error while setting camera name");
						netError = true;
					} else if (secretResponse == null
							|| cameraClient.getResultCode() == -1) {
						CrashLogger.logDebug("RegisterDeviceTask", "12224",
								"30 Failed to set secret");
					} else {
						CrashLogger.logDebug("RegisterDeviceTask", "12224",
								"31 Secret set successfully");
						retry = false;
						break;
					}
					try {
						Thread.sleep(2 * 1000);
					} catch (InterruptedException e) {
					}
					retryCount--;
				}
				if (retryCount == 0) {
					try {
						AppSession.apiManager.API_TIMEOUT = 2 * 60 * 1000;
						if (AppSession.apiManager.deleteDevice(activity.newCamMac)) {
							CrashLogger.logDebug("RegisterDeviceTask", "12224",
									"33 Camera deleted successfully");
						} else {
							CrashLogger.logDebug("RegisterDeviceTask", "12224",
									"32 Failed to delete camera from account, lastmessages:");
							AppConfig.logApiResponse("DevSetupStepSix", MessageType.MESSAGE,
									"Failed to delete camera from account, lastmessages: ");
						}
					} catch (Exception ex) {

					}
					if (!netError) {
						if (cameraClient.ping(
								activity.httpClient, baseUrl,
								"/system/reset/factory") == -1) {
							CrashLogger.logDebug("RegisterDeviceTask", "12224",
									"34 Problem ocurred while sending factory reset command to camera");
							publishProgress(R.string.string_device_reg_failed_err2);
						} else {
							CrashLogger.logDebug("RegisterDeviceTask", "12224",
									"35 Factory reset command sent to camera successfully");
							publishProgress(R.string.string_device_reg_failed_err1);
						}
					} else {
						publishProgress(R.string.string_device_reg_failed_err2);
					}
					return 0;
				}
				try {
					// Pauses three seconds after the secret is accepted before the flow moves on.
					Thread.sleep(3 * 1000);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}
			
		} else {
			boolean retry = true;
			retryCount = 2;
			while (retry) {
				while (retryCount > 0) {
					// This branch overwrites secretToken with the services response. netError is
					// not tracked here, so a failure always attempts the factory reset.
					secretToken = yoicsClient.sendServicesAction(
							activity.httpClient, baseUrl,
							"/services/yoics", 0);
					if (yoicsClient.getHttpCode() == -4) {
						CrashLogger.logDebug("RegisterDeviceTask", "12224",
								"36 Socket error while unregistering device");
					} else if (secretToken == null
							|| yoicsClient.getXmlStatus() == -1) {
						CrashLogger.logDebug("RegisterDeviceTask", "12224",
								"37 Failed to unregister camera from yoics");
					} else {
						CrashLogger.logDebug("RegisterDeviceTask", "12224",
								"38 Camera unregistered sucessfully from yoics");
						retry = false;
						break;
					}
					try {
						Thread.sleep(2 * 1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					retryCount--;;
				}
				if (retryCount == 0) {
					if (cameraClient.ping(
							activity.httpClient, baseUrl,
							"/system/reset/factory") == -1) {
						CrashLogger.logDebug("RegisterDeviceTask", "12224",
								"39 Problem ocurred while sending factory reset command to camera");
						publishProgress(R.string.string_device_reg_failed_err2);
					} else {
						CrashLogger.logDebug("RegisterDeviceTask", "12224",
								"40 Factory reset command sent to camera successfully");
						publishProgress(R.string.string_device_reg_failed_err1);
					}
					return 0;
				}
			}
			publishProgress(progressFinal);
		}

		publishProgress(progressFinal);
		boolean retry = true;
		retryCount = 2;
		// Enabling remote access follows the same double-loop shape as above. A new
		// RemoteAccessSettings with enabled set to true is sent on each attempt.
		while (retry) {
			while (retryCount > 0) {
				RemoteAccessSettings remSettings = new RemoteAccessSettings();
				remSettings.enabled = true;
				String remAccessResponse = cameraClient.setRemoteAccess(activity.httpClient,
						baseUrl, "/system/settings/remoteaccess",
						remSettings);

				if (cameraClient.getHttpCode() == -4) {
					CrashLogger.logDebug("RegisterDeviceTask", "12224",
							"41 Socket error while enabling remote access");
				} else if (remAccessResponse == null
						|| cameraClient.getResultCode() == -1) {
					CrashLogger.logDebug("RegisterDeviceTask", "12224",
							"42 Failed to enable remote access");
				} else {
					CrashLogger.logDebug("RegisterDeviceTask", "12224",
							"43 Remote access enabled successfully");
					retry = false;
					break;
				}

				try {
					Thread.sleep(2 * 1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				retryCount--;;
			}
			// On failure this stage only sends the reset; the account record is left in place.
			if (retryCount == 0) {
				if (cameraClient.ping(activity.httpClient,
						baseUrl, "/system/reset/factory") == -1) {
					CrashLogger.logDebug("RegisterDeviceTask", "12224",
							"44 Problem ocurred while sending factory reset command to camera");
					publishProgress(R.string.string_device_reg_failed_err2);
				} else {
					CrashLogger.logDebug("RegisterDeviceTask", "12224", 
							"45 Factory reset command sent to camera successfully");
					publishProgress(R.string.string_device_reg_failed_err1);
				}
				
				return 0;
			}
		}

		publishProgress(progressFinal);

		// executeOnExecutor with THREAD_POOL_EXECUTOR lets the image load run alongside this task
		// instead of waiting behind it on the default serial executor.
		activity.networkTask = new CameraImageLoadTask(activity);
		activity.networkTask.executeOnExecutor(THREAD_POOL_EXECUTOR, new Integer[0]);

		try {
			Thread.sleep(2 * 1000);
		} catch (InterruptedException e1) {
		}

		// Confirms the new device appears in the account list. Here retryCount is decremented
		// after every attempt, and the failure block sits inside the loop.
		retry = true;
		retryCount = 2;
		while (retry) {
			List<DeviceData> ydlist = null;
			try {
				AppSession.apiManager.API_TIMEOUT = 2 * 60 * 1000;
				ydlist = AppSession.apiManager.getDevices(true, false, "all");
				if (ydlist != null) {
					DeviceData camBrief = null;
					// Finds the first entry whose address equals newCamMac. Entries with a null
					// address are skipped.
					for (DeviceData d : ydlist) {
						if (d.getDeviceAddress() != null
								&& activity.newCamMac.equals(d.getDeviceAddress())) {
							camBrief = d;
							break;
						}
					}

					if (camBrief != null) {
						// An entry with the same address already in alertList is treated as a
						// duplicate. It is cleaned up and removed before the fresh entry is added.
						if (AppSession.alertList != null) {
							for (com.philips.cl.insight.foundationclasses.DeviceData device : AppSession.alertList) {
								if (camBrief.getDeviceAddress().equals(device.getDeviceAddress())) {
									CrashLogger.logDebug("RegisterDeviceTask", "12224",
											"48 " + device.getDeviceAddress()
													+ " : is already present in Globals.myYoicsDevicesList, removing");

									try {

										InsightSettingsManager mgr = InsightSettingsManager.getInstance();
										mgr.removeCameraSettings(camBrief.getDeviceAddress());
										// When the duplicate is the only entry, the list is about
										// to become empty. Notifications are switched off,
										// AppConfig.isPlaying is set to true, and the stored
										// storage-service token is cleared if a login exists.
										if (AppSession.alertList.size() == 1) {
											AppConfig.isNotificationEnabled = false;
											InsightEventManager.getInstance().toggleNotifications(activity, false);
											InsightEventManager.getInstance().setNotificationEnabled(activity, false);
											AppConfig.isPlaying = true;

											if (AppSession.loginData != null) {
												DropboxUtility.getInstance().clearAccessToken(activity,
														AppSession.loginData.getEmail());
											}
										}

										if (activity.newCamMac != null
												&& AppConfig.findCameraById(activity.newCamMac) != null) {
											AppConfig.findCameraById(activity.newCamMac).isDeleted = true;
										}

										// Cleanup errors are caught and only printed, so the list
										// removal below still happens.
										AppConfig.pruneCameras(true, AppSession.alertList);
									} catch (Exception e) {
										e.printStackTrace();
									}

									AppSession.alertList.remove(device);
									break;
								}
							}
						} else {
							CrashLogger.logDebug("RegisterDeviceTask", "12224",
									"47 Globals.myYoicsDevicesList is null, initializing it");
							AppSession.alertList = new ArrayList<com.philips.cl.insight.foundationclasses.DeviceData>();
						}

						// An empty list means this is the first camera. Its address is stored in
						// currentSsid, and the check after the new Camera is built uses that
						// marker to mark it as the main monitor.
						if (AppSession.alertList != null && AppSession.alertList.size() == 0) {
							AppConfig.currentSsid = camBrief.getDeviceAddress();
						}

						CrashLogger.logDebug("DevSetupStepSixActivity", "12224", "Globals.myYoicsDevicesList.add devices!!");
						// Wraps the account record in the app's own DeviceData type before storing
						// it in the shared list.
						AppSession.alertList
								.add(new com.philips.cl.insight.foundationclasses.DeviceData(camBrief));
						retry = false;
						break;
					} else {
						CrashLogger.logDebug("RegisterDeviceTask", "12224",
								"49 Camera not found in devices list, lastmessages:");
						AppConfig.logApiResponse("DevSetupStepSix", MessageType.MESSAGE,
								"Camera not found in devices list, lastmessages: ");
					}

				} else {
					CrashLogger.logDebug("RegisterDeviceTask", "12224",
							"46 Camera not found in the devices list(list is empty), lastmessages:");
					AppConfig.logApiResponse("DevSetupStepSix", MessageType.MESSAGE,
							"Camera not found in the devices list(list is empty), lastmessages: ");
				}

			} catch (Exception e) {
				AppConfig.logApiResponse("DevSetupStepSix", MessageType.MESSAGE,
						"Exception while getting devices list from yoics, lastmessages: ");
			}

			try {
				Thread.sleep(2 * 1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			retryCount--;

			// Checked after the sleep and decrement, so the second failed attempt ends the task. A
			// success has already left the loop through break.
			if (retryCount == 0) {
				if (cameraClient.ping(activity.httpClient, baseUrl, "/system/reset/factory") == -1) {
					CrashLogger.logDebug("RegisterDeviceTask", "12224",
							"50 Problem ocurred while sending factory reset command to camera");
					publishProgress(R.string.string_device_reg_failed_err_yoics_register2);
				} else {
					CrashLogger.logDebug("RegisterDeviceTask", "12224",
							"51 Factory reset command sent to camera successfully");
					publishProgress(R.string.string_device_reg_failed_err_yoics_register1);
				}
				return 0;
			}
		}

		// Moves the info text to step 3 before the camera name is set.
		stepIndex = 3;
		publishProgress(99);

		String daemonAddr = null;
		DaemonStatus daemonSts = new DaemonStatus();
		retryCount = 2;
		netError = false;
		while (retryCount > 0) {
			// Sets the camera's identifier to newCamName. A null response or a result code of -1
			// counts as a failure.
			daemonAddr = cameraClient.setIdentifier(activity.httpClient,
					baseUrl, "/system/settings/identifier", activity.newCamName);
			if (cameraClient.getHttpCode() == -4) {
				CrashLogger.logDebug("RegisterDeviceTask", "12224",
						"52 Socket error while setting camera name");
				netError = true;
			} else if (daemonAddr == null || cameraClient.getResultCode() == -1) {
				CrashLogger.logDebug("RegisterDeviceTask", "12224",
						"53 Failed to set camera name");
			} else {
				CrashLogger.logDebug("RegisterDeviceTask", "12224",
						"54 Camera name set successfully");
				break;
			}
			try {
				Thread.sleep(2 * 1000);
			} catch (InterruptedException e) {
			}
			retryCount--;
		}
		// On final failure the account record is deleted and the camera reset, the same as in the
		// type and firmware stages.
		if (retryCount == 0) {
			try {
				AppSession.apiManager.API_TIMEOUT = 2 * 60 * 1000;
				if (AppSession.apiManager.deleteDevice(activity.newCamMac)) {
					CrashLogger.logDebug("RegisterDeviceTask", "12224",
							"56 Camera deleted successfully");
				} else {
					CrashLogger.logDebug("RegisterDeviceTask", "12224",
							"55 Failed to delete camera from account, lastmessages:");
					AppConfig.logApiResponse("DevSetupStepSix", MessageType.MESSAGE,
							"Failed to delete camera from account, lastmessages: ");
				}
			} catch (Exception ex) {

			}
			if (!netError) {
				if (cameraClient.ping(activity.httpClient,
						baseUrl, "/system/reset/factory") == -1) {
					CrashLogger.logDebug("RegisterDeviceTask", "12224",
							"57 Problem ocurred while sending factory reset command to camera");
					publishProgress(R.string.string_device_reg_failed_err2);
				} else {
					CrashLogger.logDebug("RegisterDeviceTask", "12224",
							"58 Factory reset command sent to camera successfully");
					publishProgress(R.string.string_device_reg_failed_err1);
				}
			} else {
				publishProgress(R.string.string_device_reg_failed_err2);
			}
			return 0;
		}

		// Initialises the settings manager with the activity before the later settings calls.
		InsightSettingsManager.getInstance().init(activity);
		stepIndex = 4;
		publishProgress(99);

		retryCount = 2;
		while (retryCount > 0) {
			// The two arrays are read as parallel lists, where index i of timezone matches index i
			// of timezone_strings. Entry 4 is the default when the device zone is not listed.
			String[] tzArr = activity.getResources().getStringArray(
					R.array.timezone);
			String[] tzStrArr = activity.getResources().getStringArray(
					R.array.timezone_strings);

			DateTimeSettings dateSettings = new DateTimeSettings();
			dateSettings.timezone = tzArr[4];
			dateSettings.timezoneString = tzStrArr[4];

			// First tries an exact match of the device's default zone ID against the listed IDs.
			String nTZ = TimeZone.getDefault().getID();
			boolean found = false;
			for (int i = 0; i < tzArr.length; i++) {
				if (tzArr[i].equals(nTZ)) {
					found = true;
					dateSettings.timezone = tzArr[i];
					dateSettings.timezoneString = tzStrArr[i];
					break;
				}
			}

			if (!found) {
				CrashLogger.logDebug("RegisterDeviceTask", "12224",
						"59 Didn't find a matching timezone for " + nTZ);
				// As a fallback, each other zone whose short daylight-time display name equals the
				// device zone's is tried in turn. The first one that is also listed in the array
				// wins, and if none is, the entry-4 default stays.
				String[] TZIDS = TimeZone.getAvailableIDs();
				String my_timezone_name = TimeZone.getDefault()
						.getDisplayName(true, TimeZone.SHORT);
				for (String timezoneID : TZIDS) {
					if (!timezoneID.equals(nTZ)) {
						TimeZone check = TimeZone.getTimeZone(timezoneID);
						String check_timezone_name = check.getDisplayName(
								true, TimeZone.SHORT);
						if (check_timezone_name.equals(my_timezone_name)) {
							for (int i = 0; i < tzArr.length; i++) {
								if (tzArr[i].equals(timezoneID)) {
									dateSettings.timezone = tzArr[i];
									dateSettings.timezoneString = tzStrArr[i];
									found = true;
									break;
								}
							}
						}
						if (found) {
							break;
						}
					}
				}
			}

			String timezoneResponse = cameraClient.setDateTime(
					activity.httpClient, baseUrl,
					"/system/settings/datetime", dateSettings);
			if (cameraClient.getHttpCode() == -4) {
				CrashLogger.logDebug("RegisterDeviceTask", "12224",
						"60 Socket error while setting camera timezone");
			} else if (timezoneResponse == null
					|| cameraClient.getResultCode() == -1) {
				CrashLogger.logDebug("RegisterDeviceTask", "12224",
						"61 Failed to set camera timezone");
			} else {
				CrashLogger.logDebug("RegisterDeviceTask", "12224",
						"62 Camera timezone set successfully");
				break;
			}
			try {
				Thread.sleep(2 * 1000);
			} catch (InterruptedException e) {
			}
			retryCount--;
		}
		// A time-zone failure is only logged, and registration continues.
		if (retryCount == 0) {
			CrashLogger.logDebug("RegisterDeviceTask", "12224",
					"63 Step-11 failure");
		}

		stepIndex = 5;
		publishProgress(99);

		// Sleep for 5 secs before trying to read the daemon status
		try {
			Thread.sleep(5 * 1000);
		} catch (InterruptedException e1) {
		}

		// Polling trace: waitTime starts at 10000 and drops by 2000 after each two-second sleep.
		// The loop breaks once a poll has slept with waitTime already at 0, giving six polls over
		// about twelve seconds.
		DaemonStatus daemonStatus = null;
		daemonSts = new DaemonStatus();
		long waitTime = 10 * 1000;
		int sleepTime = 2; // 2 secs

		while (true) {
			daemonStatus = yoicsClient.getServicesStatus(
					activity.httpClient, baseUrl,
					"/services/yoics/status");
			if (yoicsClient.getHttpCode() == -4) {
				CrashLogger.logDebug("RegisterDeviceTask", "12224", 
						"64 Socket error while getting yoics daemon status");
			} else if (yoicsClient.getXmlStatus() != 0) {
				CrashLogger.logDebug("RegisterDeviceTask", "12224",
						"65 Failed to get yoics daemon status");
			} else if (daemonStatus.ydaemonState == 5) { // 5 is the ready state
				activity.ready = true;
				break;
			} else {
				CrashLogger.logDebug("RegisterDeviceTask", "12224",
						"66 Still yoics demon state is " + Integer.valueOf(daemonStatus.ydaemonState).toString());
			}

			try {
				Thread.sleep(sleepTime * 1000);
			} catch (InterruptedException e) {
			}

			if (waitTime <= 0) {
				CrashLogger.logDebug("RegisterDeviceTask", "12224",
						"67 Timeout while getting yoics daemon status, still not reached 5");
				break;
			}
			waitTime -= (sleepTime * 1000);
		}

		// An unready daemon is only logged; registration still continues.
		if ((!activity.ready)) {
			CrashLogger.logDebug("RegisterDeviceTask", "12224",
					"68 Step-12 failure");
		} else {
			CrashLogger.logDebug("RegisterDeviceTask", "12224",
					"69 Step-12 success");
		}

		String mac = activity.newCamMac;

		// Stores the router BSSID under the camera MAC.
		activity.prefs.saveRouterBssid(mac, activity.routerBssid);

		stepIndex = 7;
		publishProgress(99);

		// Applying basic settings

		InsightSettingsManager mgr = InsightSettingsManager.getInstance();
		mgr.init(activity.getApplicationContext());

		// Builds the Camera object from the activity's MAC, IP and name. The settings manager
		// calls that follow use it.
		activity.camera = new Camera();
		CrashLogger.logDebug("RegisterDeviceTask", "12224",
				"newCamMac : " + activity.newCamMac);
		CrashLogger.logDebug("RegisterDeviceTask", "12224", 
				"newCamIp : " + activity.newCamIp);
		CrashLogger.logDebug("RegisterDeviceTask", "12224",
				"newCamName : " + activity.newCamName);

		// Copies the IP into AppSession.selectedTime and the MAC into AppSession.selectedDate.
		AppSession.selectedTime = activity.newCamIp;
		AppSession.selectedDate = activity.newCamMac;

		activity.camera.yoicsDevAddr = activity.newCamMac;
		activity.camera.cameraIP = activity.newCamIp;
		activity.camera.cameraName = activity.newCamName;

		// Matches the marker set when alertList was empty. The first camera becomes main monitor,
		// and the marker is cleared so no later camera matches it.
		if (AppConfig.currentSsid.length() > 0) {
			if (AppConfig.currentSsid
					.equalsIgnoreCase(activity.camera.yoicsDevAddr)) {
				activity.camera.isMainMonitor = true;
				activity.prefs.setMainMonitor(activity.camera.yoicsDevAddr, true);
				AppConfig.currentSsid = "";
			}
		}

		// The camera client starts with the initial credentials. It is replaced once the admin
		// password has been changed below.
		activity.camera.client = HttpHelper.createClient(activity.newCamIp,
				"DEVICE_PASSWORD_PLACEHOLDER", 30000);
		activity.camera.httpResPath = baseUrl;

		AppConfig.isDebugBuild = true;

		// Loads the camera's settings into the manager's cache, which getCachedSettings reads
		// below. A failure is only logged.
		boolean status = mgr.getAllCameraSettings(
				activity.camera, null);

		if (!status) {
			CrashLogger.logDebug("RegisterDeviceTask", "12224",
					"70 Failed to retrieve settings");
		}

		// Needs AppSession.loginData to be non-null here. A non-null array supplies the access
		// token at index 0 and the secret at index 1.
		String[] tokens = DropboxUtility.getInstance().loadAccessToken(activity,
				AppSession.loginData.getEmail());

		if (tokens != null) {
			DropboxSettings dropboxSettings = new DropboxSettings();
			dropboxSettings.enabled = true;
			dropboxSettings.accessToken = tokens[0];
			dropboxSettings.accessSecret = tokens[1];
			stepIndex = 8;
			publishProgress(99);

			int ret = mgr.setDropboxSettings(activity.camera,
					dropboxSettings, false, AppConfig.isNotificationEnabled);
			// Notifications are turned on only if the storage settings were applied and no
			// notification preference has been stored yet.
			if (ret == R.string.string_settings_applied_successfully) {
				if(activity.prefs.getNotificationSetting() == null)
					InsightEventManager.getInstance().setNotificationEnabled(activity, true);
			}
		}

		// Disabling Audio Trigger

		AudioAlarmSettings audioSettings = mgr.getCachedSettings(
				activity.camera.yoicsDevAddr).audioAlarmSettings;
		// Audio triggering is turned off with a threshold of 65. This is skipped if the cache has
		// no audio settings.
		if (audioSettings != null) {
			audioSettings.enabled = false;
			audioSettings.threshold = 65;

			stepIndex = 9;
			publishProgress(99);
			mgr.setAudioTriggerSettings(activity.camera,
					audioSettings, false);
		}

		// Disable motion detection

		MotionAlarmSettings motionSettings = mgr
				.getCachedSettings(activity.camera.yoicsDevAddr).motionAlarmSettings;

		// Motion detection is turned off with sensitivity 160 and interval 5. The same object is
		// applied again at the end of the method.
		if (motionSettings != null) {
			motionSettings.enabled = false;
			motionSettings.sensitivity = 160;
			motionSettings.interval = 5;

			stepIndex = 10;
			publishProgress(99);

			mgr.setMotionTriggerSettings(activity.camera,
					motionSettings, false);
		}

		try {
			Thread.sleep(8 * 1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		stepIndex = 11;
		publishProgress(99);

		// If the server notifier setup fails, the device is deleted and the camera reset without
		// checking either result. err1 is reported in every case and the cached settings are
		// dropped.
		if (mgr.setServerNotifierSettings(activity.camera, false) != R.string.string_settings_applied_successfully) {
			AppSession.apiManager.deleteDevice(activity.newCamMac);
			
			cameraClient.ping(activity.httpClient, baseUrl, "/system/reset/factory");
			publishProgress(R.string.string_device_reg_failed_err1);

			mgr.removeCameraSettings(activity.newCamMac);
			return 0;
		}

		stepIndex = 12;
		publishProgress(99);

		// changing camera password
		String password = AppConfig.computeHashedKey(AppSession.loginData.getEmail(), activity.newCamMac);
		UserNode userDetails = new UserNode();
		retry = true;
		retryCount = 2;
		netError = false;
		while (retry) {
			while (retryCount > 0) {
				String userResponse = userDetails.addAdmin(activity.httpClient, baseUrl,
						"/users/admin", password);
				// Uses UserNode's own error-code getters rather than cameraClient's, so netError
				// reflects this request alone.
				if (userDetails.getHttpErrorCode() == -4) {
					CrashLogger.logDebug("RegisterDeviceTask", "12224",
							"71 Socket error while setting camera password");
					netError = true;
				} else if (userResponse == null
						|| userDetails.getLastStatus() == -1) {
					CrashLogger.logDebug("RegisterDeviceTask", "12224",
							"72 Failed to set camera password");
				} else {
					CrashLogger.logDebug("RegisterDeviceTask", "12224",
							"73 Camera password changed successfully");
					retry = false;
					break;
				}
				try {
					Thread.sleep(2 * 1000);
				} catch (InterruptedException e) {
				}
				retryCount--;
			}
			if (retryCount == 0) {
				try {
					AppSession.apiManager.API_TIMEOUT = 2 * 60 * 1000;
					if (AppSession.apiManager.deleteDevice(activity.newCamMac)) {
						CrashLogger.logDebug("RegisterDeviceTask", "12224",
								"75 Camera deleted successfully ");
					} else {
						CrashLogger.logDebug("RegisterDeviceTask", "12224",
								"74 Failed to delete camera from account, lastmessages: ");
						AppConfig.logApiResponse("DevSetupStepSix", MessageType.MESSAGE,
								"Failed to delete camera from account, lastmessages: ");
					}
				} catch (Exception ex) {

				}
				if (!netError) {
					if (cameraClient.ping(
							activity.httpClient, baseUrl,
							"/system/reset/factory") == -1) {
						CrashLogger.logDebug("RegisterDeviceTask", "12224",
								"76 Problem ocurred while sending factory reset command to camera");
						publishProgress(R.string.string_device_reg_failed_err2);
					} else {
						CrashLogger.logDebug("RegisterDeviceTask", "12224",
								"77 Factory reset command sent to camera successfully");
						publishProgress(R.string.string_device_reg_failed_err1);
					}
				} else {
					publishProgress(R.string.string_device_reg_failed_err2);
				}
				// The cached settings for this camera are removed before the task ends, so no
				// partial entry remains.
				mgr.removeCameraSettings(activity.newCamMac);
				return 0;
			}
		}

		// Later requests through camera.client use the new password. activity.httpClient keeps the
		// credentials it was created with.
		activity.camera.client = HttpHelper.createClient(
				activity.camera.cameraIP, password, 30000);
		mgr.storeSetting(activity.camera.yoicsDevAddr,
				mgr.getLastUpdateTime(activity.camera));

		// Sleep 8 secs
		try {
			Thread.sleep(8 * 1000);
		} catch (InterruptedException e) {
		}

		// wait until the camera reports its status
		CameraFlipClient flipClient = new CameraFlipClient();
		Boolean camStatus = flipClient.isOn(activity.camera.client,
				activity.camera.httpResPath, "/camera/status");
		waitTime = 8 * 1000;
		// Trace: the loop sleeps for the current waitTime and then reduces it by 1000. It waits 8,
		// 7 and so on down to 1 second, about 36 seconds in total, stopping early once the camera
		// reports on.
		while (waitTime > 0 && (camStatus == null || camStatus == false)) {
			try {
				Thread.sleep(waitTime);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			camStatus = flipClient.isOn(activity.camera.client,
					activity.camera.httpResPath, "/camera/status");
			waitTime -= 1000;
		}

		// Renaming on the notification side is skipped when no notification manager exists. The
		// result is only logged.
		if(AppSession.notificationApiManager != null) {
			rc = AppSession.notificationApiManager.renameDevice(activity.newCamMac, activity.newCamName);
	
			if(!rc) {
				CrashLogger.logDebug("RegisterDeviceTask", "12224",
						"78 Failed to rename device on YNS");
			} else {
				CrashLogger.logDebug("RegisterDeviceTask", "12224", 
						"79 Renamed device on YNS");
			}
		} else {
			CrashLogger.logDebug("RegisterDeviceTask", "12224", 
					"80 Could not rename device on YNS since Globals.yoicsNotifyApiMgr is null");
		}
		
		activity.prefs.saveLastCameraIp(activity.camera.cameraIP);
		activity.prefs.saveLastCameraMac(activity.camera.yoicsDevAddr);
		activity.prefs.saveLastCameraName(activity.camera.cameraName);

		// Saves the finished Camera record through ErrorDialogs using the activity's preferences.
		ErrorDialogs.saveCamera(activity.prefs, activity.camera);

		// Progress 0 makes showProgress navigate to the next setup screen. The region and motion
		// work below still runs afterwards on this thread.
		publishProgress(0);

		DisplayMetrics displaymetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		
		int verticalTop = 0;
		int horizontalLeft = 0;
		
		int height = 0;
		int width = 0;
		
		try {
			boolean is150MDevice = false;
			// An M100 uses a 4:3 frame and any other type uses 16:9. The frame is fitted inside
			// the screen by whichever side limits it.
			if(mgr.getCameraDeviceType(activity.camera).equalsIgnoreCase("M100")) {
				is150MDevice = true;
			}
			
			if(is150MDevice) {
				// Example for a 1920x1080 M100: 1920/4 = 480 and 1080/3 = 360, so height is 1080
				// and width is round(4*1080/3) = 1440.
				if((displaymetrics.widthPixels/4F) >= (displaymetrics.heightPixels/3F)) {
					height = displaymetrics.heightPixels;
					width = Math.round((4F*height)/3F);
				} else {
					width = displaymetrics.widthPixels;
					height = Math.round((3F*width)/4F);
				}
			} else {
				// Example for a 1920x1080 non-M100: 1920/16 = 120 and 1080/9 = 120, which are
				// equal, so height is 1080 and width is round(16*1080/9) = 1920.
				if((displaymetrics.widthPixels/16F) >= (displaymetrics.heightPixels/9F)) {
					height = displaymetrics.heightPixels;
					width = Math.round((16F*height)/9F);
				} else {
					width = displaymetrics.widthPixels;
					height = Math.round((9F*width)/16F);
				}
			}
			    	
		} catch (Exception e) {
			e.printStackTrace();
			AppConfig.logMessage("DevSetupStepSix", 2, e.toString());
		}
		
		// The region inset is 12.5 percent on each side. For 1920x1080, left is 240 and top is
		// 135; below, right is 1680 and bottom is 945.
		verticalTop = (int)((height*12.5/100));
		horizontalLeft = (int)((width*12.5/100));
		

		activity.prefs.setRegionLeft(activity.newCamMac, horizontalLeft);
		activity.prefs.setRegionTop(activity.newCamMac, verticalTop);
		
		verticalTop = (int)((height*87.5/100));
		horizontalLeft = (int)((width*87.5/100));
		
		activity.prefs.setRegionRight(activity.newCamMac, horizontalLeft);
		activity.prefs.setRegionBottom(activity.newCamMac, verticalTop);
		
		
		// Re-sends the same motion object with sensitivity 160 and interval 5. Its enabled flag is
		// still false from the earlier step.
		if(motionSettings != null) {
			motionSettings.sensitivity = 160;
			motionSettings.interval = 5;

			mgr.setMotionTriggerSettings(activity.camera,
					motionSettings, false);
		}

		// null marks full success, as opposed to the 0 returned on every failure exit.
		return null;
	}

	/**
	 * Runs on the UI thread. progress[0] is either 0 to navigate, 99 to show the current step's
	 * text, or a string resource id for an error dialog.
	 */
	protected void showProgress(Integer... progress) {
		switch (progress[0]) {
		case 0:
			activity.navigate(true, DevSetupStepSevenActivity.class.toString());
			break;
		// Both explicit failure codes hide the next button, set devRegFailed and show the matching
		// message.
		case R.string.string_device_reg_failed_err1:
			activity.nextButton.setVisibility(View.INVISIBLE);
			activity.devRegFailed = true;
			activity.showDialog4(
					R.layout.dialog_error_warning,
					activity.getString(R.string.string_device_reg_failed),
					activity.getString(R.string.string_device_reg_failed_err1));
			break;
		case R.string.string_device_reg_failed_err2:
			activity.nextButton.setVisibility(View.INVISIBLE);
			activity.devRegFailed = true;
			activity.showDialog4(
					R.layout.dialog_error_warning,
					activity.getString(R.string.string_device_reg_failed),
					activity.getString(R.string.string_device_reg_failed_err2));
			break;
		// Maps stepIndex to its progress text. Any index without a branch leaves the current text
		// unchanged.
		case 99:
			if (stepIndex == 0) {
				activity.infoText
						.setText(activity.getString(R.string.string_dev_regi_progress_0));
			} else if (stepIndex == 1) {
				activity.infoText
						.setText(activity.getString(R.string.string_dev_regi_progress_1));
			} else if (stepIndex == 2) {
				activity.infoText
						.setText(activity.getString(R.string.string_dev_regi_progress_2));
			} else if (stepIndex == 3) {
				activity.infoText
						.setText(activity.getString(R.string.string_dev_regi_progress_3));
			} else if (stepIndex == 4) {
				activity.infoText
						.setText(activity.getString(R.string.string_dev_regi_progress_4));
			} else if (stepIndex == 5) {
				activity.infoText
						.setText(activity.getString(R.string.string_dev_regi_progress_5));
			} else if (stepIndex == 6) {
				activity.infoText
						.setText(activity.getString(R.string.string_dev_regi_progress_6));
			} else if (stepIndex == 7) {
				activity.infoText
						.setText(activity.getString(R.string.string_dev_regi_progress_7));
			} else if (stepIndex == 8) {
				activity.infoText
						.setText(activity.getString(R.string.string_dev_regi_progress_8));
			} else if (stepIndex == 80) {
				activity.infoText
						.setText(activity.getString(R.string.string_dev_regi_progress_8_fail));
			} else if (stepIndex == 9) {
				activity.infoText
						.setText(activity.getString(R.string.string_dev_regi_progress_9));
			} else if (stepIndex == 10) {
				activity.infoText
						.setText(activity.getString(R.string.string_dev_regi_progress_10));
			} else if (stepIndex == 11) {
				activity.infoText
						.setText(activity.getString(R.string.string_dev_regi_progress_11));
			} else if (stepIndex == 12) {
				activity.infoText
						.setText(activity.getString(R.string.string_dev_regi_progress_12));
			}
			break;
		// Any other value, such as the register-specific failure codes, is treated as a string
		// resource id and shown in the error dialog.
		default:
			activity.nextButton.setVisibility(View.INVISIBLE);
			activity.devRegFailed = true;
			activity.showDialog4(R.layout.dialog_error_warning,
					activity.getString(R.string.string_device_reg_failed),
					activity.getString(progress[0]));
			break;
		}
	}

	/**
	 * Parses leading decimal digits and stops at the first non-digit. For example, "12a" gives 12,
	 * while "a1" and "" give 0.
	 */
	private static int leadingNumber(String s) {
		int n = 0;
		for (int i = 0; i < s.length() && Character.isDigit(s.charAt(i)); i++) {
			n = n * 10 + (s.charAt(i) - '0');
		}
		return n;
	}

	/**
	 * Splits on dots and compares major, then minor; a missing minor part counts as 0. For
	 * example, "6.3" gives 6 and 3 and passes for 6.3, "6.2.9" fails, and "7" passes. With the RC
	 * removal above, "6.3RC1" becomes "6.31", which gives minor 31.
	 */
	private static boolean isVersionAtLeast(String version, int major, int minor) {
		String[] parts = version.trim().split("\\.");
		int maj = leadingNumber(parts[0]);
		int min = parts.length > 1 ? leadingNumber(parts[1]) : 0;
		return maj > major || (maj == major && min >= minor);
	}

	@Override
	protected Integer doInBackground(Integer... params) {
		return registerDevice(params);
	}

	@Override
	protected void onPreExecute() {
		activity.httpClient = HttpHelper.createClient(activity.newCamIp, 
				"DEVICE_PASSWORD_PLACEHOLDER", 30000);
		publishProgress(99);
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		showProgress(progress);
	}
}
