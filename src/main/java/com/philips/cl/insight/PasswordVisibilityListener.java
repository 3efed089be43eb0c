/*
 * Toggles how the step-two password field shows its text: checked masks it as a password, and
 * unchecked shows it as a visible password. Each change replaces the whole input type and keeps
 * the text class flag.
 */
package com.philips.cl.insight;

import android.text.InputType;
import android.widget.CompoundButton;

class PasswordVisibilityListener implements CompoundButton.OnCheckedChangeListener
{
   final DevReConfStepTwoActivity activity;

   PasswordVisibilityListener(DevReConfStepTwoActivity activity)
   {
      this.activity = activity;
   }

   @Override
   public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
   {
      if (isChecked)
      {
         activity.passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
      }
      else
      {
         activity.passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
      }
   }

}
