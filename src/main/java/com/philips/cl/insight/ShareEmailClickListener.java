/*
 * Validates the address typed into the sharing field and, when it passes, starts a ShareFriendTask
 * that adds that user to the device's share list. Checks run in order: not empty, not the owner's
 * address, valid email format, then the account's user limit; the first failure shows feedback and
 * returns.
 */
package com.philips.cl.insight;

import android.util.Patterns;
import android.view.View;

class ShareEmailClickListener implements View.OnClickListener {

    final YoicsDeviceSharingActivity activity;

    ShareEmailClickListener(YoicsDeviceSharingActivity a) {
        activity = a;
    }

    public void onClick(View v) {

        // Get the email of the new user to share with
        String account = activity.newShareEmail.getText().toString();
        // An empty field gets a red required hint and keeps focus rather than opening a dialog.
        if (account.length() == 0) {
            activity.newShareEmail.setText("");
            activity.newShareEmail.setHint(activity.getString(R.string.string_required));
            activity.newShareEmail.setHintTextColor(activity.getResources().getColor(
                    R.color.color_red));
            activity.newShareEmail.requestFocus();
            return;
        }

        // E-mail can'T be the same as the owner
        String owner = AppSession.loginData.getEmail();
        // The match is exact and case-sensitive.
        if (account.equals(owner)) {
            String title = activity.getString(R.string.string_sharing_error);
            String msg = activity.getString(R.string.string_cannot_share_monitor);
            msg = msg + " with " + account;
            activity.showDialogById(R.layout.dialog_error_warning, title, msg,
                    null);
            activity.newShareEmail.setText("");
            return;
        }
        if (!Patterns.EMAIL_ADDRESS.matcher(account).matches()) {
            String title = activity.getString(R.string.string_invalid_email_title);
            String msg = activity.getString(R.string.string_invalid_email_message);
            activity.showDialogById(R.layout.dialog_error_warning, title, msg, null);
            activity.newShareEmail.setText("");
            return;
        }

        // Get number of users already shared with
        int maxUsers = activity.sharedUsers.size() - 1;

        // Validate maximum number of users on account
        String accountType = AppSession.loginData.getUserLevel();
        accountType = accountType.toLowerCase();
        // maxUsers is sharedUsers.size() - 1, e.g. 3 entries give 2, which blocks a basic account
        // with the upgrade dialog; any other level is stopped only when it equals 10. The level is
        // lowercased first, so Basic matches too.
        if (accountType.equals("basic")) {
            if (maxUsers == 2)
            {
                activity.showDialogById(R.layout.dialog_upgrade_account, null, null, null);
                return;
            }
        } else {
            if (maxUsers == 10) {
                String title = activity.getString(R.string.string_sharing_error);
                String msg = activity.getString(R.string.string_share_limit_reached_pro);
                activity.showDialogById(R.layout.dialog_error_warning, title, msg, null);
                return;
            }
        }
        // The task receives request.share, true here, so it follows the add flow for dialogs and
        // the invitation email.
        ShareRequest2 request = new ShareRequest2(activity);
        request.email = account;
        request.account = activity.deviceAddress;
        request.share = true;
        (new ShareFriendTask(activity, request.share))
                .execute(request);
    }
}
