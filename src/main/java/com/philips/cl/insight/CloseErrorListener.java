/*
 * Click handler that closes the step-two error-info screen by calling finish on the activity it
 * was built with.
 */
package com.philips.cl.insight;

import android.view.View;

class CloseErrorListener implements View.OnClickListener
{
   final DevReConfStepTwoErrorInfoActivity activity;

   CloseErrorListener(DevReConfStepTwoErrorInfoActivity activity)
   {
      this.activity = activity;
   }

   public void onClick(View v)
   {
      activity.finish();
   }

}
