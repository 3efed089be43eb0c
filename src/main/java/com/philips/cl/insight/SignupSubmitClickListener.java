/*
 * Validates the second sign-up step's fields on submit and reports success to the activity only
 * when every check passes; any failure stops without reporting.
 */
package com.philips.cl.insight;

import android.graphics.Color;
import android.view.View;

class SignupSubmitClickListener implements View.OnClickListener {

    final YoicsAccountCreateStepTwoActivity activity;

    SignupSubmitClickListener(YoicsAccountCreateStepTwoActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        boolean isValid = activity.isNotEmpty(activity.passwordField);
        if (isValid == true) {
            // A password shorter than AppConfig.maxCameras characters is cleared and gets a red
            // length hint with focus, instead of a dialog.
            if (activity.passwordField.length() < AppConfig.maxCameras) {
                activity.passwordField.setText("");
                activity.passwordField.setHint(activity
                        .getString(R.string.string_passwd_length_hint));
                activity.passwordField.setHintTextColor(Color.RED);
                activity.passwordField.requestFocus();
            } else {
                isValid = activity.isNotEmpty(activity.confirmPasswordField);
                // && short-circuits, so each remaining check runs only while all earlier ones
                // passed; passwordsMatch receives the invalid-password text.
                isValid = isValid && activity.passwordsMatch(activity.passwordField,
                        activity.confirmPasswordField,
                        activity.getString(R.string.string_invalid_password));
                isValid = isValid && activity.isNotEmpty(activity.firstNameField);
                isValid = isValid && activity.isNotEmpty(activity.lastNameField);
                if (isValid) {
                    activity.onResult(true, YoicsAccountCreateStepTwoActivity.class.toString());
                }
            }
        }
    }
}
