/*
 * Click listener for the OK button of the dialog that LocalNotificationHandler builds; it
 * dismisses the activity's alertDialog2 through the handler's activity reference.
 */
package com.philips.cl.insight;

import android.view.View;

class DismissDialogClickListener2 implements View.OnClickListener
{
    final  LocalNotificationHandler handler;

    DismissDialogClickListener2(LocalNotificationHandler _handler)
    {
        super();
        handler = _handler;
    }

    public void onClick(View v)
    {
        handler.activity.alertDialog2.dismiss();
    }
}
