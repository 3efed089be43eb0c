/*
 * Handles taps on the shared-users list by asking whether to remove the tapped user; the address
 * comes from the row's tag, set by SharingListAdapter.
 */
package com.philips.cl.insight;

import android.view.View;
import android.widget.AdapterView;

class SharingItemClickListener implements AdapterView.OnItemClickListener {

    final YoicsDeviceSharingActivity activity;

    SharingItemClickListener(YoicsDeviceSharingActivity a) {
        activity = a;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // User clicked on shared user so ask to delete from
        // shared list
        String email = (String) view.getTag();
        // The owner's own row is ignored; other rows open a confirm dialog whose message begins
        // with the address and which receives the address as its last argument.
        if (!email.equals(AppSession.loginData.getEmail())) {
            String title = activity.getString(R.string.string_delete_friend_title);
            String msg = activity.getString(R.string.string_delete_friend_message);
            msg = email + " " + msg;
            activity.showDialogById(R.layout.dialog_general_confirm, title, msg, email);
        }
    }
}
