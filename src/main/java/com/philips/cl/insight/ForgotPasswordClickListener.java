/*
 * On click, opens RecoverPasswordWebActivity from the account settings screen using an explicit
 * intent that carries no extras and sets no flags.
 */
package com.philips.cl.insight;

import android.content.Intent;
import android.view.View;

class ForgotPasswordClickListener implements View.OnClickListener {
	
	final AccountSettingsActivity activity;

	ForgotPasswordClickListener(AccountSettingsActivity a) {
		activity = a;
	}

	public void onClick(View v) {
		Intent startActivityIntent = new Intent(activity,
				RecoverPasswordWebActivity.class);
		activity.startActivity(startActivityIntent);
	}
}
