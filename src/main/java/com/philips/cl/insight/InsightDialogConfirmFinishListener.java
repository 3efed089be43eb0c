/*
 * When clicked, dismisses the dialog and finishes the activity only if finishOnClick is true. A
 * null flag counts as false.
 */
package com.philips.cl.insight;

import android.app.Dialog;
import android.view.View;

class InsightDialogConfirmFinishListener implements View.OnClickListener {
	final Dialog dialog;
	final InsightActivity activity;
	final Boolean finishOnClick;
	
	InsightDialogConfirmFinishListener(InsightActivity activity, Dialog dialog, Boolean finishOnClick) {
		this.activity = activity;
		this.dialog = dialog;
		this.finishOnClick = finishOnClick;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
		
		if(finishOnClick != null && finishOnClick){
			activity.finish();
		}
	}
}
