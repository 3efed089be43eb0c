/*
 * Signs in with the account created on step three and prepares the session for it. After a
 * successful login it builds a NotificationAPIManager from the username, the returned email,
 * configuration values and the API manager's token. It then stores the login data and resets the
 * session lists. The UI step saves the credentials and reports the account-created screen through
 * onResult, or restores the button label with a dialog. onPostExecute enables the create button
 * after any outcome.
 */
package com.philips.cl.insight;

import android.os.AsyncTask;
import android.view.View;

import com.philips.cl.insight.foundationclasses.YoicsLoginData;

import java.util.ArrayList;

import net.garnenix.data.LoginData;
import net.garnenix.service.NotificationAPIManager;

/**
 * Signs in with the credentials of the account created on step three and sets
 * up the notification API and the session lists.
 */
public class LoginStepThreeTask extends
AsyncTask<Integer, Integer, Integer> {
	private String logTag = "YoicsCommon";
	private String username = null;
	private String password = null;
	final YoicsAccountCreateStepThreeActivity activity;

	LoginStepThreeTask(
            final YoicsAccountCreateStepThreeActivity activity,
			String username, String password) {
		super();
		this.activity = activity;
		this.username = username;
		this.password = password;
	}

	protected Integer loginUser(Integer... params) {
		Integer result = 0;
		// A network type of -1 stops the task before any server call, and only the no-network code
		// is published.
		if (AppConfig.getActiveNetworkType(this.activity.getApplicationContext()) == -1) {
			this
							.publishProgress(R.layout.dialog_no_network_connectivity);
		} else {
			LoginData tempLogin = AppSession.apiManager.login(
					this.username,
                    this.password);
			// A null login result is the rejection case, and nothing in the session is changed.
			if (tempLogin == null) {
				this.publishProgress(R.string.string_login_failed);
			} else {
				// The notification manager is built only after login succeeds, because it takes
				// the token the API manager holds from that login.
				AppSession.notificationApiManager = new NotificationAPIManager(
						this.username,
						tempLogin.getEmail(),
						AppConfig.notificationBaseUrl,
						AppConfig.encryptionKey,
						AppConfig.isAnalyticsEnabled,
						AppSession.apiManager.getToken());
				if (AppSession.notificationApiManager == null) {
					com.philips.cl.insight.logging.CrashLogger
							.logDebug("MakeBackgroundConnectionTask",
									"12224, 12284", "Globals.yoicsApiMgr"
											+ ".logout()");
					AppSession.apiManager.logout();
					this.publishProgress(R.string.string_login_failed);
				} else {
					// The new session starts with empty alert, camera and device lists and no
					// event list, so no data from an earlier session remains.
					AppSession.loginData = new YoicsLoginData(
							tempLogin);
					AppSession.alertList = new ArrayList<>();
					AppSession.eventList = null;
					AppSession.cameraNodes = new ArrayList<>();
					AppSession.deviceList = new ArrayList<>();
					this.publishProgress(R.string.string_login_succeded);
				}
			}
		}
		return result;
	}

	/**
	 * Called from onPostExecute after all posted progress has been handled, so the button comes
	 * back on success and on failure alike.
	 */
	protected void finishLogin(Integer result) {
		this.activity.enableCreateButton();
	}

	protected void showLoginProgress(Integer... params) {
		switch (params[0]) {
		// The username and password are written to prefs only once the login and the session setup
		// above have finished.
		case R.string.string_login_succeded:
			this.activity.prefs.setUsername(this.username);
			this.activity.prefs.setPassword(this.password);
			this.activity
					.onResult(true, YoicsAccountCreatedActivity.class
                            .toString());
			break;
		case R.string.string_login_failed:
			this.activity.progressBar.setVisibility(View.GONE);
			this.activity.createAccountButtonText
					.setText(R.string.string_create);
			// This step shows a dialog with a login-failed title and the err3 message, where step
			// four uses a toast.
			this.activity
					.showDialog(
							R.layout.dialog_error_warning,
							this.activity
									.getString(R.string.string_login_failed),
							this.activity
									.getString(R.string.string_account_creation_fail_err3));
			break;
		case R.layout.dialog_no_network_connectivity:
			this.activity.progressBar.setVisibility(View.GONE);
			this.activity.createAccountButtonText
					.setText(R.string.string_create);
			// The no-network dialog gets null title and message.
			this.activity.showDialog(
                    R.layout.dialog_no_network_connectivity, null, null);
			break;
		}
	}

	@Override
	protected Integer doInBackground(Integer... params) {
		return loginUser(params);
	}

	@Override
	protected void onPostExecute(Integer result) {
		// This is the single place that re-enables the create button for this task.
		finishLogin(result);
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		showLoginProgress(progress);
	}

}
