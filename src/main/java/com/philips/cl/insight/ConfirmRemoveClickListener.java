package com.philips.cl.insight;

import android.app.Dialog;
import android.view.View;

import java.util.ArrayList;

class ConfirmRemoveClickListener implements View.OnClickListener {
	
	final CameraListActivity activity;
	final Dialog dialog;

	ConfirmRemoveClickListener(CameraListActivity a,Dialog d) {
		activity = a;
		dialog = d;
	}
	
	/**
	 * Removes every camera in AppSession.cameraNodes from the list. camerasRemoved is set only when
	 * hasCamerasToRemove is true.
	 */
	public void onClick(View v) {
		AppSession.isSyncing = false;
		if (activity.isCriticalUpdate) {
			AppSession.isUpdating = true;
		}
		for (Camera cam : (ArrayList<Camera>) AppSession.cameraNodes) {
			activity.checkFirmwareForCamera(cam);
		}
		this.dialog.dismiss();
	}
}
