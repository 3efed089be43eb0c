/*
 * UI-thread step that closes the activity's waitDialog when one exists, and does nothing when
 * waitDialog is null.
 */
package com.philips.cl.insight;

class DismissProgressDialogRunnable implements Runnable
{
    final LiveStreamingActivity activity;

    DismissProgressDialogRunnable(LiveStreamingActivity context)
    {
	super();
	activity = context;
    }

    public void run()
    {
	if(activity.waitDialog != null)
	{
	    // cancel comes first; the isShowing check only adds a dismiss if the dialog is still up
	    // after it.
	    activity.waitDialog.cancel();
	    activity.waitDialog.setCancelable(true);
	    if (activity.waitDialog.isShowing()) {
		activity.waitDialog.dismiss();
	    }
	}
    }
}
