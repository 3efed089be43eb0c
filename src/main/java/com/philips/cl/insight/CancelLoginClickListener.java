/*
 * Click handler that aborts a login in progress: it marks the user as logged out, interrupts the
 * running LoginTask2 and restores the sign-in screen.
 */
package com.philips.cl.insight;

import android.view.View;

class CancelLoginClickListener implements android.view.View.OnClickListener
{

	final LoginActivity activity;
	CancelLoginClickListener(LoginActivity loginactivity)
    {
        super();
    	activity = loginactivity;
    }

    public void onClick(View v)
    {
        activity.prefs.setLoggedIn(false);
        // cancel(true) interrupts the background thread, and the task then gets onCancelled
        // instead of onPostExecute, so onLoginResult does not run for it.
        activity.autoSignInTask.cancel(true);
        activity.resetSignInView();
    }

   

}
