/*
 * A click listener bound to a step-four dialog. It dismisses that dialog, then navigates backwards
 * (first argument false) to the step-two screen, which it names by its class string.
 */
package com.philips.cl.insight;

import android.app.Dialog;
import android.view.View;

class DevReConfStepFourBackDialogListener implements View.OnClickListener {

    final DevReConfStepFourActivity activity;

    final Dialog dialog;

    DevReConfStepFourBackDialogListener(DevReConfStepFourActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.navigate(false, DevReConfStepTwoActivity.class.toString());
    }

}
