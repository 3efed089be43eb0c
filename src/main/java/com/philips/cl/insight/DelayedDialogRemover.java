/*
 * Runnable that removes one of two progress dialogs from the settings activity and then sets its
 * finishing flag.
 */
package com.philips.cl.insight;

class DelayedDialogRemover implements Runnable {
   final IndividualCameraSettingsActivity activity;
   final int dialogId;

   DelayedDialogRemover( IndividualCameraSettingsActivity individualcamerasettingsactivity, int dia ) {
      super();
      this.activity = individualcamerasettingsactivity;
      this.dialogId = dia;
   }

   public void run() {
      // dialogId 0 picks the renaming dialog; any other value picks the applying-settings dialog.
      if ( this.dialogId == 0 )
         this.activity.removeDialog( R.string.renaming_monitor );
      else
         this.activity.removeDialog( R.string.applying_settings_on_camera );
      this.activity.finishing = true;
   }
}
