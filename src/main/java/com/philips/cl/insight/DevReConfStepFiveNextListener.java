/*
 * Checks the step-five choice when Next is clicked and, if it passes, stores the camera name and
 * moves on to step six. A visible room icon wins, checked in a fixed order (bed room, living room,
 * kids room, kitchen), and supplies a localized room name. Otherwise the typed text is used, and
 * it must pass a reserved-name check and a character check.
 */
package com.philips.cl.insight;

import android.graphics.Color;
import android.view.View;

class DevReConfStepFiveNextListener implements View.OnClickListener {

    final DevReConfStepFiveActivity activity;

    DevReConfStepFiveNextListener(DevReConfStepFiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // If no room icon is shown and the name field is empty, the field is marked as required in
        // red and given focus, and nothing navigates.
        if (!activity.bedRoomIcon.isShown() && !activity.livingRoomIcon.isShown() &&
                !activity.kidsRoomIcon.isShown() && !activity.kitchenIcon.isShown() &&
                activity.deviceNameInput.getText().length() == 0) {
            activity.deviceNameInput.setText("");
            activity.deviceNameInput.setHint(activity.getString(R.string.string_required));
            activity.deviceNameInput.setHintTextColor(Color.RED);
            activity.deviceNameInput.requestFocus();
        } else {
            String room = "";
            if (activity.bedRoomIcon.isShown()) {
                room = activity.getString(R.string.string_bed_room);
                // isPrespecified is true when the name came from a room icon and false when it
                // came from typed text.
                activity.isPrespecified = true;
            } else if (activity.livingRoomIcon.isShown()) {
                room = activity.getString(R.string.string_living_room);
                activity.isPrespecified = true;
            } else if (activity.kidsRoomIcon.isShown()) {
                room = activity.getString(R.string.string_baby_room);
                activity.isPrespecified = true;
            } else if (activity.kitchenIcon.isShown()) {
                room = activity.getString(R.string.string_kitchen);
                activity.isPrespecified = true;
            } else {
                room = activity.deviceNameInput.getText().toString();
                activity.isPrespecified = false;
                // Exactly "M100" and "M100-" are rejected as reserved names. The comparison is
                // case-sensitive, so "m100" passes this check.
                if (room.equals("M100-") || room.equals("M100")) {
                    activity.deviceNameInput.setText(""); // clear existing input
                    activity.deviceNameInput.setHintTextColor(Color.RED);
                    activity.deviceNameInput.requestFocus();
                    activity.deviceNameInput.setHint(activity
                            .getString(R.string.string_m100_reserved));
                    return;
                }
                if (!room.matches("[ a-zA-Z0-9!@\u0092_-]+")) {
                    activity.deviceNameInput.requestFocus();
                    activity.showDialogById(R.layout.dialog_error_warning,
                            activity.getString(R.string.string_monitor_name_failed),
                            activity.getString(R.string.string_monitor_name_failed_desc));
                    return;
                }
            }
            // newCamName is set only after these checks, so step six receives either a room label
            // or an accepted typed name.
            activity.newCamName = room;
            activity.navigate(true, DevReConfStepSixActivity.class.toString());
        }
    }
}
