/*
 * When clicked, closes the dialog and starts DropboxActivity for a result with request code 100,
 * which the launching activity receives in onActivityResult.
 */
package com.philips.cl.insight;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

class DropboxLinkListener implements View.OnClickListener {
	final Dialog dialog;
	final InsightActivity activity;
	
	DropboxLinkListener(InsightActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
		
		Intent i = new Intent(activity, DropboxActivity.class);
        activity.startActivityForResult(i, 100);
	}
}
