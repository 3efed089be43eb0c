/*
 * When clicked, dismisses the given dialog and does nothing else; the activity reference is kept
 * but not used.
 */
package com.philips.cl.insight;

import android.app.Dialog;
import android.view.View;

class InsightDialogCloseListener implements View.OnClickListener  {

	final InsightActivity activity;
	final Dialog dialog;
	
	InsightDialogCloseListener(InsightActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View view) {
		dialog.dismiss();
	}
}
