/*
 * When clicked, only dismisses the dialog it was built with; the activity is left open.
 */
package com.philips.cl.insight;

import android.app.Dialog;
import android.view.View;

class InsightDialogCancelListener implements View.OnClickListener {
	final Dialog dialog;
	final InsightActivity activity;
	
	InsightDialogCancelListener(InsightActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
	}
}
