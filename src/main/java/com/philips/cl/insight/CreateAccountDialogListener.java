/*
 * When clicked, closes the current dialog and opens the download-app dialog built from the Dropbox
 * account setup layout.
 */
package com.philips.cl.insight;

import android.app.Dialog;
import android.view.View;

class CreateAccountDialogListener implements View.OnClickListener {
	final Dialog dialog;
	final InsightActivity activity;
	
	CreateAccountDialogListener(InsightActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
		Dialog d = activity.createDownloadAppDialog(R.layout.dialog_create_account_setup_dropbox);
		d.show();
	}
}
