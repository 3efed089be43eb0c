/*
 * Click listener that dismisses the dialog it was built with, as used by one-button dialogs.
 */
package com.philips.cl.insight.lazylist;

import android.app.Dialog;
import android.view.View;

final class DismissListener implements android.view.View.OnClickListener {

	final Dialog dialog;
	DismissListener(Dialog dialog) {
		this.dialog = dialog;
	}
	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
