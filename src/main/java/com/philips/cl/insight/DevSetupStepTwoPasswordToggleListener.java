/*
 * Masks or shows the step-two password as the check box changes. Checked sets the password
 * variation, which masks the text; unchecked sets the visible-password variation. Each is combined
 * with TYPE_CLASS_TEXT, because a variation only applies within an input class.
 */
package com.philips.cl.insight;

import android.text.InputType;
import android.widget.CompoundButton;

class DevSetupStepTwoPasswordToggleListener implements CompoundButton.OnCheckedChangeListener {

	final DevSetupStepTwoActivity activity;

	DevSetupStepTwoPasswordToggleListener(DevSetupStepTwoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			activity.passwordField.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
		} else {
			activity.passwordField.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
		}
	}
}
