/*
 * Click handler that shows only birthPlaceCheck of the three check marks. The other two become
 * INVISIBLE, so they still keep their layout space.
 */
package com.philips.cl.insight;

import android.view.View;

class ShowThirdPanelClickListener implements View.OnClickListener {
	final RecoverPasswordActivity activity;

	ShowThirdPanelClickListener(final RecoverPasswordActivity activity) {
		this.activity = activity;
	}

	public void onClick(final View view) {
		this.activity.petNameCheck.setVisibility(View.INVISIBLE);
		this.activity.mothersNameCheck.setVisibility(View.INVISIBLE);
		this.activity.birthPlaceCheck.setVisibility(View.VISIBLE);
	}
}
