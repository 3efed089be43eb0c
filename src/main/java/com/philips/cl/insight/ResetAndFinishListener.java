/*
 * Dialog button handler that sets the session flags isEnabled, isRecording and isUpdating to true
 * and closes the settings tab host if it still exists. It then dismisses the dialog and finishes
 * the camera settings screen.
 */
package com.philips.cl.insight;

import android.app.Dialog;
import android.view.View;

class ResetAndFinishListener implements View.OnClickListener {
   final IndividualCameraSettingsActivity activity;
   final Dialog dialog;

   ResetAndFinishListener( IndividualCameraSettingsActivity individualcamerasettingsactivity, Dialog dialog ) {
      super();
      this.activity = individualcamerasettingsactivity;
      this.dialog = dialog;
   }

   public void onClick( View view ) {
      // These static flags are shared across the app, so the change outlives this screen.
      AppSession.isEnabled = true;
      AppSession.isRecording = true;
      AppSession.isUpdating = true;
      // The settings tab host may already be destroyed; then only this screen closes.
      if (SettingsTabviewActivity.instance != null) {
         SettingsTabviewActivity.instance.finish();
      }
      this.dialog.dismiss();
      this.activity.finish();
   }
}
