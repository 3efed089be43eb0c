/*
 * Fetches a snapshot for one camera, shows it in that camera's row of the settings list, then
 * hands the camera to the activity's next task. onPreExecute looks up the row on the UI thread,
 * and the download runs only if the row was visible at that moment. The bitmap goes through
 * publishProgress so that showThumbnail can look the row up again, since the visible rows can
 * change while the download runs. Unless the task is cancelled, onPostExecute calls runCameraTask
 * for the same camera.
 */
package com.philips.cl.insight;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;

class ThumbnailLoadTask extends AsyncTask<Object, Bitmap, Object> {
	final SettingsMonitorsActivity activity;
	final int childCount;
	private SettingsViewHolder holder;
	private View childView;

	private Camera camera;
	private boolean hasRow;
	
	public ThumbnailLoadTask(SettingsMonitorsActivity activity, Camera camera){
		this.activity = activity;
		// Only the rows visible at construction are scanned later; rows added after that are never
		// matched.
		this.childCount = activity.listView.getChildCount();
		this.camera = camera;
	}
	
	protected void showThumbnail(Bitmap... settings){
		try {
			findRow();

			if (holder != null) {
				if (AppConfig.isStarted || AppConfig.isReady) {
					holder.statusIcon.setImageBitmap(AppConfig.scaleBitmapForCamera(settings[0], camera));
				} else {
					holder.statusIcon.setImageBitmap(settings[0]);
				}
			}
		} catch(Exception e) {
			// handle it but ignore
		}
	}

	/** Sets holder to the row whose address tag is this camera's, or null. */
	private void findRow() {
		childView = null;
		holder = null;

		for (int i=0; i<childCount; i++) {
			childView = activity.listView.getChildAt(i);
			if (childView != null) {
				String address = (String)childView.getTag(R.string.viewtag_settings_adapter_device_address);

				if (camera.yoicsDevAddr.equals(address)) {
					holder = (SettingsViewHolder)childView.getTag(R.string.viewtag_settings_adapter_object);
					break;
				}
			}
		}
	}

	@Override
	protected void onPreExecute() {
		findRow();
		hasRow = holder != null;
	}

	@Override
	protected Object doInBackground(Object... params) {
		try {
			if (!isCancelled()) {
				if (hasRow) {
					Bitmap bitmap = null;
					
					try {
						bitmap = HttpHelper.downloadBitmap(camera.client, "http://" + camera.cameraIP + "/cgi-bin/img-1.cgi");
					} catch (VirtualMachineError vm) {
						vm.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}

					if (bitmap != null) {
						publishProgress(bitmap);
					}
				}

				if (!isCancelled()) {
					return null;
				}
			}
		} catch(Exception e) {
			// handle it but ignore
		}

		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		if (!isCancelled()) {
			try {
				activity.runCameraTask(camera);
			} catch(Exception e) {
				// handle it by ignoring
			}
		}
	}

	@Override
	protected void onProgressUpdate(Bitmap... settings) {
		showThumbnail(settings);			   
	}
}
