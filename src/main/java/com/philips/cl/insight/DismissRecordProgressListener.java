/*
 * Closes a dialog and hides the recording progress overlays again, giving the user back the
 * controls.
 */
package com.philips.cl.insight;

import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;

class DismissRecordProgressListener implements View.OnClickListener {

	final LiveStreamingActivity activity;
	final Dialog dialog;

	DismissRecordProgressListener(LiveStreamingActivity activity, Dialog dialog) {

		this.activity = activity;

		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		activity.enableControls();
		LinearLayout recBtn = (LinearLayout) activity.findViewById(R.id.llayRecBtnProgress);
		LinearLayout recBtn2 = (LinearLayout) activity.findViewById(R.id.llayRecBtnProgressLandscape);
		// Both portrait and landscape progress layouts are hidden, but only when the portrait one
		// is found in the current layout.
		if(recBtn != null) {
			recBtn.setVisibility(View.INVISIBLE);
			recBtn2.setVisibility(View.INVISIBLE);
		}
	}

}
