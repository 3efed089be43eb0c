/*
 * Static helpers: one builds a one-button error dialog from string resource ids, one starts the
 * event manager's update thread and then waits, and one records a camera in shared preferences
 * under its IP.
 */
package com.philips.cl.insight.lazylist;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.philips.cl.insight.Camera;
import com.philips.cl.insight.R;
import com.philips.cl.insight.SharedPreferencesUtility;
import com.philips.cl.insight.foundationclasses.InsightEventManager;

public class ErrorDialogs {

	/**
	 * Back and outside touches are disabled, so the OK button, wired to DismissListener, is how
	 * the user closes it; the dialog is returned unshown and the caller must call show().
	 */
	public static Dialog showErrorDialog(Context context, int subject, int message) {
		final Dialog dialog;
		dialog = new Dialog(context, R.style.CustomAlertDialogTheme);
		dialog.setContentView(R.layout.dialog_error_warning);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		LinearLayout header_dialog_one_button = (LinearLayout) dialog
				.findViewById(R.id.header_dialog_one_button);
		header_dialog_one_button.setVisibility(View.GONE);
		TextView txtErrWarDialog = (TextView) dialog
				.findViewById(R.id.txtErrWarDialog);
		txtErrWarDialog.setText(getString(context,subject));
		TextView txtErrWarDialogSubMsg = (TextView) dialog
				.findViewById(R.id.txtErrWarDialogSubMsg);
		txtErrWarDialogSubMsg.setText(getString(context,message));
		final Button btnErrWarDialogOk = (Button) dialog
				.findViewById(R.id.btnErrWarDialogOk);

		btnErrWarDialogOk.setOnClickListener(new DismissListener(dialog));
		return dialog;
	}

	private static String getString(Context context, int resouceID) {
		return context.getResources().getString(resouceID);
	}

	public static void pauseAfterEvent(Context context) {
		// The update thread starts first, then the calling thread sleeps 4000 ms; an interrupt
		// ends the wait early and is only printed.
		InsightEventManager.getInstance().startUpdateThread(context);
		try {
			Thread.sleep(4000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	public static void saveCamera(SharedPreferencesUtility prefs, Camera camera) {
		// Null prefs, camera or IP make this a no-op; otherwise the int 2 is stored with the IP as
		// key.
		if (prefs == null || camera == null || camera.cameraIP == null) {
			return;
		}
		prefs.putInt(camera.cameraIP, 2);
	}
}
