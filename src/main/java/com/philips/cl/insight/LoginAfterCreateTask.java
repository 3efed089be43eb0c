/*
 * Signs in with the credentials just registered and reports the outcome as resource-id codes. The
 * background step wraps a non-null login result into AppSession.loginData before it publishes
 * success. The UI step then saves the credentials and account flags in the activity's prefs, sets
 * AppSession.isClearing and navigates to the account-created screen. A failed login or a missing
 * connection restores the create button.
 */
package com.philips.cl.insight;

import android.os.AsyncTask;
import android.view.View;

import com.philips.cl.custom.CustomToast;
import com.philips.cl.insight.foundationclasses.YoicsLoginData;

import net.garnenix.data.LoginData;

/**
 * Signs in with the credentials of the account that has just been created.
 */
public class LoginAfterCreateTask extends
AsyncTask<Integer, Integer, Integer> {
	private String username = null;
	private String password = null;
	final YoicsAccountCreateActivity activity;

	LoginAfterCreateTask(final YoicsAccountCreateActivity activity,
			String username, String password) {
		super();
		this.activity = activity;
		this.username = username;
		this.password = password;
	}

	/**
	 * Always returns 0, because the outcome reaches the UI only through publishProgress.
	 */
	protected Integer loginUser(Integer... params) {
		Integer result = 0;
		if (AppConfig.getActiveNetworkType(this.activity.getApplicationContext()) == -1) {
			this
					.publishProgress(R.layout.dialog_no_network_connectivity);
		} else {
			LoginData tempLogin = AppSession.apiManager.login(
					this.username,
					this.password);
			// A null LoginData is the failure signal. A non-null result becomes the session's
			// login data before success is published.
			if (tempLogin == null) {
				this.publishProgress(R.string.string_login_failed);
			} else {
				AppSession.loginData = new YoicsLoginData(
						tempLogin);
				this.publishProgress(R.string.string_login_succeded);

			}
		}
		return result;
	}

	protected void showLoginProgress(Integer... params) {
		switch (params[0]) {
		case R.string.string_login_succeded:
			// The credentials are stored only after the server has accepted them.
			this.activity.prefs
					.setLoggedIn("true");
			this.activity.prefs.setUsername(this.username);
			this.activity.prefs.setPassword(this.password);
			this.activity.prefs
					.setLoggedIn("true");
			AppSession.isClearing = true;
			this.activity.prefs.setAccountCreated(true);
			// The target screen is passed as the string form of its class.
			this.activity
					.onResultNavigate(
                            true, YoicsAccountCreatedActivity.class
											.toString());
			break;
		case R.string.string_login_failed:
			// This task has no onPostExecute, so each failure case resets the views and enables
			// the button itself.
			this.activity.progressBar.setVisibility(View.GONE);
			this.activity.createAccountText
					.setText(R.string.string_create);
			(new CustomToast(
					this.activity
							.getString(R.string.string_account_creation_fail_err3),
									this.activity, true)).show();
			this.activity.enableCreateButton();
			break;
		case R.layout.dialog_no_network_connectivity:
			this.activity.progressBar.setVisibility(View.GONE);
			this.activity.createAccountText
					.setText(R.string.string_create);
			this.activity.showDialog(
                    R.layout.dialog_no_network_connectivity, null, null);
			this.activity.enableCreateButton();
			break;
		}
	}

	@Override
	protected Integer doInBackground(Integer... params) {
		// The params are unused; the create task calls execute with a single null.
		return loginUser(params);
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		showLoginProgress(progress);
	}

}
