/*
 * Click handler that sends the reconfiguration step-three screen backwards by calling navigateTo
 * with false and no target.
 */
package com.philips.cl.insight;

import android.view.View;

class StepThreeBackListener implements View.OnClickListener
{
   final DevReConfStepThreeActivity activity;

   StepThreeBackListener(DevReConfStepThreeActivity activity)
   {
      this.activity = activity;
   }

   @Override
   public void onClick(View v)
   {
      activity.navigateTo(false, null);
   }

}
