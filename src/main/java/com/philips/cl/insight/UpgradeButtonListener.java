/*
 * Opens the upgrade screen from the basic-account dialog view, then hides that view's upgrade
 * button and its separator line.
 */
package com.philips.cl.insight;

import android.view.View;
import android.widget.Button;

class UpgradeButtonListener implements View.OnClickListener {

	final LiveStreamingActivity activity;
	final View view;

	UpgradeButtonListener(LiveStreamingActivity activity, View view) {

		this.activity = activity;

		this.view = view;
	}

	@Override
	public void onClick(View v) {

		// The destination is given as the class's toString text, which is "class " followed by the
		// full class name, and true is passed as the first flag.
		activity.handleNavigation(true, YocisUpgradeActivity.class.toString());
		((Button) view.findViewById(R.id.btnBasicAccountDialogUpgrade))
				.setVisibility(View.GONE);
		view.findViewById(R.id.viewBasicAccountBtnSeperator).setVisibility(
				View.GONE);
	}

}
