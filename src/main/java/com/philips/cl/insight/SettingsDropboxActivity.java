/*
 * Shows a Dropbox screen with a fixed title and a back button. onCreate sets the layout, then
 * initViews wires the back button to a listener built with this activity.
 */
package com.philips.cl.insight;

import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.TextView;

/** 
 * A class representing the settings screen for dropbox.
 * 
 */
public class SettingsDropboxActivity extends InsightActivity
{
	private TextView titleView = null;
	private ImageButton backButton = null;
		
	private void initViews(){
		
		titleView = (TextView)findViewById(R.id.txtTopBarTitle);
		// The title is a literal string rather than a resource.
		titleView.setText("Dropbox");

		backButton = (ImageButton) findViewById(R.id.backSettings);
		backButton.setOnClickListener(new DropboxFinishClickListener(this));	
	}

	@Override
	public void onBackPressed()
	{
		// The system back key just closes this screen.
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.settings_dropbox);		
		initViews();
	}
}
