/*
 * Image-flip toggle handler that sends the toggle's checked state to the camera in an
 * ApplyCameraSettingsTask tagged R.id.tglbtnImgFlip.
 */
package com.philips.cl.insight;

import android.view.View;
import android.widget.ToggleButton;

class ImageFlipToggleListener implements View.OnClickListener {
   final IndividualCameraSettingsActivity activity;
   final ToggleButton button;

   ImageFlipToggleListener( IndividualCameraSettingsActivity individualcamerasettingsactivity, ToggleButton togglebutton ) {
      super();
      this.activity = individualcamerasettingsactivity;
      this.button = togglebutton;
   }

   public void onClick( View view ) {
      // This reads the button captured at construction, not the clicked view.
      new ApplyCameraSettingsTask( this.activity, R.id.tglbtnImgFlip )
		.execute( new Boolean[] { Boolean.valueOf( this.button.isChecked() ) } );
   }
}
