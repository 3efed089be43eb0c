/*
 * Adds or removes one user on a device's share list in the background and drives the sharing
 * screen's dialogs from the results. shareWithFriend runs off the UI thread: it publishes a
 * progress id, calls the cloud share API, checks the response through the activity, and on success
 * re-reads the share list into the cached settings. Each published value reaches updateProgress on
 * the UI thread, which shows or removes the progress dialog, reports errors, and after an add may
 * open an email invitation. Both flows end by reloading the visible list from the activity.
 */
package com.philips.cl.insight;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.Html;

import com.philips.cl.insight.foundationclasses.InsightSettingsManager;

import java.util.ArrayList;
import java.util.List;

import net.garnenix.data.ShareData;

// Asynchronous task for sharing camera with a user, updates the cache upon
// success
class ShareFriendTask extends
        AsyncTask<ShareRequest2, Integer, Integer> {

    /**
     * Selects the add or delete flow for the progress id, the dialog to remove and the error text;
     * set from the constructor argument.
     */
    boolean isShare = true;
    /**
     * Status published for a completed request; nothing in this class assigns it, so it stays 0, a
     * value no resource id takes.
     */
    private int successCode;
    final YoicsDeviceSharingActivity activity;

    // public methods
    public ShareFriendTask(YoicsDeviceSharingActivity a, boolean share) {
        activity = a;
        isShare = share;
        // Cleared before each run so a message left by an earlier request cannot replace the
        // default error text in updateProgress.
        a.statusMessage = "";
    }

    @Override
    protected Integer doInBackground(ShareRequest2... request) {
        return shareWithFriend(request);
    }

    protected Integer shareWithFriend(ShareRequest2... values) {
        boolean isSuccess = false;
        // Only the first request is read.
        ShareRequest2 request = values[0];

        // The progress id doubles as the dialog id that updateProgress removes later, so both must
        // follow isShare.
        if (isShare) {
            publishProgress(R.string.sharing_camera_with_friend);
        } else {
            publishProgress(R.string.deleting_friend);
        }

        try {
            // First make the API call to set sharing in the cloud
            isSuccess = AppSession.apiManager.share(request.account, request.email,
                    request.share);
            // The raw last response is logged before it is parsed, so each outcome can be traced
            // from the log.
            AppConfig.logApiResponse(InsightActivity.logTag, MessageType.MESSAGE,
                    AppSession.apiManager.lastResponse + "   ");

            // Parse the error code so we can show a specific message, if applicable
            if (activity.parseSharingResponse(AppSession.apiManager.lastResponse) == false) {
                // parseSharingResponse is checked before isSuccess, so a response it rejects ends
                // the run with the error code even when the share call returned true, and the
                // cache is then not refreshed.
                publishProgress(R.layout.dialog_error_warning);
                return 0;
            }

            // Successful so we need to update our cache, get the sharing data first
            if (isSuccess == true) {
                // The list is fetched again rather than edited locally, so the cached entry
                // reflects the cloud after the change.
                List<ShareData> sharing = AppSession.apiManager
                        .getSharing(activity.deviceAddress);
                // A null list clears the cache entry; an empty list is stored as an empty list
                // with isShared false.
                if (sharing == null) // Last user removed
                {
                    InsightSettingsManager.getInstance().getCachedSettings(activity.deviceAddress).sharingList =
                            null;
                    InsightSettingsManager.getInstance().getCachedSettings(activity.deviceAddress).isShared =
                            false;
                } else { // Store the email addresses
                    InsightSettingsManager.getInstance().getCachedSettings(activity.deviceAddress).sharingList =
                            new ArrayList<String>();
                    for (ShareData data : sharing) {
                        InsightSettingsManager.getInstance().getCachedSettings(activity.deviceAddress).sharingList
                                .add(data.getEmail());
                    }
                    // isShared needs at least two entries: a list of one address stays unshared,
                    // two or more mark the device shared.
                    if (sharing.size() > 1) {
                        InsightSettingsManager.getInstance().getCachedSettings(activity.deviceAddress).isShared =
                                true;
                    } else {
                        InsightSettingsManager.getInstance().getCachedSettings(activity.deviceAddress).isShared =
                                false;
                    }
                }
                // Published only after the cache update, so the UI thread handles success with the
                // cache already written.
                publishProgress(successCode);
            } else {
                publishProgress(R.layout.dialog_error_warning);
            }
        } catch (Exception ex) {
            // Any exception, including one from getSharing after a successful share, reports the
            // generic failure; cache changes already made stay as they are.
            publishProgress(R.layout.dialog_error_warning);
        }
        // The return value is not used; results reach the UI only through publishProgress.
        return 0;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        updateProgress(values);
    }

    // Display a progress message while talking to the cloud
    protected void updateProgress(Integer... values) {

        // Values are tested in order: the two progress ids open dialogs, the error layout id
        // reports failure, and successCode, 0, handles completion.
        int value = values[0];
        if (value == R.string.sharing_camera_with_friend) {
            activity.showDialog(R.string.sharing_camera_with_friend);
        } else if (value == R.string.deleting_friend) {
            activity.showDialog(R.string.deleting_friend);
        } else if (value == R.layout.dialog_error_warning) {
            String title, message;
            // For adds, the activity's statusMessage replaces the generic text when non-empty, and
            // the field is cleared and refocused for a new address; deletes always show the fixed
            // delete-failed text.
            if (isShare) {
                activity.removeDialog(R.string.sharing_camera_with_friend);
                title = activity.getString(R.string.string_sharing_error);
                message = activity.getString(R.string.string_add_friend_failed);
                if (activity.statusMessage.length() > 0) {
                    message = activity.statusMessage;
                }
                activity.showDialogById(R.layout.dialog_error_warning, title, message, null);
                activity.newShareEmail.setText("");
                activity.newShareEmail.requestFocus();
            } else {
                activity.removeDialog(R.string.deleting_friend);
                title = activity.getString(R.string.string_sharing_error);
                message = activity.getString(R.string.string_delete_sharing_failed);
                activity.showDialogById(R.layout.dialog_error_warning, title, message, null);
            }
        } else if (value == successCode) {
            // Tracks whether the email chooser was launched, so the success dialog appears only
            // when no invitation was started.
            boolean emailTriggered = false;
            if (isShare) {
                activity.removeDialog(R.string.sharing_camera_with_friend);
                // The invitation is offered only when the entered address equals the name of an
                // account registered on this device; any other address gets the success dialog
                // instead. The field is read here, before it is cleared further down.
                Account[] accounts = AccountManager.get(activity).getAccounts();
                for (Account account : accounts) {
                    if (accounts != null)
                    {
                        if (account.name.toString().equals(activity.newShareEmail.getText()
                                .toString())) {
                            Intent i = new Intent(Intent.ACTION_SEND);
                            // The rfc822 message type lets the chooser list email-capable apps.
                            i.setType("message/rfc822");

                            i.putExtra(
                                    Intent.EXTRA_EMAIL,
                                    new String[]{
                                            activity.newShareEmail.getText()
                                                    .toString()
                                    });
                            i.putExtra(Intent.EXTRA_SUBJECT,
                                    "Invitation to access my In.Sight monitor");

                            // The getter turns the two img sources in the body into bundled
                            // drawables, reaching the activity through this task.
                            SharingEmailImageGetter imageGetter =
                                    new SharingEmailImageGetter(this);
                            // The body is assembled from string resources as HTML and converted to
                            // styled text by Html.fromHtml; it embeds the entered address in the
                            // middle and the owner's login email on the last line, and the img
                            // tags take their height and width from resources too.
                            i.putExtra(
                                    Intent.EXTRA_TEXT,
                                    Html.fromHtml(
                                            "<Html>" +
                                                    "<body>" +
                                                    activity.getResources().getString(
                                                            R.string.string_email_sharing_body1) +
                                                    "<BR>" +
                                                    "<BR>" +
                                                    activity.getResources().getString(
                                                            R.string.string_email_sharing_body2) +
                                                    "<BR>" +
                                                    activity.getResources().getString(
                                                            R.string.string_email_sharing_body3) +
                                                    "<BR>" +
                                                    "<BR>" +
                                                    activity.getResources().getString(
                                                            R.string.string_email_sharing_body4) +
                                                    " " +
                                                    activity.newShareEmail.getText()
                                                            .toString() +
                                                    activity.getResources().getString(
                                                            R.string.string_email_sharing_body5) +
                                                    "<BR>" +
                                                    "<BR>" +
                                                    activity.getResources().getString(
                                                            R.string.string_email_sharing_body6) +
                                                    "<BR>" +
                                                    "<B>" +
                                                    activity.getResources().getString(
                                                            R.string.string_email_sharing_body7) +
                                                    "</B>" +
                                                    "<BR>" +
                                                    "&nbsp;&nbsp;" +
                                                    "<a href="
                                                    +
                                                    activity.getResources().getString(
                                                            R.string.string_email_sharing_body8)
                                                    +
                                                    "><img src="
                                                    +
                                                    activity.getResources().getString(
                                                            R.string.string_email_sharing_body_image1)
                                                    +
                                                    " height="
                                                    +
                                                    activity.getResources().getString(
                                                            R.string.string_email_sharing_body_40)
                                                    +
                                                    " width="
                                                    +
                                                    activity.getResources().getString(
                                                            R.string.string_email_sharing_body_100)
                                                    +
                                                    "></a>" +
                                                    "<a href="
                                                    +
                                                    activity.getResources().getString(
                                                            R.string.string_email_sharing_body9)
                                                    +
                                                    "><img src="
                                                    +
                                                    activity.getResources().getString(
                                                            R.string.string_email_sharing_body_image2)
                                                    +
                                                    " height="
                                                    +
                                                    activity.getResources().getString(
                                                            R.string.string_email_sharing_body_40)
                                                    +
                                                    " width="
                                                    +
                                                    activity.getResources().getString(
                                                            R.string.string_email_sharing_body_100)
                                                    +
                                                    "></a>" +
                                                    "<BR>" +
                                                    "<BR>" +
                                                    activity.getResources().getString(
                                                            R.string.string_email_sharing_body10) +
                                                    " " +
                                                    "<u>" +
                                                    activity.getResources().getString(
                                                            R.string.string_email_sharing_body11) +
                                                    "</u>" +
                                                    " " +
                                                    activity.getResources().getString(
                                                            R.string.string_email_sharing_body12) +
                                                    "<BR>" +
                                                    "<BR>" +
                                                    activity.getResources().getString(
                                                            R.string.string_email_sharing_body13) +
                                                    "<BR>" +
                                                    "<BR>" +
                                                    activity.getResources().getString(
                                                            R.string.string_email_sharing_body14) +
                                                    "<BR>" +
                                                    AppSession.loginData.getEmail() +
                                                    "<BR>" +
                                                    "</body>" +
                                                    "</html>",
                                            imageGetter, null));
                            try {
                                // A failure to start the chooser is only printed; emailTriggered
                                // is still set afterwards, so the success dialog does not appear
                                // in that case either.
                                activity.startActivity(Intent.createChooser(i,
                                        "Send mail..."));
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            emailTriggered = true;
                            break;
                        }
                    }
                }
                if (emailTriggered == false) {
                    activity.showDialogById(R.layout.dialog_sharing_successful, null,
                            activity.getString(R.string.string_Sharing_Successful_Message),
                            null);
                }
            } else {
                // A successful delete only closes its progress dialog; no confirmation is shown.
                activity.removeDialog(R.string.deleting_friend);
            }
            // Both flows clear the field and reload the shared users, after the invitation code
            // above has already read the address.
            activity.newShareEmail.setText("");
            activity.loadSharedUsers();
        }
    }
}
