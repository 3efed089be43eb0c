/*
 * Checks whether the logged-in user has a linked, authorized Dropbox account, starts a background
 * free-space check, and decides whether a "storage full" dialog should be shown. A "full" event
 * travels as a broadcast: `sendFullBroadcast` sends the "dropboxFullBroadCastKey" action, and
 * `dropboxReceiver` receives it only between `registerReceiver` and `unregisterReceiver`.
 * `shouldShowFullDialog` combines per-camera alert flags from `buildCameraAlertFlags`, the user's
 * notification setting, the stored token, authorization and `AppConfig.isDefaultOn`. Most checks
 * read the shared `AppSession.loginData`, and `buildCameraAlertFlags` also reads
 * `AppSession.cameraNodes`.
 */
package com.philips.cl.insight;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.Button;
import android.widget.TextView;

import com.philips.cl.insight.foundationclasses.CameraSettings;
import com.philips.cl.insight.foundationclasses.DropboxUtility;
import com.philips.cl.insight.foundationclasses.InsightSettingsManager;

import java.util.ArrayList;

public class DropboxFullHandler {
	/**
	 * Both listeners stay null until their setters are called; `checkAccount` skips the callback
	 * while `accountListener` is null.
	 */
	DropboxAccountListener accountListener;
	DropboxStatusListener statusListener;
	/**
	 * The receiver is given this handler, and is registered against `dropboxFilter` only while
	 * `registerReceiver` is in effect.
	 */
	DropboxEventReceiver dropboxReceiver;
	SharedPreferencesUtility preferences;
	private IntentFilter dropboxFilter;
	Context context;

	public DropboxFullHandler(Context context) {
		this.context = context;
		// This action string must match the one used in `sendFullBroadcast`, or the receiver never
		// sees the event.
		dropboxFilter = new IntentFilter("dropboxFullBroadCastKey");
		dropboxReceiver = new DropboxEventReceiver(this);
		preferences = new SharedPreferencesUtility(context);
	}

	/** Builds the free space warning dialog with the given message */
	public Dialog createFreeSpaceDialog(String message) {
		Dialog dialog = new Dialog(context, R.style.CustomAlertDialogTheme);

		dialog.setContentView(R.layout.dialog_error_warning);
		// The dialog cannot be dismissed by touching outside or pressing back, so the OK button's
		// listener, which gets both this handler and the dialog, is the only way out.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		TextView txtDialogTitle = (TextView) dialog.findViewById(R.id.txtErrWarDialog);

		TextView txtDialogMessage = (TextView) dialog.findViewById(R.id.txtErrWarDialogSubMsg);
		Button btnOk = (Button) dialog.findViewById(R.id.btnErrWarDialogOk);

		txtDialogTitle.setText(context.getString(R.string.free_space_title));

		txtDialogMessage.setText(message);

		btnOk.setOnClickListener(new DropboxResetClickListener(this, dialog));

		return dialog;
	}

	public void setStatusListener(final DropboxStatusListener listener) {
		this.statusListener = listener;

	}

	public void setAccountListener(final DropboxAccountListener listener) {
		this.accountListener = listener;
	}

	/** True when a token is stored for the logged-in user and the authorization holds. */
	public boolean isLinked() {
		// The null check on `loginData` comes first, so `getEmail()` is only reached when a user
		// is logged in.
		return AppSession.loginData != null
				&& DropboxUtility.getInstance().loadAccessToken(context, AppSession.loginData.getEmail()) != null
				&& DropboxUtility.getInstance().isAuthorized(context);
	}

	/** Reports to the account listener whether the user has a linked account. */
	public void checkAccount() {
		boolean linked = isLinked();
		if (accountListener != null)
			accountListener.onAccountChecked(linked);
	}

	/** Fetches the quota in the background; a full account is broadcast to the status listeners. */
	public void checkFreeSpace() {
		// The task gets this handler and a context and runs separately, so this method returns
		// before any quota result exists.
		new DropboxSpaceCheckTask(this, context).execute();
	}

	public boolean isNotificationEnabled() {
		// Precondition: `AppSession.loginData` must be set, because it is dereferenced without a
		// check.
		String notificationKey = new SharedPreferencesUtility(context)
				.getNotificationSetting(AppSession.loginData.getEmail());

		return notificationKey.equalsIgnoreCase("notification_enable");
	}

	public boolean hasEnabledCamera(ArrayList<Boolean> alertList) {
		// A null or empty list returns false without reading the notification setting. For
		// example, [false, true] with notifications enabled returns true at index 1.
		if (alertList != null && alertList.size() > 0 && isNotificationEnabled()) {

			for (int i = 0; i < alertList.size(); i++) {
				if (alertList.get(i))
					return true;
			}
		}
		return false;

	}

	public boolean shouldShowFullDialog(boolean isPlaybackPage) {
		try {
			DropboxUtility dropboxUtilityObj = DropboxUtility.getInstance();
			// Any exception in this block, including a null `loginData`, makes the method return
			// false.
			String[] accessToken = dropboxUtilityObj.loadAccessToken(context,
					AppSession.loginData
							.getEmail());

			boolean isNotificationEnabled = isNotificationEnabled();

			// Every condition must hold. On the playback page (`isPlaybackPage` true), or when
			// `AppConfig.isDefaultOn` is false, the result is false no matter what else holds.
			if (hasEnabledCamera(buildCameraAlertFlags())
					&& isNotificationEnabled && accessToken != null
					&& dropboxUtilityObj.isAuthorized(context)
					&& (AppConfig.isDefaultOn && !isPlaybackPage))
				return true;
		} catch (Exception e) {
			return false;
		}
		return false;

	}

	public ArrayList<Boolean> buildCameraAlertFlags() {
		// Holds one flag per camera node, in node order; with no nodes the list is empty and
		// `hasEnabledCamera` returns false.
		ArrayList<Boolean> alertList = new ArrayList<Boolean>();
		InsightSettingsManager settingsManager = InsightSettingsManager
				.getInstance();
		if (AppSession.cameraNodes != null && AppSession.cameraNodes.size() > 0) {
			for (int cameraNodesItr = 0; cameraNodesItr < AppSession.cameraNodes
					.size(); cameraNodesItr++) {
				CameraSettings settings = settingsManager
						.getCachedSettings(AppSession.cameraNodes
								.get(cameraNodesItr).yoicsDevAddr);
				boolean shouldAlert = false;
				shouldAlert = AppSession.cameraNodes.get(cameraNodesItr).cameraState == 0;
				// `settings` is only dereferenced when the node's `cameraState` is 0, because the
				// && stops at a false `shouldAlert`. The node is flagged when motion, audio or
				// temperature settings exist and are enabled.
				if (shouldAlert
						&& ((settings.motionAlarmSettings != null && settings.motionAlarmSettings.enabled) ||
								(settings.audioAlarmSettings != null && settings.audioAlarmSettings.enabled) ||
								(settings.temperatureSettings != null && settings.temperatureSettings.enabled))) {
					alertList.add(true);
				} else
					alertList.add(false);
			}
		}
		return alertList;
	}

	public void registerReceiver() {
		// Should be paired with `unregisterReceiver`; the receiver is registered on this handler's
		// context.
		if (context != null)
			context.registerReceiver(dropboxReceiver, dropboxFilter);

	}

	public void unregisterReceiver() {
		// The try block keeps a repeated or unmatched unregister from throwing, since Android
		// raises an exception for a receiver that is not registered.
		try {
			if (context != null)
				context.unregisterReceiver(dropboxReceiver);
		} catch (Exception e) {

		}
	}

	public void sendFullBroadcast() {
		if (context != null) {
			Intent intent = new Intent("dropboxFullBroadCastKey");

			// Sent through the application context; any receiver registered for this action gets
			// it, including this handler's own.
			context.getApplicationContext().sendBroadcast(intent);
		}
	}

}
