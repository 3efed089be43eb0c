/*
 * Changes the account password through AppSession.apiManager off the UI thread and drives the
 * activity's dialogs with progress values that are string resource ids. onPreExecute publishes the
 * changing-password id. doInBackground runs changePassword, which publishes the error-message id
 * on any failure. onProgressUpdate hands each id to showStateDialog, which shows or removes
 * dialogs on the UI thread. On an ok status the activity is closed from within changePassword.
 */
package com.philips.cl.insight;

import android.os.AsyncTask;

class ChangePasswordTask extends AsyncTask<Void, Integer, Void> {

	final AccountSettingsActivity activity;
	private String oldPassword;
	private String newPassword;

	public ChangePasswordTask(AccountSettingsActivity aactivity,
			String oldPass, String newPassword) {
		activity = aactivity;
		this.oldPassword = oldPass;
		this.newPassword = newPassword;
	}

	protected Void changePassword(Void... params) {
		// Do change password.
		if (AppSession.apiManager == null) {
			// Show change password error
			// dialog----------------------------------
			publishProgress(R.string.string_change_password_error_message);
		} else {
			// A false result means no reply came back; the reply body is read from lastResponse
			// right after, so both describe this same request.
			boolean change_passwordError = AppSession.apiManager.changePassword(
					oldPassword, newPassword);
			String response = AppSession.apiManager.lastResponse;
			AppConfig.logMessage(InsightActivity.TAG, 2,
					"Last response: " + response);
			
			// Response server is not/no connection proxy
			if (change_passwordError == false) {
				// Show dialog change password error
				// ----------------------------------
				publishProgress(R.string.string_change_password_error_message);
			} else {

				// Response from server
				activity.removeDialog(R.string.string_changing_password);
				// A true result only means a reply arrived. Success is decided by the status
				// parsed from the XML reply, and a null status counts as failure.
				String status = AppConfig.parseStatusFromXml(response);
				if (status != null) {
					if (status.equals(AppConfig.okKey)) {
						// Save the password
						AppSession.currentPassword = oldPassword;
						activity.preferences2.savePassword(oldPassword);
						activity.closeActivity(true, null);
					} else {
						// Show dialog change password error
						// ----------------------------------
						publishProgress(R.string.string_change_password_error_message);
					}
				} else {
					// Show dialog change password error
					// ----------------------------------
					publishProgress(R.string.string_change_password_error_message);
				}
			}
		}
		return null;
	}

	protected void showStateDialog(Integer... values) {
		// values[0] is the resource id given to publishProgress, and it doubles as the dialog id
		// passed to showDialog and removeDialog.
		if (values[0].intValue() == R.string.string_changing_password) {
			activity.showDialog(R.string.string_changing_password);
		} else if (values[0].intValue() == R.string.string_change_password_error_message) {
			// The progress dialog is removed before the error dialog is shown, so the two never
			// appear together.
			activity.removeDialog(R.string.string_changing_password);
			activity.showErrorDialog(
					R.layout.dialog_error_warning,
					activity.getString(R.string.string_change_password_error_title),
					activity.getString(R.string.string_change_password_error_message));
		} else if (values[0].intValue() == 0) {
			activity.removeDialog(R.string.string_changing_password);
			activity.closeActivity(true, null);
		}
	}

	@Override
	protected Void doInBackground(Void... params) {
		// Perform change password.
		return changePassword(params);
	}

	/**
	 * publishProgress is used here as well, so the progress dialog appears through
	 * onProgressUpdate like every other state.
	 */
	@Override
	protected void onPreExecute() {
		// Show changing password status dialog.
		publishProgress(R.string.string_changing_password);		
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		// Update the state dialog.
		showStateDialog(values);
	}

}
