/*
 * Polls one camera per run. During a firmware upgrade (state 3) it reads the upgrade percentage;
 * otherwise it downloads a snapshot and publishes it. Before publishing, it stores audio trigger
 * values and, for B120 models, humidity and temperature. The UI-thread update finds the camera's
 * row in the pull-to-refresh list, saves a scaled PNG named after the device address and redraws
 * the list. After sleeping 5 or 15 seconds the run ends, and onPostExecuteResult asks the
 * activity's startThumbnailTask for the next round while the camera is in state 0 or 3.
 */
package com.philips.cl.insight;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.philips.cl.insight.foundationclasses.CameraSettings;
import com.philips.cl.insight.foundationclasses.InsightSettingsManager;
import com.philips.cl.insight.logging.CrashLogger;

import java.io.FileOutputStream;

class ThumbnailTask
		extends
		BackgroundTask<Void, Bitmap, Integer> {

	final CameraListActivity listActivity;
	private String cameraLabel;

	FirmwareStatus firmwareStatus;
	private Camera camera;

	public ThumbnailTask(CameraListActivity cameraListActivity,
			Camera cameraUpdated) {
		listActivity = cameraListActivity;
		// The constructor starts a fetch of a fixed URL through the activity's fetch handler
		// before any of this task's fields are set.
		cameraListActivity.fetchUrl("http://www.android.com/",
				cameraListActivity.fetchHandler);
		camera = cameraUpdated;
		// Used only in the log line below.
		cameraLabel = camera.cameraName + " (" + camera.yoicsDevAddr + ")";
		Log.i(InsightActivity.LOG_TAG, "=======cameraName==============" + cameraLabel);

	}

	/**
	 * Background body called from doInBackground. It returns 0 on every path; cancellation only
	 * decides how early it returns.
	 */
	protected Integer fetchThumbnail(Void... params) {
		CrashLogger.logDebug("ThumbnailTask", "12284",
				"doInBackground()");
		try {
			Camera cameraTry = AppConfig
					.findCameraById(camera.yoicsDevAddr);
			// Looks the camera up again by device address, so state and progress are read from and
			// written to the instance AppConfig holds at this moment.
			if (cameraTry.cameraState == 3) {
				CrashLogger
						.logDebug(
								"ThumbnailTask",
								"12284",
								"Common.getCameraByDevId(camera.yoicsDevAddr).cameraState == Common.CAMERA_STATE_FW_UPGRADING");
				// While the activity is paused the upgrade status is not fetched, but the null
				// progress below still redraws the list.
				if (!listActivity.paused) {
					FirmwareUpgradeRequest getUpgradeStatus = new FirmwareUpgradeRequest();
					firmwareStatus = getUpgradeStatus.getUpgradeStatus(
							camera.client, camera.httpResPath,
							"/firmware/upgrade/status");
					// The polled progress is what the list row shows (CameraListAdapter).
					if (firmwareStatus != null) {
						cameraTry.fwUpgradeCompletionPer = (int) firmwareStatus.percentage;
					}
					if (isCancelled()) {
						return 0;
					}
				}
				// A null bitmap array tells updateThumbnailView to re-sort and refresh the list
				// instead of saving an image.
				publishProgress((Bitmap[]) null);
			} else {
				CrashLogger
						.logDebug(
								"ThumbnailTask",
								"12284",
								"Common.getCameraByDevId(camera.yoicsDevAddr).cameraState != Common.CAMERA_STATE_FW_UPGRADING");
				Bitmap bitmap = null;
				// An OutOfMemoryError leaves bitmap null, so no image is published and only the
				// download time below is updated.
				try {
					bitmap = HttpHelper.downloadBitmap(camera.client,
							"http://" + camera.cameraIP
									+ "/cgi-bin/img-1.cgi");
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				}
				if (bitmap != null) {
					if (isCancelled()) {
						return 0;
					}

					CameraSettings settings = InsightSettingsManager
							.getInstance().getCachedSettings(
									camera.yoicsDevAddr);
					listActivity.audioSettings = InsightSettingsManager
							.getInstance()
							.getAudioTriggerSettings(camera, false);
					// The audio threshold and intensity are stored under this camera's IP through
					// setAvailableBandwidth and setBitrate.
					if (null != listActivity.audioSettings) {
						listActivity.prefs.setAvailableBandwidth(camera.cameraIP,
								listActivity.audioSettings.threshold);
						listActivity.prefs.setBitrate(camera.cameraIP,
								listActivity.audioSettings.intensity);
					}

					if (settings != null
							&& null != settings.cameraDeviceType) {
						if ("B120"
								.equalsIgnoreCase(settings.cameraDeviceType)) {
							String humidity = InsightSettingsManager
									.getInstance().getHumidity(camera);
							camera.cameraHumidity = humidity;
							listActivity.prefs.setHumidity(camera.cameraIP,
									humidity);
							String tempterature = InsightSettingsManager
									.getInstance().getTemperature(camera);
							camera.cameraTemperature = tempterature;
							listActivity.prefs.setTemperature(camera.cameraIP,
									tempterature);
							// The camera's address under its own key; value_<address> holds the
							// sharing list kept while sharing is off (InsightSettingsManager.storeValue).
							listActivity.prefs
									.setValueKey(camera.yoicsDevAddr,
											camera.cameraIP);
						}
					}
					publishProgress(bitmap);
				}
				if (isCancelled()) {
					return 0;
				}
				// The failure path compares against this time. It is also set when the download
				// returned null.
				cameraTry = AppConfig.findCameraById(camera.yoicsDevAddr);
				cameraTry.lastJpegDownloadTime = SystemClock
						.elapsedRealtime();
			}
		} catch (Exception e) {
			// When a download time is recorded, the camera moves to state 2 once more than 60000
			// ms have passed since it. For example, a success at 0 s followed by failures at 45 s
			// and 75 s changes state only at 75 s. With no recorded time (-1), the time is stamped
			// now instead, which starts that 60-second window.
			Camera cameraTry = AppConfig
					.findCameraById(camera.yoicsDevAddr);
			if ((camera != null) && (camera.yoicsDevAddr != null)
					&& (cameraTry != null)
					&& (cameraTry.lastJpegDownloadTime != -1)) {
					CrashLogger
							.logDebug(
									"ThumbnailTask",
									"12284",
									"if (camera != null && camera.yoicsDevAddr != null && cameraTry != null\n\t\t\t\t\t&& cameraTry.lastJpegDownloadTime != -1) {");
				if (SystemClock.elapsedRealtime()
						- cameraTry.lastJpegDownloadTime > 1000 * 60) {
					cameraTry.cameraState = 2;
					publishProgress((Bitmap[]) null);
				}
			} else {	
				if(cameraTry != null){
					CrashLogger
					.logDebug(
							"ThumbnailTask",
							"12284",
							"if (camera != null && camera.yoicsDevAddr != null && cameraTry != null\n Else !!!!");
					cameraTry.lastJpegDownloadTime = SystemClock
							.elapsedRealtime();
				}
			}
		}
		if (isCancelled()) {
			return 0;
		}

		try {
			// The sleep paces polling: 5 s while the constructor's camera is in state 3, otherwise
			// 15 s.
			if (camera.cameraState == 3) {
				Thread.sleep(5000);
			} else {
				Thread.sleep(15000);
			}
		} catch (Exception ignore) {
		}

		if (isCancelled()) {
			return 0;
		} else {
			return 0;
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	/**
	 * Starts the next round only if the task is not cancelled and the camera is still in state 0
	 * or 3. Exceptions from startThumbnailTask are swallowed.
	 */
	protected void onPostExecuteResult(Integer result) {
		if (!isCancelled()) {
			Camera cameraNew = AppConfig
					.findCameraById(camera.yoicsDevAddr);
			if (cameraNew != null
					&& (cameraNew.cameraState == 0 || cameraNew.cameraState == 3)) {
				try {
					listActivity
							.startThumbnailTask(cameraNew);
				} catch (Exception ignore) {
				}
			}
		}

	}

	@Override
	protected void onPostExecute(Integer result) {
		onPostExecuteResult(result);
	}

	/**
	 * Runs on the UI thread for each publishProgress. Rows are matched from child index 1 by the
	 * Camera stored in each row's tag.
	 */
	protected void updateThumbnailView(Bitmap... values) {
		CrashLogger.logDebug("ThumbnailTask", "11318", "onProgressUpdate()");
		try {
			if (!isCancelled() && listActivity.pullToRefreshList.isShown()) {
				int listCount = listActivity.pullToRefreshList.getChildCount();
				View viewOfTheList = null;
				Camera c;
				for (int i = 1; i < listCount; i++) {
					c = (Camera) listActivity.pullToRefreshList.getChildAt(i)
							.getTag();
					if (camera.yoicsDevAddr.equals(c.yoicsDevAddr)) {
						viewOfTheList = listActivity.pullToRefreshList.getChildAt(i);
						break;
					}
				}

				CrashLogger.logDebug(InsightActivity.LOG_TAG, "ThumbnailTask", "11318Bitmap's got in Thumbnail task - " + camera.cameraName + ": " + values);

				// Null values mean a state or progress change: the list is re-sorted by camera
				// type and redrawn without touching any file.
				if (values == null) {
					if (camera.cameraType == 0) {
						AppConfig.sortCameras(AppSession.cameraNodes);
					} else {
						AppConfig.sortCameras(AppSession.deviceList);
					}
					listActivity.updateCameraList();
					return;
				} else if (viewOfTheList != null && values != null
						&& values[0] != null) {

					// The image is saved only when the camera's row is currently on screen.
					listActivity
							.updateLastUpdateTime(camera);

					String FILENAME = camera.yoicsDevAddr + ".png";

					FileOutputStream fos = null;

					try {

						if (camera != null) {
							if (null != camera.cameraDeviceType) {

								fos = listActivity.openFileOutput(
										FILENAME, Context.MODE_PRIVATE);

								// Before AppConfig.isStarted, the bitmap keeps its width and its
								// height is set to 3/4 of the width for M100 or 9/16 otherwise.
								// For example, a frame 640 pixels wide becomes 640x480 or 640x360.
								if (!AppConfig.isStarted) {
									String tempCam = camera.cameraDeviceType;
									Bitmap x_bitmap;
									if (tempCam
											.equalsIgnoreCase("M100")) {
										x_bitmap = Bitmap.createScaledBitmap(
												values[0],
												values[0].getWidth(),
												(int) (values[0].getWidth() * 3.0F / 4.0F),
												true);
									} else {
										x_bitmap = Bitmap.createScaledBitmap(
												values[0],
												values[0].getWidth(),
												(int) (values[0].getWidth() * 9.0F / 16.0F),
												true);
									}

									// PNG ignores the quality argument. The file goes to private
									// app storage as <device address>.png.
									x_bitmap.compress(
											Bitmap.CompressFormat.PNG, 90, fos);
								} else {
									Bitmap x_bitmap = AppConfig
											.scaleBitmapForCamera(values[0],
													camera);
									x_bitmap.compress(Bitmap.CompressFormat.PNG,
											90, fos);
								}
							}
						}

					} catch (Exception ignore3) {
					} finally {
						// Closing in finally releases the file even when scaling or compressing
						// throws.
						if (fos != null) {
							try {
								fos.close();
							} catch (Exception ignore4) {
							}
						}
					}
				}
				// Redraws the list whether or not an image was saved.
				listActivity.updateCameraList();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onProgressUpdate(Bitmap[] values) {
		updateThumbnailView(values);
	}

	@Override
	protected Integer doInBackground(Void[] params) {
		return fetchThumbnail(params);
	}
}
