/*
 * An editor-action listener for the step-five name field that hides the soft keyboard when the
 * input method reports its Done action.
 */
package com.philips.cl.insight;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

class DevReConfStepFiveEditorActionListener implements TextView.OnEditorActionListener {

    final DevReConfStepFiveActivity activity;

    DevReConfStepFiveEditorActionListener(DevReConfStepFiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            // on done, hide on screen keypad
            InputMethodManager inputManager = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(v.getApplicationWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
            // It returns false even after hiding the keyboard, which tells the TextView the action
            // was not consumed, so its default handling still runs; action ids other than Done are
            // passed on in the same way.
            return false;
        }
        return false;
    }

}
