/*
 * When clicked, dismisses the dialog it was built with and leaves the activity as it is.
 */
package com.philips.cl.insight;

import android.app.Dialog;
import android.view.View;

class InsightDialogDismissListener implements View.OnClickListener {
	final Dialog dialog;
	final InsightActivity activity;
	
	InsightDialogDismissListener(InsightActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
	}
}
