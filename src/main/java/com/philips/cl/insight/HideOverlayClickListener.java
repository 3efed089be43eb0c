/*
 * On click, switches list mode 2 back to mode 1, hides the camera-type overlay and its backdrop,
 * and reselects the camera tab.
 */
package com.philips.cl.insight;

import android.view.View;

	class HideOverlayClickListener implements View.OnClickListener
    {
        final CamlistTabHostActivity owner;

        HideOverlayClickListener(CamlistTabHostActivity activity)
        {
            owner = activity;
        }

        public void onClick(View v)
        {
            if(owner.camListMode == 2)
            {
                owner.setCamListMode(true);
            }
            owner.cameraTypeLayout.setVisibility(View.INVISIBLE);
            owner.blankSpaceLayout.setVisibility(View.INVISIBLE);

            owner.setCameraTabSelected();
        }
    }
