package com.philips.cl.insight;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * "Download now" of the upload-service dialog: closes the dialog and opens the store page of the
 * Dropbox app, where the user can get the app and create an account.
 */
class DownloadAppListener implements View.OnClickListener {
	final InsightActivity activity;
	final Dialog dialog;

	DownloadAppListener(InsightActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.dropbox.android"));
		activity.startActivity(intent);
	}
}
