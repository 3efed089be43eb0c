/*
 * Click handler that reruns the camera diagnostics by calling startDiagnostics on the settings
 * activity each time it is pressed.
 */
package com.philips.cl.insight;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {
   final IndividualCameraSettingsActivity activity;

   RefreshClickListener( IndividualCameraSettingsActivity individualcamerasettingsactivity ) {
      super();
      this.activity = individualcamerasettingsactivity;
   }

   public void onClick( View view ) {
      this.activity.startDiagnostics();
   }
}
