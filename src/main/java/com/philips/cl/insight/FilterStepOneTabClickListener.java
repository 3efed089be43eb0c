/*
 * Handles a tap on one camera row of step one. A row that is already ticked is ignored. Otherwise
 * only this row's tick is shown, every other tick is hidden, and selectedCamName becomes the
 * matching entry of camNames.
 */
package com.philips.cl.insight;

import android.view.View;

class FilterStepOneTabClickListener implements View.OnClickListener {

	final FilterAlertsStepOneActivity activity;
	final int index;

	FilterStepOneTabClickListener (FilterAlertsStepOneActivity activity, int index) {
		this.activity = activity;
		this.index = index;
	}

	@Override
	public void onClick(View view) {
		if (activity.tickMarks[index].getVisibility() != View.VISIBLE) {
			for (int i = 0; i < activity.tickMarks.length; i++) {
				if (index == i) {
					activity.tickMarks[i].setVisibility(View.VISIBLE);
					activity.selectedCamName = activity.camNames[index].toString();
				}	else
					activity.tickMarks[i].setVisibility(View.INVISIBLE);
			}
		}
	}
}
