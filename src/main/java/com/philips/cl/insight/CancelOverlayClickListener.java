/*
 * On click, leaves list mode 1 if it is active, hides the camera-type overlay and its backdrop,
 * and reselects the camera tab.
 */
package com.philips.cl.insight;

import android.view.View;

class CancelOverlayClickListener implements View.OnClickListener
    {
        final CamlistTabHostActivity owner;

        CancelOverlayClickListener(CamlistTabHostActivity activity)
        {
            owner = activity;
        }

        public void onClick(View v)
        {
            if(owner.camListMode == 1)
            {
                owner.setCamListMode(false);
            }
            owner.cameraTypeLayout.setVisibility(View.INVISIBLE);
            owner.blankSpaceLayout.setVisibility(View.INVISIBLE);

            owner.setCameraTabSelected();
        }
    }
