/*
 * A click listener bound to one dialog on the step-five screen; a click only dismisses that dialog
 * and does not navigate.
 */
package com.philips.cl.insight;

import android.app.Dialog;
import android.view.View;

class DevReConfStepFiveDismissListener implements View.OnClickListener {

    final DevReConfStepFiveActivity activity;

    final Dialog dialog;

    DevReConfStepFiveDismissListener(DevReConfStepFiveActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }

}
