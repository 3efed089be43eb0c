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
        // Acts only if the dialog is still showing. Otherwise dialogDismissTimer is left untouched.
        if(task.activity.alertDialog.isShowing())
        {
            task.activity.alertDialog.dismiss();
            task.activity.cancelTimer(task.activity.dialogDismissTimer);
            task.activity.dialogDismissTimer = null;
        }
    }
}
