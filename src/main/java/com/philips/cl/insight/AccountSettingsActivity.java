package com.philips.cl.insight;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

public class AccountSettingsActivity extends BaseGlobalStateSaverActivity
{
	private EditText oldPassword;
	EditText newPassword;
	private EditText username;
	EditText confirmPassword;
	private ImageButton backButton;
	private Button changePasswordButton;
	SharedPreferencesUtility preferences2;

	private void initViews()
    {
		oldPassword = (EditText)findViewById(R.id.etxtOldPassword);
		username = (EditText)findViewById(R.id.etxtUsername);
		newPassword = (EditText)findViewById(R.id.etxtNewPassword);
		confirmPassword = (EditText)findViewById(R.id.etxtConfirmPassword);

		oldPassword.setTypeface(Typeface.DEFAULT);
		username.setTypeface(Typeface.DEFAULT);
		newPassword.setTypeface(Typeface.DEFAULT);
		confirmPassword.setTypeface(Typeface.DEFAULT);

		backButton = (ImageButton)findViewById(R.id.backSettings);

		username.setText(preferences2.getUsername());

    	((TextView)findViewById(R.id.txtTopBarTitle)).setText(getString(R.string.string_account_settings_title));

		backButton.setOnClickListener(new AccountSettingsBackListener(this));

    	changePasswordButton = (Button)findViewById(R.id.btn_change_password);
    	changePasswordButton.setOnClickListener(new ForgotPasswordClickListener(this));
	}

   final void validateAndChangePassword()
    {
    	String oldPwd = oldPassword.getText().toString().trim();
    	String actualPwd = preferences2.getPassword();
    	if (!actualPwd.equals(oldPwd))
    	{
    		oldPassword.setText("");
    		oldPassword.setHint(getString(R.string.string_incorrect_old_password));
    		oldPassword.setHintTextColor(getResources().getColor(R.color.color_red));
        	oldPassword.requestFocus();
    	}
    	else
    	{
    		String newPwd = newPassword.getText().toString();
    		if (newPwd.length() < AppConfig.maxCameras)
        	{
        		newPassword.setText("");
        		newPassword.setHint(getString(R.string.string_passwd_length_hint));
        		newPassword.setHintTextColor(getResources().getColor(R.color.color_red));
        		newPassword.requestFocus();
        	}
    		else if (!confirmPassword.getText().toString().equals(newPwd))
        	{
        		confirmPassword.setText("");
        		confirmPassword.setHint(getString(R.string.string_invalid_password));
        		confirmPassword.setHintTextColor(getResources().getColor(R.color.color_red));
        		confirmPassword.requestFocus();
        	}
        	else
        	{
        		ChangePasswordTask task = new ChangePasswordTask(this,	newPwd, actualPwd);
        		task.execute();
        	}
    	}
    }

	void showErrorDialog(int type, String title, String content)
	{
		if (isActive() == true)
		{
			Dialog warningDialog = null;
	
			switch (type)
			{
				case R.layout.dialog_error_warning:
					warningDialog = createErrorWarningDialog(AccountSettingsActivity.this, title, content,	false);
				break;
			}
			warningDialog.show();
		}
	}

    void closeActivity(boolean isSuccess, String message)
    {
    	AccountSettingsActivity.this.finish();
		if (isSuccess) AccountSettingsActivity.this.overridePendingTransition(R.anim.left_in, R.anim.left_in_r);
    }
    
    @Override
    public void onBackPressed() 
    {
    	if (newPassword.getText().toString().equals("") && confirmPassword.getText().toString().equals(""))
    		AccountSettingsActivity.this.finish();
    	else
    		validateAndChangePassword();
    }

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_settings);

		preferences2 = new SharedPreferencesUtility(this);
		initViews();
	}
}
