/*
 * Security-question step of sign-up. It reads email, password and names from the intent, lets the
 * user pick one of three questions by tapping its row, and submits through the create button.
 * securityQuestion starts as the pet-name string, and only that row's check icon is visible at
 * first. Option, submit and dialog listeners all receive this activity. onResult routes a success
 * to the account-created screen or to system settings, and a failure back to step two or step one.
 */
package com.philips.cl.insight;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class YoicsAccountCreateStepThreeActivity extends BaseHockeyActivity
{
	String tag = "YoicsAccountCreateStepThree"; 
	
	private FrameLayout createAccountButton = null;
	TextView createAccountButtonText = null;
	ProgressBar progressBar = null;
	CreateAccountStepThreeTask createAccountTask = null;
	LoginStepThreeTask loginTask = null;
	SharedPreferencesUtility prefs;
	
	String email = null;
	String password = null;
	String firstName = null;
	String lastName = null;
	/**
	 * Holds the text of the chosen question; initViews sets it to the pet-name string as the
	 * default choice.
	 */
	String securityQuestion = null;
	
	private LinearLayout petNameLayout = null;
	private LinearLayout mothersMaidenNameLayout = null;
	private LinearLayout placeOfBirthLayout = null;
	
	/**
	 * The check icons mark which question row is selected; being package-private, they can be
	 * reached from other classes in this package.
	 */
	ImageView petNameCheck = null;
	ImageView mothersMaidenNameCheck = null;
	ImageView placeOfBirthCheck = null;
	
	EditText answerField;
	
	private void initViews() 
	{
		TextView topBarTitle = (TextView) findViewById(R.id.txtTopBarTitle);
		topBarTitle.setText(getString(R.string.string_create_account));
		
		petNameLayout = (LinearLayout)findViewById(R.id.llaySecQuePetName);
		mothersMaidenNameLayout = (LinearLayout)findViewById(R.id.llaySecQueMothersMaidenName);
		placeOfBirthLayout = (LinearLayout)findViewById(R.id.llaySecQuePlaceOfBirth);
		
		petNameCheck = (ImageView)findViewById(R.id.imgSecQuePetName);
		// The default selection shows the pet-name icon. The other two icons are INVISIBLE rather
		// than GONE, so they still take their space and the rows keep their layout.
		petNameCheck.setVisibility(View.VISIBLE);
		
		mothersMaidenNameCheck = (ImageView)findViewById(R.id.imgSecQueMothersMaidenName);
		mothersMaidenNameCheck.setVisibility(View.INVISIBLE);
		
		placeOfBirthCheck = (ImageView)findViewById(R.id.imgSecQuePlaceOfBirth);
		placeOfBirthCheck.setVisibility(View.INVISIBLE);
		
		securityQuestion = getString(R.string.string_favourite_pet_name);
		
		answerField = (EditText)findViewById(R.id.etxtSecurityAnswer);
		answerField.setTypeface(Typeface.DEFAULT);
		
		createAccountButton = (FrameLayout)findViewById(R.id.btnCreateAccount);
		createAccountButtonText = (TextView)findViewById(R.id.txtCreateAccountBtn);
		progressBar = (ProgressBar)findViewById(R.id.prgCreateAccProcess);	
	}
	
	private void setClickListeners()
	{
		createAccountButton.setOnClickListener(new StepThreeSubmitListener(YoicsAccountCreateStepThreeActivity.this));
		petNameLayout.setOnClickListener(new PetNameOptionListener(YoicsAccountCreateStepThreeActivity.this));
		mothersMaidenNameLayout.setOnClickListener(new MaidenNameOptionListener(YoicsAccountCreateStepThreeActivity.this));
		placeOfBirthLayout.setOnClickListener(new BirthplaceOptionListener(YoicsAccountCreateStepThreeActivity.this));
	}
	
	/**
	 * Builds, without showing, an error dialog with the given title and sub-message that closes
	 * through OK, the back key or an outside touch. The OK listener receives both the activity and
	 * the dialog.
	 */
	public Dialog createErrorDialog(String dialogTitle, String dialogMsg) 
	{ 
		View v = LayoutInflater.from(this).inflate(R.layout.dialog_error_warning, null);
		String text = dialogTitle; 
		((TextView)v.findViewById(R.id.txtErrWarDialog)).setText(text);
		text = dialogMsg; 
		((TextView)v.findViewById(R.id.txtErrWarDialogSubMsg)).setText(text);
		Dialog mDialog = new Dialog(YoicsAccountCreateStepThreeActivity.this,R.style.CustomAlertDialogTheme);
		mDialog.setContentView(v);
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.setCancelable(true);
		Button dlgButton =(Button) v.findViewById(R.id.btnErrWarDialogOk);
		dlgButton.setOnClickListener(new StepThreeErrorDialogBackListener(YoicsAccountCreateStepThreeActivity.this,mDialog));
		return mDialog;
	}
	
	void disableCreateButton() 
	{
		createAccountButton.setEnabled(false);
	}
	
	/**
	 * Chooses the builder by layout id and shows the dialog; only the error-warning and no-network
	 * layouts are handled.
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
	 * Redirect values are Class.toString() strings ("class " plus the full name) or the
	 * wireless-settings action. A success to the created screen finishes this one, while a success
	 * to settings keeps it. A failure naming step two finishes this screen; one naming step one
	 * starts a new step-one activity on top without finishing. Any other redirect does nothing.
	 */
	void onResult(boolean success, String redirect)
	{	
		if(success)
		{
			if(redirect.equals(YoicsAccountCreatedActivity.class.toString()))
			{
				Intent intent = new Intent(YoicsAccountCreateStepThreeActivity.this, YoicsAccountCreatedActivity.class);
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
				// Applies the slide-in animation pair to the move into settings.
				overridePendingTransition(R.anim.left_in, R.anim.left_in_r);
			}
		}
		else
		{
			if(redirect.equals(YoicsAccountCreateStepTwoActivity.class.toString()))
			{
				finish();
			}
			else if(redirect.equals(YoicsAccountCreateStepOneActivity.class.toString()))
			{
				Intent intent = new Intent(YoicsAccountCreateStepThreeActivity.this, YoicsAccountCreateStepOneActivity.class);
				startActivity(intent);
			}
		}
	}

	/**
	 * Builds a no-network dialog; title and message are not displayed. Try Again and Settings each
	 * get a listener holding the dialog so it can be dismissed.
	 */
	public Dialog createNoNetworkDialog(String title, String message) 
	{ 
		View v = LayoutInflater.from(this).inflate(R.layout.dialog_no_network_connectivity, null);
		Dialog mDialog = new Dialog(YoicsAccountCreateStepThreeActivity.this,R.style.CustomAlertDialogTheme);
		mDialog.setContentView(v);

		// For try Again
		Button dlgButton =(Button) v.findViewById(R.id.btnNoWifiTryAgain);
		dlgButton.setOnClickListener(new StepThreeNoNetworkDialogListener(YoicsAccountCreateStepThreeActivity.this,mDialog));
		
		// for Wireless Settings
		dlgButton = (Button) v.findViewById(R.id.btnNoWifiSettings);
		dlgButton.setOnClickListener(new StepThreeWirelessSettingsListener(YoicsAccountCreateStepThreeActivity.this,mDialog));
		
		return mDialog;
	}
	
	void enableCreateButton() 
	{
		createAccountButton.setEnabled(true);
	}
	
	@Override
	public void onBackPressed() 
	{
		// Back is allowed here whatever state the create button is in.
		super.onBackPressed();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		// requestWindowFeature must precede setContentView or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.yoics_create_account_step_three);
	    
	    // No security-question extras are read here; the question comes from the on-screen choice
	    // instead.
	    email = getIntent().getStringExtra("yoicsemailid");
	    password = getIntent().getStringExtra("yoicspassword");
	    firstName = getIntent().getStringExtra("yoicsfirstname");
	    lastName = getIntent().getStringExtra("yoicslastname");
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
