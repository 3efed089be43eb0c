/*
 * Handles the account-creation submit button by reading the form from the activity and then either
 * marking bad input on the fields or starting a CreateAccountTask. The email and password text are
 * stored on the activity as lastInput and lastPrompt before any check runs. When a field is empty
 * or the policy box is unchecked, only the email is corrected directly here, and the other checks
 * go through the activity's isFilled and passwordsMatch helpers. Otherwise email, password length,
 * security answer and password match are checked in order, and only the first failure is shown.
 */
package com.philips.cl.insight;

import android.view.View;

class AccountCreateSubmitListener implements View.OnClickListener {

    final YoicsAccountCreateActivity activity;

    AccountCreateSubmitListener(YoicsAccountCreateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Stored before validation so the task below can pass them; lastPrompt holds the password
        // and lastInput the email.
        activity.lastInput = activity.emailField.getText().toString();
        activity.lastPrompt = activity.enterPasswordField.getText().toString();
        // Taken when any field is empty or the policy box is unchecked. Each empty field is
        // flagged, and no task starts.
        if (activity.lastInput.length() == 0 || activity.firstNameField.getText().
         toString().length() == 0 || activity.lastNameField.getText().toString().length() == 0
         || activity.enterPasswordField.getText().toString().length() == 0 ||
         activity.confirmPasswordField.getText().toString().length() == 0 ||
         activity.securityAnswerField.getText().toString().length() == 0 ||
         activity.policyCheckBox.isChecked() == false) {
            if (!activity.isValidEmail(activity.lastInput)) {
                activity.emailField.setText("");
                activity.emailField.setHint(activity.getString
                 (R.string.string_invalid_email_address));
                // -65536 is the ARGB int for opaque red, so the invalid-address hint shows in red
                // once setText has emptied the field.
                activity.emailField.setHintTextColor(-65536);
                activity.emailField.requestFocus();
            }
            if (!activity.isFilled(activity.enterPasswordField)) {

            }
            if (!activity.isFilled(activity.emailField)) {

            }
            if (!activity.isFilled(activity.confirmPasswordField)) {

            }
            if (!activity.passwordsMatch
             (activity.enterPasswordField,
             activity.confirmPasswordField, activity.
             getString(R.string.string_invalid_password))) {

            }
            if (!activity.isFilled(activity.firstNameField)) {

            }
            if (!activity.isFilled(activity.lastNameField)) {

            }
            if (!activity.isFilled(activity.enterPasswordField)) {

            }
            if (!activity.isFilled(activity.securityAnswerField)) {

            }
        }
        else {
            // Here every field has text and the box is checked, so the else-if chain stops at the
            // first failing check.
            if (!activity.isValidEmail(activity.lastInput)) {
                activity.emailField.setText("");
                activity.emailField.setHint(activity.
                 getString(R.string.string_invalid_email_address));
                activity.emailField.setHintTextColor(-65536);
                activity.emailField.requestFocus();
            }
            else if (activity.enterPasswordField.length() < AppConfig.maxCameras) {
                activity.enterPasswordField.setText("");
                activity.enterPasswordField.setHint
                 (activity.getString(R.string.string_passwd_length_hint));
                activity.enterPasswordField.setHintTextColor(-65536);
                activity.enterPasswordField.requestFocus();
            }
            else if (activity.securityAnswerField.length() < 1) {
                activity.securityAnswerField.setHint(activity.getString
                 (R.string.string_required));
                activity.securityAnswerField.setHintTextColor(-65536);
                activity.securityAnswerField.requestFocus();
            }
            else if (activity.passwordsMatch
             (activity.enterPasswordField,
             activity.confirmPasswordField, activity.
             getString(R.string.string_invalid_password))) {
                // The create button is disabled before the task is built, and the task is kept on
                // the activity in firstSignupTask.
                activity.disableCreateButton();

                activity.firstSignupTask = new CreateAccountTask(activity);
                // Argument order is password, email, security question, answer, first name, last
                // name; securityQuestion holds whatever a question listener, such as the pet,
                // maiden-name or birthplace one, last stored.
                activity.firstSignupTask.execute(new String[] {
                 activity.lastPrompt, activity.lastInput, activity.
                 securityQuestion, activity.securityAnswerField.getText().
                 toString(),
                 activity.firstNameField.getText().toString(),
                 activity.lastNameField.getText().toString()});

            }
        }
    }
}
