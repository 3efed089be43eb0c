/*
 * Click handler that opens IndividualMonitorSoftwareActivity for the camera being edited, passing
 * the activity's devAddress under the "devaddress" extra. The settings screen is not finished, so
 * it stays underneath the new one.
 */
package com.philips.cl.insight;

import android.content.Intent;
import android.view.View;

class OpenMonitorSoftwareListener implements View.OnClickListener {
   final IndividualCameraSettingsActivity activity;

   OpenMonitorSoftwareListener( IndividualCameraSettingsActivity individualcamerasettingsactivity ) {
      super();
      this.activity = individualcamerasettingsactivity;
   }

   public void onClick( View view ) {
      Intent intent = new Intent( this.activity, IndividualMonitorSoftwareActivity.class );
      intent.putExtra( "devaddress", this.activity.devAddress );
      this.activity.startActivity( intent ); 
   }
}
