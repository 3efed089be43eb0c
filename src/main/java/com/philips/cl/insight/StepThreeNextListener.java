/*
 * Click handler that moves the reconfiguration flow forward from step three to step four by
 * passing that activity's class string to navigateTo.
 */
package com.philips.cl.insight;

import android.view.View;

class StepThreeNextListener implements View.OnClickListener
{
   final DevReConfStepThreeActivity activity;

   StepThreeNextListener(DevReConfStepThreeActivity activity)
   {
      this.activity = activity;
   }

   @Override
   public void onClick(View v)
   {
      activity.navigateTo(true, DevReConfStepFourActivity.class.toString());
   }

}
