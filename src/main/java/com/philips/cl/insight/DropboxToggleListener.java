/*
 * Dropbox toggle handler that reloads the stored Dropbox token for the logged-in email and refuses
 * to switch on without one. Otherwise it pushes the new state to the camera and saves it per
 * device in prefs.
 */
package com.philips.cl.insight;

import android.view.View;
import android.widget.ToggleButton;

import com.philips.cl.insight.foundationclasses.DropboxUtility;

class DropboxToggleListener implements View.OnClickListener {
   final IndividualCameraSettingsActivity activity;

   DropboxToggleListener( IndividualCameraSettingsActivity individualcamerasettingsactivity ) {
      super();
      this.activity = individualcamerasettingsactivity;
   }

   public void onClick( View view ) {
      this.activity.dropboxAccounts = 
    		  DropboxUtility.getInstance().loadAccessToken
    		  (this.activity, AppSession.loginData.getEmail() );
      boolean checked = ( (ToggleButton) view ).isChecked();
      // Turning the toggle on with no saved token snaps it back off. The not-set-up dialog appears
      // only when AppConfig.isDefaultOn is true.
      if ( checked && this.activity.dropboxAccounts == null ) {
         ( (ToggleButton) view ).setChecked( false );
         if ( AppConfig.isDefaultOn ) 
        	this.activity.showSettingsDialog( R.layout.dialog_uploader_account_not_setup_dropbox,
        		this.activity.getString( R.string.string_dropbox_account_not_setup ),
        		this.activity.getString( R.string.string_monitor_settings_dropbox_not_setup ) );
      }
      else {
         ( new ApplyCameraSettingsTask( this.activity, R.id.tglbtnDropbox ) )
            .execute( new Boolean[] { Boolean.valueOf( checked ) } );
         // Switching off needs no token, so it always reaches this branch.
         this.activity.prefs.setDropboxEnabled( this.activity.camera.yoicsDevAddr, checked );
      }
   }
}
