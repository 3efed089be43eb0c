/*
 * Click handler that closes the held RecoverPasswordWebActivity by calling finish on every click.
 */
package com.philips.cl.insight;

import android.view.View;

class FinishOnClickListener implements View.OnClickListener {

    final RecoverPasswordWebActivity activity;

    FinishOnClickListener(RecoverPasswordWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
