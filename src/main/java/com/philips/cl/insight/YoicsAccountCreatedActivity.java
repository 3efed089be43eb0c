/*
 * Screen shown after an account is created, offering device setup, the monitors list and a third
 * route. The monitors button and its description start hidden. When AppConfig.isDefaultOn is set,
 * setClickListeners also starts the event manager's update thread, once per onCreate. Listeners
 * report the chosen route through onResult, and back presses are ignored. onResume re-enables all
 * three buttons and resets their colours and backgrounds each time the screen comes to the front.
 */
package com.philips.cl.insight;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.philips.cl.insight.foundationclasses.InsightEventManager;

public class YoicsAccountCreatedActivity extends BaseHockeyActivity
{	
	private Button setupNewDeviceButton = null;
	private Button viewMonitorsButton = null;
	private Button setupDropboxButton = null;
	private TextView viewMonitorsDescription = null;
	private String username = null;
	
	private void initViews() 
	{
		setupNewDeviceButton = (Button)findViewById(R.id.btnSetupNewDevice);
		viewMonitorsButton = (Button)findViewById(R.id.btnViewMonitors);
		setupDropboxButton = (Button)findViewById(R.id.btnSetupDropbox);
		viewMonitorsDescription = (TextView)findViewById(R.id.txtViewMonitorsDescription);
		viewMonitorsDescription.setVisibility(View.GONE);
		viewMonitorsButton.setVisibility(View.GONE);
	}
	
	private void setClickListeners()
	{
		if(AppConfig.isDefaultOn)
		{
			// Start the Update Thread here..
			InsightEventManager.getInstance().startUpdateThread(getApplicationContext());
		}
		
		setupNewDeviceButton.setOnClickListener(new AccountCreatedNextClickListener(this));
		viewMonitorsButton.setOnClickListener(new AccountCreatedCamlistClickListener(this));
		setupDropboxButton.setOnClickListener(new AccountCreatedSkipClickListener(this));
	}

	/**
	 * redirect is compared with each target's Class.toString(). Only the camera-list route
	 * finishes this screen; the device-setup and third routes leave it on the back stack.
	 * AppConfig.isLoaded is set for the first two routes only, the stored username is forwarded to
	 * the third, and a failure does nothing.
	 */
	void onResult(boolean success, String redirect)
	{	
		if(success)
		{
			if(redirect.equals(DevSetupStepOneActivity.class.toString()))
			{
				AppConfig.isLoaded = true;
				Intent intent = new Intent(YoicsAccountCreatedActivity.this, DevSetupStepOneActivity.class);
				intent.putExtra("fromcamlist", false);
				startActivity(intent);
			}
			else if(redirect.equals(CamlistTabHostActivity.class.toString()))
			{
				AppConfig.isLoaded = true;
				Intent intent = new Intent(YoicsAccountCreatedActivity.this, CamlistTabHostActivity.class);
				intent.putExtra("tabrescancam", 0);
				startActivity(intent);
				finish();
			}
			else if(redirect.equals(DropboxActivity.class.toString()))
			{
				Intent intent = new Intent(YoicsAccountCreatedActivity.this, DropboxActivity.class);
				intent.putExtra("username", username);
				startActivity(intent);
			}
		}
	}
	
	// Back navigation is disabled on this screen
	@Override
	public void onBackPressed() 
	{
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		// The username put by the screen that started this one; it is null if that extra is
		// absent.
		username = getIntent().getStringExtra("username");
		setContentView(R.layout.yoics_account_created);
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
		// Runs on every return to the foreground, so any change made to these buttons' enabled
		// state or look before leaving is undone.
		setupDropboxButton.setEnabled(true);
		setupDropboxButton.setTextColor(getResources().getColor(R.color.color_black));
		setupDropboxButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector));
		setupNewDeviceButton.setEnabled(true);
		setupNewDeviceButton.setTextColor(getResources().getColor(R.color.color_white));
		setupNewDeviceButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_blue_selector));
		viewMonitorsButton.setEnabled(true);
		viewMonitorsButton.setTextColor(getResources().getColor(R.color.color_grey_dark));
		viewMonitorsButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector));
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
