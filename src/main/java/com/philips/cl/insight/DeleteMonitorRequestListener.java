/*
 * Sets renameState to 0 and shows the delete-monitor confirm dialog. The deletion itself only
 * starts when ConfirmActionListener sees that value after the user confirms, so this click alone
 * changes nothing on the camera.
 */
package com.philips.cl.insight;

import android.view.View;

class DeleteMonitorRequestListener implements View.OnClickListener {
   final IndividualCameraSettingsActivity activity;

   DeleteMonitorRequestListener( IndividualCameraSettingsActivity individualcamerasettingsactivity ) {
      super();
      this.activity = individualcamerasettingsactivity;
   }

   public void onClick( View view ) {
      this.activity.renameState = 0;
      this.activity.showSettingsDialog( R.layout.dialog_general_confirm, 
    		  this.activity.getString( R.string.string_delete_monitor_confirm_title ), 
    		  this.activity.getString( R.string.string_delete_monitor_confirm_message ) );
   }
}
