/*
 * Positive button of the shared confirm dialog. It dismisses the dialog and starts the task chosen
 * by the activity's renameState, which the button that opened the dialog set beforehand.
 */
package com.philips.cl.insight;

import android.app.Dialog;
import android.view.View;

class ConfirmActionListener implements View.OnClickListener {
   final IndividualCameraSettingsActivity activity;
   final Dialog dialog;

   ConfirmActionListener( IndividualCameraSettingsActivity individualcamerasettingsactivity, Dialog dialog ) {
      super();
      this.activity = individualcamerasettingsactivity;
      this.dialog = dialog;
   }

   public void onClick( View view ) {
      this.dialog.dismiss();
      // 0 deletes, 1 renames and 2 upgrades firmware; any other value only dismisses the dialog.
      if ( this.activity.renameState == 0 )
         (new DeleteCameraTask( this.activity )).execute( new Integer[0] );
      else if ( this.activity.renameState == 1 )
         (new RenameCameraTask( this.activity )).execute( new Integer[0] );
      else if ( this.activity.renameState == 2 ) 
    	  (new FirmwareUpgradeTask( this.activity, this.activity.camera )).execute( new Integer[0] );
   }
}
