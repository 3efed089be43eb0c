/*
 * Keeps SettingsTabviewActivity's static lastTab and selectedTab in step with the tab host.
 */
package com.philips.cl.insight;

import android.widget.TabHost;

class SettingsTabviewTabChangeListener implements TabHost.OnTabChangeListener
{
	final SettingsTabviewActivity activity;

	SettingsTabviewTabChangeListener(SettingsTabviewActivity activity)
	{
		super();
		this.activity = activity;
	}

	public void onTabChanged(String tabId)
	{
		// The previous selection must be copied to lastTab before selectedTab takes the tab host's
		// current index, or both would hold the new tab.
		SettingsTabviewActivity.lastTab = SettingsTabviewActivity.selectedTab;
		SettingsTabviewActivity.selectedTab = SettingsTabviewActivity.tabHost.getCurrentTab();		
	}
}
