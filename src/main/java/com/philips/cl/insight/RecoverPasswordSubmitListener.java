/*
 * Submit handler for the password recovery form. It checks, in order, that the account id is
 * filled in, that it matches Patterns.EMAIL_ADDRESS and that the answer is filled in. The first
 * failure clears that field, shows the error as its hint, focuses it, calls disableFields and
 * stops, so each click reports one error. Only when all three checks pass does it start
 * RecoverPasswordTask.
 */
package com.philips.cl.insight;

import android.util.Patterns;
import android.view.View;

class RecoverPasswordSubmitListener implements View.OnClickListener 
{
    final RecoverPasswordActivity activity;
    
    RecoverPasswordSubmitListener(final RecoverPasswordActivity activity) {
        this.activity = activity;
    }
    
    public void onClick(final View view) {
        this.activity.enableFields();
        if (this.activity.accountIdInput.length() == 0) {
            this.activity.accountIdInput.setText("");
            this.activity.accountIdInput.setHint(this.activity.getString(R.string.string_required));
            this.activity.accountIdInput.setHintTextColor(-65536);
            this.activity.accountIdInput.requestFocus();
            this.activity.disableFields();
        }
        else if (!Patterns.EMAIL_ADDRESS.matcher(this.activity.accountIdInput.getText().toString()).matches()) {
            // Clearing the text makes the hint visible, because a text field shows its hint only
            // when empty. An entry such as "abc" is erased and replaced by the invalid-format
            // message.
            this.activity.accountIdInput.setText("");
            this.activity.accountIdInput.setHint(this.activity.getString(R.string.string_invalid_format));
            this.activity.accountIdInput.setHintTextColor(-65536);
            this.activity.accountIdInput.requestFocus();
            this.activity.disableFields();
        }
        else if (this.activity.answerInput.length() == 0) {
            this.activity.answerInput.setText("");
            this.activity.answerInput.setHint(this.activity.getString(R.string.string_required));
            this.activity.answerInput.setHintTextColor(-65536);
            this.activity.answerInput.requestFocus();
            this.activity.disableFields();
        }
        else {
            new RecoverPasswordTask(this.activity, this.activity.accountIdInput.getText().toString(), this.activity.answerInput.getText().toString()).execute(new Integer[0]);
        }
    }
}
