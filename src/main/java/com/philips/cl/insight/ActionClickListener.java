/*
 * Resets the owning activity's tabs whenever the view this listener is attached to is clicked.
 */
package com.philips.cl.insight;

import android.view.View;

class ActionClickListener implements View.OnClickListener
{
    final CamlistTabHostActivity owner;

    ActionClickListener(CamlistTabHostActivity activity)
    {
        owner = activity;
    }

    public void onClick(View v)
    {
        owner.resetTabs();
    }
}
