/*
 * Dialog button handler that always dismisses the dialog. It also closes the settings screen when
 * renameState is 1, the value that the rename button sets.
 */
package com.philips.cl.insight;

import android.app.Dialog;
import android.view.View;

class DialogDismissFinishListener implements View.OnClickListener {
   final IndividualCameraSettingsActivity activity;
   final Dialog dialog;

   DialogDismissFinishListener( IndividualCameraSettingsActivity individualcamerasettingsactivity, Dialog dialog ) {
      super();
      this.activity = individualcamerasettingsactivity;
      this.dialog = dialog;
   }

   public void onClick( View view ) {
      this.dialog.dismiss();
      if ( this.activity.renameState == 1 )
         this.activity.finish();
   }
}
