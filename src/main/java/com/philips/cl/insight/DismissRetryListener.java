/*
 * Dialog button handler that first dismisses its dialog, then sends the step-two screen backwards
 * by calling navigateTo with false and no target.
 */
package com.philips.cl.insight;

import android.app.Dialog;
import android.view.View;

class DismissRetryListener implements View.OnClickListener
{
   final DevReConfStepTwoActivity activity;

   final Dialog dialog;

   DismissRetryListener(DevReConfStepTwoActivity activity, Dialog dialog)
   {
      this.activity = activity;
      this.dialog = dialog;
   }

   @Override
   public void onClick(View v)
   {
      dialog.dismiss();

      activity.navigateTo(false, null);
   }

}
