package com.philips.cl.insight;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.TableRow;
import android.widget.TextView;

/** 
 * A class representing the settings about legal screen.
 * It shows List for Legals.
 * ITem list corresponds to respective page.
 * like EULA and PrivacyPolicy to its respective pages.
 * 
 * 
 */
public class SettingsAboutLegalActivity extends InsightActivity
{
	private ImageButton backButton;
	/**
	 * Rows one to three pair, in order, with the EULA, firmware and mobile listeners.
	 */
	private TableRow legalRow1;
	private TableRow legalRow2;
	private TableRow legalRow3;
	private TextView titleView = null;
	
	/** 
	 * Method initViews.
	 * Initialize UI components.
	 */
	private void initViews()
	{
		titleView = (TextView)findViewById(R.id.txtTopBarTitle);
		titleView.setText(getString(R.string.string_legal));
		
		legalRow1 = (TableRow)findViewById(R.id.tblrowAboutAppAboutLegal1);
		legalRow2 = (TableRow)findViewById(R.id.tblrowAboutAppAboutLegal2);
		legalRow3 = (TableRow)findViewById(R.id.tblrowAboutAppAboutLegal3);
		backButton = (ImageButton) findViewById(R.id.backSettings);

		// Listeners are attached only after all lookups, since every field is dereferenced there.
		setClickListeners();	
	}
	
	/** 
	 * Method setClickListeners
	 * Set the click listeners  
	 */
	private void setClickListeners()
	{
		legalRow1.setOnClickListener(
				new LegalEulaClickListener(this));

		legalRow2.setOnClickListener( 
				new LegalFirmwareClickListener(this));

		legalRow3.setOnClickListener( 
				new LegalMobileClickListener(this));

		backButton.setOnClickListener(new LegalFinishClickListener(this));
	}
	
	/** 
	 * Method navigateTo.
	 * Method to navigate to other screen
	 */
	void navigateTo(boolean isHierarchyBelow, String classNameToNavigate)
	{
		if (isHierarchyBelow){
			// Matches the "class <full name>" text returned by Class.toString(), not the bare
			// class name.
			if(classNameToNavigate.toString().equals(SettingsEULAandPrivacyPolicyActivity.class.toString())){
				startActivity(new Intent(this,SettingsEULAandPrivacyPolicyActivity.class));
			}
			else if(classNameToNavigate.toString().equals(SettingsMonitorFirmwareCopyrightsActivity.class.toString())){
				startActivity(new Intent(this,SettingsMonitorFirmwareCopyrightsActivity.class));
			}
			else if(classNameToNavigate.toString().equals(SettingsMobileApplicationSoftwareCopyrightsActivity.class.toString())){
				startActivity(new Intent(this,SettingsMobileApplicationSoftwareCopyrightsActivity.class));
			}
			// The slide transition is applied even when no class matched.
			overridePendingTransition(R.anim.left_in, R.anim.left_in_r);
		}else{
			// A busy session goes to the camera list with "tabrescancam" 0 and finishes this
			// screen before the tab is restored.
			if(AppSession.isBusy){
				Intent intCamlistTab = new Intent(SettingsAboutLegalActivity.this, CamlistTabHostActivity.class);
				intCamlistTab.putExtra("tabrescancam", 0);
				startActivity(intCamlistTab);
				finish();
			}
			// Runs whether or not the busy branch finished the activity.
			SettingsTabviewActivity.restoreLastTab();
		}
	}
	
	@Override
	public void onBackPressed(){
		// Back closes only this screen and skips navigateTo.
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Must precede initViews so the view lookups succeed.
		setContentView(R.layout.settings_about_legal);

		initViews();
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();		
	}
	
	@Override
	protected void onNewIntent(Intent intent){		
		super.onNewIntent(intent);		
	}
	
	@Override
	protected void onPause(){	
		super.onPause();		
	}
	
	@Override
	protected void onResume(){
		super.onResume();		
	}

	@Override
	protected void onStart(){	
		super.onStart();		
	}
	
	@Override
	protected void onStop(){		
		super.onStop();		
	}	
}
