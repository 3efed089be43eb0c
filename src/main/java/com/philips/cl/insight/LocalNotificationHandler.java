/*
 * Handler that turns each message into a modal local-notification dialog kept in the activity's
 * alertDialog2, which DismissDialogClickListener2 later dismisses.
 */
package com.philips.cl.insight;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;
import android.widget.TextView;

class LocalNotificationHandler extends Handler
{
    final LiveStreamingActivity activity;

    LocalNotificationHandler(LiveStreamingActivity context)
    {
        super();
        activity = context;
    }

    public void handleMessage(Message msg)
    {
        // A new dialog is built only when none exists or the current one is hidden, so a message
        // that arrives while a dialog is showing is dropped, not stacked.
        if(activity.alertDialog2 == null || activity.alertDialog2.isShowing() != true) {
            activity.alertDialog2 = new Dialog(activity, R.style.CustomAlertDialogTheme);
            activity.alertDialog2.setContentView(R.layout.dialog_local_notification2);
            TextView lblLocalNotificationEventType = (TextView)activity.alertDialog2.findViewById(R.id.lblLocalNotificationEventType);
            // msg.obj must be a String[] with at least one element, and only element 0 is shown.
            String as[] = (String[])msg.obj;
            lblLocalNotificationEventType.setText(as[0]);
            Button btnLocalNotificationOK = (Button)activity.alertDialog2.findViewById(R.id.btnLocalNotificationOK);
            btnLocalNotificationOK.setOnClickListener(new DismissDialogClickListener2(this));
            // Touches outside the dialog don't close it, which leaves the OK button as the way to
            // dismiss it.
            activity.alertDialog2.setCanceledOnTouchOutside(false);
            activity.alertDialog2.show();
        }
    }
}
