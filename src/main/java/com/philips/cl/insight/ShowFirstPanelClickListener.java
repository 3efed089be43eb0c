/*
 * Click handler that shows only petNameCheck of the three check marks. The other two become
 * INVISIBLE, so they still keep their layout space.
 */
package com.philips.cl.insight;

import android.view.View;

class ShowFirstPanelClickListener implements View.OnClickListener
{
	final RecoverPasswordActivity activity;

	ShowFirstPanelClickListener(final RecoverPasswordActivity activity) {
		this.activity = activity;
	}

	public void onClick(final View view) {
		this.activity.mothersNameCheck.setVisibility(View.INVISIBLE);
		this.activity.birthPlaceCheck.setVisibility(View.INVISIBLE);
		this.activity.petNameCheck.setVisibility(View.VISIBLE);
	}
}
