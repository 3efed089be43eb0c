/*
 * On click, switches the activity to the second tab and hides pull-to-refresh. It also clears the
 * static device and sort filters in AlertActivity, so that screen opens unfiltered.
 */
package com.philips.cl.insight;

import android.view.View;

class SwitchToTabClickListener implements View.OnClickListener
{
    final CamlistTabHostActivity owner;

    SwitchToTabClickListener(CamlistTabHostActivity activity)
    {
        owner = activity;
    }

    public void onClick(View v)
    {
        owner.updateTabEnabled(1);

        // The left divider is hidden on tab 0 and shown on tab 1, matching message code 12 in
        // CamlistMessageHandler.
        owner.tabHost.getTabWidget().getChildTabViewAt(0).findViewById(R.id.viewTabItemDivLeft).setVisibility(View.GONE);
        owner.tabHost.getTabWidget().getChildTabViewAt(1).findViewById(R.id.viewTabItemDivLeft).setVisibility(View.VISIBLE);

        owner.pullToRefreshLayout.setVisibility(View.GONE);
        AlertActivity.devAddress = null;
        AlertActivity.sortType = null;

        owner.tabHost.setCurrentTab(1);
    }
}
