/*
 * Base activity that tracks whether it is in the foreground, sends the user to the welcome screen
 * when no login data exists, and registers a receiver for a logout broadcast. The resumed flag is
 * true only between onResume and the next onPause, onStop, finish or onDestroy. isActive combines
 * that flag with isFinishing, so subclasses can skip showing dialogs while off screen. The
 * receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.philips.cl.insight;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

public class BaseActivity extends Activity {
	protected static String currentActivityName = "";
	private boolean resumed = false;
	private BroadcastReceiver logoutReceiver = new FinishReceiver(this);

	protected void showDialogIfActive(Dialog dialog) {
		if (dialog != null) {
			if (isActive()) {
				dialog.show();
			}
		}
	}

	@Override
	public void finish() {
		super.finish();
		resumed = false;
	}

	protected boolean isActive() {
		boolean active = false;

		if (isFinishing() == false) {
			active = resumed;
		}

		return active;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		currentActivityName = this.getClass().getName();
		// The login and welcome screens are left out by class name, so they never send the user to
		// themselves. The redirect needs no login data, sync enabled and no recording in progress.
		if (!getClass().toString().contains("LoginActivity")
				&& !getClass().toString().contains("WelcomeScreenActivity")) {
			if (AppSession.loginData == null && AppConfig.isSyncEnabled == true
					&& AppConfig.isRecording == false) {
				Intent localIntent = new Intent();
				localIntent.setAction("com.evizi.ACTION_LOGOUT");
				sendBroadcast(localIntent);

				// logout user
				Intent intent = new Intent(this, WelcomeScreenActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				finish();
			}
		}

		// Listen for the logout broadcast
		IntentFilter localIntentFilter = new IntentFilter();
		localIntentFilter.addAction("com.evizi.ACTION_LOGOUT");
		// Registration also happens when the redirect above finishes the activity, so onDestroy
		// always has a receiver to release.
		registerReceiver(logoutReceiver, localIntentFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		resumed = false;
		try {
			if (logoutReceiver != null) {
				unregisterReceiver(logoutReceiver);
			}
		}
		catch (IllegalArgumentException e) {
			Log.i("======JSMITH.ACMESOFT: ON DESTROY======", "======logoutReceiver HAS ALREADY UNREGISTERED OR NOT REGISTERED=====");
			logoutReceiver = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		resumed = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		resumed = true;
	}

	@Override
	protected void onStop() {
		super.onStop();
		resumed = false;
	}
}
