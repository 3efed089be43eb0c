/*
 * Opens the alert player for a tapped alert row. The tap is handled only while
 * AppConfig.isDefaultOn is set and the matching entry in the activity's alertEntries reports not
 * enabled. The NotificationEntry itself is then read from the tapped view's tag rather than from
 * the list. Motion, audio and status alerts each stop the activity's refresh timer, copy the
 * entry's fields into a Bundle under fixed string keys and start AlertPlayerActivity with it. Any
 * other alert type is ignored.
 */
package com.philips.cl.insight;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

/**
 * Logic for alert item click in the AlertActivity UI. When clicked on alert
 * item, open up AlertPlayer.
 */
class AlertItemClickListener implements AdapterView.OnItemClickListener {

    /** The activity. */
    final AlertActivity activity;

    /**
     * Instantiates a new alert item click listener.
     * 
     * @param alertActivity
     *            the alert activity
     */
    AlertItemClickListener(AlertActivity alertActivity) {
        // Holds the activity whose alert list, refresh timer and time conversion the click handler
        // uses.
        activity = alertActivity;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget
     * .AdapterView, android.view.View, int, long)
     */
    @Override
    public void onItemClick(AdapterView<?> listView, View view, int position, long id) {

        if (AppConfig.isDefaultOn) {
            // The list position is one ahead of the alertEntries index, so tapping position 3
            // checks entry 2. Entries that report enabled are ignored without any log.
            if (!((StateProvider) activity.alertEntries.get(position - 1)).isEnabled()) {

                // The entry comes from a tag stored on the row view under the
                // viewtag_alert_list_notification_entry key. A row without that tag only produces
                // a log message.
                NotificationEntry notificationEntry = (NotificationEntry) view.getTag(R.string.viewtag_alert_list_notification_entry);

                if (notificationEntry == null) {
                    AppConfig.logMessage(InsightActivity.TAG, 0, "On item click, one of the object from notificationEntry or camera is null");
                } else {
                    switch (notificationEntry.getType()) {
                        case MotionAlert:
                        case AudioAlert: {
                            // The refresh timer is stopped before the player starts, in both the
                            // motion/audio branch and the status branch.
                            activity.stopRefreshTimer();
                            /* Open up the alert player */
                            Intent alertPlayerIntent = new Intent(activity, AlertPlayerActivity.class);
                            Bundle alertBundle = new Bundle();
                            // Each value is stored as a string under a key that
                            // AlertPlayerActivity reads back. dateNumber and the converted time go
                            // through toString, so neither may be null here.
                            alertBundle.putString("alertDay", notificationEntry.dateNumber.toString());

                            Log.i("//=======alertDay==========",
                                    "//====================" + notificationEntry.dateNumber.toString());

                            Log.i("//=======alertDay==========", "//====================" + notificationEntry.getTime());

                            Log.i("//=======alertDay==========", "//====================" + notificationEntry.getTimestamp());

                            Log.i("//=======alertDay==========",
                                    "//====================" + notificationEntry.dateNumber.toString());

                            Log.i("//=======alertDay==========",
                                    "//====================" + notificationEntry.dateNumber.toString());

                            alertBundle.putString("alertTime", activity.convertTime(notificationEntry.getTime()).toString());
                            alertBundle.putString("alertRoomType", notificationEntry.getMessage());
                            alertBundle.putString("alertCameraType", notificationEntry.getSummary());
                            alertBundle.putString("alertImage", notificationEntry.getTitle());
                            alertBundle.putString("alertURL", notificationEntry.getBody());
                            alertBundle.putString("alertTimeStamp", notificationEntry.getTimestamp());
                            alertBundle.putString("alertDeviceYoicsID", notificationEntry.getSender());
                            // The type is sent as its enum ordinal, so the receiver must map the
                            // number back by position. Reordering the constants of the type enum
                            // changes the value sent.
                            alertBundle.putInt("alertType", notificationEntry.getType().ordinal());
                            alertPlayerIntent.putExtras(alertBundle);
                            activity.startActivity(alertPlayerIntent);
                            break;
                        }
                        // Status alerts send the same keys as motion and audio alerts, except
                        // alertImage and alertURL, which are left out of the bundle.
                        case StatusAlert: {
                            activity.stopRefreshTimer();
                            /* Open up the alert player */
                            Intent alertPlayerIntent = new Intent(activity, AlertPlayerActivity.class);
                            Bundle alertBundle = new Bundle();
                            alertBundle.putString("alertDay", notificationEntry.dateNumber.toString());
                            alertBundle.putString("alertTime", activity.convertTime(notificationEntry.getTime()).toString());
                            alertBundle.putString("alertRoomType", notificationEntry.getMessage());
                            alertBundle.putString("alertCameraType", notificationEntry.getSummary());
                            alertBundle.putString("alertTimeStamp", notificationEntry.getTimestamp());
                            alertBundle.putString("alertDeviceYoicsID", notificationEntry.getSender());
                            alertBundle.putInt("alertType", notificationEntry.getType().ordinal());
                            alertPlayerIntent.putExtras(alertBundle);
                            activity.startActivity(alertPlayerIntent);
                            break;
                        }
                        // Any other type leaves the refresh timer running and opens nothing.
                        default:
                            break;
                    }

                }
            }
        }
    }
}
