/*
 * Loads the security question for the activity's email off the UI thread and stores it on the
 * activity. bindViews then runs on the UI thread after the value is stored. doInBackground always
 * returns true.
 */
package com.philips.cl.insight;

import android.os.AsyncTask;

/**
 * Fetches security question
 */
public class SecurityQuestionTask extends AsyncTask<Void, Void, Boolean> {

    final RecoverPasswordActivity activity;

    public SecurityQuestionTask(RecoverPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Boolean doInBackground(Void... params) {

        activity.securityQuestion = AppSession.apiManager.getSecurityQuestion(activity.email);
        return true;

    }

    @Override
    protected void onPostExecute(Boolean result) {
        activity.bindViews();
    }
}
