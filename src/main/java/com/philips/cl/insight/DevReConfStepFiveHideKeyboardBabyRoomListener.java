/*
 * A click listener for the baby-room choice on step five. It first hides the soft keyboard for the
 * clicked view's window, using HIDE_NOT_ALWAYS so that a keyboard shown with SHOW_FORCED stays
 * open, and then calls showBabyRoom.
 */
package com.philips.cl.insight;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class DevReConfStepFiveHideKeyboardBabyRoomListener implements View.OnClickListener {

    final DevReConfStepFiveActivity activity;

    DevReConfStepFiveHideKeyboardBabyRoomListener(DevReConfStepFiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        InputMethodManager inputManager = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(v.getApplicationWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
        activity.showBabyRoom();
    }

}
