/*
 * Dialog button handler that dismisses its dialog, then asks the activity to navigate forward with
 * the system wireless-settings action string as the target.
 */
package com.philips.cl.insight;

import android.app.Dialog;
import android.view.View;

class WirelessSettingsListener implements View.OnClickListener
{
   final DevReConfStepTwoActivity activity;

   final Dialog dialog;

   WirelessSettingsListener(DevReConfStepTwoActivity activity, Dialog dialog)
   {
      this.activity = activity;
      this.dialog = dialog;
   }

   @Override
   public void onClick(View v)
   {
      dialog.dismiss();

      activity.navigateTo(true, "android.settings.WIRELESS_SETTINGS");
   }

}
