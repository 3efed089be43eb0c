/*
 * Countdown timer tied to the settings activity whose tick and finish callbacks are both empty, so
 * running it changes nothing. The duration and tick interval are given to the constructor.
 */
package com.philips.cl.insight;

import android.os.CountDownTimer;

class SettingsCountdownTimer extends CountDownTimer {
   final IndividualCameraSettingsActivity activity;

   SettingsCountdownTimer( IndividualCameraSettingsActivity individualcamerasettingsactivity, long millisInFuture, long countDownInterval ) {
      super( millisInFuture, countDownInterval );
      activity = individualcamerasettingsactivity;
   }

   public void onFinish() {
   }

   public void onTick( long millisUntilFinished ) {
   }
}
