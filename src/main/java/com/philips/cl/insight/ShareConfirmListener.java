/*
 * Confirms removing a user from the device's share list: it closes the dialog, then runs
 * ShareFriendTask with a share=false request for the stored address, which takes the delete path.
 */
package com.philips.cl.insight;

import android.app.Dialog;
import android.view.View;

class ShareConfirmListener implements View.OnClickListener {

    final YoicsDeviceSharingActivity activity;
    final Dialog dialog;
    final String email;

    ShareConfirmListener(YoicsDeviceSharingActivity a, Dialog d, String e) {
        activity = a;
        dialog = d;
        email = e;
    }

    @Override
    public void onClick(View arg) {
        dialog.dismiss();
        ShareRequest2 request = new ShareRequest2(activity);
        request.email = email;
        request.account = activity.deviceAddress;
        request.share = false;
        (new ShareFriendTask(activity, false)).execute(request);
    }
}
