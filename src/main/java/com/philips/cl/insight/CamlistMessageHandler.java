/*
 * Runs on the thread of its Looper and turns integer message codes into UI changes on the owning
 * CamlistTabHostActivity. It also updates the shared AppSession and AppConfig flags. Senders
 * choose an action only through msg.what, and codes without a case are ignored. Several cases read
 * owner fields such as tabHost, cameraOptionText and the overlay layouts, so these must already be
 * set up before such messages arrive.
 */
package com.philips.cl.insight;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.philips.cl.insight.foundationclasses.DropboxUtility;

class CamlistMessageHandler extends Handler
{
    final CamlistTabHostActivity owner;

    CamlistMessageHandler(CamlistTabHostActivity activity)
    {
        super();
        owner = activity;
    }

    public void handleMessage(Message msg)
    {
        switch(msg.what)
        {
            // Codes 1 and 2 switch the list mode on and off. Elsewhere camListMode 1 is checked
            // for the own-camera view and 2 for the other view.
            case 1:
            {
                owner.setCamListMode(true);
                break;
            }

            case 2:
            {
                owner.setCamListMode(false);
                break;
            }

            // Code 6 re-enables the controls after Dropbox use ends. In mode 1 the first two tabs
            // are enabled only while streaming has not been stopped. In any other mode they are
            // always enabled.
            case 6:
            {
                if(!AppConfig.isStreamingStopped)
                    owner.cameraOptionText.setEnabled(true);

                if(owner.camListMode == 1)
                {
                    if(!AppConfig.isStreamingStopped)
                    {
                        owner.tabHost.getTabWidget().getChildTabViewAt(0).setEnabled(true);
                        owner.tabHost.getTabWidget().getChildTabViewAt(1).setEnabled(true);
                        owner.updateNotificationTabIcon(1);
                    }
                    else
                    {
                        owner.tabHost.getTabWidget().getChildTabViewAt(0).setEnabled(false);
                        owner.tabHost.getTabWidget().getChildTabViewAt(1).setEnabled(false);
                    }
                }
                else
                {
                    owner.tabHost.getTabWidget().getChildTabViewAt(0).setEnabled(true);
                    owner.tabHost.getTabWidget().getChildTabViewAt(1).setEnabled(true);
                    owner.updateNotificationTabIcon(1);
                }

                // Clearing this flag pairs with code 7, which sets it. Between the two, the camera
                // option text stays disabled.
                AppSession.dropboxEnabled = false;
                break;
            }

            case 7:
            {
                AppSession.dropboxEnabled = true;
                owner.cameraOptionText.setEnabled(false);
                break;
            }

            // Code 8 hides the camera-type overlay and its backdrop, but only when the overlay is
            // showing.
            case 8:
            {
                if(owner.cameraTypeLayout.getVisibility() == View.VISIBLE)
                {
                    owner.cameraTypeLayout.setVisibility(View.INVISIBLE);
                    owner.blankSpaceLayout.setVisibility(View.INVISIBLE);
                }
                break;
            }

            // Code 12 switches to the second tab and moves the left divider from the current tab
            // view to tab 1. This matches what SwitchToTabClickListener does.
            case 12:
            {
                owner.tabHost.setCurrentTab(1);
                owner.tabHost.getCurrentTabView().findViewById(R.id.viewTabItemDivLeft).setVisibility(View.GONE);
                owner.tabHost.getTabWidget().getChildTabViewAt(1).findViewById(R.id.viewTabItemDivLeft).setVisibility(View.VISIBLE);
                break;
            }

            // Codes 13 and 14 hide and show the pull-to-refresh area. Codes 16 and 17 disable and
            // enable the tabs.
            case 13:
            {
                owner.pullToRefreshLayout.setVisibility(View.GONE);
                break;
            }

            case 14:
            {
                owner.pullToRefreshLayout.setVisibility(View.VISIBLE);
                break;
            }

            case 16:
            {
                owner.setTabsEnabled(false);
                break;
            }

            case 17:
            {
                owner.setTabsEnabled(true);
                break;
            }

            // Code 18 restores the camera-list title once after a Wi-Fi connection. The flag is
            // cleared only when the text view exists, so a later code-18 message can retry.
            case 18:
            {
                if(AppConfig.isWifiConnected)
                {
                    if(owner.cameraOptionText != null)
                    {
                        String camListScreenTitle = owner.getString(R.string.string_mycam);
                        if(!owner.cameraOptionText.getText().toString().equalsIgnoreCase(camListScreenTitle))
                        {
                            owner.cameraOptionText.setText(camListScreenTitle);
                        }
                        AppConfig.isWifiConnected = false;
                    }
                }
                break;
            }

            // Code 19 clears stored events and the Dropbox token for the logged-in email, then
            // marks the app as restarting.
            case 19:
            {
                owner.clearInsightEvents();
                DropboxUtility.getInstance().clearAccessToken(owner, AppSession.loginData.getEmail());
                AppConfig.isRestarting = true;
                break;
            }
        }
    }
}
