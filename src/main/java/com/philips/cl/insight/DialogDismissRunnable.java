package com.philips.cl.insight;

class DialogDismissRunnable implements Runnable
{
    final DialogDismissTimerTask task;

    DialogDismissRunnable(final DialogDismissTimerTask setupTask)
    {
	task = setupTask;
    }

    public void run()
    {
        // Acts only if the dialog is still showing. Otherwise pendingAlert is left untouched.
        if(task.activity.alertDialog.isShowing())
        {
            task.activity.alertDialog.dismiss();
            task.activity.sendDismissAlert(task.activity.pendingAlert);
            task.activity.pendingAlert = null;
        }
    }
}
