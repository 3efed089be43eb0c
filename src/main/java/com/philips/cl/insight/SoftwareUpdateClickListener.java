/*
 * Decides whether to offer a firmware update for the camera being edited, using its cached
 * CameraSettings. Only the M100 and B120 device types are handled. Each is gated on the camera
 * being online and on its matching player having the note "active": the primary player for M100,
 * the secondary for B120. A remote camera with an update gets an error dialog, while a local one
 * gets the confirm dialog with renameState 2, which makes ConfirmActionListener start a
 * FirmwareUpgradeTask.
 */
package com.philips.cl.insight;

import android.view.View;

import com.philips.cl.insight.foundationclasses.CameraSettings;
import com.philips.cl.insight.foundationclasses.InsightSettingsManager;

class SoftwareUpdateClickListener implements View.OnClickListener {
   final IndividualCameraSettingsActivity activity;

   SoftwareUpdateClickListener( IndividualCameraSettingsActivity individualcamerasettingsactivity ) {
      super();
      this.activity = individualcamerasettingsactivity;
   }

   public void onClick( View view ) {
      // If no settings are cached, the click does nothing.
      CameraSettings settings = InsightSettingsManager.getInstance().getCachedSettings( this.activity.devAddress );
      if ( settings != null && "M100".equalsIgnoreCase( settings.cameraDeviceType )) {
         if ( !this.activity.camOffline && AppSession.primaryPlayer.note.equals( "active" ) && settings != null ) {
            // upgradeAvailable is a Boolean object, so the null check treats a missing value as no
            // update instead of unboxing it.
            if ( settings.upgradeAvailable != null && settings.upgradeAvailable ) {
               // Only a local camera is offered the upgrade; remote ones get the explanation
               // dialog instead.
               if ( !this.activity.camera.cameraLocal ) 
                  this.activity.showSettingsDialog( R.layout.dialog_error_warning, 
                		  this.activity.getString( R.string.string_software_update ), 
                		  this.activity.getString( R.string.string_software_update_remote_cam ) );
               else {
                  this.activity.renameState = 2;
                  this.activity.showSettingsDialog( R.layout.dialog_general_confirm, 
                		  this.activity.getString( R.string.string_software_update ), 
                		  this.activity.getString( R.string.string_software_update_desc ) );
               }
            }
         }
      }
      else if (settings != null && "B120".equalsIgnoreCase( settings.cameraDeviceType ) && !this.activity.camOffline
                     && AppSession.secondaryPlayer.note.equals( "active" )) {
        if ( settings != null && settings.upgradeAvailable != null &&
                           settings.upgradeAvailable ) {
           if ( !this.activity.camera.cameraLocal ) 
              this.activity.showSettingsDialog( R.layout.dialog_error_warning, 
            		  this.activity.getString( R.string.string_software_update ), 
            		  this.activity.getString( R.string.string_software_update_remote_cam ) );
           else {
              this.activity.renameState = 2;
              this.activity.showSettingsDialog( R.layout.dialog_general_confirm, 
            		  this.activity.getString( R.string.string_software_update ), 
            		  this.activity.getString( R.string.string_software_update_desc ) );
           }
        }
     }
   }
}
