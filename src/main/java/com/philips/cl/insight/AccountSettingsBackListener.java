package com.philips.cl.insight;

import android.view.View;

class AccountSettingsBackListener implements View.OnClickListener
{
	final AccountSettingsActivity activity;
   
	AccountSettingsBackListener(AccountSettingsActivity activity)
	{
		this.activity = activity;
	}

	/*
	 * leave the screen when password & confirm password are empty,
	 * otherwise validate and change the password
	  */
	@Override
	public void onClick(View v)
	{
		if(activity.newPassword.getText().toString().equals("") && activity.confirmPassword.getText().toString().equals(""))
		{
			activity.finish();
		}
		else
		{
			activity.validateAndChangePassword();
		}
	}
}
