/*
 * Click handler that sends the choice screen backwards by calling its navigate method with false
 * and no target.
 */
package com.philips.cl.insight;

import android.view.View;

class ChoiceBackListener implements View.OnClickListener
{
   final DevSetupChoiceActivity activity;

   ChoiceBackListener(DevSetupChoiceActivity activity)
   {
      this.activity = activity;
   }

   @Override
   public void onClick(View v)
   {
      activity.navigate(false, null);
   }

}
