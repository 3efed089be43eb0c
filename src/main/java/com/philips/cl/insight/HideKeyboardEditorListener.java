/*
 * Hides the soft keyboard when the user presses the Done action in a step-five text field.
 * Returning false in every case leaves the action unconsumed, so the field's default editor
 * handling still runs.
 */
package com.philips.cl.insight;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

class HideKeyboardEditorListener implements TextView.OnEditorActionListener
{
   final DevSetupStepFiveActivity activity;

   HideKeyboardEditorListener(DevSetupStepFiveActivity activity)
   {
      this.activity = activity;
   }

   @Override
   public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
   {
      if (actionId == EditorInfo.IME_ACTION_DONE)
      {
         InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
         imm.hideSoftInputFromWindow(v.getApplicationWindowToken(),
            InputMethodManager.HIDE_NOT_ALWAYS);
      }
      return false;
   }

}
