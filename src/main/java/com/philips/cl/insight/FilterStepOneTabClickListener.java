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
		// Clicking the tab that is already visible changes nothing. Otherwise only this index's
		// indicator stays visible, and its option value becomes selectedOption.
		if (activity.selectionIndicators[index].getVisibility() != View.VISIBLE) {
			for (int i = 0; i < activity.selectionIndicators.length; i++) {
				if (index == i) {
					activity.selectionIndicators[i].setVisibility(View.VISIBLE);
					activity.selectedOption = activity.optionValues[index].toString();
				}	else
					activity.selectionIndicators[i].setVisibility(View.INVISIBLE);
			}
		}
	}
}
