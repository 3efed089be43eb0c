/*
 * Each run either refreshes the alerts or, when skipRefresh is set, removes the refreshing dialog
 * and clears the flag so the next run refreshes.
 */
package com.philips.cl.insight;

import java.util.TimerTask;

/**
 * Alert list refresher task.
 */

class RefreshTimerTask2 extends TimerTask
{
   final AlertActivity activity;
   RefreshTimerTask2(AlertActivity activity)
   {
      this.activity = activity;
   }

   @Override
   public void run()
   {
      if (!activity.skipRefresh)
      {
         activity.refreshAlerts();
      }
      else
      {
         try
         {
            activity.removeDialog(R.string.refreshing_alert_list);
            activity.skipRefresh = false;
         }
         catch (Exception ex)
         {
         }
      }
   }
}
