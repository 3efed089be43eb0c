/*
 * Click handler that closes the camera settings activity with finish(), with no state saved or
 * checked first.
 */
package com.philips.cl.insight;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
   final IndividualCameraSettingsActivity activity;

   FinishClickListener( IndividualCameraSettingsActivity individualcamerasettingsactivity ) {
      super();
      this.activity = individualcamerasettingsactivity;
   }

   public void onClick( View view ) {
      this.activity.finish();
   }
}
