/*
 * Click handler that starts validation and connection with whatever network the step-two screen
 * currently holds in selectedNetwork.
 */
package com.philips.cl.insight;

import android.view.View;

class StepTwoCheckListener implements View.OnClickListener
{
   final DevReConfStepTwoActivity activity;

   StepTwoCheckListener(DevReConfStepTwoActivity activity)
   {
      this.activity = activity;
   }

   @Override
   public void onClick(View v)
   {
      activity.validateAndConnect(activity.selectedNetwork);
   }

}
