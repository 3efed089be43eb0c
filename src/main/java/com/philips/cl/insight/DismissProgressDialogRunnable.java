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
	// Does nothing while no progress dialog exists. The isShowing check guards the extra dismiss
	// call after cancel.
	if(activity.progressDialog != null)
	{
	    activity.progressDialog.cancel();
	    activity.progressDialog.setCancelable(true);
	    if (activity.progressDialog.isShowing()) {
		activity.progressDialog.dismiss();
	    }
	}
    }
}
