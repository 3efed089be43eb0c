/*
 * Toggle handler that makes the settings screen's camera the single main monitor. Checking it
 * marks this camera as main in prefs and on the object, then clears the flag in both places for
 * every other camera in AppSession.cameraNodes. Unchecking clears only this camera.
 */
package com.philips.cl.insight;

import android.view.View;
import android.widget.ToggleButton;

class CameraSharingToggleListener implements View.OnClickListener {
   final IndividualCameraSettingsActivity activity;

   CameraSharingToggleListener( IndividualCameraSettingsActivity individualcamerasettingsactivity ) {
      super();
      this.activity = individualcamerasettingsactivity;
   }

   public void onClick( View view ) {
      if ( ( (ToggleButton) view ).isChecked() ) {
         this.activity.prefs.setMainMonitor( this.activity.camera.yoicsDevAddr, true );
         this.activity.camera.isMainMonitor = true;
         for ( int i = 0; i < AppSession.cameraNodes.size(); i++ ) {
            Camera cam = (Camera) AppSession.cameraNodes.get( i );
            // Null entries, cameras without an address and the selected camera itself are skipped.
            if ( cam != null && cam.yoicsDevAddr != null
                           && !cam.yoicsDevAddr.equals( this.activity.camera.yoicsDevAddr ) ) {
               cam.isMainMonitor = false;
               this.activity.prefs.setMainMonitor( cam.yoicsDevAddr, false );
            }
         }
      }
      else {
         this.activity.prefs.setMainMonitor( this.activity.camera.yoicsDevAddr, false );
         this.activity.camera.isMainMonitor = false;
      }
   }
}
