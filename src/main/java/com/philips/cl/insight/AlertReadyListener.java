/*
 * Refresh callback for the alert list: with notifications enabled it reloads and rebinds the
 * alerts, otherwise it only stops the list's refreshing state.
 */
package com.philips.cl.insight;

class AlertReadyListener implements RefreshListener {
   final AlertActivity activity;
   
   AlertReadyListener( AlertActivity alertactivity ) {
      super();
      this.activity = alertactivity;
   }

   /**
    * Invoked when a refresh of the alert list is requested.
    */
   public void onRefresh() {
	   if(AppConfig.isNotificationEnabled){
	    	this.activity.refreshAlerts();
	    	this.activity.listView.setAdapter( this.activity.adapter );
	         AppSession.uiHandler.sendEmptyMessage( 13 );
	         // A RetryRunnable runs on the list view's thread 1000 ms after the rebind.
	         this.activity.listView.postDelayed( new RetryRunnable(this), 1000L);
	   }else{
	    	this.activity.listView.stopRefreshing();
	   }
	   
   }
}
