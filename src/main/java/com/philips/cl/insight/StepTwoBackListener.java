/*
 * Click handler that sends the step-two screen backwards through navigateTo with false and no
 * target.
 */
package com.philips.cl.insight;

import android.view.View;

class StepTwoBackListener implements View.OnClickListener
{
   final DevReConfStepTwoActivity activity;

   StepTwoBackListener(DevReConfStepTwoActivity activity)
   {
      this.activity = activity;
   }

   @Override
   public void onClick(View v)
   {
      activity.navigateTo(false, null);
   }

}
