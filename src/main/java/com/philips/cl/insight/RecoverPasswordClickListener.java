/*
 * Opens the password-recovery web screen, first copying the email field's text into
 * activity.lastEmail so the typed address is kept on the activity.
 */
package com.philips.cl.insight;

import android.content.Intent;
import android.view.View;

class RecoverPasswordClickListener implements android.view.View.OnClickListener {

	final LoginActivity activity;
	 public void onClick(View v)
     {
		 activity.lastEmail = activity.emailField.getText().toString();
         Intent intent = new Intent(activity, RecoverPasswordWebActivity.class);
         activity.startActivity(intent);
     }

	RecoverPasswordClickListener(LoginActivity loginactivity)
     {
         super();
		 activity = loginactivity;
     }
}
