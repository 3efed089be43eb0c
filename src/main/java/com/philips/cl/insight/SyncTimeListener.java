/*
 * Dialog button handler that dismisses the dialog, clears the session's isEnabled flag and stores
 * the current time via prefs.saveTimestamp.
 */
package com.philips.cl.insight;

import android.app.Dialog;
import android.view.View;

import java.util.GregorianCalendar;

class SyncTimeListener implements View.OnClickListener {
   final IndividualCameraSettingsActivity activity;
   final Dialog dialog;

   SyncTimeListener( IndividualCameraSettingsActivity individualcamerasettingsactivity, Dialog dialog ) {
      super();
      this.activity = individualcamerasettingsactivity;
      this.dialog = dialog;
   }

   public void onClick( View view ) {
      dialog.dismiss();
      AppSession.isEnabled = false;
      // The new GregorianCalendar holds the current instant, and getTimeInMillis gives epoch
      // milliseconds regardless of time zone.
      GregorianCalendar gregoriancalendar = new GregorianCalendar();
      activity.prefs.saveTimestamp( gregoriancalendar.getTimeInMillis() );
   }
}
