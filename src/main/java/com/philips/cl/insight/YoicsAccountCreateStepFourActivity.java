/*
 * Final account-creation screen. It reads the collected sign-up fields from intent extras, shows a
 * create button with a progress bar, and reacts to outcomes reported back through onResult.
 * onCreate reads the extras and creates prefs before initViews and setClickListeners run; the
 * listener is bound to the button that initViews looks up, so that order is required. The submit
 * and dialog listeners receive this activity, so they can call enableCreateButton,
 * disableCreateButton, showDialog and onResult. The button's enabled state also decides whether
 * onBackPressed lets the user leave.
 */
package com.philips.cl.insight;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class YoicsAccountCreateStepFourActivity extends BaseHockeyActivity
{
	String tag = "YoicsAccountCreateStepFour";
	
	private FrameLayout createAccountButton = null;
	TextView createAccountButtonText = null;
	ProgressBar progressBar = null;
	CreateAccountStepFourTask createAccountTask = null;
	LoginStepFourTask loginTask = null;
	SharedPreferencesUtility prefs;
	
	String email = null;
	String password = null;
	String firstName = null;
	String lastName = null;
	String securityQuestion = null;
	String securityAnswer = null;
	
	private void initViews() 
	{
		TextView topBarTitle = (TextView) findViewById(R.id.txtTopBarTitle);
		topBarTitle.setText(getString(R.string.string_create_account));
				
		createAccountButton = (FrameLayout)findViewById(R.id.btnCreateAccount);
		createAccountButtonText = (TextView)findViewById(R.id.txtCreateAccountBtn);
		progressBar = (ProgressBar)findViewById(R.id.prgCreateAccProcess);
	}
	
	private void setClickListeners()
	{
		// The listener keeps a reference to this activity, which is how its callbacks reach the
		// package-private methods below.
		createAccountButton.setOnClickListener(new StepFourSubmitListener(YoicsAccountCreateStepFourActivity.this));
	}
	
	final void enableCreateButton() 
	{
		createAccountButton.setEnabled(true);
	}
	
	final void disableCreateButton() 
	{
		createAccountButton.setEnabled(false);
	}
	
	/**
	 * Builds the themed error dialog but does not show it; the caller must call show(), as
	 * showDialog does. The title and sub-message come from the arguments, and the dialog closes
	 * through the OK button, the back key or a touch outside it.
	 */
	public Dialog createErrorDialog(String dialogTitle, String dialogMsg) 
	{ 
		// The parent is null because the view is handed to the Dialog rather than attached to a
		// layout here.
		View v = LayoutInflater.from(this).inflate(R.layout.dialog_error_warning, null);
		((TextView)v.findViewById(R.id.txtErrWarDialog)).setText(dialogTitle);
		((TextView)v.findViewById(R.id.txtErrWarDialogSubMsg)).setText(dialogMsg);
		Dialog mDialog = new Dialog(YoicsAccountCreateStepFourActivity.this,R.style.CustomAlertDialogTheme);
		mDialog.setContentView(v);
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.setCancelable(true);
		Button dlgButton =(Button) v.findViewById(R.id.btnErrWarDialogOk);
		// The OK listener gets both the activity and the dialog, so it can dismiss the dialog and
		// act on the screen.
		dlgButton.setOnClickListener(new StepFourDismissDialogListener(YoicsAccountCreateStepFourActivity.this,mDialog));
		return mDialog;
	}
	
	/**
	 * Picks the dialog builder by layout resource id and then shows the result; only the
	 * error-warning and no-network layouts are recognised.
	 */
	public void showDialog(int layout, String dialogTitle, String dialogMsg)
	{
		Dialog d = null;
		if(layout == R.layout.dialog_error_warning) 
		{	
			d = createErrorDialog(dialogTitle, dialogMsg);
		}
		else if(layout == R.layout.dialog_no_network_connectivity) 
		{
			d = createNoNetworkDialog(dialogTitle, dialogMsg);
		}
		d.show();
	}
	
	/**
	 * redirect is compared with YoicsAccountCreatedActivity.class.toString(), which is "class "
	 * followed by the fully qualified name, so callers must pass that exact form. That success
	 * case forwards the session's login email and finishes this screen, so back does not return
	 * here. The wireless-settings value opens system settings and keeps this screen, and any
	 * failure closes it.
	 */
	void onResult(boolean success, String redirect)
	{	
		if(success)
		{
			if(redirect.equals(YoicsAccountCreatedActivity.class.toString()))
			{
				Intent intent = new Intent(YoicsAccountCreateStepFourActivity.this, YoicsAccountCreatedActivity.class);
				intent.putExtra("username", AppSession.loginData.getEmail());
				startActivity(intent);
				finish();
			}
			else if(redirect.equals(android.provider.Settings.ACTION_WIRELESS_SETTINGS))
			{
				if (android.os.Build.VERSION.SDK_INT >= 14)
				{
				    // for ICS and above
				    startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
				}
				else
				{
				  // for Honeycomb and lower
				    startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
				}
				// Applies the slide-in animation pair to the transition into the settings screen.
				overridePendingTransition(R.anim.left_in, R.anim.left_in_r);
			}
		}
		else
		{
			finish();
		}
	}
	
	/**
	 * Builds a no-network dialog whose Try Again and Settings buttons each get a listener holding
	 * the dialog, so either can dismiss it. The title and message arguments are not placed in the
	 * view, and the cancel flags keep the Dialog defaults.
	 */
	public Dialog createNoNetworkDialog(String title, String message) 
	{ 
		View v = LayoutInflater.from(this).inflate(R.layout.dialog_no_network_connectivity, null);
		Dialog mDialog = new Dialog(YoicsAccountCreateStepFourActivity.this,R.style.CustomAlertDialogTheme);
		mDialog.setContentView(v);

		// For try Again
		Button dlgButton =(Button) v.findViewById(R.id.btnNoWifiTryAgain);
		dlgButton.setOnClickListener(new StepFourNoNetworkDialogListener(YoicsAccountCreateStepFourActivity.this,mDialog));
		
		// for Wireless Settings
		dlgButton = (Button) v.findViewById(R.id.btnNoWifiSettings);
		dlgButton.setOnClickListener(new StepFourWirelessSettingsListener2(YoicsAccountCreateStepFourActivity.this,mDialog));
		
		return mDialog;
	}
	
	
	@Override
	public void onBackPressed() 
	{
		// Back works only while the create button is enabled; after disableCreateButton, back
		// presses are swallowed until enableCreateButton runs.
		if(createAccountButton.isEnabled())
			super.onBackPressed();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		// requestWindowFeature has to run before setContentView or Android throws; here it also
		// comes before super.onCreate.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.yoics_create_account_step_four);
	    
	    // These keys must match the extras put by whichever screen starts this one; a missing
	    // extra leaves the field null.
	    email = getIntent().getStringExtra("yoicsemailid");
	    password = getIntent().getStringExtra("yoicspassword");
	    firstName = getIntent().getStringExtra("yoicsfirstname");
	    lastName = getIntent().getStringExtra("yoicslastname");
	    securityQuestion = getIntent().getStringExtra("yoicssecurityquestion");
	    securityAnswer = getIntent().getStringExtra("yoicssecurityanswer");
	    prefs = new SharedPreferencesUtility(this);
	    
	    initViews();
		setClickListeners();
	}
	
	@Override
	protected void onStart() 
	{
		super.onStart();
	}
	
	@Override
	protected void onResume() 
	{	
		super.onResume();
	}
	
	@Override
	protected void onPause() 
	{
		super.onPause();
	}
	
	@Override
	protected void onStop() 
	{	
		super.onStop();
	}
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
	}
	
	@Override
	protected void onNewIntent(Intent intent) 
	{
		super.onNewIntent(intent);
	}
}
