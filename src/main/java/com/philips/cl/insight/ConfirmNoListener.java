/*
 * Click handler that only dismisses the dialog it was given; the activity reference is stored, but
 * onClick uses only the dialog.
 */
package com.philips.cl.insight;

import android.app.Dialog;
import android.view.View;

class ConfirmNoListener implements View.OnClickListener {
    final AlertActivity activity;
    final Dialog dialog;

    ConfirmNoListener(final AlertActivity activity, final Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View view) {
        dialog.dismiss();
    }

}
