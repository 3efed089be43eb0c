/*
 * Show-light toggle handler that sends the captured toggle's checked state to the camera through
 * an ApplyCameraSettingsTask tagged R.id.tglbtnShowLight.
 */
package com.philips.cl.insight;

import android.view.View;
import android.widget.ToggleButton;

class ShowLightToggleListener implements View.OnClickListener {
   final IndividualCameraSettingsActivity activity;
   final ToggleButton button;

   ShowLightToggleListener( IndividualCameraSettingsActivity localindividualcamerasettingsactivity,
      ToggleButton togglebutton ) {
      super();
      this.activity = localindividualcamerasettingsactivity;
      this.button = togglebutton;
   }

   /**
    * local togglebutton state rather than camera state.
    */
   public void onClick( View view ) {
      // The task receives one Boolean. Unlike the Dropbox toggle, no preference is written here.
      new ApplyCameraSettingsTask( this.activity, R.id.tglbtnShowLight ) 
		.execute( new Boolean[] {Boolean.valueOf( this.button.isChecked() )} );
   }
}
