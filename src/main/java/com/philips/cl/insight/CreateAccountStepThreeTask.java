/*
 * Registers an account for step three on a background thread and reports every outcome as a
 * resource id through publishProgress. doInBackground checks the connection, then sends the six
 * form values and the SIM country code to the shared API manager. showProgress maps each id to UI
 * changes on the activity. On success it launches LoginStepThreeTask, stored on the activity, with
 * the activity's email and password. An already registered email, any other failure and a missing
 * connection each show a dialog and enable the create button again.
 */
package com.philips.cl.insight;

import android.content.Context;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;
import android.view.View;

/**
 * Registers a new Yoics account from step three and signs in with it once it
 * has been created.
 */
class CreateAccountStepThreeTask extends AsyncTask<String, Integer, Integer> {
    final YoicsAccountCreateStepThreeActivity activity;

    CreateAccountStepThreeTask(final YoicsAccountCreateStepThreeActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
	protected Integer doInBackground(String... messages) {
		Integer result = null;
		// A network type of -1 is taken as offline. The task then publishes only the no-network
		// code and makes no server call.
		if (AppConfig.getActiveNetworkType(this.activity.getApplicationContext()) == -1) {
			this
							.publishProgress(R.layout.dialog_no_network_connectivity);
			result = 0;
		} else {
            final TelephonyManager tm = (TelephonyManager) this.activity.getSystemService(Context.TELEPHONY_SERVICE);
            // The country code comes from the SIM and is passed after the six form values.
            final String countryCode = tm.getSimCountryIso();
			try {
				// The value order matches StepThreeSubmitListener: password, email, question,
				// typed answer, first name, last name.
				if (AppSession.apiManager.registerUser(messages[0],
						messages[1], messages[2], messages[3],
								messages[4], messages[5], countryCode)) {
					this.publishProgress(R.string.string_yoics_account_creation_successful);
				} else {
					// The already-registered case relies on an exact server message. Other
					// messages give the generic error, and a null message throws into the catch,
					// which gives the same generic error.
					if ("Your email is already registered at Yoics"
							.compareTo(AppSession.apiManager.LastAPIResponse.message) == 0) {
						this
								.publishProgress(R.string.string_account_creation_fail_err1);
					} else {
						this
								.publishProgress(R.string.string_account_creation_fail_err2);
					}
                    AppConfig.logApiResponse(this.activity.tag,
							MessageType.MESSAGE, "Last message : ");
				}
			} catch (Exception ex) {
				// An exception from registration is reported like a rejected request, so the
				// screen is never left busy.
				this
						.publishProgress(R.string.string_account_creation_fail_err2);
			}
		}
		return result;
	}

	@Override
	protected void onPreExecute() {
		// The creating state is published like the other outcomes, so every change to the views
		// goes through showProgress.
		this.publishProgress(R.string.string_creating_acc);
	}

	@Override
	public void onProgressUpdate(Integer... progress) {
		showProgress(progress);
	}

	public void showProgress(Integer... params) {
		// Each case is a resource id published above; an id without a case leaves the views
		// unchanged.
		switch (params[0]) {
		case R.string.string_creating_acc:
			this.activity.createAccountButtonText
					.setText(R.string.string_creating_acc);
			this.activity.progressBar.setVisibility(View.VISIBLE);
			break;
		case R.string.string_yoics_account_creation_successful:
			this.activity.createAccountButtonText
					.setText(R.string.string_signin_process);
			// Login is started from this UI-thread callback, where AsyncTask.execute must be
			// called. The button shows the sign-in text meanwhile.
			this.activity.loginTask = new LoginStepThreeTask(
                    this.activity, this.activity.email, this.activity.password);
			this.activity.loginTask.execute((Integer) null);
			break;
		case R.string.string_account_creation_fail_err1:
			this.activity.progressBar.setVisibility(View.GONE);
			this.activity.createAccountButtonText
					.setText(R.string.string_create);
			this.activity
					.showDialog(
							R.layout.dialog_error_warning,
							this.activity
									.getString(R.string.string_account_creation_fail),
							this.activity
									.getString(R.string.string_account_creation_fail_err1));
			this.activity.enableCreateButton();
			break;
		case R.string.string_account_creation_fail_err2:
			this.activity.progressBar.setVisibility(View.GONE);
			this.activity.createAccountButtonText
					.setText(R.string.string_create);
			// Unlike step four, the generic failure uses the error dialog here instead of a toast.
			this.activity
					.showDialog(
							R.layout.dialog_error_warning,
							this.activity
									.getString(R.string.string_account_creation_fail),
							this.activity
									.getString(R.string.string_account_creation_fail_err2));
			this.activity.enableCreateButton();
			break;
		case R.layout.dialog_no_network_connectivity:
			this.activity.progressBar.setVisibility(View.GONE);
			this.activity.createAccountButtonText
					.setText(R.string.string_create);
			this.activity
					.showDialog(
							R.layout.dialog_no_network_connectivity,
							this.activity
									.getString(R.string.string_error),
							this.activity
									.getString(R.string.string_wifi_not_connected));
			this.activity.enableCreateButton();
			break;
		}
	}
}
