/*
 * Hosts three settings tabs: monitor, general and about. The monitor tab receives this activity's
 * extras under "parentbundle". A "tabindex" extra picks the tab, both when the activity is created
 * and when a new intent arrives. tabHost and instance are static, so selectFirstTab and
 * restoreLastTab can switch tabs from elsewhere; onDestroy clears them only for the instance that
 * set them.
 */
package com.philips.cl.insight;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TabHost;
import android.widget.TextView;

public class SettingsTabviewActivity extends TabActivity {

	boolean tabsInitialized = false;

	static TabHost tabHost = null;
	
	static int lastTab = -1;
	static int selectedTab = -1;
	
	public static SettingsTabviewActivity instance;

	/**
	 * Each indicator's text is one third of the screen width minus 2 px, so that three tabs fit
	 * side by side. For example, a 480 px wide display gives 480 / 3 - 2 = 158 px.
	 */
	private View createTabIndicator(Context context, String title) {
		View tab = LayoutInflater.from(context).inflate(R.layout.setting_tab_bg, null);

		TextView tv = (TextView) tab.findViewById(R.id.tabsText);

		ViewGroup.LayoutParams lp = tv.getLayoutParams();
		lp.width = getWindowManager().getDefaultDisplay().getWidth() / 3 - 2;

		tv.setLayoutParams(lp);

		tv.setText(title);

		return tab;
		
	}
	
	/**
	 * Does nothing unless a tab host is alive (tabHost is set in onCreate, cleared in onDestroy).
	 */
	public static void selectFirstTab() {
		
		if (tabHost != null) {
			tabHost.setCurrentTab(0);
		}
		
	}
	
	/**
	 * Does nothing while lastTab is still -1 or no tab host is alive.
	 */
	public static void restoreLastTab() {
		
		if (lastTab > -1 && tabHost != null) {

			tabHost.setCurrentTab(lastTab);
			
		}
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		Log.i("//=================SettingsTabviewActivity====================", "//==================SettingsTabviewActivity=================");
		Log.i("//=================SettingsTabviewActivity====================", "//==================SettingsTabviewActivity=================");
		Log.i("//=================SettingsTabviewActivity====================", "//==================SettingsTabviewActivity=================");
		Log.i("//=================SettingsTabviewActivity====================", "//==================SettingsTabviewActivity=================");
		Log.i("//=================SettingsTabviewActivity====================", "//==================SettingsTabviewActivity=================");

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.settings_tabview);
		
		// Both statics are set before the tabs are added, so the static helpers act on this host.
		instance = this;
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		
		//alert tab
		Intent alertIntent = new Intent(this, SettingsMonitorsActivity.class);
		// SettingsMonitorsActivity reads "devaddress" from this bundle to scroll to a camera. The
		// bundle is null when this activity was started without extras.
		alertIntent.putExtra("parentbundle", getIntent().getExtras());

		tabHost.addTab(tabHost.newTabSpec("one")
				.setIndicator(createTabIndicator(tabHost.getContext(), getResources().getString(R.string.string_settings_tab_monitor)))
				.setContent(alertIntent));
		
		// general tab
		tabHost.addTab(tabHost.newTabSpec("two")
				.setIndicator(createTabIndicator(tabHost.getContext(), getResources().getString(R.string.string_settings_tab_general)))
				.setContent(new Intent(this, SettingsGeneralActivity.class)));
		
		// about tab
		tabHost.addTab(tabHost.newTabSpec("three")
				.setIndicator(createTabIndicator(tabHost.getContext(), getResources().getString(R.string.string_settings_tab_about)))
				.setContent(new Intent(this, SettingsAboutActivity.class)));

		selectedTab = 0;
		
		// -1 means the extra is absent, and tab 0 is then kept.
		int tabIndex = getIntent().getIntExtra("tabindex", -1);
		
		if (tabIndex != -1) {
			selectedTab = tabIndex;
			
		}
		
		tabHost.setCurrentTab(selectedTab);

		
		tabHost.setOnTabChangedListener(new SettingsTabviewTabChangeListener(this));
		
	}
	

	@Override
	protected void onDestroy(){
		// Clears the statics only when this is still the current instance, so destroying an older
		// instance does not drop a newer one's tab host.
		if (instance == this) {
			instance = null;
			tabHost = null;
		}
		super.onDestroy();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// Without a tabindex extra, the current tab stays as it is.
		int tabIndex = intent.getIntExtra("tabindex", -1);
		
		if (tabIndex != -1) {
			selectedTab = tabIndex;
			
			tabHost.setCurrentTab(selectedTab);
			
		}
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {

		super.onResume();
			
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

}
