/*
 * Validates the name typed into the settings screen. If the name changed and is acceptable, it
 * opens the rename confirm dialog with renameState 1, so that ConfirmActionListener runs a
 * RenameCameraTask. An offline camera or an unchanged name just closes the screen.
 */
package com.philips.cl.insight;

import android.view.View;

class RenameMonitorClickListener implements View.OnClickListener {
   final IndividualCameraSettingsActivity activity;

   RenameMonitorClickListener( IndividualCameraSettingsActivity localindividualcamerasettingsactivity ) {
      super();
      this.activity = localindividualcamerasettingsactivity;
   }

   public void onClick( View view ) {
      if ( !this.activity.camOffline ) {
         String s = this.activity.camNameField.getText().toString();
         // The typed text is compared with the name stored for devAddress in AppConfig, so
         // retyping the same name finishes without a request.
         if ( !AppConfig.findCameraById( this.activity.devAddress ).cameraName.equals( s ) ) {
            // An empty name only recolours the hint and refocuses the field.
            if ( s.length() == 0 ) {
               this.activity.camNameField.setHintTextColor( -65536 );
               this.activity.camNameField.requestFocus();
            }
            else if ( s.equals( "M100-" ) || s.equals( "M100" ) ) {
               this.activity.camNameField.setText( "" );
               this.activity.camNameField.setHintTextColor( -65536 );
               this.activity.camNameField.requestFocus();
               this.activity.camNameField.setHint( this.activity.getString( R.string.string_m100_reserved ) );
            }
            else if ( !s.matches( "[ a-zA-Z0-9!@\u0092_-]+" ) ) {
               this.activity.camNameField.requestFocus();
               this.activity.showSettingsDialog( R.layout.dialog_error_warning, 
            		   this.activity.getString( R.string.string_monitor_name_failed ), 
            		   this.activity.getString( R.string.string_monitor_name_failed_desc ) );
            }
            else {
               this.activity.renameState = 1;
               this.activity.showSettingsDialog( R.layout.dialog_general_confirm, 
            		   this.activity.getString( R.string.string_rename_monitor_confirm_title ), 
            		   this.activity.getString( R.string.string_rename_monitor_confirm_message ) );
            }
         }
         else 
            this.activity.finish();
         return;
      }
      this.activity.finish();
   }
}
