/*
 * Watches typed text. Once a saved username exists and the email field no longer matches it, the
 * password field is cleared and given the plain password hint, and AppSession.firstRun and isReady
 * are set.
 */
package com.philips.cl.insight;

import android.text.Editable;
import android.text.TextWatcher;

class PasswordTextWatcher implements TextWatcher {

	final LoginActivity activity;
	public void afterTextChanged(Editable s) {
		// The match is a substring test: with "bob99" saved, typing "bob" still matches and keeps
		// the password, while "al" clears it. If this watcher sits on the password field,
		// setText("") re-enters with empty text and stops here.
		if(activity.prefs.getSavedUsername()!=null && s.length()>0 && 
				!activity.prefs.getSavedUsername().contains(activity.emailField.getText().toString()))
		{
			activity.passwordField.setText("");
            activity.passwordField.setHint(activity.getString(R.string.string_password));
		    AppSession.firstRun = true;
		    AppSession.isReady = true;
		}
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}
	
	PasswordTextWatcher(LoginActivity loginactivity)
    {
        super();
		activity = loginactivity;
    }
}
