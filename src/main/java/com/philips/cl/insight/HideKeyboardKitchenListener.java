/*
 * Click handler for the kitchen option: it first hides the soft keyboard for the clicked view's
 * window, then asks the step-five screen to show the kitchen choice.
 */
package com.philips.cl.insight;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class HideKeyboardKitchenListener implements View.OnClickListener
{
   final DevSetupStepFiveActivity activity;

   HideKeyboardKitchenListener(DevSetupStepFiveActivity activity)
   {
      this.activity = activity;
   }

   @Override
   public void onClick(View v)
   {
      InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
      imm.hideSoftInputFromWindow(v.getApplicationWindowToken(),
         InputMethodManager.HIDE_NOT_ALWAYS);
      activity.showKitchen();
   }

}
