/*
 * Opens AlertPlayerActivity for a tapped alert, but only when the row's provider reports isEnabled
 * false. The entry comes from the view's tag, not from alertItems, and a missing tag is ignored.
 * Motion and audio alerts send the full extras, including alertURL and alertImage. Status alerts
 * send the same keys except those two. Any other alert type does nothing.
 */
package com.philips.cl.insight;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

class FilterStepThreeItemClickListener implements AdapterView.OnItemClickListener {

	final FilterAlertsStepThreeActivity activity;

	FilterStepThreeItemClickListener (FilterAlertsStepThreeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long entry) {
		NotificationEntry alertEntry = null;

		if (!(((StateProvider)activity.alertItems.get(position)).isEnabled())) {

			alertEntry = (NotificationEntry)view.getTag(R.string.viewtag_alert_list_notification_entry);

			if (alertEntry != null) {
				switch (alertEntry.getType()) {

					case MotionAlert:
					case AudioAlert:
						Intent motionDialogIntent = new Intent(activity, AlertPlayerActivity.class);

						Bundle motionExtras = new Bundle();
						motionExtras.putString("alertDay", alertEntry.dateNumber.toString());
						motionExtras.putString("alertTime", alertEntry.getTime());
						motionExtras.putString("alertRoomType", alertEntry.getMessage());
						motionExtras.putString("alertCameraType", alertEntry.getSummary());
						motionExtras.putString("alertURL", alertEntry.getBody());
						motionExtras.putString("alertImage", alertEntry.getTitle());
						motionExtras.putString("alertTimeStamp", alertEntry.getTimestamp());
						motionExtras.putString("alertDeviceYoicsID", alertEntry.getSender());
						// The type is passed as its enum ordinal, so reordering the enum changes
						// the number the player receives for existing alerts.
						motionExtras.putInt("alertType", alertEntry.getType().ordinal());
						motionDialogIntent.putExtras(motionExtras);
						activity.startActivity(motionDialogIntent);
						break;

					case StatusAlert:
						Intent statusDialogIntent = new Intent(activity, AlertPlayerActivity.class);

						Bundle statusExtras = new Bundle();
						statusExtras.putString("alertDay", alertEntry.dateNumber.toString());
						statusExtras.putString("alertTime", alertEntry.getTime());
						statusExtras.putString("alertRoomType", alertEntry.getMessage());
						statusExtras.putString("alertCameraType", alertEntry.getSummary());
						statusExtras.putString("alertTimeStamp", alertEntry.getTimestamp());
						statusExtras.putString("alertDeviceYoicsID", alertEntry.getSender());
						// Status alerts pass no alertURL or alertImage, so the player gets null
						// for those keys.
						statusExtras.putInt("alertType", alertEntry.getType().ordinal());
						statusDialogIntent.putExtras(statusExtras);
						activity.startActivity(statusDialogIntent);
						break;
				}
			}
		}
	}
}
