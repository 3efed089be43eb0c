/*
 * A confirm handler for a step-six dialog. It closes the dialog, sets devRegFailed, and moves
 * forward to step seven, where that flag makes the Next click do nothing.
 */
package com.philips.cl.insight;

import android.app.Dialog;
import android.view.View;

class DevReConfStepSixConfirmListener implements View.OnClickListener {

    final DevReConfStepSixActivity activity;

    final Dialog dialog;

    DevReConfStepSixConfirmListener(DevReConfStepSixActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.devRegFailed = true;
        activity.navigateTo(true, DevReConfStepSevenActivity.class.toString());
    }
}
