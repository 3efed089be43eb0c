/*
 * Shows the Help list of the About section and routes each of its five rows to a detail screen.
 * onCreate sets the layout, then initViews finds the title, the rows and the back button and hands
 * each one a listener built with this activity. navigateTo either opens a detail screen matched by
 * class name or, when asked to leave, returns to the last settings tab. A busy session first jumps
 * to the camera list.
 */
package com.philips.cl.insight;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.TableRow;
import android.widget.TextView;

/** 
 * A class representing the settings about about screen.
 * It shows list with Help options.
 * Selecting any of the Help option should navigate to respective screen
 *  
 */
public class SettingsAboutAboutActivity extends InsightActivity
{
	private ImageButton backButton;
	/**
	 * Row n of the layout is paired with the n-th listener in setClickListeners, so reordering
	 * rows means reordering listeners too.
	 */
	private TableRow aboutHelpRow1;
	private TableRow aboutHelpRow2;
	private TableRow aboutHelpRow3;
	private TableRow aboutHelpRow4;
	private TableRow aboutHelpRow5;
	private TextView titleView = null;
	
	/** 
	 * Method initViews.
	 * Initialize the UI component.
	 */
	private void initViews()
	{
		// The title is set from code rather than the layout, so the shared top-bar layout can
		// serve several screens.
		titleView = (TextView)findViewById(R.id.txtTopBarTitle);
		titleView.setText(getString(R.string.string_help));
		
		aboutHelpRow1 = (TableRow)findViewById(R.id.tblrowAboutAppAboutHelp1);
		aboutHelpRow2 = (TableRow)findViewById(R.id.tblrowAboutAppAboutHelp2);
		aboutHelpRow3 = (TableRow)findViewById(R.id.tblrowAboutAppAboutHelp3);
		aboutHelpRow4 = (TableRow)findViewById(R.id.tblrowAboutAppAboutHelp4);
		aboutHelpRow5 = (TableRow)findViewById(R.id.tblrowAboutAppAboutHelp5);
		backButton = (ImageButton) findViewById(R.id.backSettings);

		// Must run after every lookup above, because setClickListeners dereferences each field and
		// would throw on one still null.
		setClickListeners();	
	}
	
	/** 
	 * Method setClickListeners.
	 * Method to assign click listeners 
	 */
	private void setClickListeners()
	{
		// Every listener gets this activity, which is what lets it reach the package-visible
		// navigateTo.
		aboutHelpRow1.setOnClickListener(
				new AboutWiFiClickListener(this));

		aboutHelpRow2.setOnClickListener( 
				new AboutG4ClickListener(this));

		aboutHelpRow3.setOnClickListener( 
				new AboutLightClickListener(this));

		aboutHelpRow4.setOnClickListener( 
				new AboutVideoClickListener(this));

		aboutHelpRow5.setOnClickListener( 
				new AboutSharingClickListener(this));

		backButton.setOnClickListener(new AboutFinishClickListener(this));
	}
	
	/** 
	 * Method navigateTo.
	 * Method to navigate to other screen
	 */
	void navigateTo(boolean isHierarchyBelow, String classNameToNavigate)
	{
		// True opens a screen below this one; false leaves the About hierarchy.
		if (isHierarchyBelow){
			// Compares against Class.toString(), which yields "class
			// com.philips.cl.insight.SettingsWiFiConnectionActivity", so callers must pass that
			// form and not getName().
			if(classNameToNavigate.toString().equals(SettingsWiFiConnectionActivity.class.toString())){
				startActivity(new Intent(this,SettingsWiFiConnectionActivity.class));
			}
			else if(classNameToNavigate.toString().equals(Settings3G4GorOtherWiFiConnectionActivity.class.toString())){
				startActivity(new Intent(this,Settings3G4GorOtherWiFiConnectionActivity.class));
			}
			else if(classNameToNavigate.toString().equals(SettingsMonitorLightIndicationActivity.class.toString())){
				startActivity(new Intent(this,SettingsMonitorLightIndicationActivity.class));
			}
			else if(classNameToNavigate.toString().equals(SettingsVideoStreamingActivity.class.toString())){
				startActivity(new Intent(this,SettingsVideoStreamingActivity.class));
			}
			else if(classNameToNavigate.toString().equals(SettingsSharingActivity.class.toString())){
				startActivity(new Intent(this,SettingsSharingActivity.class));
			}
			// Runs even when no name matched, in which case no screen is started.
			overridePendingTransition(R.anim.left_in, R.anim.left_in_r);
		}else{
			// When the session is busy, the camera list opens with "tabrescancam" set to 0 and
			// this screen closes.
			if(AppSession.isBusy){
				Intent intCamlistTab = new Intent(SettingsAboutAboutActivity.this, CamlistTabHostActivity.class);
				intCamlistTab.putExtra("tabrescancam", 0);
				startActivity(intCamlistTab);
				finish();
			}
			// Called on both paths, including right after finish().
			SettingsTabviewActivity.restoreLastTab();
		}
	}
	
	@Override
	public void onBackPressed(){
		// Back only closes this screen, with no transition and no call to navigateTo.
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// The layout must be set before initViews, or findViewById returns null.
		setContentView(R.layout.settings_about_about);
		initViews();
	}

	@Override
	protected void onDestroy()
	{
		// These lifecycle overrides only delegate to the superclass.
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

	/* (non-Javadoc)
	 * @see android.app.Activity#onStart()
	 */
	@Override
	protected void onStart(){	
		super.onStart();		
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onStop()
	 */
	@Override
	protected void onStop(){		
		super.onStop();		
	}

}
