/*
 * Click handler that opens the step-three QR image full screen. Each click builds a new dialog
 * from the activity's qrImageView and the default display, then shows it.
 */
package com.philips.cl.insight;

import android.app.Dialog;
import android.view.Display;
import android.view.View;

import com.philips.cl.custom.FullScreenQrDialogFactory;

class StepThreeMenuListener implements View.OnClickListener
{
   final DevReConfStepThreeActivity activity;

   StepThreeMenuListener(DevReConfStepThreeActivity activity)
   {
      this.activity = activity;
   }

   @SuppressWarnings("deprecation")
   @Override
   public void onClick(View v)
   {
      Display display = activity.getWindowManager().getDefaultDisplay();

      FullScreenQrDialogFactory builder = new FullScreenQrDialogFactory(activity, activity.qrImageView, display);
      Dialog qrDialog = builder.buildDialog();
      qrDialog.show();
   }

}
