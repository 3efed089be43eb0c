/*
 * Validates the camera name on the step-five screen and, if it passes, stores it in camName and
 * navigates to step six. A shown room icon supplies a preset name and sets prespecifiedName.
 * Otherwise the typed text is used and must pass the reserved-name and character checks.
 */
package com.philips.cl.insight;

import android.view.View;

class StepFiveNextListener implements View.OnClickListener
{
   final DevSetupStepFiveActivity activity;

   StepFiveNextListener(DevSetupStepFiveActivity activity)
   {
      this.activity = activity;
   }

   @Override
   public void onClick(View v)
   {
      // Blocks only when no room icon is shown and the text is empty. The field is cleared and its
      // hint turns red, so the required hint is visible.
      if (!activity.bedRoomIcon.isShown() && !activity.playAreaIcon.isShown() &&
         !activity.livingRoomIcon.isShown() && !activity.kidsRoomIcon.isShown()
         && !activity.kitchenIcon.isShown()
         && activity.deviceNameEdit.getText().length() == 0)
      {
         activity.deviceNameEdit.setText("");
         activity.deviceNameEdit.setHint(activity.getString(R.string.string_required));
         activity.deviceNameEdit.setHintTextColor(android.graphics.Color.RED);
         activity.deviceNameEdit.requestFocus();
      }
      else
      {
         String camName = "";
         // When several icons are shown, the first in this order wins: bedroom, living room, kids
         // room, kitchen, play area.
         if (activity.bedRoomIcon.isShown())
         {
            camName = activity.getString(R.string.string_bed_room);
            activity.prespecifiedName = true;
         }
         else if (activity.livingRoomIcon.isShown())
         {
            camName = activity.getString(R.string.string_living_room);
            activity.prespecifiedName = true;
         }
         else if (activity.kidsRoomIcon.isShown())
         {
            camName = activity.getString(R.string.string_baby_room);
            activity.prespecifiedName = true;
         }
         else if (activity.kitchenIcon.isShown())
         {
            camName = activity.getString(R.string.string_kitchen);
            activity.prespecifiedName = true;
         }
         else if (activity.playAreaIcon.isShown())
         {
            camName = activity.getString(R.string.string_play_area);
            activity.prespecifiedName = true;
         }
         else
         {
            camName = activity.deviceNameEdit.getText().toString();
            activity.prespecifiedName = false;
         }

         if (!activity.prespecifiedName && (camName.equals("M100-") || camName.equals("M100")))
         {
            // The text is cleared so the reserved-name hint can show, because a hint appears only
            // in an empty field.
            activity.deviceNameEdit.setText("");
            activity.deviceNameEdit.setHintTextColor(android.graphics.Color.RED);
            activity.deviceNameEdit.requestFocus();
            activity.deviceNameEdit.setHint(activity.getString(R.string.string_m100_reserved));
         }
         else
         {
            // Typed names need at least one character, and every character must be a space, an
            // ASCII letter, a digit or the listed punctuation; preset names skip this check.
            // Example: Hall 2 passes, while a name with an accented letter fails and opens the
            // error dialog.
            if (camName.matches("[ a-zA-Z0-9!@\u0092_-]+") || activity.prespecifiedName)
            {
               activity.camName = camName;
               activity.navigate(true, DevSetupStepSixActivity.class.toString());
            }
            else
            {
               activity.deviceNameEdit.requestFocus();
               activity.showErrorDialog(R.layout.dialog_error_warning,
                  activity.getString(R.string.string_monitor_name_failed),
                  activity.getString(R.string.string_monitor_name_failed_desc));
            }
         }
      }
   }
}
