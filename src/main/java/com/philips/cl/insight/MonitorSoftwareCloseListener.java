/*
 * Finishes the monitor software activity when the close button is clicked.
 */
package com.philips.cl.insight;

import android.view.View;

class MonitorSoftwareCloseListener implements View.OnClickListener {

	final IndividualMonitorSoftwareActivity activity;
	
	MonitorSoftwareCloseListener(IndividualMonitorSoftwareActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View btnView) {
		activity.finish();
	}

}
