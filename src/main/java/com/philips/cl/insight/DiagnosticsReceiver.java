/*
 * Broadcast receiver bound to the camera settings screen. On a "DiagnosticsSent" action it logs
 * the event and calls enableEmailDiagnostics on the activity.
 */
package com.philips.cl.insight;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class DiagnosticsReceiver extends BroadcastReceiver {
   final IndividualCameraSettingsActivity activity;

   DiagnosticsReceiver( IndividualCameraSettingsActivity camSettingsActivity ) {
      super();
      this.activity = camSettingsActivity;
   }

   public void onReceive( Context context, Intent intent ) {
      // Actions other than DiagnosticsSent are ignored.
      if (intent.getAction().equals( "DiagnosticsSent" ) ) {
         AppConfig.logMessage( "IndividualCamSettings", 2, "DiagnosticsSent broadcast received" );
         this.activity.enableEmailDiagnostics();
      }
   }
}
