/*
 * Click handler that opens the step-two error-info screen by passing that activity's class string
 * to navigateTo.
 */
package com.philips.cl.insight;

import android.view.View;

class StepTwoErrorInfoListener implements View.OnClickListener
{
   final DevReConfStepTwoActivity activity;

   StepTwoErrorInfoListener(DevReConfStepTwoActivity activity)
   {
      this.activity = activity;
   }

   @Override
   public void onClick(View v)
   {
      activity.navigateTo(true, DevReConfStepTwoErrorInfoActivity.class.toString());
   }

}
