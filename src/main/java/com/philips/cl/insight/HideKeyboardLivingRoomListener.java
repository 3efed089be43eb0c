/*
 * Click handler for the living-room option: it first hides the soft keyboard for the clicked
 * view's window, then asks the step-five screen to show the living-room choice.
 */
package com.philips.cl.insight;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class HideKeyboardLivingRoomListener implements View.OnClickListener
{
   final DevSetupStepFiveActivity activity;

   HideKeyboardLivingRoomListener(DevSetupStepFiveActivity activity)
   {
      this.activity = activity;
   }

   @Override
   public void onClick(View v)
   {
      InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
      imm.hideSoftInputFromWindow(v.getApplicationWindowToken(),
         InputMethodManager.HIDE_NOT_ALWAYS);
      activity.showLivingRoom();

   }

}
