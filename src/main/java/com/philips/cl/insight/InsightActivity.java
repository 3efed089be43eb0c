/*
 * Base activity for the app's screens. It builds themed dialogs, shows an optional options menu,
 * registers two broadcast receivers on resume and handles logout from the menu. The receivers are
 * created in the constructor with a reference to this activity, and the empty hook methods below
 * give subclasses places to react. The static log tags, and the flags read from AppSession and
 * AppConfig, are shared by all instances. On resume it may also start event loading through the
 * InsightEventManager singleton, depending on first-run and camera-map state.
 */
package com.philips.cl.insight;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.philips.cl.custom.CustomWaitDialog.Builder;
import com.philips.cl.insight.foundationclasses.InsightEventManager;
import com.philips.cl.insight.logging.CrashLogger;

public class InsightActivity extends BaseHockeyActivity {

	/**
	 * Static, so every subclass writes the same field; the constructor and onCreate set it to the
	 * runtime class name, and the activity set most recently wins.
	 */
	protected static String activityName = "";
	/** Log tags: the same name as activityName. */
	public static String TAG = "", LOG_TAG = "", logTag = "", logContext = "";

	protected BroadcastReceiver notificationReceiver = null;
	protected BroadcastReceiver settingsReceiver = null;

	/**
	 * The menu is inflated in onCreateOptionsMenu only when this is true; optionsMenuResId stays
	 * -1 until setOptionsMenu gives it a layout.
	 */
	private boolean optionsMenuEnabled = false;
	/**
	 * Set once in onResume and not reset here, so the settings receiver is registered only on the
	 * first resume of an instance.
	 */
	private boolean settingsReceiverRegistered = false;
	private int optionsMenuResId = -1;

	/**
	 * One-shot request that onResume consumes by opening the camera list and finishing this
	 * screen.
	 */
	protected boolean launchCamlistOnResume = false;

	public InsightActivity() {
		// getClass() returns the subclass being built, so the tags hold its fully qualified name
		// rather than InsightActivity.
		activityName = TAG = LOG_TAG = logTag = logContext = getClass().getName();
		settingsReceiver = new SettingsBroadcastReceiver(this);
		notificationReceiver = new InsightNotificationReceiver(this);
	}

	/**
	 * Fills a dismissable setup dialog from the given layout; every layout passed in must contain
	 * txtUploaderSetupMessage and btnSetupAccountCancel, since the lookups are used without a null
	 * check.
	 */
	public Dialog createAccountSetupDialog(Context context, int resourceId,
			String title, String message) {
		LayoutInflater li = LayoutInflater.from(context);
		Dialog uploaderSetupDialog = new Dialog(this,
				R.style.CustomAlertDialogTheme);
		View v = li.inflate(resourceId, null);
		uploaderSetupDialog.setContentView(v);
		uploaderSetupDialog.setCanceledOnTouchOutside(true);
		uploaderSetupDialog.setCancelable(true);
		TextView msg = (TextView) v.findViewById(R.id.txtUploaderSetupMessage);
		msg.setText(message);

		// Only the Dropbox layout gets sign-in and create-account handlers, and only the generic
		// layout gets the title; any other layout shows just the message and the cancel button.
		if (resourceId == R.layout.dialog_uploader_account_not_setup_dropbox) {
			Button linkBtn = (Button) v.findViewById(R.id.btnSignIn);
			Button createAccontBtn = (Button) v
					.findViewById(R.id.btnCreateAccount);
			createAccontBtn
					.setOnClickListener(new CreateAccountDialogListener(this,
							uploaderSetupDialog));
			linkBtn.setOnClickListener(new DropboxLinkListener(this,
					uploaderSetupDialog));
		} else if (resourceId == R.layout.dialog_uploader_account_not_setup) {
			TextView txtTitle = (TextView) v
					.findViewById(R.id.txtUploaderSetupTitle);
			txtTitle.setText(title);
		}

		Button cancel = (Button) v.findViewById(R.id.btnSetupAccountCancel);
		cancel.setOnClickListener(new InsightDialogCancelListener(this,
				uploaderSetupDialog));
		return uploaderSetupDialog;
	}

	/**
	 * The dialog cannot be cancelled by back or an outside touch, so the OK button is the only way
	 * out; isExit is passed on to its listener.
	 */
	public Dialog createErrorWarningDialog(Context context, String message,
			String subMessage, Boolean isExit) {
		LayoutInflater li = LayoutInflater.from(context);
		View v = li.inflate(R.layout.dialog_error_warning, null);
		TextView mainMsg = (TextView) v.findViewById(R.id.txtErrWarDialog);
		mainMsg.setText(message);
		TextView secondMsg = (TextView) v
				.findViewById(R.id.txtErrWarDialogSubMsg);
		secondMsg.setText(subMessage);
		Dialog errWarDialog = new Dialog(this,
				R.style.CustomAlertDialogTheme);
		errWarDialog.setContentView(v);
		errWarDialog.setCanceledOnTouchOutside(false);
		errWarDialog.setCancelable(false);
		Button btnErrWarOk = (Button) v.findViewById(R.id.btnErrWarDialogOk);
		btnErrWarOk.setOnClickListener(new InsightDialogDismissFinishListener(
				this, errWarDialog, isExit));
		return errWarDialog;
	}

	/**
	 * Rebuilds the menu only when the resource id differs from the stored one; calling it again
	 * with the same id changes only the enabled flag, which takes effect the next time the menu is
	 * created.
	 */
	protected void setOptionsMenu(boolean enable, int optionsList) {
		this.optionsMenuEnabled = enable;
		if (optionsMenuResId != optionsList) {
			try {
				// Invoked by reflection so older platforms without invalidateOptionsMenu still
				// run; their NoSuchMethodException is swallowed.
				Activity.class.getMethod("invalidateOptionsMenu").invoke(this);
			} catch (Exception e) {
			}
		}
		// Stored after the comparison so that the comparison sees the previous id, for example -1
		// on the first call.
		this.optionsMenuResId = optionsList;
	}

	public Dialog createLoginSuccessDialog(Context context, String title,
			String subMessage, Boolean isExit) {
		LayoutInflater li = LayoutInflater.from(context);
		View v = li.inflate(R.layout.dialog_login_successful, null);
		// An empty title hides the title view instead of showing a blank line; a null title would
		// throw here.
		if (title.equalsIgnoreCase("")) {
			((TextView) v.findViewById(R.id.txtLoginSuccessDialog))
					.setVisibility(View.GONE);
		} else {
			((TextView) v.findViewById(R.id.txtLoginSuccessDialog))
					.setText(title);
		}
		TextView secondMsg = (TextView) v.findViewById(R.id.txtLoginSuccessMsg);
		secondMsg.setText(subMessage);
		Dialog loginSuccDialog = new Dialog(this, R.style.CustomAlertDialogTheme);
		loginSuccDialog.setContentView(v);
		loginSuccDialog.setCanceledOnTouchOutside(false);
		loginSuccDialog.setCancelable(false);
		Button btnErrWarOk = (Button) v
				.findViewById(R.id.btnLoginSuccessDialogOk);
		btnErrWarOk.setOnClickListener(new InsightDialogDismissListener(this,
				loginSuccDialog));
		return loginSuccDialog;
	}

	public void onAccountChanged() {
	};

	/**
	 * Inflates with the application context but attaches the dialog to this activity; the layout
	 * must provide both btnDownloadAppNow and btnCreateAccountCancel.
	 */
	public Dialog createDownloadAppDialog(int resourceId) {
		LayoutInflater li = LayoutInflater.from(getApplicationContext());
		View v = li.inflate(resourceId, null);
		Dialog downloadAppDialog = new Dialog(this,
				R.style.CustomAlertDialogTheme);
		downloadAppDialog.setContentView(v);
		downloadAppDialog.setCanceledOnTouchOutside(false);
		downloadAppDialog.setCancelable(false);
		Button download = (Button) v.findViewById(R.id.btnDownloadAppNow);
		Button cancel = (Button) v.findViewById(R.id.btnCreateAccountCancel);
		cancel.setOnClickListener(new InsightDialogCloseListener(this,
				downloadAppDialog));
		download.setOnClickListener(new DownloadAppListener(this,
				downloadAppDialog));
		return downloadAppDialog;
	}

	/**
	 * Only touches outside are blocked; setCancelable is left at its default, so the back key can
	 * still cancel this dialog.
	 */
	public Dialog createCameraConnectionLostDialog(Context context,
			String message, String subMessage, Boolean isExit) {
		LayoutInflater li = LayoutInflater.from(context);
		View v = li.inflate(R.layout.dialog_camera_connection_lost, null);
		Dialog camConnLostDialog = new Dialog(this,
				R.style.CustomAlertDialogTheme);
		camConnLostDialog.setContentView(v);
		camConnLostDialog.setTitle(getString(R.string.string_warning));
		camConnLostDialog.setCanceledOnTouchOutside(false);
		Button btncamConnLostOk = (Button) v
				.findViewById(R.id.btnCamConnLostOk);
		btncamConnLostOk
				.setOnClickListener(new InsightDialogConfirmFinishListener(
						this, camConnLostDialog, isExit));
		return camConnLostDialog;
	}

	public void onCameraListChanged() {
	};

	public void onAlwaysListenChanged() {
	};

	public void onSessionExpired() {
	};

	/** Hooks of the settings, notification and alert broadcasts; screens that show them override these. */
	public void onSettingsCompleted() {
	}

	public void onSettingsUpdated() {
	}

	public void updateNotificationCount() {
	}

	public void notifyAlertsChanged() {
	}

	@Override
	public void finish() {
		super.finish();
	}

	/**
	 * Settings is unregistered first, so its reference is cleared even if the notification
	 * receiver, already removed in onPause, throws IllegalArgumentException. Fields set to null
	 * make later calls skip that receiver.
	 */
	public void unregisterReceivers() {
		try {
			if (settingsReceiver != null) {
				unregisterReceiver(settingsReceiver);
				settingsReceiver = null;
			}
			if (notificationReceiver != null) {
				unregisterReceiver(notificationReceiver);
				notificationReceiver = null;
			}
		} catch (IllegalArgumentException e) {
		} catch (Exception ex) {
		}
	}

	/**
	 * The action string doubles as the extra's key, with true as its value.
	 */
	public void sendSettingsBroadcast() {
		Intent settingsSuccess = new Intent(AppConfig.noThanksBroadcastAction);
		settingsSuccess.putExtra(AppConfig.noThanksBroadcastAction, true);
		sendBroadcast(settingsSuccess);
	}

	/****************
	 * 
	 * Lifecycle Handlers *
	 ***************/

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set again here because construction of another activity since this one was built may
		// have overwritten the shared static tags.
		activityName = TAG = LOG_TAG = logTag = logContext = InsightActivity.this.getClass().getName();
		super.onCreate(savedInstanceState);
	}

	/**
	 * The logout branch sets AppSession.loggedIn to true only around showDialog, which is how this
	 * method tells that request apart from others. Otherwise the id is used as a string resource
	 * for the message.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected Dialog onCreateDialog(int id) {
		Builder builderWaitDialog = new Builder(this);
		Dialog d = null;
		if (AppSession.loggedIn == true) {
			builderWaitDialog.setMessage(getString(R.string.logging_out_dialog));
			d = builderWaitDialog.create();
			d.setCancelable(false);
		} else {
			builderWaitDialog.setMessage(getString(id));
			d = builderWaitDialog.create();
			d.setCancelable(false);
			// Returns null when the activity is not active, so no wait dialog is created.
			if (!isActive()) {
				d = null;
			}
		}
		return d;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true even when disabled, which yields an empty menu.
		if (optionsMenuEnabled) {
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(optionsMenuResId, menu);
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs after super.onDestroy so both receivers are released however the subclass tears
		// down.
		unregisterReceivers();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.MonitorSettings:
			startActivity(new Intent(InsightActivity.this,
					SettingsTabviewActivity.class));
			break;
		case R.id.MenuLogout:
			CrashLogger.logDebug(activityName, "12284",
					"Globals.msgHandlerAlwaysListion : "
							+ (AppSession.playbackHandler));
			CrashLogger.logDebug(activityName, "12284",
					"Globals.msgHandlerCameraList : "
							+ (AppSession.uiHandler));

			// A pending logged-out state is first reported to the playback handler with message 5,
			// then cleared.
			if (AppSession.isLoggedOut == true) {
				if (AppSession.playbackHandler != null) {
					AppSession.playbackHandler.sendEmptyMessage(5);
				}
				AppSession.isLoggedOut = false;
			}

			// The temporary true value makes onCreateDialog build the logging-out dialog; it is
			// reset right after showDialog returns.
			AppSession.loggedIn = true;
			showDialog(R.string.logging_out_dialog);
			AppSession.loggedIn = false;
			if (AppSession.uiHandler != null) {
				AppSession.uiHandler.sendEmptyMessage(5);
			}
			// Stops the event manager with the application context so it outlives this activity,
			// and then clears the mute flag.
			InsightEventManager.getInstance().stop(getApplicationContext());

			if (AppConfig.isMuted == true)
				AppConfig.isMuted = false;
			break;
		default:
			break;
		}
		// Falls through to the base class even for handled items, so its return value is what the
		// caller gets.
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			// Only the notification receiver is removed on pause and its reference kept, so
			// onResume registers it again; the settings receiver stays registered while paused.
			if (notificationReceiver != null) {
				unregisterReceiver(notificationReceiver);
			}
		} catch (IllegalArgumentException e) {
		}
		AppConfig.isServiceRunning(this);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		// Gives each known item a system icon only if the current menu contains it, since each
		// screen inflates its own menu resource.
		if (menu.findItem(R.id.MonitorSettings) != null)
			menu.findItem(R.id.MonitorSettings).setIcon(
					android.R.drawable.ic_menu_preferences);
		if (menu.findItem(R.id.AddMonitor) != null) {
			menu.findItem(R.id.AddMonitor).setIcon(
					android.R.drawable.ic_menu_add);
		}
		if (menu.findItem(R.id.MenuClearAlert) != null) {
			menu.findItem(R.id.MenuClearAlert).setIcon(
					android.R.drawable.ic_menu_close_clear_cancel);
		}
		if (menu.findItem(R.id.MenuClearAlerts) != null) {
			menu.findItem(R.id.MenuClearAlerts).setIcon(
					android.R.drawable.ic_menu_close_clear_cancel);
		}
		if (menu.findItem(R.id.MenuLogout) != null) {
			menu.findItem(R.id.MenuLogout).setIcon(
					android.R.drawable.ic_menu_close_clear_cancel);
		}
		
		if (menu.findItem(R.id.MenuSave) != null) {
			menu.findItem(R.id.MenuSave).setIcon(
					android.R.drawable.ic_menu_save);
		}
		
		if (menu.findItem(R.id.AlwaysListining) != null) {
			menu.findItem(R.id.AlwaysListining).setIcon(
					android.R.drawable.ic_lock_silent_mode_off);
		}
		return true;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered on every resume to match the unregister in onPause.
		if (notificationReceiver != null) {
			IntentFilter filter = new IntentFilter();
			filter.addAction("UpdateNotificationCount");
			filter.addAction("NewNotification");
			filter.addAction("ImageDownloaded");
			registerReceiver(notificationReceiver, filter);
		}
		if (settingsReceiver != null && !settingsReceiverRegistered) {
			IntentFilter filter = new IntentFilter();
			filter.addAction("SettingsCompleted");
			filter.addAction("SettingsUpdated");
			registerReceiver(settingsReceiver, filter);
			settingsReceiverRegistered = true;
		}

		// With first run done and at least one camera known, loading starts (flag true) unless
		// already running. Otherwise it starts with false only while paused on first run.
		if (!AppSession.firstRun && AppConfig.cameraMap.size() > 0) {
			if (!InsightEventManager.getInstance().isLoading())
				InsightEventManager.getInstance().startLoading(getApplicationContext(), true);
		} else {
			if (AppSession.isPaused) {
				if (AppSession.firstRun) {
					if (!InsightEventManager.getInstance().isLoading()) {
						if (InsightEventManager.getInstance()
								.startLoading(getApplicationContext(), false)) {
							// firstRun is cleared only when startLoading reports success, so a
							// failed start is retried on the next resume.
							AppSession.firstRun = false;
						}
					}
				}
			}
		}

		AppConfig.isServiceRunning(this);
		if (launchCamlistOnResume) {
			// Cleared before starting the camera list so that a later resume does not launch it
			// twice; the screen then finishes with the left-in transition.
			launchCamlistOnResume = false;
			startActivity(new Intent(this, CamlistTabHostActivity.class));
			finish();
			overridePendingTransition(R.anim.left_in, R.anim.left_in_r);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
	}
}
