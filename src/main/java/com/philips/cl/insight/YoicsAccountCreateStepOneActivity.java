/*
 * First sign-up screen. It loads the security-question strings, wires the Back and Next buttons to
 * listeners that receive this activity, and starts step two with email as the "yoicsemailid" extra
 * when success is reported. onResume refills email from securityQuestions at the static
 * questionIndex, and onDestroy resets that index to 0.
 */
package com.philips.cl.insight;

import android.accounts.Account;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class YoicsAccountCreateStepOneActivity extends BaseHockeyActivity 
{
	private final String tag = "YoicsAccountCreateStepOne"; 
	private Button backButton = null;
	private Button nextButton = null;
	private LinearLayout emailGroupLayout = null;
	
	Account[] accounts = null;
	private String[] securityQuestions = null;
	private ImageView[] questionImages = null;
	
	String email = null;
	/**
	 * Because it is static, every instance shares this index and it outlives the activity until
	 * onDestroy resets it to 0.
	 */
	private static int questionIndex = 0;
	EditText[] inputFields = null;
	
	private void initViews() 
	{
		emailGroupLayout = (LinearLayout) findViewById(R.id.llayEmailGrpLayout);
		
		TextView topBarTitle = (TextView) findViewById(R.id.txtTopBarTitle);
		topBarTitle.setText(getString(R.string.string_create_account));
		
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
	            this, R.array.new_account_security_question_strings, android.R.layout.simple_spinner_item);
	    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    // onResume indexes this array, so it must be filled here; an empty array would make index
	    // 0 throw.
	    securityQuestions = getResources().getStringArray(R.array.new_account_security_question_strings);
	    
		backButton = (Button)findViewById(R.id.ibtnBtmBarBack);
		nextButton = (Button)findViewById(R.id.ibtnBtmBarNext);
	}

	private void setClickListeners()
	{	
		backButton.setOnClickListener(new StepOneNextListener(YoicsAccountCreateStepOneActivity.this));
		nextButton.setOnClickListener(new StepOneValidateListener(YoicsAccountCreateStepOneActivity.this));
	}

	/**
	 * On success the current email goes out as the extra and is then cleared, so the next onResume
	 * refills it. On failure it is cleared and this screen closes.
	 */
	void onResult(boolean success, String redirect)
	{	
		if(success)
		{
			Intent intent = new Intent(YoicsAccountCreateStepOneActivity.this, YoicsAccountCreateStepTwoActivity.class);
			intent.putExtra("yoicsemailid", email);
			startActivity(intent);
			email = "";
		}
		else
		{
			email = "";
			finish();
		}
	}
	
	@Override
	public void onBackPressed() 
	{
		super.onBackPressed();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.yoics_create_account_step_one);
	    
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
		email = ""; 
		// onCreate always runs before the first onResume, so securityQuestions is already loaded
		// here.
		email = securityQuestions[questionIndex].toString();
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
		questionIndex = 0;
	}
	
	@Override
	protected void onNewIntent(Intent intent) 
	{
		super.onNewIntent(intent);
	}
}
