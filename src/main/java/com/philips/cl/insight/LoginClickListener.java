/*
 * Handles the sign-in button: it freezes the form, captures the typed credentials, and either
 * flags a missing field or starts a LoginTask2 with a 30-second watchdog timer. When the timer
 * expires, LoginTimeoutTimerTask posts to the activity's handler. The task cancels the timer when
 * it reports success or finishes, so whichever comes first decides the outcome. The task and the
 * timer are stored on the activity so that the cancel and timeout paths can reach them.
 */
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
        // The new-account button and text links are greyed out here and restored only in the
        // empty-field branch below; on the task path this class does not restore them.
        activity.newAccountButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.btn_background_blue_disabled));
        activity.txtForgotPassword.setTextColor(activity.getResources().getColor(R.color.color_gray_disabled));
        activity.txtInfo.setTextColor(activity.getResources().getColor(R.color.color_grey_grey_light));
        ((InputMethodManager)activity.getSystemService("input_method")).hideSoftInputFromWindow(v.getApplicationWindowToken(), 2);
        // The credentials are stored on the activity before validation, so they hold what was
        // typed even when the login is refused for an empty field.
        activity.lastEmail = activity.emailField.getText().toString();
        activity.lastPassword = activity.passwordField.getText().toString();
        activity.prepareLogin();
        // Only one field is flagged per click, and email takes precedence: with both empty, only
        // the email field gets the required hint and focus, and the password is flagged on a later
        // click.
        if(activity.lastEmail.length() == 0 || activity.lastPassword.length() == 0)
        {
            if(activity.lastEmail.length() == 0)
            {
                activity.emailField.setText("");
                activity.emailField.setHint(activity.getString(R.string.string_required));
                // -65536 is the ARGB value 0xFFFF0000, opaque red, used for the required hint.
                activity.emailField.setHintTextColor(-65536);
                activity.emailField.requestFocus();
                activity.newAccountButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.btn_background_blue));
                activity.txtForgotPassword.setTextColor(activity.getResources().getColor(R.color.color_black));
                activity.txtInfo.setTextColor(activity.getResources().getColor(R.color.color_gray_disabled));
            } else
            if(activity.lastPassword.length() == 0)
            {
                activity.passwordField.setText("");
                activity.passwordField.setHint(activity.getString(R.string.string_required));
                activity.passwordField.setHintTextColor(-65536);
                activity.passwordField.requestFocus();
                activity.newAccountButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.btn_background_blue));
                activity.txtForgotPassword.setTextColor(activity.getResources().getColor(R.color.color_black));
                activity.txtInfo.setTextColor(activity.getResources().getColor(R.color.color_gray_disabled));
            }
            // Inputs are re-enabled only on this branch; on the task path this method leaves them
            // disabled.
            activity.enableInputs();
        } else
        {
            // The task is stored on the activity so that CancelLoginClickListener,
            // LoginTimeoutHandler and LoginTask2's progress handler can reach it.
            activity.autoSignInTask = new LoginTask2(activity, activity.lastEmail, activity.lastPassword);
            activity.autoSignInTask.execute(new Object[0]);
            activity.timeoutTimer = new Timer();
            // 30000 ms is 30 seconds; if nothing cancels this timer first, the timeout path
            // cancels the task and reports a failed login.
            activity.timeoutTimer.schedule(new LoginTimeoutTimerTask(activity), 30000L);
        }
        
    }
}
