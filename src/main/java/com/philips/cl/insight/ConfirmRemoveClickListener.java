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
	 * Removes every camera in AppSession.myCameras from the list. camerasRemoved is set only when
	 * hasCamerasToRemove is true.
	 */
	public void onClick(View v) {
		AppSession.isDialogShowing = false;
		if (activity.hasCamerasToRemove) {
			AppSession.camerasRemoved = true;
		}
		for (Camera cam : (ArrayList<Camera>) AppSession.myCameras) {
			activity.removeCameraFromList(cam);
		}
		this.dialog.dismiss();
	}
}
