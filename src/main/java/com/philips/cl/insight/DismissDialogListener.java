/*
 * Click handler that dismisses the dialog it was built with and leaves the step-five screen as it
 * is.
 */
package com.philips.cl.insight;

import android.app.Dialog;
import android.view.View;

class DismissDialogListener implements View.OnClickListener
{
   final DevSetupStepFiveActivity activity;

   final Dialog dialog;

   DismissDialogListener(DevSetupStepFiveActivity activity, Dialog dialog)
   {
      this.activity = activity;
      this.dialog = dialog;
   }

   @Override
   public void onClick(View v)
   {
      dialog.dismiss();
   }

}
