/*
 * Background task that requests password recovery for an email and user name, then drives the
 * recover-password screen's label, spinner and dialogs from the outcome. onPreExecute publishes
 * the requesting code, doInBackground checks the network and calls the API manager, and
 * onProgressUpdate maps each published code to a view state. onPostExecute re-enables the
 * activity's input fields whatever the outcome.
 */
package com.philips.cl.insight;

import android.graphics.Color;
import android.os.AsyncTask;
import android.view.View;

class RecoverPasswordTask extends AsyncTask<Integer, Integer, Integer> {

    final RecoverPasswordActivity activity;
    String email = null;
    String userName = null;
    // Progress code published when the recovery request fails
    int errorMessageId = 1;

    RecoverPasswordTask(RecoverPasswordActivity activity, String email, String userName) {
        this.activity = activity;
        this.email = email;
        this.userName = userName;
    }

    @Override
    protected Integer doInBackground(Integer... params) {
        // This stays null after an API attempt and is 0 only on the no-network path. onPostExecute
        // ignores the value in both cases.
        Integer returnValue = null;
        int networkType = AppConfig.getActiveNetworkType(activity.getApplicationContext());
        if (networkType == -1) {
            publishProgress(R.layout.dialog_no_network_connectivity);
            returnValue = 0;
        } else {
            try {
                // A false result and a thrown exception are handled the same way: both publish
                // errorMessageId and log the same message.
                if (AppSession.apiManager.recoverPasswordWithEmail(email, userName)) {
                    publishProgress(R.string.string_password_recovered);
                } else {
                    publishProgress(errorMessageId);
                    AppConfig.logApiResponse(RecoverPasswordActivity.logTag, MessageType.MESSAGE, "Last message : ");
                }
            } catch (Exception e) {
                publishProgress(errorMessageId);
                AppConfig.logApiResponse(RecoverPasswordActivity.logTag, MessageType.MESSAGE, "Last message : ");
            }
        }
        return returnValue;
    }

    @Override
    protected void onPreExecute() {
        publishProgress(R.string.string_requesting_passwd);
    }

    @Override
    protected void onPostExecute(Integer result) {
        activity.enableFields();
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // The codes are layout or string resource ids, except for errorMessageId. This first check
        // is a separate if, so the chain below is still tested for the same value.
        if (values[0] == R.layout.dialog_no_network_connectivity) {
            activity.requestText.setTextColor(Color.parseColor(activity
                    .getString(R.color.color_grey_light)));
            activity.requestText.setText(R.string.string_request_passwd);
            activity.requestProgress.setVisibility(View.GONE);
            activity.showMessageDialog(R.layout.dialog_no_network_connectivity, null, null);
        }
        // Requesting state: hides the wrong-answer text, darkens the label and shows the spinner.
        if (values[0] == R.string.string_requesting_passwd) {
            activity.wrongAnswerText.setVisibility(View.INVISIBLE);
            activity.requestText.setTextColor(Color.parseColor(activity
                    .getString(R.color.color_grey_dark)));
            activity.requestText.setText(R.string.string_requesting_passwd);
            activity.requestProgress.setVisibility(View.VISIBLE);
        } else if (values[0] == R.string.string_password_recovered) {
            activity.requestText.setTextColor(Color.parseColor(activity
                    .getString(R.color.color_grey_light)));
            activity.requestText.setText(R.string.string_request_passwd);
            activity.requestProgress.setVisibility(View.GONE);
            activity.showMessageDialog(R.layout.dialog_error_warning,
                    activity.getString(R.string.string_password_recovered),
                    activity.getString(R.string.string_password_recovered_desc));
        } else if (values[0] == errorMessageId) {
            // On failure, the wrong-answer text appears instead of a dialog, and the label and
            // spinner are reset.
            activity.wrongAnswerText.setVisibility(View.VISIBLE);
            activity.requestText.setTextColor(Color.parseColor(activity
                    .getString(R.color.color_grey_light)));
            activity.requestText.setText(R.string.string_request_passwd);
            activity.requestProgress.setVisibility(View.GONE);
        }
    }
}
