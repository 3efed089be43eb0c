/*
 * Button handler that only closes the given dialog. It holds the activity reference without using
 * it.
 */
package com.philips.cl.insight;

import android.app.Dialog;
import android.view.View;

class DialogDismissClickListener implements View.OnClickListener {

	final FilterAlertsStepThreeActivity activity;
	final Dialog dialog;

	DialogDismissClickListener (FilterAlertsStepThreeActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
	}
}
