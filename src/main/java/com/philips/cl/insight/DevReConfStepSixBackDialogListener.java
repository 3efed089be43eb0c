/*
 * A click listener for a step-six dialog. It dismisses the dialog, then calls navigateTo backwards
 * (first argument false) to the step-five screen, which it names by its class string.
 */
package com.philips.cl.insight;

import android.app.Dialog;
import android.view.View;

class DevReConfStepSixBackDialogListener implements View.OnClickListener {

    final DevReConfStepSixActivity activity;

    final Dialog dialog;

    DevReConfStepSixBackDialogListener(DevReConfStepSixActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.navigateTo(false, DevReConfStepFiveActivity.class.toString());
    }
}
