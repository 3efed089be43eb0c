package com.philips.cl.insight;

import android.view.View;

import com.philips.cl.insight.foundationclasses.SynchronizedApiManager;

class SecurityQuestionFocusListener implements View.OnFocusChangeListener 
{
    final RecoverPasswordActivity activity;
    
    SecurityQuestionFocusListener(final RecoverPasswordActivity activity) {
        this.activity = activity;
    }
    
    /**
     * Acts only on focus loss, looking up the security question for the typed account id.
     */
    public void onFocusChange(final View view, final boolean b) {
        if (!b) {
            // Created on demand so the lookup works before any manager exists; later users share
            // it.
            if (AppSession.apiManager == null) {
                AppSession.apiManager = new SynchronizedApiManager(AppConfig.apiBaseUrl, AppConfig.encryptionKey, AppConfig.isAnalyticsEnabled, 2);
            }
            final String string = this.activity.accountIdInput.getText().toString();
            this.activity.securityQuestion = AppSession.apiManager.getSecurityQuestion(string);
            // A null or empty result falls back to the favourite pet name question.
            if (this.activity.securityQuestion != null && !this.activity.securityQuestion.isEmpty()) {
                this.activity.questionText.setText(this.activity.mapSecurityQuestion(this.activity.securityQuestion));
            }
            else {
                this.activity.questionText.setText(this.activity.getString(R.string.string_favourite_pet_name_question));
            }
        }
    }
}
