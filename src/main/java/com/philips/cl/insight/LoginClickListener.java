package com.philips.cl.insight;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.Timer;

class LoginClickListener implements android.view.View.OnClickListener {

	final LoginActivity activity;
			
	LoginClickListener(LoginActivity loginactivity)
    {
        super();
    	activity = loginactivity;
    }
	public void onClick(View v) {

        activity.disableInputs();
        activity.loginButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.btn_background_blue_disabled));
        activity.loginButtonText.setTextColor(activity.getResources().getColor(R.color.color_gray_disabled));
        activity.linkText.setTextColor(activity.getResources().getColor(R.color.color_grey_grey_light));
        ((InputMethodManager)activity.getSystemService("input_method")).hideSoftInputFromWindow(v.getApplicationWindowToken(), 2);
        activity.username = activity.usernameField.getText().toString();
        activity.password = activity.passwordField.getText().toString();
        activity.prepareLogin();
        if(activity.username.length() == 0 || activity.password.length() == 0)
        {
            if(activity.username.length() == 0)
            {
                activity.usernameField.setText("");
                activity.usernameField.setHint(activity.getString(R.string.string_required));
                activity.usernameField.setHintTextColor(-65536);
                activity.usernameField.requestFocus();
                activity.loginButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.btn_background_blue));
                activity.loginButtonText.setTextColor(activity.getResources().getColor(R.color.color_black));
                activity.linkText.setTextColor(activity.getResources().getColor(R.color.color_gray_disabled));
            } else
            if(activity.password.length() == 0)
            {
                activity.passwordField.setText("");
                activity.passwordField.setHint(activity.getString(R.string.string_required));
                activity.passwordField.setHintTextColor(-65536);
                activity.passwordField.requestFocus();
                activity.loginButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.btn_background_blue));
                activity.loginButtonText.setTextColor(activity.getResources().getColor(R.color.color_black));
                activity.linkText.setTextColor(activity.getResources().getColor(R.color.color_gray_disabled));
            }
            activity.enableInputs();
        } else
        {
            activity.loginTask = new LoginTask2(activity, activity.username, activity.password);
            activity.loginTask.execute(new Object[0]);
            activity.loginTimer = new Timer();
            activity.loginTimer.schedule(new LoginTimeoutTimerTask(activity), 30000L);
        }
        
    }
}
