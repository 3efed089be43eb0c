/*
 * Second sign-up step, collecting a password, its confirmation, and the first and last name. The
 * Next listener receives this activity and can use passwordsMatch and isNotEmpty, which mark a
 * failing field with a red hint and give it focus. When success is reported, onResult forwards
 * step one's email plus the typed values to step three as extras; a failure closes this screen.
 */
package com.philips.cl.insight;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class YoicsAccountCreateStepTwoActivity extends BaseHockeyActivity 
{
	private String tag = "YoicsAccountCreateStepTwo";
	
	EditText passwordField = null;
	EditText confirmPasswordField = null;
	EditText firstNameField = null;
	EditText lastNameField = null;
	private Button backButton = null;
	private Button nextButton = null;
	private String email = null;
	
	/**
	 * Compares the two texts exactly and case-sensitively. On a mismatch only the second field is
	 * cleared and shows message as a red hint; for example, "abc" against "abd" empties the
	 * confirmation field. The boxed result is always TRUE or FALSE, never null.
	 */
	final Boolean passwordsMatch(EditText editOne, EditText editTwo, String message) 
	{
		Boolean valid = false;
		if(editOne.getText().toString().equals(editTwo.getText().toString())) 
		{
			valid = true;
		} 
		else 
		{
			editTwo.setText("");
			editTwo.setHint(message);
			editTwo.setHintTextColor(Color.RED);
			editTwo.requestFocus();
		}
		return valid;
	}
	
	private void initViews() 
	{
		passwordField = (EditText)findViewById(R.id.etxtEnterPassword);
		confirmPasswordField = (EditText)findViewById(R.id.etxtConfirmPassword);
		firstNameField = (EditText)findViewById(R.id.etxtFirstName);
		lastNameField = (EditText)findViewById(R.id.etxtLastName);
		
		passwordField.setTypeface(Typeface.DEFAULT);
		confirmPasswordField.setTypeface(Typeface.DEFAULT);
		firstNameField.setTypeface(Typeface.DEFAULT);
		lastNameField.setTypeface(Typeface.DEFAULT);
		
		TextView topBarTitle = (TextView) findViewById(R.id.txtTopBarTitle);
		topBarTitle.setText(getString(R.string.string_create_account));
		
		backButton = (Button)findViewById(R.id.ibtnBtmBarBack);
		nextButton = (Button)findViewById(R.id.ibtnBtmBarNext);
	}
	
	/**
	 * Empty means zero characters, so a field holding only spaces passes. On failure the text is
	 * cleared so the red "required" hint becomes visible, and focus moves there.
	 */
	boolean isNotEmpty(EditText input) 
	{
		boolean validation = true;
		if(input.length() == 0) 
		{
			String message = getString(R.string.string_required);
			input.setText("");
			input.setHint(message);
			input.setHintTextColor(Color.RED);
			input.requestFocus();
			validation = false;
		}
		return validation;
	}
	
	private void setClickListeners()
	{
		backButton.setOnClickListener(new StepTwoNextListener(YoicsAccountCreateStepTwoActivity.this));
		nextButton.setOnClickListener(new SignupSubmitClickListener(YoicsAccountCreateStepTwoActivity.this));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.yoics_create_account_step_two);
	    
	    // The email from step one; it is passed on unchanged to step three.
	    email = getIntent().getStringExtra("yoicsemailid");
	    initViews();
		setClickListeners();
	}

	/**
	 * Field values are read at call time, so whatever the fields hold when success is reported is
	 * what step three receives. This screen is not finished on success, so returning to it shows
	 * the entered values again.
	 */
	void onResult(boolean success, String redirect)
	{
		if(success)
		{
			Intent intent = new Intent(YoicsAccountCreateStepTwoActivity.this, YoicsAccountCreateStepThreeActivity.class);
			intent.putExtra("yoicsemailid", email);
			intent.putExtra("yoicspassword", passwordField.getText().toString());
			intent.putExtra("yoicsfirstname", firstNameField.getText().toString());
			intent.putExtra("yoicslastname", lastNameField.getText().toString());
			startActivity(intent);
		}
		else
		{
			finish();
		}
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
