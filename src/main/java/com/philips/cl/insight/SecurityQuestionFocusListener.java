/*
 * Focus listener for the account id field. Gaining focus does nothing. Each loss of focus reads
 * the typed account id and fetches its security question in an AsyncTask, then stores the result
 * on the activity and shows it in questionText.
 */
package com.philips.cl.insight;

import android.os.AsyncTask;
import android.view.View;

import com.philips.cl.insight.foundationclasses.SynchronizedApiManager;

class SecurityQuestionFocusListener implements View.OnFocusChangeListener 
{
    final RecoverPasswordActivity activity;
    
    SecurityQuestionFocusListener(final RecoverPasswordActivity activity) {
        this.activity = activity;
    }
    
    public void onFocusChange(final View view, final boolean b) {
        if (!b) {
            if (AppSession.apiManager == null) {
                // The manager is created lazily from AppConfig settings, so later lookups here
                // reuse it.
                AppSession.apiManager = new SynchronizedApiManager(AppConfig.apiBaseUrl, AppConfig.encryptionKey, AppConfig.isAnalyticsEnabled, 2);
            }
            // The account id is read here on the UI thread, because doInBackground must not touch
            // views.
            final String string = this.activity.accountIdInput.getText().toString();
            // The lookup goes to the server off the UI thread; the question is shown after it.
            new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... params) {
                    return AppSession.apiManager.getSecurityQuestion(string);
                }

                @Override
                protected void onPostExecute(String question) {
                    activity.securityQuestion = question;
                    // A null or empty result falls back to the pet name question text.
                    if (activity.securityQuestion != null && !activity.securityQuestion.isEmpty()) {
                        activity.questionText.setText(activity.mapSecurityQuestion(activity.securityQuestion));
                    }
                    else {
                        activity.questionText.setText(activity.getString(R.string.string_favourite_pet_name_question));
                    }
                }
            }.execute();
        }
    }
}
